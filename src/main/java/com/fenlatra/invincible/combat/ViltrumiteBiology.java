package com.fenlatra.invincible.combat;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModTags;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Whether an entity is a Viltrumite — by character type for players, by entity type tag for
 * everything else.
 */
public final class ViltrumiteBiology {

    private ViltrumiteBiology() {}

    /** Whether {@code entity} is a Viltrumite player or a Viltrumite-tagged entity. */
    public static boolean of(LivingEntity entity) {
        if (entity instanceof ServerPlayer player) {
            // Players are judged only by their chosen character type; the entity type tag is never
            // consulted for them.
            return player.getData(ModDataComponents.PLAYER_DATA).characterType()
                    == CharacterType.VILTRUMITE;
        }
        return entity.getType().is(ModTags.VILTRUMITE);
    }
}
