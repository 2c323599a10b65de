// Stand-in for Minecraft 1.20.4's ThreadedAnvilChunkStorage (class_3898): an entity tracker for
// each entity of the world.
package net.minecraft;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class class_3898 {
    public final Map<class_1297, class_3208> entityTrackers = new LinkedHashMap<>();

    void loadEntity(class_1297 entity) {
        entityTrackers.put(entity, new class_3208(entity));
    }

    public void tickEntityMovement(List<class_3222> players) {
        for (class_3208 tracker : entityTrackers.values()) {
            for (class_3222 player : players) {
                tracker.method_18736(player);
            }
        }
    }

    // Stand-in for ThreadedAnvilChunkStorage.EntityTracker: the players it sends its entity to.
    public class class_3208 {
        final class_1297 field_18247;
        public final Set<class_3222> listeners = new HashSet<>();

        class_3208(class_1297 entity) {
            field_18247 = entity;
        }

        public void method_18733(class_3222 player) {
            listeners.remove(player);
        }

        public void method_18736(class_3222 player) {
            // Minecraft adds or drops a player by distance and tracking range; here every other
            // player is added, whatever the distance, and only method_18733 drops one.
            if (player != field_18247) {
                listeners.add(player);
            }
        }
    }
}
