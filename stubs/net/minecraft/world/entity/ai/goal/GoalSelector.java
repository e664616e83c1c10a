// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.GoalSelector: not the real game class.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;

/** Keeps the goals added with their priorities. */
public class GoalSelector {
    public record WrappedGoal(int priority, Goal goal) {}

    private final List<WrappedGoal> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) { goals.add(new WrappedGoal(priority, goal)); }
    /**
     * A list here, not Minecraft's set.
     */
    public List<WrappedGoal> getAvailableGoals() { return goals; }
}
