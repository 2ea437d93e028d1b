// Stand-in for Minecraft 1.21.1's RenderSystem: the shader, shader colour and textures that draws use.
package com.mojang.blaze3d.systems;

import net.minecraft.class_2960;
import net.minecraft.class_5944;

public class RenderSystem {
    private static class_5944 shader;
    private static final float[] shaderColor = {1, 1, 1, 1};
    private static final class_2960[] textures = new class_2960[12];

    public static class_5944 getShader() {
        return shader;
    }

    public static void setShader(class_5944 program) {
        shader = program;
    }

    public static float[] getShaderColor() {
        return shaderColor;
    }

    /**
     * Sets the colour at once on any thread; Minecraft queues the call off the render thread.
     */
    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor[0] = red;
        shaderColor[1] = green;
        shaderColor[2] = blue;
        shaderColor[3] = alpha;
    }

    public static void setShaderTexture(int unit, class_2960 texture) {
        textures[unit] = texture;
    }

    public static class_2960 getShaderTexture(int unit) {
        return textures[unit];
    }
}
