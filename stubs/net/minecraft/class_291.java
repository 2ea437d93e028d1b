// Stand-in for Minecraft 1.21.1's VertexBuffer (class_291): keeps the uploaded mesh and records each draw,
// for the game start to print and the tests to read.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;

public class class_291 {
    /** What one draw call drew: render layer, texture, shader colour, the buffer and its vertex count. */
    public record Draw(String layer, class_2960 texture, float[] color, class_291 buffer, int vertices) { }

    public static final List<Draw> DRAWS = new ArrayList<>();

    public class_9801 mesh;
    public boolean closed;

    public class_291(class_8555 usage) { }

    public void method_1353() { }

    public static void method_1354() { }

    public void method_1352(class_9801 mesh) {
        this.mesh = mesh;
    }

    /**
     * Records the draw instead of drawing; the matrices and shader are ignored.
     */
    public void method_34427(Matrix4f modelView, Matrix4f projection, class_5944 shader) {
        DRAWS.add(new Draw(class_1921.active.name(), RenderSystem.getShaderTexture(0),
                RenderSystem.getShaderColor().clone(), this, mesh.vertices().size()));
    }

    public void close() {
        closed = true;
    }

    public enum class_8555 {
        field_44793 // static
    }
}
