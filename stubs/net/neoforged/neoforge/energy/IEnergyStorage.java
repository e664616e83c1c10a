// Stand-in for NeoForge's net.neoforged.neoforge.energy.IEnergyStorage: not the real NeoForge.
package net.neoforged.neoforge.energy;

public interface IEnergyStorage {
    int getEnergyStored();

    int getMaxEnergyStored();
}
