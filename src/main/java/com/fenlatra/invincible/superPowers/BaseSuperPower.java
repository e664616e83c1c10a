/*
 * Holds the shared state and per-tick behaviour of every super power: lists of passive and active
 * abilities, an optional flying ability, a selected active index and a hero name. Subclasses fill
 * the lists and set flyingAbility and canFly in their constructors. Each tick then runs passives,
 * actives and flight in that order. Active abilities are cycled and toggled through the selected
 * index. The three-argument animateFly swaps hover and speed flight animations for subclasses that
 * pass animation names.
 */
package com.fenlatra.invincible.superPowers;

import com.fenlatra.invincible.abilities.ActiveAbility;
import com.fenlatra.invincible.abilities.PassiveAbility;
import com.fenlatra.invincible.abilities.actives.FlyMode;
import com.fenlatra.invincible.abilities.actives.Flying;
import com.fenlatra.invincible.client.SuperPowerData;
import com.mojang.logging.LogUtils;

import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;
import dev.kosmx.playerAnim.core.util.Ease;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.event.TickEvent;

import org.slf4j.Logger;

public abstract class BaseSuperPower {
    protected static final Logger LOGGER = LogUtils.getLogger();
    public boolean canFly = false;
    public String name;
    public SuperPowers type;
    /**
     * These two flags record which flight animation is already running, so animateFly does not
     * restart the fade on each call. At most one of them is true at a time.
     */
    protected boolean hoverAnimationPlay = false;
    protected boolean speedAnimationPlay = false;
    /**
     * Stays between 0 and size minus 1 once the active list is non-empty. Only switchActiveAbility
     * changes it.
     */
    protected int selectedActiveAbilityIndex = 0;
    protected List<ActiveAbility> activeAbilities = new ArrayList<>();
    protected List<PassiveAbility> passiveAbilities = new ArrayList<>();
    /**
     * Null for powers without flight, in which case every flight method returns early or reports
     * not flying.
     */
    protected Flying flyingAbility = null;
    protected String heroName = "";

    BaseSuperPower(String name, SuperPowers type){
        LOGGER.info("Init player as " + name);
        this.name = name;
        this.type = type;
    }

    public List<PassiveAbility> getPassiveAbilities() {
        return passiveAbilities;
    }

    public List<ActiveAbility> getActiveAbilities() {
        return activeAbilities;
    }

    public boolean hasPassiveAbilities(){
        return this.passiveAbilities.size() != 0;
    }
    public boolean hasActiveAbilities(){
        return this.activeAbilities.size() != 0;
    }

    /**
     * Returns null when no active abilities are registered.
     */
    public ActiveAbility getSelectedAbility(){
        if(activeAbilities.size() == 0) return null;
        return activeAbilities.get(selectedActiveAbilityIndex);
    }
    public void tick(TickEvent.PlayerTickEvent event) {
        passiveAbilitiesTick(event);
        activeAbilitiesTick(event);
        flyingTick(event);
    }
    /**
     * The current ability is deactivated before the index moves, so it does not stay on after
     * being deselected. With two abilities, the index goes 0, 1, 0.
     */
    public void switchActiveAbility(){
        if(activeAbilities.isEmpty()) return;
        activeAbilities.get(selectedActiveAbilityIndex).deactivate();
        selectedActiveAbilityIndex++;
        if(selectedActiveAbilityIndex >= activeAbilities.size()){
            selectedActiveAbilityIndex = 0;
        }
    }
    public void toggleActiveAbility(){
        if(activeAbilities.isEmpty()) return;
        activeAbilities.get(selectedActiveAbilityIndex).toggleActive();
    }
    public abstract void animateFly(AbstractClientPlayer player);

    public String getHeroName() {
        return this.heroName;
    }

    public void setHeroName(String newHeroName) {
        this.heroName = newHeroName;
    }

    public void animateFly(AbstractClientPlayer player, @Nullable String hoverFlyAnimationName, @Nullable String speedFlyAnimationName){
        if(!player.m_9236_().f_46443_) return;
        // The layer is looked up under invincible:animation in the player's animation data. If
        // that layer is missing, or no power data is stored for the player, nothing changes.
        ModifierLayer animation = (ModifierLayer) PlayerAnimationAccess.getPlayerAssociatedData(player).get(new ResourceLocation("invincible", "animation"));
        if (animation != null && SuperPowerData.hasSuperPower(player.m_20148_()) ) {
            // Flight state is read from the power stored for this player in SuperPowerData, while
            // the play flags used below belong to this object.
            BaseSuperPower superPower = SuperPowerData.getSuperPower(player.m_20148_());
            // When the player is not flying, the animation and both flags are cleared, so the next
            // flight starts a fresh fade.
            if(!superPower.isFlying()) {
                player.m_36321_();
                animation.setAnimation(null);
                this.speedAnimationPlay = false;
                this.hoverAnimationPlay = false;
                return;
            }
            player.m_20154_().m_82490_(0.3);

            // A mode whose animation name is null gets no animation. The flag check means the fade
            // is started only on entering a mode.
            if(superPower.getFlyMode() == FlyMode.HOVER && !this.hoverAnimationPlay && hoverFlyAnimationName != null){

                player.m_36321_();
                this.speedAnimationPlay = false;
                this.hoverAnimationPlay = true;
                animation.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(2, Ease.CONSTANT), new KeyframeAnimationPlayer(PlayerAnimationRegistry.getAnimation(new ResourceLocation("invincible", hoverFlyAnimationName))));
            }
            else if(superPower.getFlyMode() == FlyMode.SPEED && !this.speedAnimationPlay && speedFlyAnimationName != null){
                player.m_36320_();
                this.hoverAnimationPlay = false;
                this.speedAnimationPlay = true;
                animation.replaceAnimationWithFade(AbstractFadeModifier.standardFadeIn(2, Ease.CONSTANT), new KeyframeAnimationPlayer(PlayerAnimationRegistry.getAnimation(new ResourceLocation("invincible", speedFlyAnimationName))));
            }
        }
    }

    private void passiveAbilitiesTick(TickEvent.PlayerTickEvent event){
        if(passiveAbilities == null || passiveAbilities.isEmpty()) return;
        for(PassiveAbility ability: passiveAbilities){
            ability.tick(event);
        }
    }
    private void activeAbilitiesTick(TickEvent.PlayerTickEvent event){
        if(activeAbilities == null || activeAbilities.isEmpty()) return;
        for(ActiveAbility ability: activeAbilities){
            ability.tick(event);
        }
    }

    private void flyingTick(TickEvent.PlayerTickEvent event){
        if(flyingAbility == null) return;
        // When flight is off or not allowed, m_20242_(false) is called on the player on every
        // tick.
        if(canFly && flyingAbility.isActive()) {
            flyingAbility.tick(event);
        } else {
            event.player.m_20242_(false);
        }
    }

    public void toggleIsFlying(){
        if(flyingAbility == null) return;
        // For powers with canFly false, the flight state stays unchanged.
        if(canFly) {
            flyingAbility.toggleActive();
        }
    }
    public boolean isFlying(){
        return flyingAbility != null && flyingAbility.isActive();
    }
    public FlyMode getFlyMode(){
        // Returns null when there is no flying ability.
        return flyingAbility != null ? flyingAbility.getFlyMode() : null;

    }
    public void setFlyMode(FlyMode newMode){
        if(flyingAbility == null) return;
        flyingAbility.setFlyMode(newMode);
    }
}
