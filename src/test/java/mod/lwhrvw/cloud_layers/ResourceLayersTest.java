package mod.lwhrvw.cloud_layers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Either;
import com.mojang.serialization.JsonOps;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ResourceLayersTest {
    static class_638 world;

    @BeforeAll
    static void start() throws Exception {
        world = Game.start(null);
    }

    /**
     * Loads only the packs given on this call; with none, the shipped layers are what load.
     */
    static void reload(Path... packs) throws Exception {
        Main.reload(List.of(packs));
    }

    @Test
    void shippedLayersShowInTheOverworldUntilAPackOverridesThem() throws Exception {
        reload();
        // The shipped layers sit at heights 160 and 256.
        assertEquals(List.of(160.0, 256.0), Game.visibleHeights());
        world.dimension = new class_5321(class_2960.method_60656("the_nether"));
        // They are listed for the overworld only, so the nether shows none; the dimension is set
        // back right after.
        assertEquals(List.of(), Game.visibleHeights());
        world.dimension = new class_5321(class_2960.method_60656("overworld"));

        // The pack's layers.json replaces the overworld list, and each id it names is read from
        // layers/ plus the id's path plus .json.
        reload(Game.pack("override", Map.of(
                "layers.json", "{\"minecraft:overworld\": [{\"layer\": \"cloud_layers:lower\"}, {\"layer\": \"cloud_layers:high\"}]}",
                "layers/lower.json", "{\"height\": 100}",
                "layers/high.json", "{\"height\": 300}")));
        assertEquals(List.of(100.0, 300.0), Game.visibleHeights());
    }

    @Test
    void timeAndWeatherConditions() {
        LayerManager.Time window = new LayerManager.Time(1000, 2000);
        // Each pair is a time and a percent: 50 ticks inside either edge (1050, 1950) gives 0.5,
        // the middle 1, and a time outside the window 0.
        for (long[] timeAndPercent : new long[][]{{1050, 50}, {1500, 100}, {1950, 50}, {2500, 0}}) {
            world.timeOfDay = timeAndPercent[0];
            assertEquals(timeAndPercent[1] / 100d, window.getVisibility(world, 0), 1e-9);
        }
        world.timeOfDay = 500;
        // A window from 23000 to 1000 wraps past midnight, so 500 is inside it; a window whose
        // ends are equal gives 1.
        assertEquals(1d, new LayerManager.Time(23000, 1000).getVisibility(world, 0));
        assertEquals(1d, new LayerManager.Time(5000, 5000).getVisibility(world, 0));

        world.rain = 0.8f;
        world.thunder = 0.3f;
        // With rain 0.8 and thunder 0.3 the expected values match rain minus thunder 0.5, thunder
        // 0.3 and 1 minus rain 0.2.
        assertEquals(0.5, new LayerManager.Weather(false, true, false).getVisibility(world, 0), 1e-6);
        assertEquals(0.3, new LayerManager.Weather(false, false, true).getVisibility(world, 0), 1e-6);
        assertEquals(0.2, new LayerManager.Weather(true, false, false).getVisibility(world, 0), 1e-6);
        world.rain = world.thunder = 0;
    }

    @Test
    void textureMapsSampleTheirPngAndCodecDefaultsFillAbsentFields() throws Exception {
        // The colour samples map.png as it is; the opacity takes its alpha and adds a second map
        // of the same PNG plus a constant 0.5.
        Path pack = Game.pack("maps", Map.of(
                "layers.json", "{\"minecraft:overworld\": [{\"layer\": \"cloud_layers:mapped\"}]}",
                "layers/mapped.json", """
                        {"height": 50,
                         "color": {"texture": "cloud_layers:map.png", "multiply": [1, 1, 1, 1]},
                         "opacity": {"texture": "cloud_layers:map.png", "multiply": [0, 0, 0, 1],
                                     "add": {"texture": "cloud_layers:map.png", "multiply": [1, 0, 0, 0], "add": 0.5}}}"""));
        // Two pixels in ARGB: 0x66334455 at x 0 and 0xFF102030 at x 1.
        Game.png(pack, "map.png", 0x66334455, 0xFF102030);
        reload(pack);

        Layer layer = Game.visibleLayers().getFirst();
        // At x 0 the colour is the pixel's R, G, B, then A, each divided by 255; a multiply of all
        // ones changes nothing.
        assertEquals(List.of(0x33 / 255f, 0x44 / 255f, 0x55 / 255f, 0x66 / 255f), Layer.getRGBA(layer.color(), 0, 0, 0));
        // x -1 samples the second pixel, so sampling wraps around the image width of 2.
        assertEquals(List.of(0x10 / 255f, 0x20 / 255f, 0x30 / 255f, 1f), Layer.getRGBA(layer.color(), -1, 0, 0));
        // Multiply 0,0,0,1 keeps alpha 0x66/255 (0.4); the nested map adds red 0x33/255 (0.2) plus
        // 0.5, so 1.1 in all.
        assertEquals(0x66 / 255f + 0x33 / 255f + 0.5f, Layer.getValue(layer.opacity(), 0, 0, 0), 1e-6);

        // With only a height given, the expected defaults are false, 12, zero offset and velocity,
        // white, opacity 1 and thickness 0.
        Layer defaults = Layer.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"height\": 5}")).result().orElseThrow();
        assertEquals(new Layer(5, false, 12, List.of(0d, 0d), List.of(0d, 0d), Either.right(List.of(1f, 1f, 1f, 1f)),
                Either.right(1f), Either.right(0f)), defaults);
    }

    @Test
    void badLayerFilesBadIdsAndMissingPngs() throws Exception {
        reload(Game.pack("bad", Map.of(
                "layers.json", "{\"minecraft:overworld\": [{\"layer\": \"cloud_layers:wrong_size\"}, {\"layer\": \"cloud_layers:wrong_type\"},"
                        + " {\"layer\": \"cloud_layers:unmapped\"}, {\"layer\": \"cloud_layers:not_json\"}]}",
                "layers/not_json.json", "{\"height\": 100,",
                "layers/wrong_size.json", "{\"height\": 1, \"offset\": [1, 2, 3]}",
                "layers/wrong_type.json", "{\"height\": \"high\"}",
                "layers/unmapped.json", "{\"height\": 70, \"color\": {\"texture\": \"cloud_layers:missing.png\", \"multiply\": [0, 0, 0, 0]}}")));
        // A file that isn't JSON or has the wrong type of a required field is skipped; an optional field that fails takes its default.
        assertEquals(List.of(1.0, 70.0), Game.visibleHeights());
        // wrong_size has an offset of three numbers, so the offset takes its default of zeros
        // while the layer still loads at height 1.
        assertEquals(List.of(0d, 0d), Game.visibleLayers().getFirst().offset());
        Layer unmapped = Game.visibleLayers().getLast();
        // A PNG that is missing gives no map, and the colour then samples as white even though its
        // multiply is all zeros.
        assertEquals(Optional.empty(), CloudLayers.mapManager.get(class_2960.method_60654("cloud_layers:missing.png")));
        assertEquals(List.of(1f, 1f, 1f, 1f), Layer.getRGBA(unmapped.color(), 3, 4, 0));

        // An id with a space and capitals is not accepted, so the overworld shows no layers.
        reload(Game.pack("bad_ids", Map.of("layers.json", "{\"minecraft:overworld\": [{\"layer\": \"Cloud Layers:lower\"}]}")));
        assertTrue(Game.visibleHeights().isEmpty());
    }
}
