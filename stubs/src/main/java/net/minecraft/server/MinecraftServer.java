// Stand-in for Minecraft 1.20.4's MinecraftServer: ticks, worlds, disconnect, respawn, tag reload.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.CommonLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1299;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5455;
import net.minecraft.class_6862;

public class MinecraftServer {
    public final List<class_3218> worlds = new ArrayList<>();
    private int ticks;

    public int method_3780() {
        return ticks;
    }

    public void tick() {
        ticks++;
        // Minecraft's tick runs every world system; here it only adds players to entity trackers.
        for (class_3218 world : worlds) {
            world.chunkStorage.tickEntityMovement(world.method_18456());
        }
    }

    public void disconnect(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, this);
        ((class_3218) player.method_37908()).removeEntity(player);
    }

    public class_3222 respawn(class_3222 player) {
        class_3218 world = (class_3218) player.method_37908();
        class_3222 respawned = new class_3222(world);
        respawned.copyFrom(player);
        world.removeEntity(player);
        world.spawnEntity(respawned);
        return respawned;
    }

    public void reloadTags(Map<class_6862<class_1299<?>>, Set<class_1299<?>>> tags) {
        class_1299.boundTags = tags;
        CommonLifecycleEvents.TAGS_LOADED.invoker().onTagsLoaded(new class_5455() {
        }, false);
    }
}
