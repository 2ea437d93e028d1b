/*
 * Holds the shared config and the three managers as static state, and routes both loading and
 * per-frame rendering through them. Loading runs in two steps. loadConfig stores the settings and,
 * in custom mode, takes layers and conditions from them. loadResources otherwise reads layers and
 * conditions from resources, then refills the texture maps and drops every cached cloud mesh.
 * renderClouds gathers the visible layers with their visibility, the sky color and the time into
 * one parameter record for CloudRenderer.renderAll.
 */
package mod.lwhrvw.cloud_layers;

import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_3545;
import net.minecraft.class_4063;
import net.minecraft.class_4587;
import net.minecraft.class_761;

import org.joml.Matrix4f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloudLayers {
    public static final String MOD_ID = "cloud_layers";
    public static final String MOD_NAME = "CloudLayers";

    public static final Logger LOG = LoggerFactory.getLogger(MOD_NAME);
    public static final class_310 MC = class_310.method_1551();

    public static ICloudLayersConfig config;
    public static CloudRenderer cloudRenderer = new CloudRenderer();
    public static LayerManager layerManager = new LayerManager();
    public static MapManager mapManager = new MapManager();

    /**
     * loadResources reads the config that loadConfig has just stored, so the two must run in this
     * order.
     */
    public static void reloadConfig(ICloudLayersConfig configuration) {
        loadConfig(configuration);
        loadResources(MC.method_1478());
    }

    public static void loadConfig(ICloudLayersConfig configuration) {
        config = configuration;
        if (config.useCustomConditions()) {
            layerManager.loadLayers(config.getCustomLayers());
            layerManager.setConditions(config.getCustomConditions());
        }
    }

    /**
     * Reads config without a null check, so loadConfig must have run once before. Clearing the
     * renderer's layer renders at the end makes every layer rebuild its mesh from the newly loaded
     * layers.
     */
    public static void loadResources(class_3300 manager) {
        if (!config.useCustomConditions()) {
            layerManager.loadLayersWithinDirectory(manager, "layers");
            layerManager.setConditionsFromResources(manager);
        }
        mapManager.clearTextureMaps();
        mapManager.addTextureMaps(layerManager.getTextureMaps());
        mapManager.loadTextureMaps(manager);
        cloudRenderer.clearLayerRenders();
    }

    /**
     * Picks between two world time values by useWorldTime; the result becomes the scroll time in
     * CloudRenderer.render.
     */
    public static long getWorldTime() {
        if (config.useWorldTime()) {
            return MC.field_1687.method_8532();
        }
        return MC.field_1687.method_8510();
    }

    // Helper function for the offset that a different vanilla cloud height applies
    private static int getWorldOffset() {
        if (!config.useWorldOffset()) { return 0; }
        // Example: a value of 192 gives (192 - 63) / 1.5 = 86; the int cast truncates toward zero,
        // so 61 gives -1, not -2.
        return (int)((MC.field_1687.method_28104().method_28105(MC.field_1687) - 63.0) / 1.5);
    }

    public static int getHeightOffset() {
        return config.getHeightOffset() + getWorldOffset();
    }

    public static int getRenderDistance() {
        // Example: 10 gives 16, 12 gives 19 (19.2 truncated), 13 jumps to 20 through the max, and
        // 32 stays 32.
        if (config.getCloudRenderDistance() == 0) {  // Hook into Minecraft's render distance
            int worldDistance = MC.field_1690.method_42503().method_41753();
            if (worldDistance <= 12) {return (int)(worldDistance * 1.6);}
            return Math.max(worldDistance, 20);
        } else {  // Config must be set
            return config.getCloudRenderDistance();
        }
    }

    public static boolean isFancyEnabled() {
        return MC.field_1690.method_1632() == class_4063.field_18164;
    }

    public static void renderClouds(
            class_761 levelRenderer,
            class_4587 poseStack,
            Matrix4f modelViewMatrix,
            Matrix4f projectionMatrix,
            float tickDelta, double x, double y, double z) {

        class_243 cloudColor = MC.field_1687.method_23785(tickDelta);
        List<class_3545<Layer, Double>> layerAndVisibility = layerManager.getVisibleLayers(MC.field_1687, tickDelta);
        CloudRenderer.MixinParameters params = new CloudRenderer.MixinParameters(
                levelRenderer, poseStack, modelViewMatrix, projectionMatrix, (float)getWorldTime(), tickDelta, x, y, z, cloudColor
        );

        cloudRenderer.renderAll(layerAndVisibility, params);
    }

    public static class_2960 withCLNamespace(String location) {
        return class_2960.method_60655(MOD_ID, location);
    }
}
