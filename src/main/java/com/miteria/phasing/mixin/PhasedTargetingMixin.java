/*
 * Cancels a mob's change of target when the new target is a player who cannot perceive that mob,
 * so the previous target stays set.
 */
package com.miteria.phasing.mixin;

import com.miteria.phasing.Phasing;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1308.class)
public abstract class PhasedTargetingMixin {

    /** Mobs cannot target players who cannot perceive them. */
    @Inject(method = "method_5980(Lnet/minecraft/class_1309;)V", at = @At("HEAD"), cancellable = true)
    private void phasing$blockTargeting(@Nullable class_1309 target, CallbackInfo ci) {
        // A null or non-player target fails the pattern match, so clearing a target or aiming at
        // mobs is never blocked.
        if (target instanceof class_3222 player
                && !Phasing.canPerceive(player, (class_1308) (Object) this)) {
            ci.cancel();
        }
    }
}
