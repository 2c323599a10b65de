// Stand-in for Minecraft 1.20.4's LivingEntity (class_1309).
package net.minecraft;

public class class_1309 extends class_1297 {
    public float health = 20;

    public class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public boolean method_5643(class_1282 source, float amount) {
        // Unlike Minecraft, damage is never refused: no invulnerability, armor or death check.
        health -= amount;
        return true;
    }
}
