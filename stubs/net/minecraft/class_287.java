// Stand-in for Minecraft 1.21.1's BufferBuilder (class_287): keeps each vertex it is given.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_287 {
    private final List<class_9801.Vertex> vertices = new ArrayList<>();
    private class_9801.Vertex current;

    /**
     * Unlike BufferBuilder, this stub does not fail when a vertex lacks an element of its format.
     */
    public class_287 method_22912(float x, float y, float z) {
        current = new class_9801.Vertex();
        current.x = x;
        current.y = y;
        current.z = z;
        vertices.add(current);
        return this;
    }

    public class_287 method_22913(float u, float v) {
        current.u = u;
        current.v = v;
        return this;
    }

    public class_287 method_22915(float red, float green, float blue, float alpha) {
        current.color = new float[]{red, green, blue, alpha};
        return this;
    }

    public class_287 method_22914(float x, float y, float z) {
        current.normal = new float[]{x, y, z};
        return this;
    }

    /** The built mesh, or null when nothing was emitted. */
    public class_9801 method_60794() {
        return vertices.isEmpty() ? null : new class_9801(vertices);
    }
}
