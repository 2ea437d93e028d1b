// Stand-in for Minecraft 1.21.1's Pair (class_3545): left is method_15442, right method_15441.
package net.minecraft;

public record class_3545<A, B>(A method_15442, B method_15441) { }
