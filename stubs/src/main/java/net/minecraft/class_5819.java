// Stand-in for Minecraft 1.20.4's Random (class_5819).
package net.minecraft;

public interface class_5819 {
    long method_43055();
}
