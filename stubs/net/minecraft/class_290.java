// Stand-in for Minecraft 1.21.1's VertexFormats (class_290).
package net.minecraft;

public class class_290 {
    public static final class_293 field_1577 = new class_293(); // position, texture, colour, normal
}
