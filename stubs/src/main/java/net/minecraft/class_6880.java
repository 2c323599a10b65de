// Stand-in for Minecraft 1.20.4's RegistryEntry (class_6880).
package net.minecraft;

public interface class_6880<T> {
    T value();
}
