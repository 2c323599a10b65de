package com.miteria.phasing;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.event.lifecycle.v1.CommonLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2767;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Phase separation. Every entity exists in one or more phases: strangers cannot perceive, harm,
 * collide with, or interact with an entity of another phase. An entity with no association
 * remains in the common phase, so ordinary mobs are unaffected. Players always remain in the
 * common phase.
 * <p>
 * Resolution order: the entity type tag {@code <namespace>:phased/<path>} of each registered
 * phase, the phases stored on the entity, and finally {@link PhaseEvents#RESOLVE} listeners.
 */
public class Phasing implements ModInitializer {
    public static final String MOD_ID = "phasing";

    /** The common phase: without any association, an entity or player lives here. */
    public static final class_2960 COMMON = new class_2960(MOD_ID, "common");

    /**
     * Phases stored on an entity, for per-entity association at runtime. These persist with the
     * entity and are copied across respawn.
     */
    public static final AttachmentType<Set<class_2960>> PHASES = AttachmentRegistry.<Set<class_2960>>builder()
            .persistent(class_2960.field_25139.listOf().xmap(Set::copyOf, List::copyOf))
            .copyOnDeath()
            .buildAndRegister(new class_2960(MOD_ID, "phases"));

    /** Server ticks a resolved player phase set may be cached; entities resolve every tick. */
    private static final int PLAYER_CACHE_TICKS = 20;

    private static final Set<class_2960> COMMON_ONLY = Set.of(COMMON);

    /**
     * SETTINGS and TAGS are only written together in register, so every phase with a tag also has
     * settings.
     */
    private static final Map<class_2960, PhaseSettings> SETTINGS = new ConcurrentHashMap<>();
    private static final Map<class_2960, class_6862<class_1299<?>>> TAGS = new ConcurrentHashMap<>();
    /**
     * Per-type cache of tag-derived phases. It must be cleared whenever tags reload or a phase is
     * registered, or types keep stale membership.
     */
    private static final Map<class_1299<?>, Set<class_2960>> TYPE_PHASES = new ConcurrentHashMap<>();

    @Override
    public void onInitialize() {
        // Reloaded tags can change which types belong to which phase.
        CommonLifecycleEvents.TAGS_LOADED.register((registries, client) -> TYPE_PHASES.clear());
        // The cached resolution of a leaving player is dropped, so a reconnect resolves again.
        ServerPlayConnectionEvents.DISCONNECT.register(
                (handler, server) -> forget(handler.method_32311()));
    }

    /** Declares a phase with default settings. Call from your mod's initializer. */
    public static void register(class_2960 phase) {
        register(phase, PhaseSettings.DEFAULT);
    }

    /** Declares a phase: settings plus the entity type tag {@code <namespace>:phased/<path>} behind it. */
    public static void register(class_2960 phase, PhaseSettings settings) {
        SETTINGS.put(phase, settings);
        TAGS.put(phase, class_6862.method_40092(class_7924.field_41266,
                new class_2960(phase.method_12836(), "phased/" + phase.method_12832())));
        // A new phase adds a tag every type must be checked against again.
        TYPE_PHASES.clear();
    }

    /**
     * The phases an entity occupies, by the same resolution as {@link #canPerceive}. Never empty:
     * with no association the entity is common-phase. The result may be a shared unmodifiable
     * set; treat it as read-only.
     */
    public static Set<class_2960> getPhases(class_1297 entity) {
        return resolve(entity);
    }

    /** Associates an entity with a phase. Returns false if already associated. */
    public static boolean addPhase(class_1297 entity, class_2960 phase) {
        // Copy first, because the stored set is immutable.
        Set<class_2960> phases = new HashSet<>(stored(entity));
        if (!phases.add(phase)) {
            return false;
        }
        setPhases(entity, phases);
        return true;
    }

    /** Drops an association. Returns false if there was none. */
    public static boolean removePhase(class_1297 entity, class_2960 phase) {
        Set<class_2960> phases = new HashSet<>(stored(entity));
        if (!phases.remove(phase)) {
            return false;
        }
        setPhases(entity, phases);
        return true;
    }

    /** Replaces the associations wholesale (possibly none, for common-phase). */
    public static void setPhases(class_1297 entity, Set<class_2960> phases) {
        // An empty set removes the attachment rather than storing an empty one, so the entity
        // falls back to the common phase.
        if (phases.isEmpty()) {
            entity.removeAttached(PHASES);
        } else {
            entity.setAttached(PHASES, Set.copyOf(phases));
        }
        // Without this, a player's old phases could stay cached for up to 20 ticks.
        forget(entity);
    }

    /**
     * Whether an entity on the server is outside the common phase in a world where phasing is
     * active. Such an entity's own sounds reach only players who can perceive it.
     */
    public static boolean isRestricted(class_1297 entity) {
        class_1937 world = entity.method_37908();
        // The client side is never restricted. The listener check comes last, so it only runs for
        // non-common entities.
        return !world.method_8608()
                && !resolve(entity).contains(COMMON)
                && isActive(world);
    }

    /**
     * Whether {@code viewer} perceives, collides with, and interacts with {@code target}. Always
     * true on the client, for player viewers of common-phase targets, in inactive worlds and for
     * bypassing players; otherwise the two must share a phase.
     */
    public static boolean canPerceive(class_1297 viewer, class_1297 target) {
        class_1937 world = target.method_37908();
        if (world.method_8608()) {
            return true;
        }

        // Players always perceive common-phase targets.
        Set<class_2960> phases = resolve(target);
        // This check comes before the listener-driven world check, so common-phase targets never
        // invoke WORLD_ACTIVE for player viewers. Non-player viewers fall through to the
        // shared-phase test.
        if (viewer instanceof class_1657 && phases.contains(COMMON)) {
            return true;
        }
        if (!isActive(world)) {
            return true;
        }
        if (viewer instanceof class_3222 player && bypasses(player)) {
            return true;
        }
        // disjoint iterates the smaller set
        return !Collections.disjoint(resolve(viewer), phases);
    }

    /**
     * Whether a spawn of {@code entity} should be blocked: true when its type has a phase with a
     * spawn guard and no matching-phase or bypassing player is within that guard's radius.
     */
    public static boolean shouldBlockSpawn(class_3218 world, class_1297 entity) {
        Set<class_2960> phases = typePhases(entity.method_5864());
        // Types with no tag phase, and inactive worlds, never block spawns.
        if (phases.isEmpty() || !isActive(world)) {
            return false;
        }
        for (class_2960 phase : phases) {
            // Never null, because type phases come from TAGS keys, which always have settings.
            double radius = SETTINGS.get(phase).spawnGuardRadius();
            // One unguarded phase on the type lets the spawn through, whatever its other phases
            // require.
            if (radius <= 0) {
                return false;
            }
            for (class_3222 player : world.method_18456()) {
                // Squared distances avoid a square root. For example, a radius of 16 compares
                // against 256.
                if (player.method_5858(entity) <= radius * radius
                        && (bypasses(player) || resolve(player).contains(phase))) {
                    return false;
                }
            }
        }
        // Reached only when every phase of the type is guarded and none has a qualifying player in
        // range.
        return true;
    }

    /**
     * Sends a sound to each player who can perceive the source and is within the range
     * {@code sound} carries at {@code volume}.
     */
    public static void playSoundToPerceivers(class_3218 world, class_1297 source, double x, double y, double z,
            class_3414 sound, class_3419 category, float volume, float pitch) {
        // The audible range depends on volume, so it is computed per call.
        double range = sound.method_43044(volume);
        // One packet is built and sent to every recipient, so all of them get the same seed.
        class_2767 packet = new class_2767(class_7923.field_41172.method_47983(sound),
                category, x, y, z, volume, pitch, world.method_8409().method_43055());
        for (class_3222 player : world.method_18456()) {
            if (!canPerceive(player, source)) {
                continue;
            }
            double dx = x - player.method_23317();
            double dy = y - player.method_23318();
            double dz = z - player.method_23321();
            // The comparison is strict. With a range of 16, a player exactly 16 blocks away hears
            // nothing.
            if (dx * dx + dy * dy + dz * dz < range * range) {
                player.field_13987.method_14364(packet);
            }
        }
    }

    private static boolean isActive(class_1937 world) {
        return PhaseEvents.WORLD_ACTIVE.invoker().isActive(world);
    }

    private static boolean bypasses(class_3222 player) {
        TriState state = PhaseEvents.BYPASS.invoker().bypass(player);
        // A DEFAULT answer leaves it to creative mode.
        return state == TriState.DEFAULT ? player.method_7337() : state.get();
    }

    private static Set<class_2960> stored(class_1297 entity) {
        Set<class_2960> phases = entity.getAttached(PHASES);
        // A missing attachment counts as no associations.
        return phases == null ? Set.of() : phases;
    }

    private static void forget(class_1297 entity) {
        ((PhaseCache) entity).phasing$setResolved(null);
    }

    private static Set<class_2960> resolve(class_1297 entity) {
        PhaseCache cache = (PhaseCache) entity;
        MinecraftServer server = entity.method_5682();
        // Without a server there is no tick, so the cache is neither read nor written.
        long now = server == null ? 0 : server.method_3780();
        PhaseCache.Resolved cached = cache.phasing$getResolved();
        // An entry written at tick t lasts until t+1 for entities and t+20 for players.
        if (server != null && cached != null && now < cached.expiry()) {
            return cached.phases();
        }

        boolean isPlayer = entity instanceof class_1657;
        // A mutable copy is needed because typePhases returns an immutable set and listeners add
        // to this one.
        Set<class_2960> phases = new HashSet<>(typePhases(entity.method_5864()));
        phases.addAll(stored(entity));
        PhaseEvents.RESOLVE.invoker().resolve(entity, phases);
        // Unassociated entities share one set instead of allocating a new one.
        if (phases.isEmpty()) {
            phases = COMMON_ONLY;
        } else {
            // Players always remain in the common phase.
            if (isPlayer) {
                // COMMON is added after the listeners run, so no listener can take a player out of
                // the common phase.
                phases.add(COMMON);
            }
            // The result is wrapped so neither callers nor the cache can change it.
            phases = Collections.unmodifiableSet(phases);
        }
        if (server != null) {
            cache.phasing$setResolved(new PhaseCache.Resolved(phases,
                    now + (isPlayer ? PLAYER_CACHE_TICKS : 1)));
        }
        return phases;
    }

    private static Set<class_2960> typePhases(class_1299<?> type) {
        // Computed once per type until TYPE_PHASES is cleared.
        return TYPE_PHASES.computeIfAbsent(type, key -> {
            Set<class_2960> phases = new HashSet<>();
            TAGS.forEach((phase, tag) -> {
                if (key.method_20210(tag)) {
                    phases.add(phase);
                }
            });
            return Set.copyOf(phases);
        });
    }
}
