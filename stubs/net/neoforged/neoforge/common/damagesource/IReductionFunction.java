// Stand-in for NeoForge's net.neoforged.neoforge.common.damagesource.IReductionFunction: not the real NeoForge.
package net.neoforged.neoforge.common.damagesource;

@FunctionalInterface
public interface IReductionFunction {
    float modify(DamageContainer container, float reductionIn);
}
