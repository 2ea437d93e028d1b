// Stand-in for Minecraft 1.21.1's game start, with Fabric Loader's part: it starts the mod through its
// fabric.mod.json, reloads resources over the mod's own and each --pack folder, sets up a world and camera, and
// renders frames as the game does with the mod's mixin applied, printing what the renderer stand-in drew.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import me.shedaniel.autoconfig.ConfigScreen;
import mod.lwhrvw.cloud_layers.CloudLayers;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_2960;
import net.minecraft.class_291;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_4013;
import net.minecraft.class_4063;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5321;
import net.minecraft.class_638;
import net.minecraft.class_7172;
import net.minecraft.class_761;
import org.joml.Matrix4f;

public class Main {
    private static final String USAGE = "usage: [--pack DIR]... [--dimension ID] [--time TICKS] [--rain 0..1] [--thunder 0..1]"
            + " [--pos X,Y,Z] [--viewDistance N] [--clouds fast|fancy] [--set FIELD=VALUE]... [--frames N]";
    private static final class_310 MC = class_310.method_1551();

    public static void main(String[] args) throws Exception {
        List<Path> packs = new ArrayList<>();
        List<String[]> settings = new ArrayList<>();
        class_638 world = new class_638();
        double[] pos = {0, 80, 0};
        int viewDistance = 12, frames = 1;
        class_4063 clouds = class_4063.field_18164;
        for (int i = 0; i < args.length; i += 2) {
            try {
                if (i + 1 == args.length) throw new IllegalArgumentException("no value");
                String value = args[i + 1];
                switch (args[i]) {
                    case "--pack" -> {
                        if (!Files.isDirectory(Path.of(value))) throw new IllegalArgumentException("no such folder");
                        packs.add(Path.of(value));
                    }
                    case "--dimension" -> world.dimension = new class_5321(class_2960.method_60654(value));
                    case "--time" -> world.timeOfDay = world.time = Long.parseLong(value);
                    case "--rain" -> world.rain = fraction(value);
                    case "--thunder" -> world.thunder = fraction(value);
                    case "--pos" -> {
                        pos = Arrays.stream(value.split(",")).mapToDouble(Double::parseDouble).toArray();
                        if (pos.length != 3) throw new IllegalArgumentException("takes X,Y,Z");
                    }
                    case "--viewDistance" -> viewDistance = Integer.parseInt(value);
                    case "--clouds" -> clouds = switch (value) {
                        case "fast" -> class_4063.field_18163;
                        case "fancy" -> class_4063.field_18164;
                        default -> throw new IllegalArgumentException("fast or fancy");
                    };
                    case "--set" -> {
                        if (!value.contains("=")) throw new IllegalArgumentException("takes FIELD=VALUE");
                        settings.add(value.split("=", 2));
                    }
                    case "--frames" -> frames = Integer.parseInt(value);
                    default -> throw new IllegalArgumentException("unknown option");
                }
            } catch (IllegalArgumentException e) {
                bad(args[i] + (i + 1 < args.length ? " " + args[i + 1] : ""), e);
                return;
            }
        }

        MC.field_1690 = new class_315(new class_7172<>(viewDistance), clouds);
        start();
        reload(packs);
        MC.field_1687 = world;
        if (!settings.isEmpty()) {
            ConfigScreen screen = (ConfigScreen) openConfigScreen(new class_437());
            for (String[] setting : settings) {
                try {
                    screen.set(setting[0], setting[1]);
                } catch (IllegalArgumentException e) {
                    bad("--set " + setting[0] + "=" + setting[1], e);
                    return;
                }
            }
            screen.done();
            System.out.println("Config screen: set " + settings.stream().map(s -> s[0] + "=" + s[1]).toList() + ", Done");
        }
        class_761 worldRenderer = new class_761();
        for (int frame = 1; frame <= frames; frame++) {
            System.out.println("Frame " + frame + " (time of day " + world.timeOfDay + "):");
            frame(worldRenderer, pos[0], pos[1], pos[2]);
            for (class_291.Draw draw : class_291.DRAWS) {
                System.out.printf("  draw %s %s: %d vertices, colour %.2f %.2f %.2f %.2f%n", draw.layer(), draw.texture(),
                        draw.vertices(), draw.color()[0], draw.color()[1], draw.color()[2], draw.color()[3]);
            }
            // One tick per frame here, with tickDelta always 0; the game renders many frames per
            // tick with a fractional tickDelta.
            world.time++;
            world.timeOfDay++;
        }
    }

    private static void bad(String option, IllegalArgumentException e) {
        System.out.println("Bad " + option + ": " + e.getMessage());
        System.out.println(USAGE);
    }

    private static float fraction(String value) {
        float fraction = Float.parseFloat(value);
        if (!(fraction >= 0 && fraction <= 1)) throw new IllegalArgumentException("not within 0..1");
        return fraction;
    }

    private static JsonObject modJson() throws Exception {
        try (var reader = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"))) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static List<Object> entrypoints(String key) throws Exception {
        List<Object> created = new ArrayList<>();
        for (JsonElement name : modJson().getAsJsonObject("entrypoints").getAsJsonArray(key)) {
            // Only plain class names work here; Fabric Loader also takes Class::member references
            // and objects with an adapter and a value.
            created.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
        }
        return created;
    }

    /** Creates and runs each "main" entrypoint of the mod, as Fabric Loader does. */
    public static void start() throws Exception {
        String id = modJson().get("id").getAsString();
        for (Object entrypoint : entrypoints("main")) {
            ((ModInitializer) entrypoint).onInitialize();
            System.out.println("Started " + id + ": main " + entrypoint.getClass().getName());
        }
    }

    /** The game's resource reload: the mod's own resources, then each pack folder, a later one winning. */
    public static void reload(List<Path> packs) throws Exception {
        // Only the mod's folder and the packs are roots here; the game also loads vanilla assets
        // and other mods' resources.
        List<Path> roots = new ArrayList<>(List.of(Path.of(Main.class.getResource("/fabric.mod.json").toURI()).getParent()));
        roots.addAll(packs);
        MC.resourceManager = new class_3300(roots);
        // Only synchronous listeners run here; the game runs every reload listener, the others
        // through their asynchronous reload.
        for (var listener : ResourceManagerHelper.get(class_3264.field_14188).listeners) {
            if (listener instanceof class_4013 synchronous) synchronous.method_14491(MC.resourceManager);
        }
    }

    /** Opens the mod's config screen through its "modmenu" entrypoint, as Mod Menu does. */
    public static class_437 openConfigScreen(class_437 parent) throws Exception {
        return ((ModMenuApi) entrypoints("modmenu").getFirst()).getModConfigScreenFactory().create(parent);
    }

    /**
     * One frame of the clouds: WorldRenderer.renderClouds with the mod's WorldRendererMixin applied, which hands it
     * to the mod while the mod is enabled. The draws it makes are in class_291.DRAWS until the next frame.
     */
    public static void frame(class_761 worldRenderer, double x, double y, double z) {
        class_291.DRAWS.clear();
        if (CloudLayers.config.isModEnabled()) {
            // The matrices here are identity, where the game passes the camera's model-view and
            // projection.
            CloudLayers.renderClouds(worldRenderer, new class_4587(), new Matrix4f(), new Matrix4f(), 0f, x, y, z);
        } else {
            worldRenderer.method_3259(new class_4587(), new Matrix4f(), new Matrix4f(), 0f, x, y, z);
        }
    }
}
