package com.fenlatra.invincible.suit;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.SkillNodeState;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.suit.adapt.Adaptation;
import com.fenlatra.invincible.suit.adapt.AdaptationManager;
import com.fenlatra.invincible.suit.adapt.AdaptationState;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.world.entity.player.Player;

/**
 * The Technical Jacket's suit state, energy and forms as gameplay reads them.
 *
 * <p>Capacity, rates and unlocked forms are derived on demand from the
 * player's skill nodes, character data and learned adaptations; only the
 * {@link SuitState} itself is stored.
 */
public final class SuitAccess
{
    private SuitAccess() {}

    // Capacity upgrades, bought in order.
    private static final String[] CAPACITY_NODES = {
            "tj_reserve_1", "tj_reserve_2", "tj_reserve_3"};

    // Recharge upgrades, bought in order; each one raises the full rate.
    private static final String[] RECHARGE_NODES = {
            "tj_recharge_1", "tj_recharge_2", "tj_recharge_deployed", "tj_recharge_endless"};

    /** The node that lets the suit trickle-charge while parts are deployed. */
    private static final String DEPLOYED_RECHARGE_NODE = "tj_recharge_deployed";

    /** The node that keeps the full recharge rate regardless of deployment. */
    private static final String ENDLESS_RECHARGE_NODE = "tj_recharge_endless";

    /**
     * Example: two capacity nodes and durabilite 10 give (2000 + 3000) * 120 / 100 = 6000.
     */
    static final long BASE_CAPACITY = 2000;
    static final long PER_NODE = 1500;

    // Drain: each deployed part costs a little, flight costs extra.
    static final long IDLE_PER_PART_PER_SECOND = 1;
    static final long FLIGHT_PER_SECOND = 6;

    static final long BASE_RECHARGE_PER_SECOND = 60;
    static final long RECHARGE_PER_NODE = 40;

    /** The deployed trickle is the full rate divided by this. */
    static final long DEPLOYED_RECHARGE_DIVISOR = 80;

    /** The minimum recharge while only the helmet is deployed. */
    static final long SEALED_ONLY_RECHARGE_PER_SECOND = 2;

    private static final String MORPH_NODE = "tj_morph_hand";

    /** Whether the player has bought the endless recharge node. */
    public static boolean rechargesEndlessly(Player player)
    {
        return player.getData(ModDataComponents.SKILL_NODE_STATE.get())
                .hasNode(ENDLESS_RECHARGE_NODE);
    }

    public static SuitState get(Player player)
    {
        return player.getData(ModDataComponents.SUIT_STATE.get());
    }

    public static void set(Player player, SuitState state)
    {
        player.setData(ModDataComponents.SUIT_STATE.get(), state);
    }

    public static boolean isTechJacket(Player player)
    {
        return player.getData(ModDataComponents.PLAYER_DATA.get()).characterType() == CharacterType.TECH_JACKET;
    }

    /** A Tech Jacket with the helmet up. */
    public static boolean sealed(Player player)
    {
        return isTechJacket(player) && get(player).isUp(SuitPart.HELMET);
    }

    public static int capacityNodes(Player player)
    {
        SkillNodeState nodes = player.getData(ModDataComponents.SKILL_NODE_STATE.get());
        int bought = 0;
        for (String id : CAPACITY_NODES)
        {
            // Buying a later rung without an earlier one adds nothing.
            if (!nodes.hasNode(id)) break; // a ladder: counting stops at the first missing rung
            bought++;
        }
        return bought;
    }

    /** The energy ceiling; zero for anyone who isn't a Tech Jacket. */
    public static long energyCap(Player player)
    {
        if (!isTechJacket(player)) return 0;
        int durabilite = player.getData(ModDataComponents.PLAYER_DATA.get()).durabilite();
        return capacityFor(capacityNodes(player), durabilite);
    }

    /** Base plus nodes, scaled up by two percent per point of durabilite. */
    public static long capacityFor(int capacityNodes, int durabilite)
    {
        long base = BASE_CAPACITY + PER_NODE * Math.max(0, capacityNodes);
        // Integer division truncates; negative inputs are treated as zero.
        return base * (100 + 2L * Math.max(0, durabilite)) / 100;
    }

    public static int rechargeNodes(Player player)
    {
        SkillNodeState nodes = player.getData(ModDataComponents.SKILL_NODE_STATE.get());
        int bought = 0;
        for (String id : RECHARGE_NODES)
        {
            // tj_recharge_deployed and tj_recharge_endless also count as rate rungs here besides
            // their own effects.
            if (!nodes.hasNode(id)) break; // a ladder: counting stops at the first missing rung
            bought++;
        }
        return bought;
    }

