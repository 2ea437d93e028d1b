/*
 * Starts the game with a saved config holding heightOffset 10, then checks that the mod read it
 * and that the class_3264.field_14188 reload listeners are exactly the mod's resource_reloader.
 */
package mod.lwhrvw.cloud_layers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_3264;
import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void startLoadsTheSavedConfigAndRegistersTheReloadListener() throws Exception {
        Game.start("{\"heightOffset\": 10}");

        assertEquals(10, CloudLayers.config.getHeightOffset());
        assertEquals(List.of(CloudLayers.withCLNamespace("resource_reloader")), ResourceManagerHelper.get(class_3264.field_14188)
                .listeners.stream().map(IdentifiableResourceReloadListener::getFabricId).toList());
    }
}
