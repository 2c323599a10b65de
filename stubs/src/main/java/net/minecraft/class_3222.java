// Stand-in for Minecraft 1.20.4's ServerPlayerEntity (class_3222).
package net.minecraft;

public class class_3222 extends class_1657 {
    public final class_3244 field_13987 = new class_3244(this);

    public class_3222(class_3218 world) {
        super(world);
    }

    /** On respawn, Fabric API carries the copyOnDeath attachments over from the dead player. */
    public void copyFrom(class_3222 oldPlayer) {
        // Only the death case: Minecraft's copyFrom also takes an alive flag, and Fabric API then
        // copies every attachment.
        oldPlayer.attachments.forEach((type, value) -> {
            if (type.copyOnDeath()) {
                attachments.put(type, value);
            }
        });
    }
}