    // Whether the trickle ticks at all — see DEPLOYED_RECHARGE_NODE.
    public static boolean rechargesWhileDeployed(Player player)
    {
        return player.getData(ModDataComponents.SKILL_NODE_STATE.get())
                .hasNode(DEPLOYED_RECHARGE_NODE);
    }

    public static long drainPerSecondFor(int standingParts, boolean flying)
    {
        long drain = IDLE_PER_PART_PER_SECOND * Math.max(0, standingParts);
        // Flight costs its fixed amount even with no parts standing.
        return flying ? drain + FLIGHT_PER_SECOND : drain;
    }

    /** The rate as a pure function: dry assertions need no {@code Player}. */
    public static long rechargePerSecondFor(int rechargeNodes, Set<SuitPart> deployed,
                                            boolean rechargesWhileDeployed)
    {
        return rechargePerSecondFor(rechargeNodes, deployed, rechargesWhileDeployed, false);
    }

    /**
     * Full rate when endless or nothing is deployed; with only the helmet up,
     * the deployed trickle but never below the sealed minimum; otherwise the
     * deployed trickle if that node is bought, else nothing.
     */
    public static long rechargePerSecondFor(int rechargeNodes, Set<SuitPart> deployed,
                                            boolean rechargesWhileDeployed, boolean endless)
    {
        // Example: four nodes give 60 + 160 = 220 full; the trickle is then 220 / 80 = 2.
        long full = BASE_RECHARGE_PER_SECOND + RECHARGE_PER_NODE * Math.max(0, rechargeNodes);
        if (endless) return full;
        if (deployed.isEmpty()) return full;
        // Helmet alone never drops below 2, even without the deployed node.
        if (deployed.size() == 1 && deployed.contains(SuitPart.HELMET))
            return Math.max(SEALED_ONLY_RECHARGE_PER_SECOND,
                    rechargesWhileDeployed ? full / DEPLOYED_RECHARGE_DIVISOR : 0);
        // Any other deployed set recharges nothing without the deployed node.
        return rechargesWhileDeployed ? full / DEPLOYED_RECHARGE_DIVISOR : 0;
    }

    /**
     * Which forms the hand can take for this player: {@link SuitForm#HAND}
     * always, the tool forms once the morph node is bought, plus whatever
     * learned adaptations grant.
     */
    public static Set<SuitForm> unlockedForms(Player player)
    {
        return formsFrom(hasMorphNode(player), learnedForms(player));
    }

    public static boolean hasMorphNode(Player player)
    {
        SkillNodeState nodes = player.getData(ModDataComponents.SKILL_NODE_STATE.get());
        return nodes.hasNode(MORPH_NODE);
    }

    public static Set<SuitForm> learnedForms(Player player)
    {
        Set<SuitForm> forms = EnumSet.noneOf(SuitForm.class);
        AdaptationState adaptations = player.getData(ModDataComponents.ADAPTATION_STATE.get());
        for (Adaptation adaptation : AdaptationManager.all())
            if (adaptations.has(adaptation.id())) forms.addAll(adaptation.forms());
        // An empty set shares the immutable empty instance; otherwise a copy callers can't change.
        return forms.isEmpty() ? Set.of() : Set.copyOf(forms);
    }

    /** The unlocked forms as a pure function of the morph node and learned forms. */
    public static Set<SuitForm> formsFrom(boolean hasMorphNode, Set<SuitForm> learned)
    {
        Set<SuitForm> forms = EnumSet.of(SuitForm.HAND);
        if (hasMorphNode)
        {
            forms.add(SuitForm.PICK);
            forms.add(SuitForm.AXE);
            forms.add(SuitForm.SHOVEL);
            forms.add(SuitForm.HOE);
        }
        forms.addAll(learned);
        // Returned immutable; HAND is always present.
        return Set.copyOf(forms);
    }

    /**
     * Charges the tank, returning what actually fit. Whatever the caller was
     * offering beyond the ceiling is not stored.
     */
    public static long addEnergy(Player player, long amount)
    {
        // Zero or negative amounts never reduce the tank.
        if (amount <= 0) return 0;

        SuitState state = get(player);
        // Clamped at zero so a tank above its cap (say after losing nodes) never drains here.
        long room = Math.max(0, energyCap(player) - state.energy());
        long stored = Math.min(amount, room);
        if (stored <= 0) return 0;

        set(player, state.withEnergy(state.energy() + stored));
        return stored;
    }

    /**
     * Takes energy from the tank, returning what was actually there to take,
     * so callers can check whether the tank covered the cost.
     */
    public static long spendEnergy(Player player, long amount)
    {
        if (amount <= 0) return 0;

        SuitState state = get(player);
        // Never takes more than is stored, so energy can't go negative.
        long spent = Math.min(amount, state.energy());
        if (spent <= 0) return 0;

        set(player, state.withEnergy(state.energy() - spent));
        return spent;
    }
}
