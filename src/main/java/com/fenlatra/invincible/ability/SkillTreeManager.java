package com.fenlatra.invincible.ability;

import com.fenlatra.invincible.character.SkillNodeState;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.slf4j.Logger;

/**
 * Manages loading all {@link SkillTree} definitions from JSON,
 * and provides query helpers for the skill system.
 *
 * <h3>Point pricing</h3>
 * A node's rank is its depth in the tree plus one (root = 1, one step in = 2,
 * two = 3), never more than {@link #MAX_RANK_PRICE}. Its price is that rank
 * times the tree's {@code costMultiplier} (at least 1). Unlocking is always
 * gated by prerequisites first.
 *
 * Files are loaded from {@code /data/invincible/skill_trees/<characterId>.json},
 * one for each entry in {@code CHARACTER_IDS}.
 */
public class SkillTreeManager {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** characterId -> SkillTree */
    private static final Map<String, SkillTree> TREES = new HashMap<>();

    /** nodeId -> SkillNode (across all trees) */
    private static final Map<String, SkillNode> ALL_NODES = new HashMap<>();

    /** nodeId -> precomputed point cost (rank * costMultiplier) */
    private static final Map<String, Integer> POINT_COSTS = new HashMap<>();

    /** No node's rank ever exceeds this, whatever its depth. */
    public static final int MAX_RANK_PRICE = 3;

    private static final String[] CHARACTER_IDS = {
            "viltrumite",
            "immortal",
            "atom_eve",
            "robot",
            "monster_girl",
            "tech_jacket"
    };

    /** Clears and reloads every skill tree. */
    public static void load() {
        // All three maps are cleared together so a reload never mixes old prices or nodes with new
        // trees; a file that fails to load leaves its character with no tree at all.
        TREES.clear();
        ALL_NODES.clear();
        POINT_COSTS.clear();
        Gson gson = new GsonBuilder().create();

        for (String charId : CHARACTER_IDS) {
            String path = "/data/invincible/skill_trees/" + charId + ".json";
            // A missing resource yields null rather than an exception, so it is logged as a
            // warning and the character is skipped; any other failure in this block is caught
            // below and also skips only this character.
            try (InputStream is = SkillTreeManager.class.getResourceAsStream(path)) {
                if (is == null) {
                    LOGGER.warn("Skill tree JSON not found: {}", charId);
                    continue;
                }
                JsonObject json = gson.fromJson(new InputStreamReader(is), JsonObject.class);
                SkillTree tree = parseTree(json);
                if (tree != null) {
                    TREES.put(charId, tree);
                    for (SkillNode node : tree.nodes()) {
                        // A duplicate ID keeps the node registered first
                        // and is reported instead of overwriting it.
                        SkillNode taken = ALL_NODES.putIfAbsent(node.id(), node);
                        // The loop continues past a duplicate, so every node of this tree is still
                        // walked and the earlier tree's node stays the one getNode returns.
                        if (taken != null) {
                            LOGGER.error("Duplicate skill node ID '{}' in tree '{}' — skipped (already registered by another tree)",
                                    node.id(), charId);
                            continue;
                        }
                    }
                    // Pricing runs after registration, and the log total below reads POINT_COSTS,
                    // so these prices must exist before it is summed.
                    priceTree(tree);
                    LOGGER.info("Loaded skill tree for {}: {} nodes, {} points to unlock fully",
                            charId,
                            Integer.valueOf(tree.nodes().size()),
                            Integer.valueOf(tree.nodes().stream().mapToInt(n -> pointCost(n.id())).sum()));
                }
            } catch (Exception e) {
                LOGGER.error("Error loading skill tree for {}", charId, e);
            }
        }
        // Counts only trees that parsed; missing or broken files do not appear in this total.
        LOGGER.info("SkillTreeManager loaded {} trees", TREES.size());
    }

    /** Prices every node by its depth in its tree, times the tree's multiplier. */
    private static void priceTree(SkillTree tree) {
        // Depth is measured only inside this tree, so a prerequisite that lives in another tree
        // adds no depth.
        Map<String, SkillNode> byId = new HashMap<>();
        for (SkillNode n : tree.nodes()) byId.put(n.id(), n);

        Map<String, Integer> depth = new HashMap<>();
        for (SkillNode n : tree.nodes()) {
            // A fresh in-progress set per start node, with the shared memo, keeps each node's
            // depth computed once across the loop.
            int d = depthOf(n, byId, depth, new HashSet<>());
            // Root = 1; depths past the cap all share the top rank,
            // then the tree's multiplier applies.
            int rank = Math.min(d + 1, MAX_RANK_PRICE);
            // Example: a node two steps from a root has d = 2, rank min(3, 3) = 3, and with
            // costMultiplier 2 costs 6; a node five steps in also costs 6.
            POINT_COSTS.put(n.id(), rank * tree.costMultiplier());
        }
    }

