// Stand-in for Minecraft 1.20.4's Entity (class_1297), with Fabric API's attachment methods and
// their save and load. Members the mod calls keep intermediary names; the host's own have Yarn's.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import com.mojang.serialization.Codec;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.server.MinecraftServer;

public class class_1297 {
    final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private final class_1299<?> type;
    private final class_1937 world;
    public double x, y, z, velocityX, velocityZ;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    public class_1937 method_37908() {
        return world;
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public MinecraftServer method_5682() {
        return world.getServer();
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public double method_5858(class_1297 other) {
        double dx = other.x - x, dy = other.y - y, dz = other.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public void method_5697(class_1297 other) {
        // The push here is a plain 5% of the x and z offset, so entities in the same spot exert
        // none. Minecraft's push is normalised and skips riders, no-clip entities and tiny
        // offsets.
        double dx = (other.x - x) * 0.05, dz = (other.z - z) * 0.05;
        velocityX -= dx;
        velocityZ -= dz;
        other.velocityX += dx;
        other.velocityZ += dz;
    }

    public void method_5783(class_3414 sound, float volume, float pitch) {
        method_37908().method_43128(null, x, y, z, sound, class_3419.NEUTRAL, volume, pitch);
    }

    @SuppressWarnings("unchecked")
    public <A> A getAttached(AttachmentType<A> type) {
        return (A) attachments.get(type);
    }

    @SuppressWarnings("unchecked")
    public <A> A setAttached(AttachmentType<A> type, A value) {
        return (A) attachments.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <A> A removeAttached(AttachmentType<A> type) {
        return (A) attachments.remove(type);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Map<class_2960, Object> save() {
        Map<class_2960, Object> data = new HashMap<>();
        attachments.forEach((type, value) -> {
            if (type.persistenceCodec() != null) {
                data.put(type.identifier(), ((Codec) type.persistenceCodec()).encode(value));
            }
        });
        return data;
    }

    public void load(Map<class_2960, Object> data) {
        data.forEach((id, value) -> {
            // An id with no registered type throws NullPointerException here, whereas Fabric API
            // logs it and skips the entry.
            AttachmentType<?> type = AttachmentRegistry.get(id);
            attachments.put(type, type.persistenceCodec().decode(value));
        });
    }
}
