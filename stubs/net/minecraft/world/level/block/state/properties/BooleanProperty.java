// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BooleanProperty: not the real game class.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

public class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) { super(name, Boolean.class); }

    public static BooleanProperty create(String name) { return new BooleanProperty(name); }

    @Override public Collection<Boolean> getPossibleValues() { return List.of(true, false); }
}
