// Stand-in for Minecraft 1.21.1's RegistryKey (class_5321): here a dimension's key.
package net.minecraft;

public record class_5321(class_2960 method_29177) { }
