/*
 * Cancels pushing on the server between an entity and a player when that player cannot perceive
 * the other side, so phased entities pass through players they are hidden from.
 */
package com.miteria.phasing.mixin;

import com.miteria.phasing.Phasing;

import net.minecraft.class_1297;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1297.class)
public abstract class PhasedCollisionMixin {

    /**
     * Suppresses pushing between an entity and a player who cannot perceive the other side.
     */
    @Inject(method = "method_5697(Lnet/minecraft/class_1297;)V", at = @At("HEAD"), cancellable = true)
    private void phasing$skipPush(class_1297 other, CallbackInfo ci) {
        class_1297 self = (class_1297) (Object) this;
        // Client worlds keep vanilla pushing; canPerceive would return true there anyway.
        if (self.method_37908().method_8608()) {
            return;
        }
        // Either party being a player who cannot perceive the other cancels the push, and both
        // views are checked when both are players.
        if (self instanceof class_3222 player && !Phasing.canPerceive(player, other)) {
            ci.cancel();
        } else if (other instanceof class_3222 otherPlayer && !Phasing.canPerceive(otherPlayer, self)) {
            ci.cancel();
        }
    }
}