    @Nullable
    private static SkillTree parseTree(JsonObject json) {
        try {
            // A missing characterId or nodes array throws here and the whole tree is rejected with
            // null, unlike a single bad node.
            String charId = json.get("characterId").getAsString();
            JsonArray nodeArray = json.getAsJsonArray("nodes");
            List<SkillNode> nodes = new ArrayList<>();

            for (JsonElement el : nodeArray) {
                try {
                    JsonObject obj = el.getAsJsonObject();
                    String id = obj.get("id").getAsString();
                    String name = obj.get("name").getAsString();

                    List<String> prereqs = new ArrayList<>();
                    if (obj.has("prerequisites")) {
                        for (JsonElement p : obj.getAsJsonArray("prerequisites")) {
                            prereqs.add(p.getAsString());
                        }
                    }

                    // A node without abilityId gets an empty string, which canAssignAbility never
                    // matches because empty ability ids return early.
                    String abilityId = obj.has("abilityId") ? obj.get("abilityId").getAsString() : "";
                    nodes.add(new SkillNode(id, name, Collections.unmodifiableList(prereqs), abilityId));
                } catch (Exception e) {
                    // One bad node must not kill the whole tree.
                    LOGGER.error("Skipping malformed skill node in tree '{}': {}", json.get("characterId"), e.getMessage());
                }
            }
            // A multiplier of 0 or below is raised to 1, so every priced node costs at least its
            // rank.
            int costMultiplier = json.has("costMultiplier") ? json.get("costMultiplier").getAsInt() : 1;
            if (costMultiplier < 1) {
                LOGGER.error("Tree '{}' declares costMultiplier {} — using 1, a tree cannot be free", charId, costMultiplier);
                costMultiplier = 1;
            }
            return new SkillTree(charId, Collections.unmodifiableList(nodes), costMultiplier);
        } catch (Exception e) {
            LOGGER.error("Failed to parse skill tree JSON", e);
            return null;
        }
    }

    @Nullable
    public static SkillTree getTree(String characterId) {
        return TREES.get(characterId);
    }

    @Nullable
    public static SkillNode getNode(String nodeId) {
        return ALL_NODES.get(nodeId);
    }

    /** True if all prerequisites for this node are already unlocked. */
    public static boolean canUnlock(String nodeId, SkillNodeState state) {
        SkillNode node = getNode(nodeId);
        if (node == null) return false;
        // An empty prerequisite list passes, so root nodes can always be unlocked; the id of a
        // node that failed to parse is never held, so it blocks its dependants.
        for (String prereq : node.prerequisites()) {
            if (!state.hasNode(prereq)) return false;
        }
        return true;
    }

    /** Prerequisites met AND the player can afford the node's point price. */
    public static boolean canUnlock(String nodeId, SkillNodeState state, int playerPoints) {
        SkillNode node = getNode(nodeId);
        if (node == null) return false;
        // Prerequisites are checked before price, and the price may be 0 for the first unlock, so
        // a player with 0 points can still take a root.
        return canUnlock(nodeId, state) && playerPoints >= effectivePointCost(node, state);
    }

    /** Point price for a node — 1 for a node that was never priced. */
    public static int pointCost(String nodeId) {
        // Any node id not priced at load, including unknown ids, reports 1, not 0.
        return POINT_COSTS.getOrDefault(nodeId, 1);
    }

    /**
     * What the node actually costs to unlock: free while nothing is unlocked
     * yet, otherwise {@link #pointCost}. 0 for a null node.
     */
    public static int effectivePointCost(@Nullable SkillNode node, SkillNodeState state) {
        if (node == null) return 0;
        // Only the very first unlock is free, whichever node it is; prerequisites still limit
        // which node that can be.
        return state.unlockedNodes().isEmpty() ? 0 : pointCost(node.id());
    }

    /** {@link #effectivePointCost} by node id — 0 for an unknown node. */
    public static int effectivePointCost(String nodeId, SkillNodeState state) {
        return effectivePointCost(getNode(nodeId), state);
    }

    /**
     * Depth in the tree: 0 for roots. The guard set keeps a malformed
     * cyclic file from recursing forever.
     */
    private static int depthOf(SkillNode node, Map<String, SkillNode> byId,
                               Map<String, Integer> memo, Set<String> inProgress) {
        Integer known = memo.get(node.id());
        if (known != null) return known;
        // A node seen again while still being resolved is part of a cycle; returning 0 there gives
        // a finite but order-dependent depth instead of a stack overflow.
        if (!inProgress.add(node.id())) return 0; // cycle — break it, keep going
        int depth = 0;
        for (String prereqId : node.prerequisites()) {
            SkillNode prereq = byId.get(prereqId);
            // Missing prerequisites are ignored for depth but still block unlocking in canUnlock.
            if (prereq == null) continue; // prerequisite not in this tree
            depth = Math.max(depth, 1 + depthOf(prereq, byId, memo, inProgress));
        }
        inProgress.remove(node.id());
        memo.put(node.id(), depth);
        return depth;
    }

    /**
     * Whether {@code abilityId} may be slotted on a hotkey right now: some
     * unlocked node of {@code characterId}'s tree must grant it. A null or
     * empty ability id is always allowed.
     */
    public static boolean canAssignAbility(String characterId, String abilityId,
                                            SkillNodeState state) {
        if (abilityId == null || abilityId.isEmpty()) return true;
        SkillTree tree = TREES.get(characterId);
        // A character with no loaded tree is not restricted at all, so a missing JSON lets any
        // ability be slotted.
        if (tree == null) return true; // no tree data: allow
        for (SkillNode node : tree.nodes()) {
            if (abilityId.equals(node.abilityId()) && state.hasNode(node.id())) {
                return true;
            }
        }
        return false;
    }
}
