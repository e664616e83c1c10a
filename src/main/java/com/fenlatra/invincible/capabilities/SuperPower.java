/*
 * Holds one player's power state as a Forge capability: the current power object, a level and a
 * hero name, and writes them to and reads them from a CompoundTag. The power type is stored as its
 * enum ordinal, with -1 for no power. On load a fresh power object is built from that ordinal and
 * given the saved hero name, so the tag, not the object, carries the state across saves.
 */
package com.fenlatra.invincible.capabilities;

import com.fenlatra.invincible.superPowers.Atomic;
import com.fenlatra.invincible.superPowers.BaseSuperPower;
import com.fenlatra.invincible.superPowers.Immortal;
import com.fenlatra.invincible.superPowers.Shrinking;
import com.fenlatra.invincible.superPowers.SuperPowers;
import com.fenlatra.invincible.superPowers.Viltrumite;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.AutoRegisterCapability;

@AutoRegisterCapability
public class SuperPower {
    private BaseSuperPower superPower;
    private int powerLevel = 1;
    /**
     * Kept apart from the power object so that setSuperPowerWithId can hand the last loaded name
     * to a newly built power.
     */
    private String heroName = "";

    /**
     * Enum constants outside the four checked here give null, and in loadNBTData that null leaves
     * the holder without a power.
     */
    private static BaseSuperPower getNewSuperPower(SuperPowers power) {
        if (power == SuperPowers.VILTRUMITE) {
            return new Viltrumite();
        } else if (power == SuperPowers.ATOMIC) {
            return new Atomic();
        } else if (power == SuperPowers.IMMORTAL) {
            return new Immortal();
        } else if (power == SuperPowers.SHRINKING) {
            return new Shrinking();
        }
        return null;
    }

    public void removeSuperPower() {
        this.superPower = null;
    }

    public boolean hasSuperPower() {
        return this.superPower != null;
    }

    public BaseSuperPower getSuperPower() {
        return this.superPower;
    }

    public void setSuperPower(BaseSuperPower superPower) {
        this.superPower = superPower;
    }

    public void setSuperPowerWithId(SuperPowers superPowerId) {
        this.superPower = SuperPower.getNewSuperPower(superPowerId);
        this.superPower.setHeroName(this.heroName);
    }

    public int getLevel() {
        return this.powerLevel;
    }

    public void setLevel(int powerLevel) {
        this.powerLevel = powerLevel;
    }

    /**
     * Only the power reference is taken, so the new holder shares the source's power object while
     * its level and hero name keep their own values.
     */
    public void copyFrom(SuperPower source) {
        this.superPower = source.superPower;
    }

    public void saveNBTData(CompoundTag nbt) {
        if (this.hasSuperPower()) {
            nbt.m_128405_("super_power_type", this.superPower.type.ordinal());
        } else {
            nbt.m_128405_("super_power_type", -1);
        }
        nbt.m_128405_("power_level", this.powerLevel);
        if (this.superPower != null) {
            nbt.m_128359_("hero_name", this.superPower.getHeroName());
        }
    }

    public void loadNBTData(CompoundTag nbt) {
        // A stored 2, for example, indexes values()[2], the third constant, so saved data depends
        // on the enum's declaration order.
        if (nbt.m_128451_("super_power_type") != -1) {
            this.superPower = SuperPower.getNewSuperPower(SuperPowers.values()[nbt.m_128451_("super_power_type")]);
        } else {
            this.superPower = null;
        }
        this.powerLevel = nbt.m_128451_("power_level");

        // load hero name
        this.heroName = nbt.m_128461_("hero_name");
        if (this.superPower != null) {
            this.superPower.setHeroName(this.heroName);
        }
    }
}
