/*
 * Checks each rule of Phasing against a fresh world per test. In it, one mob and one player,
 * member, hold this instance's phase, while a second player, stranger, holds nothing. The events
 * are global, so the WORLD_ACTIVE and BYPASS listeners are registered once and read two static
 * tables that the tests fill. Each instance gets its own phase id from a counter, and listeners a
 * test adds check for that test's own entities. Tests about trackers or cached phases call
 * server.tick() to advance time.
 */
package com.miteria.phasing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_1948;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_6862;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/** Runs under the stand-in loader, as Surefire starts it: each job goes through the applied mixins. */
class PhasingTest {
    /**
     * Worlds put in here are never removed, but each test builds a new world, so adding one never
     * affects another test.
     */
    private static final Set<class_1937> INACTIVE = new HashSet<>();
    /**
     * A player missing from this table gives DEFAULT, which leaves the other rules to decide.
     */
    private static final Map<class_3222, TriState> BYPASS = new HashMap<>();
    /**
     * Numbers the instances so that each test registers a fresh id (test:phase0, test:phase1, …)
     * through the static Phasing calls, which outlive the instance.
     */
    private static int phases;

    static {
        PhaseEvents.WORLD_ACTIVE.register(world -> !INACTIVE.contains(world));
        PhaseEvents.BYPASS.register(player -> BYPASS.getOrDefault(player, TriState.DEFAULT));
    }

    private final MinecraftServer server = new MinecraftServer();
    private final class_3218 world = new class_3218(server);
    private final class_2960 phase = new class_2960("test", "phase" + phases++);
    /**
     * Fields initialise top to bottom, so world exists before these spawns and phase is set before
     * the constructor uses it.
     */
    private final class_1308 mob = spawn(new class_1308(new class_1299<>(), world));
    private final class_3222 member = spawn(new class_3222(world)), stranger = spawn(new class_3222(world));

    PhasingTest() {
        Phasing.register(phase);
        Phasing.addPhase(mob, phase);
        Phasing.addPhase(member, phase);
    }

    /**
     * Returns its argument so that an entity can be spawned inside a field initialiser or an
     * expression.
     */
    private <T extends class_1297> T spawn(T entity) {
        world.spawnEntity(entity);
        return entity;
    }

    /**
     * Builds namespace:phased/path as a tag of class_1299 types. Members of that tag take the
     * phase once the phase is registered.
     */
    private static class_6862<class_1299<?>> tag(class_2960 phase) {
        return class_6862.method_40092(class_7924.field_41266,
                new class_2960(phase.method_12836(), "phased/" + phase.method_12832()));
    }

    @Test
    void theLoaderAppliesTheMixinsAndAPhasedTypeFollowsItsTagUntilTheTagsReload() {
        class_2960 later = new class_2960("test", "later" + phases);
        class_1299<class_1308> type = new class_1299<>();
        server.reloadTags(Map.of(tag(later), Set.of(type)));
        // A fresh mob is made for each check so that no cached answer interferes. Before later is
        // registered, its tag adds nothing.
        assertEquals(Set.of(Phasing.COMMON), Phasing.getPhases(new class_1308(type, world)));
        Phasing.register(later);
        // Registering the phase is enough for the tagged type to take it, without another reload.
        assertEquals(Set.of(later), Phasing.getPhases(new class_1308(type, world)));
        server.reloadTags(Map.of());
        // An empty reload drops the type from the tag, and the phase goes with it.
        assertEquals(Set.of(Phasing.COMMON), Phasing.getPhases(new class_1308(type, world)));
    }

    @Test
    void storedPhasesChangeAnswerPersistAndSurviveRespawn() {
        // Returns false because the constructor already stored phase on mob. The first removal
        // then returns true and the second false.
        assertFalse(Phasing.addPhase(mob, phase));
        assertTrue(Phasing.removePhase(mob, phase));
        assertFalse(Phasing.removePhase(mob, phase));
        // A player's answer keeps COMMON beside its stored phases, while a mob with a stored phase
        // lists only that phase.
        assertEquals(Set.of(Phasing.COMMON, phase), Phasing.getPhases(member));
        Phasing.setPhases(member, Set.of());
        assertEquals(Set.of(Phasing.COMMON), Phasing.getPhases(member));
        // Loaded is made before mob's phases are reset, so whatever it ends with can only come
        // from the saved map.
        class_1308 loaded = new class_1308(mob.method_5864(), world);
        Phasing.setPhases(mob, Set.of(phase));
        loaded.load(mob.save());
        assertEquals(Set.of(phase), Phasing.getPhases(loaded));
        Phasing.addPhase(stranger, phase);
        assertEquals(Set.of(Phasing.COMMON, phase), Phasing.getPhases(server.respawn(stranger)));
    }

