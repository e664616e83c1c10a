// Stand-in for Create's com.simibubi.create.AllDataComponents: not the real Create.
package com.simibubi.create;

import com.mojang.serialization.Codec;
import net.minecraft.core.component.DataComponentType;

public final class AllDataComponents {
    public static final DataComponentType<Integer> BACKTANK_AIR = DataComponentType.<Integer>builder().persistent(Codec.INT).build();
}
