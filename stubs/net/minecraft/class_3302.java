// Stand-in for Minecraft 1.21.1's ResourceReloader (class_3302).
package net.minecraft;

public interface class_3302 { }
