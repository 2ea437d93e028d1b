/*
 * Gives Mod Menu a factory that builds the AutoConfig screen for CloudLayersConfig, returning to
 * the given parent screen.
 */
package mod.lwhrvw.cloud_layers.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.shedaniel.autoconfig.AutoConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class CloudLayersModMenu implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return (parent) -> AutoConfig.getConfigScreen(CloudLayersConfig.class, parent).get();
    }

}
