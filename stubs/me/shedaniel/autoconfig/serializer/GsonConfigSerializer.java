// Stand-in for Cloth Config's AutoConfig GsonConfigSerializer: keeps a config in config/<name>.json, relative to
// the game directory (the working directory).
package me.shedaniel.autoconfig.serializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;

public class GsonConfigSerializer<T extends ConfigData> {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path file;
    private final Class<T> type;

    public GsonConfigSerializer(Config definition, Class<T> type) {
        this.file = Path.of("config", definition.name() + ".json");
        this.type = type;
    }

    public void serialize(T config) {
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(config));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The saved config, or the defaults when there is no file. */
    public T deserialize() {
        try {
            // A file that is not valid JSON throws Gson's JsonSyntaxException here; Cloth wraps it
            // in SerializationException.
            if (Files.exists(file)) return GSON.fromJson(Files.readString(file), type);
            return type.getDeclaredConstructor().newInstance();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
