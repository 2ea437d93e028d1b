// Stand-in for Minecraft 1.21.1's BackgroundRenderer (class_758): records the fog calls made.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_758 {
    public static final List<String> CALLS = new ArrayList<>();

    public static void method_3212() {
        CALLS.add("method_3212");
    }

    public static void method_23792() {
        CALLS.add("method_23792");
    }
}
