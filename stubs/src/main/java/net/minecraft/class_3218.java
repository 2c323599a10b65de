// Stand-in for Minecraft 1.20.4's ServerWorld (class_3218): its server, players, the trackers of its
// entities, and the vanilla sound broadcast.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    public final class_3898 chunkStorage = new class_3898();
    private final List<class_3222> players = new ArrayList<>();
    private final MinecraftServer server;

    public class_3218(MinecraftServer server) {
        super(false);
        this.server = server;
        // Unlike vanilla, where the server creates and stores its worlds itself, this stub adds
        // itself to the server's world list.
        server.worlds.add(this);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public List<class_3222> method_18456() {
        return players;
    }

    public void spawnEntity(class_1297 entity) {
        if (entity instanceof class_3222 player) {
            players.add(player);
        }
        chunkStorage.loadEntity(entity);
    }

    public void removeEntity(class_1297 entity) {
        players.remove(entity);
        chunkStorage.entityTrackers.remove(entity);
    }

    @Override
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound,
            class_3419 category, float volume, float pitch) {
        double range = sound.method_43044(volume);
        // This stub's registry gives a direct entry for the sound, while vanilla's gives the
        // registry's reference entry.
        class_2767 packet = new class_2767(class_7923.field_41172.method_47983(sound), category, x, y, z,
                volume, pitch, method_8409().method_43055());
        for (class_3222 player : players) {
            double dx = x - player.x, dy = y - player.y, dz = z - player.z;
            if (player != except && dx * dx + dy * dy + dz * dz < range * range) {
                player.field_13987.method_14364(packet);
            }
        }
    }
}
