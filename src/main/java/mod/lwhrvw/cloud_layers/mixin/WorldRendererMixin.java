/*
 * Hooks the head of class_761's method_3259 and reads the mod's enabled flag on every call, so the
 * choice between the mod's drawing and the vanilla body is made per frame.
 */
package mod.lwhrvw.cloud_layers.mixin;

import mod.lwhrvw.cloud_layers.CloudLayers;

import net.minecraft.class_4587;
import net.minecraft.class_761;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces WorldRenderer.renderClouds with the mod's layers while the mod is enabled; otherwise the vanilla clouds
 * render.
 */
@Mixin(class_761.class)
public class WorldRendererMixin {
    @Inject(method = "method_3259", at = @At("HEAD"), cancellable = true)
    private void cloud_layers$renderClouds(class_4587 matrices, Matrix4f modelView, Matrix4f projection, float tickDelta,
                                           double x, double y, double z, CallbackInfo ci) {
        if (CloudLayers.config.isModEnabled()) {
            // The cast goes through Object because the compiler sees the mixin class, while at
            // runtime this is the class_761 instance the hook runs in.
            CloudLayers.renderClouds((class_761) (Object) this, matrices, modelView, projection, tickDelta, x, y, z);
            // Cancelling here skips the rest of method_3259 for this call only; when the flag is
            // off nothing is cancelled and the original body runs.
            ci.cancel();
        }
    }
}
