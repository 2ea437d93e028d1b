// Stand-in for Minecraft 1.21.1's Screen (class_437).
package net.minecraft;

public class class_437 { }
