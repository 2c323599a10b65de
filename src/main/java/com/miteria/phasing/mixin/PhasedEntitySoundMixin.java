/*
 * Wraps the world broadcast inside an entity's own sound method. A restricted entity on the server
 * sends its sound only to perceiving players in range; any other entity makes the original
 * broadcast unchanged.
 */
package com.miteria.phasing.mixin;

import com.miteria.phasing.Phasing;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3419;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_1297.class)
public abstract class PhasedEntitySoundMixin {

    /**
     * Sounds a restricted entity plays at itself reach only players who can perceive it; the
     * vanilla broadcast is replaced wholesale. Other entities keep the vanilla broadcast.
     */
    @WrapOperation(method = "method_5783(Lnet/minecraft/class_3414;FF)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1937;method_43128(Lnet/minecraft/class_1657;DDDLnet/minecraft/class_3414;Lnet/minecraft/class_3419;FF)V"))
    private void phasing$filterSounds(class_1937 world, class_1657 except, double x, double y, double z,
            class_3414 sound, class_3419 category, float volume, float pitch, Operation<Void> original) {
        class_1297 self = (class_1297) (Object) this;
        // The server-world match also supplies the cast; isRestricted is false on the client, for
        // common-phase entities and in worlds where phasing is inactive.
        if (world instanceof class_3218 serverWorld && Phasing.isRestricted(self)) {
            // The broadcast's excluded player is not passed on, so that player also receives the
            // sound if it can perceive this entity and is in range.
            Phasing.playSoundToPerceivers(serverWorld, self, x, y, z, sound, category, volume, pitch);
        } else {
            original.call(world, except, x, y, z, sound, category, volume, pitch);
        }
    }
}
