// Stand-in for Minecraft 1.21.1's WorldRenderer (class_761): renderClouds (method_3259) is where the mod's mixin hooks in.
package net.minecraft;

import org.joml.Matrix4f;

public class class_761 {
    /** The vanilla clouds, which this stand-in does not draw. */
    public void method_3259(class_4587 matrices, Matrix4f modelView, Matrix4f projection, float tickDelta,
                            double x, double y, double z) {
        System.out.println("vanilla clouds render");
    }
}
