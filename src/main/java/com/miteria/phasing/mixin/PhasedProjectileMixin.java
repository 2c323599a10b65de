/*
 * Makes a server-side projectile whose owner is a player ignore entities that player cannot
 * perceive, by forcing its hit test to return false.
 */
package com.miteria.phasing.mixin;

import com.miteria.phasing.Phasing;

import net.minecraft.class_1297;
import net.minecraft.class_1676;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1676.class)
public abstract class PhasedProjectileMixin {

    /** A player's projectile passes through entities that player cannot perceive. */
    @Inject(method = "method_26958(Lnet/minecraft/class_1297;)Z", at = @At("HEAD"), cancellable = true)
    private void phasing$passThrough(class_1297 entity, CallbackInfoReturnable<Boolean> cir) {
        class_1676 self = (class_1676) (Object) this;
        // Client worlds keep vanilla hit rules.
        if (self.method_37908().method_8608()) {
            return;
        }
        // Projectiles without a player owner are never filtered, so their hits follow vanilla
        // rules.
        if (self.method_24921() instanceof class_3222 player && !Phasing.canPerceive(player, entity)) {
            cir.setReturnValue(false);
        }
    }
}
