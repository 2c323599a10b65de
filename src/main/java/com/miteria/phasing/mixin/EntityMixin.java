/*
 * Gives every entity a volatile slot for its cached phase resolution; Phasing.resolve reads and
 * refills it, and Phasing.forget clears it to null so the next call resolves again.
 */
package com.miteria.phasing.mixin;

import com.miteria.phasing.PhaseCache;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(class_1297.class)
public abstract class EntityMixin implements PhaseCache {

    @Unique
    private volatile PhaseCache.Resolved phasing$resolved;

    @Override
    public PhaseCache.Resolved phasing$getResolved() {
        return phasing$resolved;
    }

    @Override
    public void phasing$setResolved(PhaseCache.Resolved resolved) {
        phasing$resolved = resolved;
    }
}
