// Stand-in for Minecraft 1.20.4's Registry (class_2378): hands out direct entries.
package net.minecraft;

public interface class_2378<T> {
    default class_6880<T> method_47983(T value) {
        return () -> value;
    }
}
