// Stand-in for NeoForge's net.neoforged.fml.common.Mod: not the real NeoForge.
package net.neoforged.fml.common;

import java.lang.annotation.*;

/** Marks the mod's entry class; the loader constructs it with (IEventBus, ModContainer). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    String value();
}
