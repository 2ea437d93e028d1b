// Stand-in for Minecraft 1.21.1's GameOptions (class_315): view distance and the Clouds option.
package net.minecraft;

public record class_315(class_7172<Integer> method_42503, class_4063 method_1632) { }
