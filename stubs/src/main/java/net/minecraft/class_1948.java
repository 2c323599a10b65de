// Stand-in for Minecraft 1.20.4's SpawnHelper (class_1948): the natural spawn of one placed mob.
package net.minecraft;

public final class class_1948 {
    /** Adds the mob to the world when isValidSpawn allows it. */
    public static boolean spawn(class_3218 world, class_1308 mob) {
        double nearest = world.method_18456().stream().mapToDouble(mob::method_5858).min().orElse(Double.MAX_VALUE);
        if (!method_24932(world, mob, nearest)) {
            return false;
        }
        world.spawnEntity(mob);
        return true;
    }

    /** isValidSpawn: the mob's own rule, that a mob beyond 128 blocks of every player would despawn. */
    private static boolean method_24932(class_3218 world, class_1308 entity, double squaredDistance) {
        // Minecraft also rejects a far mob only if it may despawn, and runs the mob's own canSpawn
        // checks; here distance alone decides.
        return squaredDistance <= 128 * 128;
    }
}
