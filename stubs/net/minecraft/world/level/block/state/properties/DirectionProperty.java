// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.DirectionProperty: not the real game class.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

import net.minecraft.core.Direction;

public class DirectionProperty extends Property<Direction> {
    private final List<Direction> values;

    private DirectionProperty(String name, List<Direction> values) { super(name, Direction.class); this.values = values; }

    /**
     * An empty value list is accepted here, whereas Minecraft's enum property throws on one.
     */
    public static DirectionProperty create(String name, Direction... values) { return new DirectionProperty(name, List.of(values)); }

    @Override public Collection<Direction> getPossibleValues() { return values; }
}
