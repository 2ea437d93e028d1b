/*
 * Settings read by CloudLayers and CloudRenderer; CloudLayers.loadConfig reads the custom layer
 * and condition maps when useCustomConditions is true.
 */
package mod.lwhrvw.cloud_layers;

import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

public interface ICloudLayersConfig {
    boolean isModEnabled();
    int getHeightOffset();
    boolean useWorldOffset();
    boolean useWorldTime();
    int getCloudRenderDistance();
    boolean useVanillaFog();

    Map<class_2960, Layer> getCustomLayers();
    Map<class_2960, List<LayerManager.Conditions>> getCustomConditions();
    boolean useCustomConditions();
}
