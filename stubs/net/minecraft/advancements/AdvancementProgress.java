// Stand-in for Minecraft's net.minecraft.advancements.AdvancementProgress: not the real game class.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Which criteria of one advancement a player has met. */
public class AdvancementProgress {
    private final Set<String> criteria;
    private final Set<String> done = new HashSet<>();

    public AdvancementProgress(Set<String> criteria) { this.criteria = criteria; }

    public boolean grantProgress(String criterion) { return criteria.contains(criterion) && done.add(criterion); }

    public Iterable<String> getRemainingCriteria() {
        List<String> out = new ArrayList<>();
        for (String c : criteria) if (!done.contains(c)) out.add(c);
        return out;
    }

}
