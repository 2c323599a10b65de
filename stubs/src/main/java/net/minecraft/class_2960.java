// Stand-in for Minecraft 1.20.4's Identifier (class_2960): namespace and path, equal by value.
package net.minecraft;

import com.mojang.serialization.Codec;

public record class_2960(String method_12836, String method_12832) {
    public static final Codec<class_2960> field_25139 = Codec.STRING.xmap(
            text -> new class_2960(text.substring(0, text.indexOf(':')), text.substring(text.indexOf(':') + 1)),
            class_2960::toString);

    @Override
    public String toString() {
        return method_12836 + ":" + method_12832;
    }
}
