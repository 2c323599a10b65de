// Stand-in for Minecraft 1.20.4's EntityType (class_1299); the server binds the type tags.
package net.minecraft;

import java.util.Map;
import java.util.Set;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_3222> PLAYER = new class_1299<>();
    public static Map<class_6862<class_1299<?>>, Set<class_1299<?>>> boundTags = Map.of();

    public boolean method_20210(class_6862<class_1299<?>> tag) {
        // Read from boundTags, which reloadTags replaces, rather than from the type's registry
        // entry as in Minecraft.
        return boundTags.getOrDefault(tag, Set.of()).contains(this);
    }
}
