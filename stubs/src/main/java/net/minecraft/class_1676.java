// Stand-in for Minecraft 1.20.4's ProjectileEntity (class_1676).
package net.minecraft;

public class class_1676 extends class_1297 {
    private final class_1297 owner;

    public class_1676(class_1299<?> type, class_1937 world, class_1297 owner) {
        super(type, world);
        this.owner = owner;
    }

    public class_1297 method_24921() {
        return owner;
    }

    public boolean method_26958(class_1297 entity) {
        // Unlike Minecraft, the owner can never be hit, even after the projectile has left it.
        return entity != owner;
    }
}