    @Test
    void resolutionJoinsListenersInOrderAndIsCachedOneTickForEntitiesAndTwentyForPlayers() {
        class_2960 first = new class_2960("test", "first"), second = new class_2960("test", "second");
        // Listeners stay registered for the rest of the run, so both check for this instance's
        // mob.
        PhaseEvents.RESOLVE.register((entity, set) -> {
            if (entity == mob) {
                set.add(first);
            }
        });
        // This listener runs after the first and sees its addition, which is how resolution joins
        // listeners in order.
        PhaseEvents.RESOLVE.register((entity, set) -> {
            if (entity == mob && set.contains(first)) {
                set.add(second);
            }
        });
        assertEquals(Set.of(phase, first, second), Phasing.getPhases(mob));
        assertEquals(Set.of(Phasing.COMMON, phase), Phasing.getPhases(member));
        // Removing the stored phases changes nothing yet, because both answers come from the cache
        // filled just above.
        mob.removeAttached(Phasing.PHASES);
        member.removeAttached(Phasing.PHASES);
        assertEquals(Set.of(phase, first, second), Phasing.getPhases(mob));
        // From tick 1 the mob already resolves without phase, so an entity's cache lasts one tick.
        // Member's answer stays cached through tick 19.
        for (int tick = 1; tick < 20; tick++) {
            server.tick();
            assertEquals(Set.of(first, second), Phasing.getPhases(mob));
            assertEquals(Set.of(Phasing.COMMON, phase), Phasing.getPhases(member));
        }
        // Tick 20 ends the player's cache, so member now resolves to COMMON alone.
        server.tick();
        assertEquals(Set.of(Phasing.COMMON), Phasing.getPhases(member));
        Phasing.addPhase(stranger, phase);
        Phasing.getPhases(stranger);
        stranger.removeAttached(Phasing.PHASES);
        // Disconnecting drops stranger's cached answer at once, without waiting out the 20 ticks.
        server.disconnect(stranger);
        assertEquals(Set.of(Phasing.COMMON), Phasing.getPhases(stranger));
    }

    @Test
    void perceptionNeedsASharedPhaseUnlessAnExceptionApplies() {
        assertTrue(Phasing.canPerceive(member, mob));
        assertFalse(Phasing.canPerceive(stranger, mob));
        class_1308 common = new class_1308(new class_1299<>(), world);
        assertTrue(Phasing.canPerceive(stranger, common));
        // Mob holds only phase and not COMMON, so it cannot perceive an unphased mob, while that
        // mob is itself unrestricted.
        assertFalse(Phasing.canPerceive(mob, common));
        assertFalse(Phasing.isRestricted(common));
        // Ghost lives in a world built with true instead of the server's world. The test expects
        // it to stay visible and unrestricted even though it holds phase.
        class_1308 kin = new class_1308(new class_1299<>(), world), ghost = new class_1308(new class_1299<>(), new class_1937(true));
        Phasing.addPhase(kin, phase);
        Phasing.addPhase(ghost, phase);
        assertTrue(Phasing.canPerceive(kin, mob));
        assertTrue(Phasing.canPerceive(stranger, ghost));
        assertFalse(Phasing.isRestricted(ghost));
        // Creative alone lets stranger perceive. A BYPASS of FALSE overrides creative, and TRUE
        // works without it.
        stranger.creative = true;
        assertTrue(Phasing.canPerceive(stranger, mob));
        BYPASS.put(stranger, TriState.FALSE);
        assertFalse(Phasing.canPerceive(stranger, mob));
        BYPASS.put(stranger, TriState.TRUE);
        stranger.creative = false;
        assertTrue(Phasing.canPerceive(stranger, mob));
        BYPASS.remove(stranger);
        assertTrue(Phasing.isRestricted(mob));
        // Switching the world off lifts the restriction and makes mob visible to stranger.
        INACTIVE.add(world);
        assertFalse(Phasing.isRestricted(mob));
        assertTrue(Phasing.canPerceive(stranger, mob));
    }

    @Test
    void theTrackerDropsAPlayerWhoCannotPerceive() {
        // An empty stored set leaves mob common, so both players track it. Each change needs a
        // tick to reach the tracker.
        Phasing.setPhases(mob, Set.of());
        server.tick();
        assertEquals(Set.of(member, stranger), world.chunkStorage.entityTrackers.get(mob).listeners);
        Phasing.setPhases(mob, Set.of(phase));
        server.tick();
        assertEquals(Set.of(member), world.chunkStorage.entityTrackers.get(mob).listeners);
    }

