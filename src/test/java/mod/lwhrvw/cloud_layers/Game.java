package mod.lwhrvw.cloud_layers;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.client.main.Main;

/** Starts the game as its start does, in the tests' working directory under target/. */
final class Game {
    static final class_310 MC = class_310.method_1551();

    /** Starts the mod with this config file (null: none), reloads the mod's own resources, and joins a world. */
    static class_638 start(String configFile) throws Exception {
        Path file = Path.of("config/cloud-layers.json");
        // Deleted first, so a file saved earlier, as the config screen does, does not leak into
        // this start.
        Files.deleteIfExists(file);
        if (configFile != null) {
            Files.createDirectories(file.getParent());
            Files.writeString(file, configFile);
        }
        Main.start();
        // An empty pack list loads only the built-in resources, which hold the mod's shipped
        // layers.
        Main.reload(List.of());
        // visibleLayers reads this world, so one must be set before layers can be asked for.
        MC.field_1687 = new class_638();
        return MC.field_1687;
    }

    /** A resource pack folder holding these files, by their path under assets/cloud_layers. */
    static Path pack(String name, Map<String, String> files) throws Exception {
        // Relative to the working directory. Reusing a name writes into the same folder and keeps
        // its other files.
        Path pack = Path.of("packs", name);
        for (var entry : files.entrySet()) {
            Path file = pack.resolve("assets/cloud_layers").resolve(entry.getKey());
            Files.createDirectories(file.getParent());
            Files.writeString(file, entry.getValue());
        }
        return pack;
    }

    /** Writes a PNG into a pack, one row of pixels given as ARGB. */
    static void png(Path pack, String path, int... argb) throws Exception {
        // One pixel high, so pixel x holds argb[x]. TYPE_INT_ARGB keeps the alpha in the written
        // PNG.
        BufferedImage image = new BufferedImage(argb.length, 1, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < argb.length; x++) image.setRGB(x, 0, argb[x]);
        Path file = pack.resolve("assets/cloud_layers").resolve(path);
        Files.createDirectories(file.getParent());
        ImageIO.write(image, "png", file.toFile());
    }

    /** The layers visible now, in their order. */
    static List<Layer> visibleLayers() {
        // Asks with 0 as the second argument and keeps only the first element of each pair.
        return CloudLayers.layerManager.getVisibleLayers(MC.field_1687, 0).stream().map(p -> p.method_15442()).toList();
    }

    /** The heights of the layers visible now, in their order. */
    static List<Double> visibleHeights() {
        return visibleLayers().stream().map(Layer::height).toList();
    }
}
