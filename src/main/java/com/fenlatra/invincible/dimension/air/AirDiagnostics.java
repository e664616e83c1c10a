package com.fenlatra.invincible.dimension.air;

import java.lang.reflect.Method;

import net.neoforged.fml.ModList;

/**
 * Vérification de la compatibilité Create : indique si les mixins du ventilateur
 * et de l'éolienne ont bien été appliqués.
 */
public final class AirDiagnostics {

    /**
     * Looked up by name so this class never loads a Create class; the class must exist at runtime
     * for the check to pass.
     */
    private static final String FAN_CLASS = "com.simibubi.create.content.kinetics.fan.IAirCurrentSource";
    /**
     * Must match the name of the method the fan mixin adds, or the check reports false even when
     * the mixin is applied.
     */
    private static final String FAN_METHOD = "invincible$noReachWithoutAir";
    private static final String WINDMILL_CLASS = "com.simibubi.create.content.contraptions.bearing.WindmillBearingBlockEntity";
    /**
     * Must match the name of the method the windmill mixin adds.
     */
    private static final String WINDMILL_METHOD = "invincible$noWindWithoutAir";

    private AirDiagnostics() {
    }

    public static boolean createLoaded() {
        return ModList.get().isLoaded("create");
    }

    /** Vrai si le mixin Fan a été appliqué, faux si Create est absent ou a bougé. */
    public static boolean fanMixinApplied() {
        return injected(FAN_CLASS, FAN_METHOD);
    }

    /** Vrai si le mixin Windmill a été appliqué, faux si Create est absent ou a bougé. */
    public static boolean windmillMixinApplied() {
        return injected(WINDMILL_CLASS, WINDMILL_METHOD);
    }

    /**
     * Version de Create, ou {@code null} s'il n'est pas chargé.
     */
    public static String createVersion() {
        // Returns null only when Create is absent; "inconnue" covers a loaded mod with no
        // container.
        if (!createLoaded()) return null;
        return ModList.get().getModContainerById("create")
                .map(container -> container.getModInfo().getVersion().toString())
                .orElse("inconnue");
    }

    /**
     * Présence <em>réelle</em> de la méthode injectée, pas seulement de sa classe.
     */
    private static boolean injected(String className, String methodName) {
        // Checked first so Class.forName is never tried for a mod that is not there.
        if (!createLoaded()) return false;
        try {
            Class<?> target = Class.forName(className);
            // Only methods declared on the class itself count, so a same-named method inherited
            // from a parent does not pass.
            for (Method method : target.getDeclaredMethods()) {
                if (method.getName().equals(methodName)) return true;
            }
            return false;
        } catch (Throwable ignored) {
            // Contrôle impossible : on ne prétend pas que le mixin est là.
            return false;
        }
    }
}
