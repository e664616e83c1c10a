// Stand-in for NeoForge's net.neoforged.neoforge.energy.EnergyStorage: not the real NeoForge.
package net.neoforged.neoforge.energy;

/** An energy buffer with a capacity (nothing here moves energy between blocks, so the receive/extract limits are not kept). */
public class EnergyStorage implements IEnergyStorage {
    protected int energy;
    protected int capacity;

    public EnergyStorage(int capacity, int maxReceive, int maxExtract) { this.capacity = capacity; }

    @Override public int getEnergyStored() { return energy; }

    @Override public int getMaxEnergyStored() { return capacity; }
}
