// Stand-in for Minecraft 1.21.1's NativeImage (class_1011): a PNG read with javax.imageio.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    private final BufferedImage image;

    private class_1011(BufferedImage image) {
        this.image = image;
    }

    public static class_1011 method_4309(InputStream input) throws IOException {
        BufferedImage image = ImageIO.read(input);
        if (image == null) throw new IOException("Not an image");
        return new class_1011(image);
    }

    public int method_4307() {
        return image.getWidth();
    }

    public int method_4323() {
        return image.getHeight();
    }

    /** The pixel packed as ABGR: alpha in the top byte, red in the lowest. */
    public int method_4315(int x, int y) {
        int argb = image.getRGB(x, y);
        return (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16);
    }

    /**
     * Does nothing here, unlike NativeImage, which frees its native memory.
     */
    @Override
    public void close() { }
}
