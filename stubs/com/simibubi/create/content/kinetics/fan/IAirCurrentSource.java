// Stand-in for Create's com.simibubi.create.content.kinetics.fan.IAirCurrentSource: not the real Create.
package com.simibubi.create.content.kinetics.fan;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface IAirCurrentSource {
    Level getAirCurrentWorld();
    BlockPos getAirCurrentPos();
    float getMaxDistance();
}
