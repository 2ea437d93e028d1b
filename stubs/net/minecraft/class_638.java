// Stand-in for Minecraft 1.21.1's ClientWorld (class_638): the values the mod reads, set by the game start.
package net.minecraft;

public class class_638 {
    public long timeOfDay = 6000;
    public long time;
    public float rain;
    public float thunder;
    public class_5321 dimension = new class_5321(class_2960.method_60656("overworld"));
    public class_243 cloudsColor = new class_243(1, 1, 1);
    private final class_5294 effects = new class_5294();

    public long method_8532() {
        return timeOfDay;
    }

    public long method_8510() {
        return time;
    }

    public float method_8430(float tickDelta) {
        return rain;
    }

    public float method_8478(float tickDelta) {
        return thunder;
    }

    public class_5321 method_27983() {
        return dimension;
    }

    /**
     * Fixed field here; the game derives cloud colour from time and weather.
     */
    public class_243 method_23785(float tickDelta) {
        return cloudsColor;
    }

    public class_5294 method_28104() {
        return effects;
    }
}
