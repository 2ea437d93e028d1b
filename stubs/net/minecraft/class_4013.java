// Stand-in for Minecraft 1.21.1's SynchronousResourceReloader (class_4013): reloads on the game's thread.
package net.minecraft;

public interface class_4013 extends class_3302 {
    void method_14491(class_3300 manager);
}
