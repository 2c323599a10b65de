package com.miteria.phasing.mixin;

import com.miteria.phasing.Phasing;

import net.minecraft.class_1297;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net/minecraft/class_3898$class_3208")
public abstract class PhasedEntityTrackerMixin {

    @Shadow
    @Final
    class_1297 field_18247;

    @Shadow
    public abstract void method_18733(class_3222 player);

    /**
     * A player who cannot perceive the tracked entity stops tracking it, so players already
     * tracking it when its phase changes are removed on the next update.
     */
    @Inject(method = "method_18736(Lnet/minecraft/class_3222;)V", at = @At("HEAD"), cancellable = true)
    private void phasing$hideFromPlayer(class_3222 player, CallbackInfo ci) {
        // method_18733 runs for this player before the vanilla update is cancelled. That is how a
        // player already tracking the entity gets dropped.
        if (!Phasing.canPerceive(player, this.field_18247)) {
            this.method_18733(player);
            ci.cancel();
        }
    }
}
