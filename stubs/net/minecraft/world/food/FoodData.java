// Stand-in for Minecraft's net.minecraft.world.food.FoodData: not the real game class.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;

    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int level) { foodLevel = level; }
    /**
     * Saturation is ignored. The game stores it too.
     */
    public void eat(int nutrition, float saturation) { foodLevel = Math.max(0, Math.min(20, foodLevel + nutrition)); }
}
