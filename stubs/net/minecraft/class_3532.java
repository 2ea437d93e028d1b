// Stand-in for Minecraft 1.21.1's MathHelper (class_3532): the helpers the mod calls.
package net.minecraft;

public final class class_3532 {
    public static float method_15355(float value) {
        return (float) Math.sqrt(value);
    }

    public static int method_48116(int a, int b) {
        return Math.floorDiv(a, b);
    }

    public static float method_15363(float value, float min, float max) {
        return Math.min(Math.max(value, min), max);
    }

    public static int method_15357(double value) {
        return (int) Math.floor(value);
    }
}
