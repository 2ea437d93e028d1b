// Stand-in for Minecraft 1.21.1's BuiltBuffer (class_9801): the vertices of a finished mesh.
package net.minecraft;

import java.util.List;

public record class_9801(List<Vertex> vertices) {
    public static final class Vertex {
        public float x, y, z, u, v;
        public float[] color;
        public float[] normal;
    }
}
