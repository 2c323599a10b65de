/*
 * Puts a cancellable hook at the head of the class_1948 method that takes a world, a mob and a
 * squared distance and returns a boolean. When Phasing.shouldBlockSpawn answers true, the hook
 * makes that method return false, and otherwise the method runs unchanged.
 */
package com.miteria.phasing.mixin;

import com.miteria.phasing.Phasing;

import net.minecraft.class_1308;
import net.minecraft.class_1948;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1948.class)
public abstract class PhasedSpawnMixin {

    /** A natural spawn that a phase's spawn guard blocks is not a valid spawn. */
    @Inject(method = "method_24932(Lnet/minecraft/class_3218;Lnet/minecraft/class_1308;D)Z", at = @At("HEAD"), cancellable = true)
    private static void phasing$guardSpawn(class_3218 world, class_1308 entity, double squaredDistance,
            CallbackInfoReturnable<Boolean> cir) {
        // setReturnValue also ends the method before its body runs, and it works only because the
        // injection is declared cancellable.
        if (Phasing.shouldBlockSpawn(world, entity)) {
            cir.setReturnValue(false);
        }
    }
}
