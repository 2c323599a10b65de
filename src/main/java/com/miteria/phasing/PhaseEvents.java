package com.miteria.phasing;

import java.util.Set;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class PhaseEvents {
    /**
     * Additional phases for an entity, on top of its type tags and stored phases. Resolution is
     * cached for up to 20 ticks on players and one tick on other entities, so a listener's answer
     * may not take effect immediately.
     */
    public static final Event<Resolve> RESOLVE = EventFactory.createArrayBacked(Resolve.class,
            listeners -> (entity, phases) -> {
                // Every listener adds to the same mutable set in registration order, so each one
                // sees what earlier listeners added.
                for (Resolve listener : listeners) {
                    listener.resolve(entity, phases);
                }
            });

    /**
     * May this world currently separate by phase? ANDed across listeners; default is always.
     * Register to restrict phasing to a dimension or game mode.
     */
    public static final Event<WorldActive> WORLD_ACTIVE = EventFactory.createArrayBacked(WorldActive.class,
            listeners -> world -> {
                for (WorldActive listener : listeners) {
                    // The first false ends the loop. With no listeners registered, the result is
                    // true.
                    if (!listener.isActive(world)) {
                        return false;
                    }
                }
                return true;
            });

    /**
     * Should this player see everything regardless of phase? First non-{@link TriState#DEFAULT}
     * wins; with no such answer, creative mode decides. Runs on the server only.
     */
    public static final Event<Bypass> BYPASS = EventFactory.createArrayBacked(Bypass.class, listeners -> player -> {
        for (Bypass listener : listeners) {
            TriState state = listener.bypass(player);
            // A TRUE or FALSE answer ends the loop, so later listeners are not asked.
            if (state != TriState.DEFAULT) {
                return state;
            }
        }
        // DEFAULT leaves the decision to the caller.
        return TriState.DEFAULT;
    });

    private PhaseEvents() {
    }

    @FunctionalInterface
    public interface Resolve {
        void resolve(class_1297 entity, Set<class_2960> phases);
    }

    @FunctionalInterface
    public interface WorldActive {
        boolean isActive(class_1937 world);
    }

    @FunctionalInterface
    public interface Bypass {
        TriState bypass(class_3222 player);
    }
}
