// Stand-in for Minecraft 1.21.1's ResourceManager (class_3300), over folders that hold assets/<namespace>/<path>:
// the mod's own resources first, then each resource pack, a later folder winning.
package net.minecraft;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class class_3300 {
    private final List<Path> roots;

    public class_3300(List<Path> roots) {
        this.roots = roots;
    }

    public Optional<class_3298> method_14486(class_2960 id) {
        for (Path root : roots.reversed()) {
            Path file = root.resolve("assets").resolve(id.namespace()).resolve(id.path());
            if (Files.isRegularFile(file)) return Optional.of(new class_3298(file));
        }
        return Optional.empty();
    }

    public InputStream open(class_2960 id) throws IOException {
        return method_14486(id).orElseThrow(() -> new FileNotFoundException(id.toString())).method_14482();
    }

    /** Finds the resources under a folder in every namespace, by the identifier of their full path. */
    public Map<class_2960, class_3298> method_14488(String folder, Predicate<class_2960> filter) {
        Map<class_2960, class_3298> found = new TreeMap<>(Comparator.comparing(class_2960::toString));
        for (Path root : roots) {
            try (Stream<Path> namespaces = Files.isDirectory(root.resolve("assets")) ? Files.list(root.resolve("assets")) : Stream.empty()) {
                for (Path namespace : namespaces.toList()) {
                    Path start = namespace.resolve(folder);
                    if (!Files.isDirectory(start)) continue;
                    try (Stream<Path> files = Files.walk(start)) {
                        files.filter(Files::isRegularFile).forEach(file -> {
                            String path = namespace.relativize(file).toString().replace('\\', '/');
                            try {
                                class_2960 id = class_2960.method_60655(namespace.getFileName().toString(), path);
                                if (filter.test(id)) found.put(id, new class_3298(file));
                            } catch (IllegalArgumentException e) {
                                System.out.println("Skipped resource with an invalid name: " + file);
                            }
                        });
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }
}
