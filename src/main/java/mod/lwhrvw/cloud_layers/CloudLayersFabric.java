/*
 * Wires the mod into Fabric startup. CONFIG is registered with AutoConfig and a Gson serializer
 * when the class loads. A resource reload listener passes each reloaded resource manager to
 * CloudLayers.loadResources, and a save listener reapplies the whole config. loadConfig runs last
 * in onInitialize, so the static config is set once initialization finishes; loadResources reads
 * it without a null check.
 */
package mod.lwhrvw.cloud_layers;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;

import mod.lwhrvw.cloud_layers.config.CloudLayersConfig;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_1269;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;

public class CloudLayersFabric implements ModInitializer {
    public static final CloudLayersConfig CONFIG = AutoConfig.register(CloudLayersConfig.class, GsonConfigSerializer::new).getConfig();

    @Override
    public void onInitialize() {
        // Reload cloud layers when resources are loaded/reloaded
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(
                new SimpleSynchronousResourceReloadListener() {
            @Override
            public void method_14491(class_3300 manager) {
                CloudLayers.loadResources(manager);
            }

            @Override
            public class_2960 getFabricId() {
                return CloudLayers.withCLNamespace("resource_reloader");
            }
        });

        // Callback for when the config is saved (e.g. after the user clicks Done)
        AutoConfig.getConfigHolder(CloudLayersConfig.class).registerSaveListener((holder, data) -> {
            // Passes the static CONFIG rather than the listener's data argument.
            CloudLayers.reloadConfig(CONFIG);
            return class_1269.field_5812;
        });

        CloudLayers.loadConfig(CONFIG);
    }
}
