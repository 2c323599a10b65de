package com.miteria.phasing;

import java.util.Set;

import net.minecraft.class_2960;

/**
 * Cached resolution written onto entities by mixin, so {@link Phasing#canPerceive} resolves every
 * entity at most once per tick.
 */
public interface PhaseCache {
    /** Only set on the server. */
    Resolved phasing$getResolved();

    /**
     * Passing null clears the entry, so the next resolution starts fresh.
     */
    void phasing$setResolved(Resolved resolved);

    /**
     * expiry is the server tick at which this entry goes stale; it is reused only while the
     * current tick is below it.
     */
    record Resolved(Set<class_2960> phases, long expiry) {}
}