    @Test
    void noPushingEitherWayAcrossPhases() {
        // At equal positions the push offset is zero, so mob is moved 1 block. A push would then
        // give stranger -0.05 and mob +0.05, and pushing back would give mob another +0.05.
        mob.x = 1;
        mob.method_5697(stranger);
        assertEquals(0, stranger.velocityX);
        stranger.method_5697(mob);
        assertEquals(0, mob.velocityX);
        mob.method_5697(member);
        assertNotEquals(0, member.velocityX);
    }

    @Test
    void noDamageToOrFromAnotherPhaseButDamageWithoutAttackerProceeds() {
        // Damage is refused in both directions across phases, while a source with no attacker goes
        // through.
        assertFalse(mob.method_5643(new class_1282(stranger), 1));
        assertFalse(stranger.method_5643(new class_1282(mob), 1));
        assertTrue(mob.method_5643(new class_1282(member), 1));
        assertTrue(stranger.method_5643(new class_1282(null), 1));
        // 19 reflects the single accepted hit of 1: the refused hit from stranger left mob's
        // health alone.
        assertEquals(19, mob.health);
    }

    @Test
    void aRestrictedEntitySoundReachesOnlyPerceivingPlayersInRange() {
        class_3414 sound = new class_3414(new class_2960("test", "sound"));
        // Mob plays at x 0, where both players stand, and only member gets a packet.
        mob.method_5783(sound, 1, 1);
        assertEquals(1, member.field_13987.sentPackets.size());
        assertEquals(0, stranger.field_13987.sentPackets.size());
        // At 16 blocks member receives no second packet, so 16 is already out of the sound's
        // reach.
        member.x = 16;
        mob.method_5783(sound, 1, 1);
        assertEquals(1, member.field_13987.sentPackets.size());
        // An unphased mob's sound does reach stranger.
        spawn(new class_1308(new class_1299<>(), world)).method_5783(sound, 1, 1);
        assertEquals(1, stranger.field_13987.sentPackets.size());
    }

    @Test
    void aPlayersProjectilePassesThroughWhatItCannotPerceive() {
        // The arrow's shooter decides: stranger cannot perceive mob, so the arrow passes through
        // it.
        assertFalse(new class_1676(null, world, stranger).method_26958(mob));
        assertTrue(new class_1676(null, world, member).method_26958(mob));
    }

    @Test
    void aMobKeepsItsTargetInsteadOfAPlayerWhoCannotPerceiveIt() {
        mob.method_5980(member);
        mob.method_5980(stranger);
        assertSame(member, mob.getTarget());
    }

    @Test
    void theSpawnGuardNeedsAMatchingOrBypassingPlayerInRange() {
        // Open is registered with no settings, while phase is registered again with a reach of 16.
        class_2960 open = new class_2960("test", "open" + phases);
        Phasing.register(open);
        Phasing.register(phase, new PhaseSettings(16));
        class_1299<class_1308> guarded = new class_1299<>(), mixed = new class_1299<>();
        // Guarded is only in phase's tag, and mixed is in both tags.
        server.reloadTags(Map.of(tag(phase), Set.of(guarded, mixed), tag(open), Set.of(mixed)));
        class_1308 near = new class_1308(guarded, world), far = new class_1308(guarded, world);
        // Member stands at 0. A spawn exactly 16 away passes and one at 16.5 is refused, so the
        // edge counts as in reach. Stranger, also at 0, does not help because it lacks the phase.
        near.x = 16;
        far.x = 16.5;
        assertTrue(class_1948.spawn(world, near));
        assertFalse(class_1948.spawn(world, far));
        // With member 20 away, the test expects no block for mixed, whose type is also in open's
        // tag, or for mob, whose phase is stored rather than tagged.
        member.x = -20;
        assertFalse(Phasing.shouldBlockSpawn(world, new class_1308(mixed, world)));
        assertFalse(Phasing.shouldBlockSpawn(world, mob));
        assertTrue(Phasing.shouldBlockSpawn(world, new class_1308(guarded, world)));
        // A creative player in reach lifts the block, and so does switching the world off.
        stranger.creative = true;
        assertFalse(Phasing.shouldBlockSpawn(world, new class_1308(guarded, world)));
        stranger.creative = false;
        INACTIVE.add(world);
        assertFalse(Phasing.shouldBlockSpawn(world, new class_1308(guarded, world)));
    }
}
