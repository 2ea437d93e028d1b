// Stand-in for Minecraft 1.21.1's DimensionEffects (class_5294): the vanilla cloud height.
package net.minecraft;

public class class_5294 {
    public float cloudsHeight = 63;

    public float method_28105(class_638 world) {
        return cloudsHeight;
    }
}
