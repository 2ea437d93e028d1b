// Stand-in for Cloth Config's AutoConfig @ConfigEntry annotations: how a field shows on the config screen.
package me.shedaniel.autoconfig.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConfigEntry {
    @Retention(RetentionPolicy.RUNTIME)
    public @interface BoundedDiscrete {
        long min();
        long max();
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface Category {
        String value();
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface ColorPicker { }

    public static class Gui {
        @Retention(RetentionPolicy.RUNTIME)
        public @interface Tooltip { }

        @Retention(RetentionPolicy.RUNTIME)
        public @interface Excluded { }

        @Retention(RetentionPolicy.RUNTIME)
        public @interface CollapsibleObject { }

        @Retention(RetentionPolicy.RUNTIME)
        public @interface EnumHandler {
            EnumDisplayOption option();

            /**
             * Only BUTTON exists here, and option has no default; Cloth Config adds DROPDOWN, the
             * default.
             */
            enum EnumDisplayOption {
                BUTTON
            }
        }
    }
}
