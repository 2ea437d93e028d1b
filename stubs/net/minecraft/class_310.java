// Stand-in for Minecraft 1.21.1's MinecraftClient (class_310): the client singleton, set up by the game start.
package net.minecraft;

import java.util.List;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_638 field_1687;
    public class_315 field_1690 = new class_315(new class_7172<>(12), class_4063.field_18164);
    public class_3300 resourceManager = new class_3300(List.of());

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_3300 method_1478() {
        return resourceManager;
    }
}
