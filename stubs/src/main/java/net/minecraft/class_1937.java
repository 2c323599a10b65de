// Stand-in for Minecraft 1.20.4's World (class_1937); a client world when constructed with true.
package net.minecraft;

import java.util.Random;

import net.minecraft.server.MinecraftServer;

public class class_1937 {
    private final boolean client;
    private final class_5819 random = new Random()::nextLong;

    public class_1937(boolean client) {
        this.client = client;
    }

    public boolean method_8608() {
        return client;
    }

    public class_5819 method_8409() {
        return random;
    }

    public MinecraftServer getServer() {
        return null;
    }

    /** On the client a sound plays locally: nothing is sent. */
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound,
            class_3419 category, float volume, float pitch) {
    }
}
