/*
 * Negates damage on the server between phases by making the damage method return false at its
 * head, so vanilla damage logic never runs.
 */
package com.miteria.phasing.mixin;

import com.miteria.phasing.Phasing;

import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public abstract class PhasedDamageMixin {

    /** Damage to or from another phase is negated. Damage without an attacker is unaffected. */
    @Inject(method = "method_5643(Lnet/minecraft/class_1282;F)Z", at = @At("HEAD"), cancellable = true)
    private void phasing$blockDamage(class_1282 source, float amount,
            CallbackInfoReturnable<Boolean> cir) {
        class_1309 self = (class_1309) (Object) this;
        if (self.method_37908().method_8608()) {
            return;
        }
        // A source with no attacker skips both checks, so damage from the environment still
        // applies.
        class_1297 attacker = source.method_5529();
        // A player attacker is checked by its view of the victim; otherwise a player victim is
        // checked by its view of the attacker, so mob-on-mob damage is never blocked here.
        if (attacker instanceof class_3222 player && !Phasing.canPerceive(player, self)) {
            cir.setReturnValue(false);
        } else if (self instanceof class_3222 selfPlayer
                && attacker != null && !Phasing.canPerceive(selfPlayer, attacker)) {
            cir.setReturnValue(false);
        }
    }
}
