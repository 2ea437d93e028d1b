/*
 * Checks how the in-game config turns into layers: config entries become layers under
 * cloud_layers:config/ ids and are drawn, the mod menu screen writes the JSON file and reloads,
 * and genLayer and genConditions convert each field. All tests share the config object that
 * CloudLayersFabric.CONFIG holds after Game.start. They change it in place and call
 * CloudLayers.reloadConfig after each change, so one test's leftovers, such as useCustomLayers,
 * carry into the next.
 */
package mod.lwhrvw.cloud_layers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.datafixers.util.Either;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import me.shedaniel.autoconfig.ConfigScreen;
import mod.lwhrvw.cloud_layers.config.CloudLayersConfig;
import mod.lwhrvw.cloud_layers.config.CloudLayersConfig.Appearance;
import mod.lwhrvw.cloud_layers.config.CloudLayersConfig.ConfigurableLayer;
import mod.lwhrvw.cloud_layers.config.CloudLayersConfig.Direction;
import mod.lwhrvw.cloud_layers.config.CloudLayersConfig.Movement;
import net.minecraft.class_291;
import net.minecraft.class_2960;
import net.minecraft.class_437;
import net.minecraft.class_761;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConfigTest {
    static CloudLayersConfig config;

    @BeforeAll
    static void start() throws Exception {
        // Game.start deletes any saved config file and writes none, so the mod starts without one.
        Game.start(null);
        config = CloudLayersFabric.CONFIG;
    }

    /** The config's layers by their ids, in the order that the config lists them. */
    static List<Layer> configLayers(String... ids) {
        var layers = config.getCustomLayers();
        // Looks each id up in getCustomLayers, so the expected list keeps the order of the
        // arguments, which the assertions compare with the visible order.
        return List.of(ids).stream().map(id -> layers.get(class_2960.method_60654(id))).toList();
    }

    @Test
    void configLayersShowUnderTheirIdsAndAreDrawn() {
        // Copied into an ArrayList so the test can add and remove entries whatever list the loaded
        // config holds; the copy stays in the shared config.
        config.layers = new ArrayList<>(config.layers);
        ConfigurableLayer unnamed = new ConfigurableLayer();
        config.layers.add(unnamed);
        config.useCustomLayers = true;
        CloudLayers.reloadConfig(config);

        // A layer with no name is expected under the id layer_ plus its seed, after the two named
        // layers lower and upper.
        assertEquals(configLayers("cloud_layers:config/lower", "cloud_layers:config/upper", "cloud_layers:config/layer_" + unnamed.seed),
                Game.visibleLayers());
        Main.frame(new class_761(), 0, 80, 0);
        // Three layers give six draws, two per layer.
        assertEquals(6, class_291.DRAWS.size());

        ConfigurableLayer sameId = new ConfigurableLayer();
        sameId.name = "lower";
        config.layers.add(sameId);
        CloudLayers.reloadConfig(config);
        // The duplicate gets the id config/lower too; the test expects the last visible layer to
        // equal what the first config layer generates, so that id keeps the earlier entry's
        // values.
        assertEquals(config.layers.getFirst().genLayer(), Game.visibleLayers().getLast());
        // Removes both additions so later tests see two layers again, though useCustomLayers stays
        // true.
        config.layers.removeAll(List.of(unnamed, sameId));
    }

    @Test
    void theModMenuScreenSavesOnDoneAndTheModReloads() throws Exception {
        config.useCustomLayers = false;
        // Starts from custom layers off and reloaded, so the later check shows that the screen
        // turned them on.
        CloudLayers.reloadConfig(config);
        class_437 parent = new class_437();
        ConfigScreen screen = (ConfigScreen) Main.openConfigScreen(parent);
        assertSame(parent, screen.parent);

        screen.set("useCustomLayers", "true");
        screen.done();
        assertTrue(Files.readString(Path.of("config/cloud-layers.json")).contains("\"useCustomLayers\": true"));
        assertEquals(configLayers("cloud_layers:config/lower", "cloud_layers:config/upper"), Game.visibleLayers());
    }

    @Test
    void genLayerAndGenConditions() {
        ConfigurableLayer layer = new ConfigurableLayer("Deep Fog", 11, 160, new Appearance(-4, 10, 0xFF8000, 80, Appearance.ColorMap.OVERCAST),
                new Movement(50, Direction.EAST, true), new CloudLayersConfig.Conditions(false, true, false, 1000, 2000));
        // The colour 0xFF8000 splits into channels 1, 0x80/255 and 0, with alpha 80 scaled to 0.8;
        // OVERCAST gives a plain colour (right side of the Either), not a texture map.
        assertEquals(new Layer(156, true, 10, List.of(-262d, -332d), List.of(0.3, 0d), Either.right(List.of(1f, 0x80 / 255f, 0f, 0.8f)),
                Either.right(1f), Either.right(4f)), layer.genLayer());
        // The name Deep Fog becomes the id path deep_fog under cloud_layers:config/; the three
        // booleans of Conditions become Weather and its two numbers a Time window.
        assertEquals(new LayerManager.Conditions(class_2960.method_60654("cloud_layers:config/deep_fog"),
                Optional.of(new LayerManager.Weather(false, true, false)), Optional.of(new LayerManager.Time(1000, 2000))), layer.genConditions());

        // Speed 0.3 goes into the velocity by direction: EAST positive first component, WEST
        // negative first, SOUTH positive second, NORTH negative second.
        layer.movement.direction = Direction.NORTH;
        assertEquals(List.of(0d, -0.3), layer.genLayer().velocity());
        layer.movement.direction = Direction.SOUTH;
        assertEquals(List.of(0d, 0.3), layer.genLayer().velocity());
        layer.movement.direction = Direction.WEST;
        assertEquals(List.of(-0.3, 0d), layer.genLayer().velocity());

        // NEW and DEFAULT give a texture map (left side) instead; NEW keeps the layer's RGBA as
        // the multiply, and DEFAULT points at the vanilla clouds texture in the minecraft
        // namespace.
        layer.appearance.texture = Appearance.ColorMap.NEW;
        Layer.TextureMap map = layer.genLayer().color().left().orElseThrow();
        assertEquals(class_2960.method_60654("cloud_layers:textures/color/new_vanilla.png"), map.texture());
        assertEquals(List.of(1f, 0x80 / 255f, 0f, 0.8f), map.multiply());
        layer.appearance.texture = Appearance.ColorMap.DEFAULT;
        assertEquals(class_2960.method_60656("textures/environment/clouds.png"), layer.genLayer().color().left().orElseThrow().texture());
    }
}
