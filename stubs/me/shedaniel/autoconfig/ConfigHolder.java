// Stand-in for Cloth Config's AutoConfig ConfigHolder: the loaded config, saved to its file with listeners told.
package me.shedaniel.autoconfig;

import java.util.ArrayList;
import java.util.List;
import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;
import net.minecraft.class_1269;

public class ConfigHolder<T extends ConfigData> {
    final GsonConfigSerializer<T> serializer;
    private final T config;
    private final List<SaveListener<T>> saveListeners = new ArrayList<>();

    @FunctionalInterface
    public interface SaveListener<T extends ConfigData> {
        class_1269 onSave(ConfigHolder<T> holder, T config);
    }

    ConfigHolder(GsonConfigSerializer<T> serializer) {
        this.serializer = serializer;
        this.config = serializer.deserialize();
    }

    public T getConfig() {
        return config;
    }

    public void registerSaveListener(SaveListener<T> listener) {
        saveListeners.add(listener);
    }

    public void save() {
        // Results are ignored here; Cloth Config runs listeners first and skips writing on FAIL.
        serializer.serialize(config);
        saveListeners.forEach(listener -> listener.onSave(this, config));
    }
}
