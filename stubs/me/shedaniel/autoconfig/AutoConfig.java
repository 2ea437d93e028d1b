// Stand-in for Cloth Config's AutoConfig: registers a config class, keeps its holder and makes its screen.
package me.shedaniel.autoconfig;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Supplier;
import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;
import net.minecraft.class_437;

public final class AutoConfig {
    private static final Map<Class<?>, ConfigHolder<?>> HOLDERS = new HashMap<>();

    /** Loads the config from its file, or the defaults, and writes it back. */
    public static <T extends ConfigData> ConfigHolder<T> register(
            Class<T> type, BiFunction<Config, Class<T>, GsonConfigSerializer<T>> serializerFactory) {
        ConfigHolder<T> holder = new ConfigHolder<>(serializerFactory.apply(type.getAnnotation(Config.class), type));
        // Registering a class twice replaces its holder here; AutoConfig throws instead.
        HOLDERS.put(type, holder);
        holder.serializer.serialize(holder.getConfig());
        return holder;
    }

    @SuppressWarnings("unchecked")
    public static <T extends ConfigData> ConfigHolder<T> getConfigHolder(Class<T> type) {
        return (ConfigHolder<T>) HOLDERS.get(type);
    }

    public static <T extends ConfigData> Supplier<class_437> getConfigScreen(Class<T> type, class_437 parent) {
        return () -> new ConfigScreen(parent, getConfigHolder(type));
    }
}
