package mod.lwhrvw.cloud_layers;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Optional;

import net.minecraft.class_1011;
import net.minecraft.class_2960;
import net.minecraft.class_3300;
import net.minecraft.class_3532;

/**
 * Loads and stores texture maps as flattened arrays of integers.
 * This allows for fast read access when rendering.
 */

public class MapManager {

    /**
     * Channel values are 0-255, stored row-major at index x + y * width.
     */
    public static class LoadedTextureMap {
        // Flattened 2D arrays of integers, one for each channel.
        int width;
        int height;
        int[] reds;
        int[] greens;
        int[] blues;
        int[] alphas;

        /**
         * Takes an arbitrary resource manager and ID (no checks done here) as
         * input and converts the texture map to flattened 2D arrays of integers.
         */
        public LoadedTextureMap(class_3300 manager, class_2960 location) throws IOException {
            // Both the stream and the native image are closed when the block exits, including on
            // an exception.
            try (InputStream input = manager.open(location); class_1011 texture = class_1011.method_4309(input)) {
                width = texture.method_4307();
                height = texture.method_4323();

                reds = new int[width * height];
                greens = new int[width * height];
                blues = new int[width * height];
                alphas = new int[width * height];

                for (int y = 0; y < height; ++y) {
                    for (int x = 0; x < width; ++x) {
                        int index = x + y * width;
                        int color = texture.method_4315(x, y);
                        // The packed pixel is read with alpha in the top byte, then blue, green,
                        // and red in the lowest byte. The arrays are filled to match.
                        alphas[index] = (color >> 24) & 0xFF;
                        blues[index] = (color >> 16) & 0xFF;
                        greens[index] = (color >> 8) & 0xFF;
                        reds[index] = color & 0xFF;
                    }
                }
            }
        }

        /**
         * Returns the color channels at a given integer location. Values are [R, G, B, A].
         * <p>x and y are wrapped to the width and height of the texture map.</p>
         */
        public int[] get(int x, int y) {
            // Subtracting the floor quotient gives a non-negative modulo, so negative coordinates
            // wrap. For example, x = -1 with width 16 gives 15.
            int u = x - (class_3532.method_48116(x, width) * width);
            int v = y - (class_3532.method_48116(y, height) * height);
            int index = u + v * width;
            return new int[]{reds[index], greens[index], blues[index], alphas[index]};
        }
    }

    /**
     * A texture that was registered but failed to load, or is not yet loaded, is stored as an
     * empty Optional.
     */
    private final HashMap<class_2960, Optional<LoadedTextureMap>> textureMaps = new HashMap<>();

    private Optional<LoadedTextureMap> loadTextureMap(class_3300 manager, class_2960 location) {
        try {
            return Optional.of(new LoadedTextureMap(manager, location));
        } catch (IOException e) {
            CloudLayers.LOG.error("Failed to load texture", e);
            return Optional.empty();
        }
    }

    public void clearTextureMaps() {
        textureMaps.clear();
    }

    public void addTextureMap(class_2960 location) {
        // Registering a texture also resets it to unloaded until loadTextureMaps runs again.
        textureMaps.put(location, Optional.empty());
    }

    public void addTextureMaps(Iterable<class_2960> locations) {
        for (class_2960 location: locations) {
            addTextureMap(location);
        }
    }

    public void loadTextureMaps(class_3300 manager) {
        for (class_2960 location: textureMaps.keySet()) {
            // Only values are replaced and no keys are added, so putting entries while iterating
            // over keySet does not change the map's structure.
            textureMaps.put(location, loadTextureMap(manager, location));
        }
    }

    /**
     * Loads a pre-parsed map from the hashmap.
     * If the map was not found, returns an empty Optional.
     */
    public Optional<LoadedTextureMap> get(class_2960 location) {
        if (textureMaps.containsKey(location)) return textureMaps.get(location);
        return Optional.empty();
    }
}
