package com.fenlatra.invincible.suit;

import com.fenlatra.invincible.suit.adapt.Adaptation;
import com.fenlatra.invincible.suit.adapt.AdaptationManager;
import com.fenlatra.invincible.suit.adapt.AdaptationService;
import com.fenlatra.invincible.suit.adapt.AdaptationState;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * The jacket's stat bonuses: sprint speed from the legs part, attack from
 * the arms part, and armor and toughness from whatever is deployed.
 *
 * <p>Applied as transient modifiers and derived from the suit state each
 * refresh, never stored.
 */
public final class SuitAttributes
{
    private SuitAttributes() {}

    private static final ResourceLocation SPRINT_ID = ResourceLocation.fromNamespaceAndPath("invincible", "suit_sprint");
    private static final ResourceLocation ATTACK_ID = ResourceLocation.fromNamespaceAndPath("invincible", "suit_attack");
    private static final ResourceLocation ARMOR_ID = ResourceLocation.fromNamespaceAndPath("invincible", "suit_armor");
    private static final ResourceLocation TOUGHNESS_ID = ResourceLocation.fromNamespaceAndPath("invincible", "suit_armor_toughness");

    public static void refresh(ServerPlayer player)
    {
        SuitState suit = SuitAccess.get(player);

        // The sprint bonus needs the legs part up.
        boolean sprinting = player.isSprinting() && suit.isUp(SuitPart.LEGS);
        set(player, Attributes.MOVEMENT_SPEED, SPRINT_ID, sprinting ? baseMoveSpeed(player) : 0.0);

        // Learned adaptations plus the current form, only with the arms part up.
        double attack = suit.isUp(SuitPart.ARMS)
                ? learnedAttack(player) + suit.form().attack()
                : 0;
        set(player, Attributes.ATTACK_DAMAGE, ATTACK_ID, attack);

        // Armor and toughness follow the deployed set only, whatever the form.
        Set<SuitPart> deployed = suit.deployed();
        set(player, Attributes.ARMOR, ARMOR_ID, SuitArmor.armorFor(deployed));
        set(player, Attributes.ARMOR_TOUGHNESS, TOUGHNESS_ID, SuitArmor.toughnessFor(deployed));
    }

    /** Adds the base speed again, doubling it. */
    private static double baseMoveSpeed(ServerPlayer player)
    {
        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        // Zero when the player has no speed attribute, leaving the bonus off.
        return speed == null ? 0.0 : speed.getBaseValue();
    }

    private static double learnedAttack(ServerPlayer player)
    {
        AdaptationState learned = AdaptationService.get(player);
        double total = 0;
        for (Adaptation adaptation : AdaptationManager.all())
            if (learned.has(adaptation.id())) total += adaptation.attackBonus();
        return total;
    }

    public static void clear(ServerPlayer player)
    {
        set(player, Attributes.MOVEMENT_SPEED, SPRINT_ID, 0.0);
        set(player, Attributes.ATTACK_DAMAGE, ATTACK_ID, 0.0);
        set(player, Attributes.ARMOR, ARMOR_ID, 0.0);
        set(player, Attributes.ARMOR_TOUGHNESS, TOUGHNESS_ID, 0.0);
    }

    private static void set(ServerPlayer player, Holder<Attribute> attribute, ResourceLocation id, double amount)
    {
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance == null) return;

        // Value-aware, so an unchanged amount is left alone rather than re-added.
        AttributeModifier current = instance.getModifier(id);
        double now = current == null ? 0.0 : current.amount();
        // Exact comparison: an unchanged amount skips the remove and add every refresh.
        if (now == amount) return;

        instance.removeModifier(id);
        // A zero amount leaves no modifier at all, so clear removes every bonus.
        if (amount != 0.0)
            instance.addTransientModifier(new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_VALUE));
    }
}
