// Stand-in for the screen that Cloth Config's AutoConfig builds: each top-level option of the config is set by its
// field name, as typing in its entry would, and Done saves the config.
package me.shedaniel.autoconfig;

import java.lang.reflect.Field;
import me.shedaniel.autoconfig.annotation.ConfigEntry;
import net.minecraft.class_437;

public class ConfigScreen extends class_437 {
    public final class_437 parent;
    private final ConfigHolder<?> holder;

    ConfigScreen(class_437 parent, ConfigHolder<?> holder) {
        this.parent = parent;
        this.holder = holder;
    }

    /** Sets an option from its text; a value its entry would refuse throws IllegalArgumentException. */
    public void set(String name, String text) {
        try {
            Field field = holder.getConfig().getClass().getField(name);
            if (field.isAnnotationPresent(ConfigEntry.Gui.Excluded.class)) throw new NoSuchFieldException(name);
            Class<?> type = field.getType();
            Object value;
            if (type == boolean.class) {
                if (!text.equals("true") && !text.equals("false")) throw new IllegalArgumentException(name + " takes true or false");
                value = Boolean.parseBoolean(text);
            } else if (type == int.class) {
                value = Integer.decode(text);
                ConfigEntry.BoundedDiscrete bounds = field.getAnnotation(ConfigEntry.BoundedDiscrete.class);
                if (bounds != null && ((int) value < bounds.min() || (int) value > bounds.max())) {
                    throw new IllegalArgumentException(name + " takes " + bounds.min() + " to " + bounds.max());
                }
            } else {
                throw new IllegalArgumentException(name + " has no text entry");
            }
            field.set(holder.getConfig(), value);
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("No option " + name);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The Done button. */
    public void done() {
        holder.save();
    }
}
