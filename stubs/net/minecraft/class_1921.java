// Stand-in for Minecraft 1.21.1's RenderLayer (class_1921): the two cloud passes.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

public record class_1921(String name) {
    private static final class_1921 CLOUDS_DEPTH_ONLY = new class_1921("clouds_depth_only");
    private static final class_1921 CLOUDS = new class_1921("clouds");
    static class_1921 active;

    public static class_1921 method_56850() {
        return CLOUDS_DEPTH_ONLY;
    }

    public static class_1921 method_56849() {
        return CLOUDS;
    }

    /**
     * Sets only the shader here; the game applies every render phase.
     */
    public void method_23516() {
        active = this;
        RenderSystem.setShader(new class_5944("rendertype_clouds"));
    }

    public void method_23518() {
        active = null;
    }
}
