// Stand-in for Minecraft 1.21.1's SimpleOption (class_7172): an option's value.
package net.minecraft;

public record class_7172<T>(T method_41753) { }
