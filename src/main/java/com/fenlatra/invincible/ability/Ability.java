package com.fenlatra.invincible.ability;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.config.InvincibleConfig;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.robot.ArmorGrants;
import com.fenlatra.invincible.robot.ViltrumiteAntenna;
import com.fenlatra.invincible.suit.SuitAccess;
import com.fenlatra.invincible.suit.SuitPart;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Base for every ability; subclasses pass their definition up, and the id, cooldown and allowed
 * characters all come from it.
 */
public abstract class Ability {

    protected final AbilityData data;

    protected Ability(AbilityData data) {
        this.data = data;
    }

    /** Execute the ability. */
    public abstract void execute(ServerPlayer player, ServerLevel level);

    /** Full server-side guard check. Includes config gate. */
    public boolean canUse(ServerPlayer player) {
        // Cheapest gates run first, and a disabled ability is refused before any player data is
        // read.
        if (InvincibleConfig.isAbilityDisabled(getId())) return false;
        PlayerDataComponent data = player.getData(ModDataComponents.PLAYER_DATA.get());
        if (data.characterType() == null) return false;
        // Reads this ability's own cooldown entry; a missing entry counts as zero, so it is ready.
        if (!isOffCooldown(data)) return false;
        // "data" here is the player component that shadows the field, so the definition has to be
        // reached through this.data.
        if (!this.data.allows(data.characterType())) return false;
        // ArmorGrants check — only affects armored robot.
        if (data.characterType() == CharacterType.ROBOT && !ArmorGrants.allows(player, getId())) return false;
        // Suit-part gate: if this ability requires a part, that part must be deployed.
        SuitPart requiredPart = requiredSuitPart();
        // A null part means no suit gate at all; any other part must be up at the moment of use.
        if (requiredPart != null && !SuitAccess.get(player).isUp(requiredPart)) return false;
        // Signal gate: abilities are blocked while the player is jammed by an antenna.
        if (ViltrumiteAntenna.isJammed(player)) return false;
        // Subclass hook, reached only once every shared gate has passed.
        return extraCanUse(player, data);
    }

    /**
     * The suit part this ability requires, or null if it needs no suit part (the
     * default). Override to gate an ability behind a part.
     * Checked centrally in {@link #canUse}.
     */
    @Nullable
    public SuitPart requiredSuitPart() {
        return null;
    }

    /** Override to add ability-specific server-side conditions. */
    protected boolean extraCanUse(ServerPlayer player, PlayerDataComponent data) {
        return true;
    }

    /**
     * A tick counter that has reached zero or gone below it means ready; an id with no entry is
     * ready too.
     */
    protected boolean isOffCooldown(PlayerDataComponent data) {
        return data.cooldowns().getOrDefault(getId(), 0) <= 0;
    }

    public AbilityData getData() { return data; }
    public String getId() { return data.id(); }
    public int getCooldownTicks() { return data.cooldownTicks(); }

    /**
     * A JSON definition wins when one is loaded; otherwise the built-in fallback is used, so get()
     * returning null for an unknown id never leaves this null.
     */
    protected static AbilityData loadData(String id, AbilityData fallback) {
        AbilityData d = AbilityDataManager.get(id);
        return d != null ? d : fallback;
    }

    /**
     * The map is copied first because the component stores an unmodifiable map, and the component
     * is then swapped out whole. This does not sync to the client; CooldownSystem only syncs once
     * an entry reaches zero.
     */
    protected void applyCooldown(ServerPlayer player, PlayerDataComponent data) {
        Map<String, Integer> cd = new HashMap<>(data.cooldowns());
        cd.put(getId(), getCooldownTicks());
        player.setData(ModDataComponents.PLAYER_DATA.get(), data.withCooldowns(Collections.unmodifiableMap(cd)));
    }

    /**
     * The animation clip for this ability, or null for abilities with no
     * cast-anim mapping (the default).
     */
    public AbilityAnimation getAnimation() { return null; }
}
