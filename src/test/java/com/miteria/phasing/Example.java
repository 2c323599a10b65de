/*
 * Builds one server with two worlds and registers the spirits phase with a setting of 24. It then
 * puts one entity type into that phase's tag, so wisp, near and far take the phase from their
 * type, while alice gets it stored and bob has nothing stored. Against the same entities it prints
 * tracking, pushing, damage, sound, arrow hits and targeting for both players, then edits, saves,
 * loads and respawns, and ends with the bypass and world-active events and the spawn guard. Every
 * step shares these entities and their positions, so moving or reordering one changes later
 * printouts.
 */
package com.miteria.phasing;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1676;
import net.minecraft.class_1948;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_6862;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/** The start: the host's part of a server, driving each job of the mod once under the stand-in loader. */
public final class Example {
    /**
     * The bypass listener reads this at each call, so flipping it between the canPerceive calls
     * changes bob's answer without a second listener. It is cleared again before the spawn checks.
     */
    private static boolean bobBypasses;

    public static void main(String[] args) {
        MinecraftServer server = new MinecraftServer();
        // Both worlds share the server, and quiet later has phasing switched off through
        // WORLD_ACTIVE.
        class_3218 world = new class_3218(server), quiet = new class_3218(server);
        class_2960 spirits = new class_2960("example", "spirits");
        // The test treats this number as the spawn guard's reach: with 16, a spawn 16 blocks from
        // a member passes and one at 16.5 is refused.
        Phasing.register(spirits, new PhaseSettings(24));
        class_1299<class_1308> wispType = new class_1299<>();
        // Putting wispType into example:phased/spirits gives every mob of that type the spirits
        // phase, with nothing stored on them.
        server.reloadTags(Map.of(class_6862.method_40092(class_7924.field_41266,
                new class_2960("example", "phased/spirits")), Set.of(wispType)));
        class_1308 wisp = new class_1308(wispType, world), near = new class_1308(wispType, world),
                far = new class_1308(wispType, world);
        class_3222 alice = new class_3222(world), bob = new class_3222(world);
        // Entities start at x 0, so the wisp sits at 0 with alice 2 blocks one way and bob 2 the
        // other. Near is 8 blocks from alice and far is 58, against the reach of 24.
        alice.x = 2;
        bob.x = -2;
        near.x = 10;
        far.x = 60;
        // Near and far are never added to the world, so they serve only as candidates for the
        // spawn check at the end.
        List.of(wisp, alice, bob).forEach(world::spawnEntity);
        Phasing.addPhase(alice, spirits);
        System.out.println("getPhases: wisp " + Phasing.getPhases(wisp) + ", alice " + Phasing.getPhases(alice)
                + ", bob " + Phasing.getPhases(bob));
        // Trackers settle who follows an entity on a tick, so their listeners are read after one.
        server.tick();
        Set<class_3222> trackers = world.chunkStorage.entityTrackers.get(wisp).listeners;
        System.out.println("wisp tracked by: alice " + trackers.contains(alice) + ", bob " + trackers.contains(bob));
        // Trace: the wisp at 0 and alice at 2 give an offset of 2 × 0.05, so alice gains 0.1
        // velocity unless the push is dropped, and bob would gain -0.1.
        wisp.method_5697(alice);
        wisp.method_5697(bob);
        System.out.println("pushed by wisp: alice " + (alice.velocityX != 0) + ", bob " + (bob.velocityX != 0));
        // The last source has no attacker, and the test expects such damage to go through whatever
        // the phases.
        System.out.println("damage to wisp: from alice " + wisp.method_5643(new class_1282(alice), 1)
                + ", from bob " + wisp.method_5643(new class_1282(bob), 1) + "; to bob from wisp "
                + bob.method_5643(new class_1282(wisp), 1) + ", with no attacker " + wisp.method_5643(new class_1282(null), 1));
        // Each player's packet count afterwards shows who received the sound. Both players stand
        // within 2 blocks, well inside the reach that the test shows ends before 16.
        wisp.method_5783(new class_3414(new class_2960("example", "wisp_hum")), 1, 1);
        System.out.println("wisp sound packets: alice " + alice.field_13987.sentPackets.size()
                + ", bob " + bob.field_13987.sentPackets.size());
        System.out.println("arrow hits wisp: alice's " + new class_1676(null, world, alice).method_26958(wisp)
                + ", bob's " + new class_1676(null, world, bob).method_26958(wisp));
        // Bob's result is captured before alice's call, which may change the target. The test
        // expects a mob to keep its target rather than switch to a player who cannot perceive it.
        wisp.method_5980(bob);
        boolean bobTargeted = wisp.getTarget() == bob;
        wisp.method_5980(alice);
        System.out.println("wisp targets: bob " + bobTargeted + ", alice " + (wisp.getTarget() == alice));
        // The second removal of a phase no longer stored returns false, as the test expects.
        System.out.println("removePhase(alice) " + Phasing.removePhase(alice, spirits) + ", again "
                + Phasing.removePhase(alice, spirits) + ", now " + Phasing.getPhases(alice));
        // Spirits is stored again so that the printout shows it carried over to the player that
        // respawn returns.
        Phasing.setPhases(alice, Set.of(spirits));
        alice = server.respawn(alice);
        // Loaded shares wanderer's type but starts empty, so its phases after load come only from
        // the map that save built. That map has one entry per persistent attachment, keyed by the
        // attachment id.
        class_1308 wanderer = new class_1308(new class_1299<>(), world), loaded = new class_1308(wanderer.method_5864(), world);
        Phasing.addPhase(wanderer, spirits);
        Map<class_2960, Object> saved = wanderer.save();
        loaded.load(saved);
        System.out.println("setPhases + respawn: alice " + Phasing.getPhases(alice) + "; saved " + saved
                + ", loaded " + Phasing.getPhases(loaded));
        PhaseEvents.BYPASS.register(player -> player == bob && bobBypasses ? TriState.TRUE : TriState.DEFAULT);
        // Phasing counts as active in every world except quiet.
        PhaseEvents.WORLD_ACTIVE.register(w -> w != quiet);
        boolean before = Phasing.canPerceive(bob, wisp);
        bobBypasses = true;
        System.out.println("bob perceives wisp: " + before + ", bypassing " + Phasing.canPerceive(bob, wisp)
                + ", in a world where phasing is off " + Phasing.canPerceive(bob, new class_1308(wispType, quiet)));
        bobBypasses = false;
        // Near lies 8 blocks from alice, inside 24. Far is 58 from alice and 62 from bob, so only
        // near has a phase member in reach.
        System.out.println("natural wisp spawn: near alice " + class_1948.spawn(world, near)
                + ", far from alice " + class_1948.spawn(world, far));
    }
}
