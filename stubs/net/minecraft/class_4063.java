// Stand-in for Minecraft 1.21.1's CloudRenderMode (class_4063): the Clouds option.
package net.minecraft;

public enum class_4063 {
    field_18162, // off
    field_18163, // fast
    field_18164  // fancy
}
