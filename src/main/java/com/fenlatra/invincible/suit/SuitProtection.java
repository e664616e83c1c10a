package com.fenlatra.invincible.suit;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * The suit in a fight: damage coming for a wearer is scaled by the armour points the
 * <em>deployed</em> pieces earn, so the more of the suit is up, the less of a blow gets through.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME)
public final class SuitProtection {

    private SuitProtection() {}

    @SubscribeEvent
    public static void onDamage(LivingDamageEvent.Pre event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!SuitAccess.isTechJacket(player)) return;

        DamageSource source = event.getSource();
        // Damage types tagged as bypassing effects or enchantments land whole.
        if (source.is(DamageTypeTags.BYPASSES_EFFECTS)) return;
        if (source.is(DamageTypeTags.BYPASSES_ENCHANTMENTS)) return;

        // Only deployed pieces earn points; a part still settling in counts as soon as it is in
        // the deployed set.
        float passing = SuitArmor.passingFractionFor(SuitArmor.protectionPointsFor(SuitAccess.get(player).deployed()));
        // A fraction of one or more would leave damage unchanged or raise it, so the event is left
        // alone.
        if (passing >= 1F) return;

        // Scales the amount other handlers may already have changed, not the original hit.
        event.setNewDamage(event.getNewDamage() * passing);
    }
}
