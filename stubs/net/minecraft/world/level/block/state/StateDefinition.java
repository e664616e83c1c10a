// Stand-in for Minecraft's net.minecraft.world.level.block.state.StateDefinition: not the real game class.
package net.minecraft.world.level.block.state;

import java.util.*;

import net.minecraft.world.level.block.state.properties.Property;

/** The properties of a block and its states; each distinct value map has one shared state object. */
public class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new HashMap<>();
    private final Factory<O, S> factory;
    private final S any;

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = properties;
        this.factory = factory;
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties) values.put(p, p.getPossibleValues().iterator().next());
        this.any = state(values);
    }

    /** The shared state for this exact value map. */
    public S state(Map<Property<?>, Comparable<?>> values) {
        Map<Property<?>, Comparable<?>> key = Collections.unmodifiableMap(new LinkedHashMap<>(values));
        // States are made on first request here, unlike Minecraft, which builds every combination
        // of values when the definition is created.
        return states.computeIfAbsent(key, k -> factory.create(owner, k, this));
    }

    public S any() { return any; }
    public O getOwner() { return owner; }

    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values, StateDefinition<O, S> definition);
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) { this.owner = owner; }

        /**
         * Duplicate properties are accepted here, whereas Minecraft's builder throws on them.
         */
        public Builder<O, S> add(Property<?>... props) { properties.addAll(Arrays.asList(props)); return this; }

        public StateDefinition<O, S> create(Factory<O, S> factory) { return new StateDefinition<>(owner, properties, factory); }
    }
}
