package com.miteria.phasing;

/**
 * Per-phase tuning, supplied at {@link Phasing#register} time.
 *
 * @param spawnGuardRadius distance (blocks) within which a matching-phase or bypassing player must
 *                         be for a creature whose type phase this is to spawn naturally; zero or
 *                         less disables the guard.
 */
public record PhaseSettings(double spawnGuardRadius) {

    /**
     * A zero radius means phases registered without settings have no spawn guard.
     */
    public static final PhaseSettings DEFAULT = new PhaseSettings(0.0);
}
