package com.fenlatra.invincible.dimension.air;

/**
 * Montée et descente progressives de la pression perçue.
 *
 * <p>La pression ne bascule pas : elle monte vers 1 quand l'air est fourni et
 * retombe vers 0 sinon, d'un pas fixe par tick, le résultat étant borné à [0, 1].
 */
public final class AirPressure {

    private AirPressure() {
    }

    /**
     * Un pas de montée ou de descente de la pression.
     *
     * @param current    pression actuelle (0 à 1)
     * @param supplied   vrai si l'air est fourni
     * @param riseTicks  ticks pour monter de 0 à 1
     * @param fallTicks  ticks pour descendre de 1 à 0
     * @return la nouvelle pression, domaine [0, 1]
     */
    public static float step(float current, boolean supplied, int riseTicks, int fallTicks) {
        // With riseTicks = 20 each supplied tick adds 0.05, so 0 to 1 takes 20 ticks. A zero tick
        // count gives an infinite float step, which the clamp below turns into 0 or 1.
        float delta = (supplied ? 1.0F / riseTicks : -1.0F / fallTicks);
        float next = current + delta;
        if (next < 0.0F) return 0.0F;
        if (next > 1.0F) return 1.0F;
        return next;
    }

    /**
     * Peut-on respirer à cette pression ? Vrai à partir du seuil.
     */
    public static boolean isBreathable(float pressure, double threshold) {
        // The threshold is inclusive: a pressure exactly equal to it is breathable.
        return ((double) pressure) >= threshold;
    }
}
