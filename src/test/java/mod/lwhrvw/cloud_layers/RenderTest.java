/*
 * Runs whole frames through Main.frame and inspects the draws recorded in class_291.DRAWS: pass
 * order, buffer reuse between frames, face normals, the alpha sent to the shader, and the config
 * values the renderer reads. The world renderer, config and client world are static and shared by
 * all tests. show swaps in a single layer for the overworld and options replaces the game options,
 * so a test that changes the cloud mode sets it back at its end.
 */
package mod.lwhrvw.cloud_layers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.datafixers.util.Either;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import mod.lwhrvw.cloud_layers.config.CloudLayersConfig;
import net.minecraft.class_291;
import net.minecraft.class_2960;
import net.minecraft.class_315;
import net.minecraft.class_3545;
import net.minecraft.class_4063;
import net.minecraft.class_638;
import net.minecraft.class_7172;
import net.minecraft.class_758;
import net.minecraft.class_761;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RenderTest {
    static final class_761 WORLD_RENDERER = new class_761();
    static CloudLayersConfig CONFIG;
    static class_638 world;

    @BeforeAll
    static void start() throws Exception {
        world = Game.start(null);
        CONFIG = CloudLayersFabric.CONFIG;
    }

    /**
     * Replaces the whole options object; in these tests field_18164 gives a depth-only pass plus a
     * colour pass per layer, and field_18163 the colour pass only.
     */
    static void options(int viewDistance, class_4063 clouds) {
        Game.MC.field_1690 = new class_315(new class_7172<>(viewDistance), clouds);
    }

    /**
     * A layer with no offset or motion, white colour and opacity 1; thickness 0 makes a flat
     * sheet, as the normals check shows.
     */
    static Layer layer(double height, float thickness) {
        return new Layer(height, false, 1, List.of(0d, 0d), List.of(0d, 0d), Either.right(List.of(1f, 1f, 1f, 1f)),
                Either.right(1f), Either.right(thickness));
    }

    /** Shows these layers alone in the overworld, with these conditions. */
    static void show(Layer layer, Optional<LayerManager.Time> time) {
        // The id is built from the layer's hashCode; setConditions then replaces the overworld's
        // list with this one entry, so no other layer shows.
        class_2960 id = class_2960.method_60654("cloud_layers:test_" + layer.hashCode());
        CloudLayers.layerManager.loadLayer(id, layer);
        CloudLayers.layerManager.setConditions(Map.of(class_2960.method_60656("overworld"),
                List.of(new LayerManager.Conditions(id, Optional.empty(), time))));
    }

    @Test
    void framesDrawEachVisibleLayerAndRebuildOnlyOnANewCell() throws Exception {
        // Reload first so the shipped layers, two of them, are what the frame draws.
        Main.reload(List.of());
        options(12, class_4063.field_18164);
        Main.frame(WORLD_RENDERER, 0, 80, 0);
        List<class_291.Draw> fancy = new ArrayList<>(class_291.DRAWS);
        // Each layer draws its depth-only pass and then its colour pass, so two layers give four
        // entries in this order.
        assertEquals(List.of("clouds_depth_only", "clouds", "clouds_depth_only", "clouds"), fancy.stream().map(class_291.Draw::layer).toList());
        assertTrue(fancy.stream().allMatch(draw -> draw.vertices() > 0));
        // The two layers draw from different buffers.
        assertNotEquals(fancy.get(0).buffer(), fancy.get(2).buffer());

        Main.frame(WORLD_RENDERER, 0, 80, 0);
        // A second frame from the same position must reuse the same buffers, so nothing is rebuilt
        // while the camera stays in its cell.
        assertEquals(fancy.stream().map(class_291.Draw::buffer).toList(), class_291.DRAWS.stream().map(class_291.Draw::buffer).toList());

        options(12, class_4063.field_18163);
        Main.frame(WORLD_RENDERER, 0, 80, 0);
        assertEquals(List.of("clouds", "clouds"), class_291.DRAWS.stream().map(class_291.Draw::layer).toList());

        Main.reload(List.of());
        // A reload closes every buffer built before it.
        assertTrue(fancy.stream().allMatch(draw -> draw.buffer().closed));

        show(layer(100, 0), Optional.empty());
        Main.frame(WORLD_RENDERER, 0.5, 100, 0); // cell (0, 0, 0)
        // One draw for one layer, because field_18163 is still set; the mode is reset on the next
        // line.
        assertEquals(1, class_291.DRAWS.size());
        options(12, class_4063.field_18164);
    }

    @Test
    void layersSortFarToNearAndFastLayersAreFlat() {
        List<class_3545<Layer, Double>> layers = new ArrayList<>(List.of(
                new class_3545<>(layer(160, 0), 1d), new class_3545<>(layer(40, 0), 1d), new class_3545<>(layer(300, 0), 1d)));
        // Sorted far to near from height 150: 300 is 150 away, 40 is 110 and 160 is 10, giving
        // 300, 40, 160.
        layers.sort(new CloudRenderer.LayerSorter(150));
        assertEquals(List.of(300d, 40d, 160d), layers.stream().map(pair -> pair.method_15442().height()).toList());

        show(layer(120, 0), Optional.empty());
        Main.frame(WORLD_RENDERER, 0, 100, 0);
        // The camera at 100 is below a flat layer at 120, and every vertex normal has y -1, so
        // only downward faces are built.
        assertTrue(class_291.DRAWS.getLast().buffer().mesh.vertices().stream().allMatch(v -> v.normal[1] == -1));

        show(layer(90, 4), Optional.empty());
        Main.frame(WORLD_RENDERER, 0, 100, 0);
        var normals = class_291.DRAWS.getLast().buffer().mesh.vertices().stream().map(v -> v.normal[1]).distinct().toList();
        // A layer of thickness 4 at 90 lies below the camera, and the test expects upward and side
        // faces (y 1 and 0) but no downward ones.
        assertTrue(normals.contains(1f) && normals.contains(0f) && !normals.contains(-1f), normals.toString());
    }

    @Test
    void visibilityIsSquaredIntoTheShaderAlpha() {
        world.timeOfDay = 6000;
        show(layer(120, 0), Optional.of(new LayerManager.Time(5950, 8000)));
        Main.frame(WORLD_RENDERER, 0, 100, 0);
        // Time 6000 is 50 ticks into the window 5950 to 8000, which gives visibility 0.5, as in
        // ResourceLayersTest's 1050 case; squared it is 0.25 in the alpha.
        assertEquals(0.25f, class_291.DRAWS.getLast().color()[3], 1e-6);
    }

    @Test
    void settingsTheRendererReads() {
        show(layer(120, 0), Optional.empty());
        // Clearing CALLS first lets the test see whether class_758's method_23792 runs: not with
        // useVanillaFog on, but with it off.
        class_758.CALLS.clear();
        CONFIG.useVanillaFog = true;
        Main.frame(WORLD_RENDERER, 0, 100, 0);
        assertFalse(class_758.CALLS.contains("method_23792"));
        CONFIG.useVanillaFog = false;
        Main.frame(WORLD_RENDERER, 0, 100, 0);
        assertTrue(class_758.CALLS.contains("method_23792"));

        CONFIG.heightOffset = 10;
        CONFIG.useWorldOffset = true;
        world.method_28104().cloudsHeight = 192;
        // With useWorldOffset the result follows the world's cloudsHeight, 192 giving 96, and
        // heightOffset 10 is not used; without it the config's 10 is returned.
        assertEquals(96, CloudLayers.getHeightOffset());
        CONFIG.useWorldOffset = false;
        assertEquals(10, CloudLayers.getHeightOffset());
        CONFIG.heightOffset = 0;

        // With renderDistance 0 the cloud distance follows the view distance: 10 gives 16, 13
        // gives 20 and 30 gives 30.
        for (int[] viewAndCloudDistance : new int[][]{{10, 16}, {13, 20}, {30, 30}}) {
            options(viewAndCloudDistance[0], class_4063.field_18164);
            assertEquals(viewAndCloudDistance[1], CloudLayers.getRenderDistance());
        }
        CONFIG.renderDistance = 8;
        // Any other renderDistance, here 8, is returned as it is.
        assertEquals(8, CloudLayers.getRenderDistance());
        CONFIG.renderDistance = 0;

        world.timeOfDay = 1000;
        world.time = 50000;
        // useWorldTime on reads timeOfDay and off reads the total time; both flags are set back
        // for later tests.
        assertEquals(1000, CloudLayers.getWorldTime());
        CONFIG.useWorldTime = false;
        assertEquals(50000, CloudLayers.getWorldTime());
        CONFIG.useWorldTime = true;
    }
}
