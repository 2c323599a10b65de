// Stand-in for Minecraft 1.20.4's SoundEvent (class_3414).
package net.minecraft;

public record class_3414(class_2960 id) {
    public float method_43044(float volume) {
        // Minecraft sound events can also have a fixed range; here the range always follows the
        // volume.
        return volume > 1 ? 16 * volume : 16;
    }
}
