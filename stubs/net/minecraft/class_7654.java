// Stand-in for Minecraft 1.21.1's ResourceFinder (class_7654): the files of one folder with one extension.
package net.minecraft;

import java.util.Map;

public class class_7654 {
    private final String folder;
    private final String extension;

    private class_7654(String folder, String extension) {
        this.folder = folder;
        this.extension = extension;
    }

    public static class_7654 method_45114(String folder) {
        return new class_7654(folder, ".json");
    }

    public Map<class_2960, class_3298> method_45113(class_3300 manager) {
        return manager.method_14488(folder, id -> id.path().endsWith(extension));
    }

    /** Strips the folder and the extension: cloud_layers:layers/lower.json gives cloud_layers:lower. */
    public class_2960 method_45115(class_2960 path) {
        String inner = path.path().substring(folder.length() + 1, path.path().length() - extension.length());
        return class_2960.method_60655(path.namespace(), inner);
    }
}
