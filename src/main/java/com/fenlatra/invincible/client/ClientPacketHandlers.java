/*
 * Applies client-bound packet data on the client side. Handlers write synced values onto players
 * as data attachments, push values into client-side static caches, open screens, or turn
 * character-effect packets into particles, beams and overlays. Many handlers read the Minecraft
 * singleton and return early when there is no local player or level, so a packet that arrives
 * before the world loads does nothing. Flight state has two paths: handleFlightState is the one
 * that tells the local input handler to stop flying, and handlePlayerVisualSync leaves the local
 * player's flying flag alone. Effect packets go through one dispatcher to private spawners that
 * use the packet's start or end coordinates.
 */
package com.fenlatra.invincible.client;

import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.client.input.FlightInputHandler;
import com.fenlatra.invincible.client.overlay.LaserEyeOverlay;
import com.fenlatra.invincible.client.renderer.LaserBeamRenderer;
import com.fenlatra.invincible.client.screen.ArmorSelectScreen;
import com.fenlatra.invincible.client.screen.NpcDialogueScreen;
import com.fenlatra.invincible.client.screen.PortalSelectScreen;
import com.fenlatra.invincible.client.screen.ResetChamberScreen;
import com.fenlatra.invincible.minigame.MinigameChallenge;
import com.fenlatra.invincible.network.CharacterEffectPacket;
import com.fenlatra.invincible.network.FlightStatePacket;
import com.fenlatra.invincible.network.MinigameChallengePacket;
import com.fenlatra.invincible.network.MinigameResultPacket;
import com.fenlatra.invincible.network.SonicHitPacket;
import com.fenlatra.invincible.npc.NpcData;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.registry.ModParticles;
import com.fenlatra.invincible.suit.SuitForm;
import com.fenlatra.invincible.ui.AgeSelectScreen;
import com.fenlatra.invincible.ui.minigame.CadenceScreen;
import com.fenlatra.invincible.ui.minigame.MinigameScreenBase;
import com.fenlatra.invincible.ui.minigame.SequenceScreen;

import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Static handler methods for client-bound packets. They reference client-only classes
 * such as {@code Minecraft} and the screens, so they are kept together in this
 * client-only class.
 */
@OnlyIn(Dist.CLIENT)
public class ClientPacketHandlers {

    /**
     * Hands the whole result packet to ClientMinigameState, which keeps the minigame session state
     * for the open minigame screen.
     */
    public static void handleMinigameResult(MinigameResultPacket packet) {
        ClientMinigameState.acceptResult(packet);
    }

    /**
     * Stores the challenge and the remaining session count in ClientMinigameState before building
     * the screen, so that state is in place when the screen opens.
     */
    public static void handleMinigameChallenge(MinigameChallengePacket packet) {
        MinigameChallenge challenge = packet.toChallenge();
        // When the packet cannot produce a challenge, nothing is stored and the current screen
        // stays open.
        if (challenge == null) return;
        ClientMinigameState.accept(challenge, packet.sessionsRemaining());
        Minecraft mc = Minecraft.getInstance();
        // A switch expression over an enum with no default must cover every constant, so adding a
        // game type will not compile until it has a screen here.
        MinigameScreenBase screen = switch (challenge.game()) {
            case CADENCE -> new CadenceScreen(challenge);
            case SEQUENCE -> new SequenceScreen(challenge);
        };
        mc.setScreen(screen);
    }

    /**
     * Replaces the player's whole PlayerDataComponent with the received copy rather than merging
     * fields, then brings any open UI in line with the new data.
     */
    public static void handleSyncPlayerStats(PlayerDataComponent received) {
        Minecraft mc = Minecraft.getInstance();
        mc.player.setData(ModDataComponents.PLAYER_DATA.get(), received);
        // Keep the client-side cooldown display in step with the received cooldowns.
        ClientCooldownTracker.updateFrom(received.cooldowns());
        // StatsScreen is replaced by a new instance built from the received component, so an open
        // stats view shows the new values. Any other open screen is left as it is.
        if (mc.screen instanceof com.fenlatra.invincible.ui.StatsScreen) {
            mc.setScreen(new com.fenlatra.invincible.ui.StatsScreen(received));
        } else if (mc.screen instanceof com.fenlatra.invincible.ui.AbilityAssignScreen assign) {
            // Refresh the open assign screen in place; it stays open.
            assign.refresh();
        }
    }

    public static void handleOpenCharacterSelect() {
        Minecraft.getInstance().setScreen(new AgeSelectScreen());
    }

    /**
     * Merges only the flying flag and stamina into the existing component and keeps every other
     * field. The local input handler is told only to stop flying: a packet with flying set to true
     * does not turn local flight on.
     */
    public static void handleFlightState(FlightStatePacket packet) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        PlayerDataComponent data = mc.player.getData(ModDataComponents.PLAYER_DATA.get());
        PlayerDataComponent updated = data.withFlying(packet.flying())
                .withStamina(packet.stamina());
        mc.player.setData(ModDataComponents.PLAYER_DATA.get(), updated);
        if (!packet.flying()) {
            FlightInputHandler.setLocalFlying(false);
        }
    }

    /**
     * Routes each effect type to its spawner or renderer; any effect type not listed falls into
     * the empty default and shows nothing. All effects need a loaded level.
     */
    public static void handleCharacterEffect(CharacterEffectPacket packet) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        switch (packet.effectType()) {
            case FLIGHT_TRAIL -> spawnFlightTrailParticles(mc, packet);
            case ATOM_EVE_FLIGHT -> spawnAtomEveThrusterParticles(mc, packet);
            // The beam is keyed by the caster's id and runs from the packet's start point to its
            // end point, with a fixed last argument of 20.
            case LASER_BEAM -> LaserBeamRenderer.addBeam(packet.playerId(),
                    new net.minecraft.world.phys.Vec3(packet.startX(), packet.startY(), packet.startZ()),
                    new net.minecraft.world.phys.Vec3(packet.endX(), packet.endY(), packet.endZ()),
                    20);
            case LASER_IMPACT -> spawnLaserImpactParticles(mc, packet);
            case SONIC_CHARGE -> spawnSonicBoomRing(mc, packet);
            case SHOCKWAVE_RING -> spawnShockwaveParticles(mc, packet);
            case LASER_VISION_ANIM -> LaserEyeOverlay.trigger();
            case TAKEOFF_BURST -> spawnTakeoffBurst(mc, packet);
            case LANDING_IMPACT -> spawnLandingImpact(mc, packet);
            default -> {
            }
        }
    }

    /**
     * Works for any player id, not only the local one, so remote players' ability poses are shown
     * too. It needs a level but does not look the player up here.
     */
    public static void handleAbilityAnimation(com.fenlatra.invincible.network.AbilityAnimationPacket packet) {
        if (Minecraft.getInstance().level == null) return;
        com.fenlatra.invincible.client.ClientPoseState.triggerAbilityAnimation(packet.playerId(), packet.animation());
    }

    /**
     * Rebuilds the age attachment from the two synced values, replacing whatever the client held.
     */
    public static void handleSyncAge(int ageYears, long ticksPlayed) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        mc.player.setData(com.fenlatra.invincible.registry.ModDataComponents.PLAYER_AGE.get(),
                new com.fenlatra.invincible.character.PlayerAgeState(ageYears, ticksPlayed));
    }

    /**
     * Rebuilds the monster-girl state from the transformed flag and the aging stage, replacing the
     * previous value.
     */
    public static void handleSyncMonsterGirl(boolean transformed, int agingStage) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        mc.player.setData(ModDataComponents.MONSTER_GIRL_STATE.get(),
                new com.fenlatra.invincible.character.MonsterGirlState(transformed, agingStage));
    }

    /**
     * The quest id list goes to the board screen as received; the screen opens only when a local
     * player exists.
     */
    public static void handleOpenGdaBoard(java.util.List<String> questIds) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        mc.setScreen(new com.fenlatra.invincible.client.screen.GdaBoardScreen(questIds));
    }

    /**
     * The faction arrives as a name string and is resolved through Faction.byName before it is
     * stored in a new faction state.
     */
    public static void handleSyncFaction(String faction) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        mc.player.setData(com.fenlatra.invincible.registry.ModDataComponents.FACTION_STATE.get(),
                new com.fenlatra.invincible.character.PlayerFactionState(
                        com.fenlatra.invincible.character.Faction.byName(faction)));
    }

    /**
     * Stores the new reputation total with a second field of -1L. A zero delta updates the value
     * silently; only a non-zero change is reported to the overlay along with its reason.
     */
    public static void handleSyncReputation(int reputation, int delta, String reason) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        mc.player.setData(com.fenlatra.invincible.registry.ModDataComponents.REPUTATION_STATE.get(),
                new com.fenlatra.invincible.character.HeroReputationState(reputation, -1L));
        if (delta != 0) {
            com.fenlatra.invincible.client.overlay.ReputationOverlay.INSTANCE.report(delta, reason);
        }
    }

    /**
     * Needs both a player and a level. The planet screen is built without arguments.
     */
    public static void handleOpenPlanetSelect(String previousDimensionId) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        mc.setScreen(new com.fenlatra.invincible.client.screen.PlanetSelectScreen());
    }

    /**
     * Replaces the oxygen attachment with the current and maximum tick counts from the server.
     */
    public static void handleOxygenSync(int oxygenTicks, int maxOxygenTicks) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        mc.player.setData(com.fenlatra.invincible.registry.ModDataComponents.OXYGEN_STATE.get(),
                new com.fenlatra.invincible.character.PlayerOxygenState(oxygenTicks, maxOxygenTicks));
    }

    /**
     * Stores the received passive state object directly, with no merge against the old value.
     */
    public static void handleSyncPassiveState(com.fenlatra.invincible.character.PlayerPassiveState state) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        mc.player.setData(com.fenlatra.invincible.registry.ModDataComponents.PASSIVE_STATE.get(), state);
    }

    /**
     * Opens the dialogue screen for the given NPC data and does not check for a player or level
     * first.
     */
    public static void handleOpenNpcScreen(NpcData npcData) {
        Minecraft.getInstance().setScreen(new NpcDialogueScreen(npcData));
    }

    /**
     * The generator position goes to the portal screen so the selection can refer back to that
     * block.
     */
    public static void openPortalSelect(net.minecraft.core.BlockPos generatorPos) {
        Minecraft.getInstance().setScreen(new PortalSelectScreen(generatorPos));
    }

    /** Opens the selective-armor-input screen for the given {@code purpose} and entries. */
    public static void openArmorSelect(
            com.fenlatra.invincible.network.OpenArmorSelectPacket.Purpose purpose,
            java.util.List<com.fenlatra.invincible.network.OpenArmorSelectPacket.Entry> entries,
            boolean piloting) {
        Minecraft.getInstance().setScreen(new ArmorSelectScreen(purpose, entries, piloting));
    }

    /** The Reset Chamber picker is a static menu — no payload data needed. */
    public static void openResetChamber() {
        Minecraft.getInstance().setScreen(new ResetChamberScreen());
    }

    /**
     * The hit packet names its target. Every client that receives it compares that id to its own
     * player, so only the target's client plays the overlay.
     */
    public static void handleSonicHit(SonicHitPacket packet) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // Only the actual target's client triggers the overlay.
        if (mc.player.getUUID().equals(packet.targetPlayerId())) {
            com.fenlatra.invincible.client.overlay.SonicHitOverlay.trigger();
        }
    }

    // ── Particle spawners (client-only paths) ────────────────────────────────

    private static void spawnFlightTrailParticles(Minecraft mc, CharacterEffectPacket packet) {
        // Spawns one stationary particle at the packet's start point; which particle depends on
        // who is flying.
        if (mc.level == null) return;
        mc.level.addParticle(
                trailParticleFor(mc, packet),
                packet.startX(), packet.startY(), packet.startZ(),
                0, 0, 0);
    }

    /**
     * Dust that fades from the first RGB color to the second at scale 1.2. It holds no per-packet
     * data, so one instance is shared by every tech-jacket trail puff.
     */
    private static final net.minecraft.core.particles.DustColorTransitionOptions TECH_JACKET_TRAIL =
            new net.minecraft.core.particles.DustColorTransitionOptions(
                    new org.joml.Vector3f(1.00f, 0.31f, 0.82f),
                    new org.joml.Vector3f(0.54f, 0.17f, 0.89f), 1.2f);

    /**
     * Looks up the flyer by the packet's player id. If that player is not loaded on this client,
     * or is not a tech jacket, the default FLIGHT_TRAIL particle is used.
     */
    private static net.minecraft.core.particles.ParticleOptions trailParticleFor(Minecraft mc, CharacterEffectPacket packet) {
        Player flyer = mc.level == null ? null : mc.level.getPlayerByUUID(packet.playerId());
        if (flyer != null
                && flyer.getData(ModDataComponents.PLAYER_DATA.get()).characterType()
                        == com.fenlatra.invincible.character.CharacterType.TECH_JACKET) {
            return TECH_JACKET_TRAIL;
        }
        return ModParticles.FLIGHT_TRAIL.get();
    }

    /**
     * ATOM_EVE hover: bright-pink DUST exhaust puffs from both hands and both feet.
     * The player's yaw supplies a horizontal reference so the lateral pairs land on
     * the same left/right bias as the rendered armor.
     */
    private static void spawnAtomEveThrusterParticles(Minecraft mc, CharacterEffectPacket packet) {
        if (mc.level == null) return;
        net.minecraft.client.multiplayer.ClientLevel level = mc.level;
        double baseX = packet.startX();
        double baseY = packet.startY();
        double baseZ = packet.startZ();
        // Yaw-aware lateral offset so hands/feet match the rendered body.
        Player player = level.getPlayerByUUID(packet.playerId());
        // Without a loaded player the yaw falls back to 0, so the offsets run along the X axis.
        double yawRad = player != null
                ? Math.toRadians(player.getYRot())
                : 0;
        // The (cos, sin) pair of the yaw is the horizontal offset axis. For example, yaw 0 gives
        // (1, 0), so the left hand sits at baseX - 0.38. Yaw 90 gives (0, 1), so the same offset
        // moves to Z.
        double rightX = Math.cos(yawRad);
        double rightZ = Math.sin(yawRad);
        // Hands sit 1.35 above the base point and feet 0.18 above it. Hands are 0.38 out on each
        // side and feet 0.12, so the feet stay close together.
        double armY = baseY + 1.35;
        double footY = baseY + 0.18;
        org.joml.Vector3f pink = new org.joml.Vector3f(1.0f, 0.25f, 0.85f);
        net.minecraft.core.particles.DustParticleOptions dust =
                new net.minecraft.core.particles.DustParticleOptions(pink, 0.55f);

        // Left hand, right hand, left foot, right foot — 2 puffs each per dispatch.
        double lhX = baseX - rightX * 0.38, lhZ = baseZ - rightZ * 0.38;
        // Four sites with 2 puffs each give 8 dust particles for each effect packet.
        spawnThrusterBurst(level, dust, lhX, armY, lhZ, 2);
        double rhX = baseX + rightX * 0.38, rhZ = baseZ + rightZ * 0.38;
        spawnThrusterBurst(level, dust, rhX, armY, rhZ, 2);
        double lfX = baseX - rightX * 0.12, lfZ = baseZ - rightZ * 0.12;
        spawnThrusterBurst(level, dust, lfX, footY, lfZ, 2);
        double rfX = baseX + rightX * 0.12, rfZ = baseZ + rightZ * 0.12;
        spawnThrusterBurst(level, dust, rfX, footY, rfZ, 2);
    }

    /**
     * For each puff, the position is jittered by up to ±0.03 horizontally and ±0.02 vertically.
     * Horizontal speed is within ±0.025 and vertical speed is between -0.04 and -0.10, so every
     * puff drifts downward like exhaust.
     */
    private static void spawnThrusterBurst(net.minecraft.client.multiplayer.ClientLevel level,
                                            net.minecraft.core.particles.DustParticleOptions dust,
                                            double x, double y, double z, int count) {
        net.minecraft.util.RandomSource rng = level.random;
        for (int i = 0; i < count; i++) {
            double vx = (rng.nextDouble() - 0.5) * 0.05;
            double vy = -0.04 - rng.nextDouble() * 0.06;
            double vz = (rng.nextDouble() - 0.5) * 0.05;
            level.addParticle(dust,
                x + (rng.nextDouble() - 0.5) * 0.06,
                y + (rng.nextDouble() - 0.5) * 0.04,
                z + (rng.nextDouble() - 0.5) * 0.06,
                vx, vy, vz);
        }
    }

    /**
     * Spawns 8 particles at the beam's end point, not its start. Each has horizontal speed within
     * ±0.25 and upward speed from 0 to 0.5, so the spray always rises.
     */
    private static void spawnLaserImpactParticles(Minecraft mc, CharacterEffectPacket packet) {
        if (mc.level == null) return;
        for (int i = 0; i < 8; i++) {
            double vx = (mc.level.random.nextDouble() - 0.5) * 0.5;
            double vy = mc.level.random.nextDouble() * 0.5;
            double vz = (mc.level.random.nextDouble() - 0.5) * 0.5;
            mc.level.addParticle(
                    ModParticles.LASER_IMPACT.get(),
                    packet.endX(), packet.endY(), packet.endZ(),
                    vx, vy, vz);
        }
    }

    /**
     * The ring center is raised 1.0 above the start point. The 14 CRIT particles are evenly spaced
     * 2π/14 apart and move outward at 0.25 with a 0.02 lift.
     */
    private static void spawnSonicBoomRing(Minecraft mc, CharacterEffectPacket packet) {
        if (mc.level == null) return;
        double cx = packet.startX(), cy = packet.startY() + 1.0, cz = packet.startZ();
        int count = 14;
        for (int i = 0; i < count; i++) {
            double angle = 2.0 * Math.PI * i / count;
            double vx = Math.cos(angle) * 0.25;
            double vz = Math.sin(angle) * 0.25;
            mc.level.addParticle(ParticleTypes.CRIT, cx, cy, cz, vx, 0.02, vz);
            // Only even indices add a sweep, giving 7 sweeps that start 0.5 out from the center
            // and move at 1.5 × 0.25 = 0.375.
            if (i % 2 == 0) {
                mc.level.addParticle(ParticleTypes.SWEEP_ATTACK,
                        cx + Math.cos(angle) * 0.5, cy, cz + Math.sin(angle) * 0.5,
                        vx * 1.5, 0, vz * 1.5);
            }
        }
        // Five motion-blur particles stay at the center with zero velocity.
        for (int i = 0; i < 5; i++) {
            mc.level.addParticle(ModParticles.MOTION_BLUR.get(),
                    cx, cy, cz, 0, 0, 0);
        }
    }

    /**
     * Spawns 24 particles from one point, 15° apart, each moving flat outward at 0.3, so they
     * spread as a horizontal ring.
     */
    private static void spawnShockwaveParticles(Minecraft mc, CharacterEffectPacket packet) {
        if (mc.level == null) return;
        double cx = packet.startX(), cy = packet.startY(), cz = packet.startZ();
        int count = 24;
        for (int i = 0; i < count; i++) {
            double angle = 2.0 * Math.PI * i / count;
            double vx = Math.cos(angle) * 0.3;
            double vz = Math.sin(angle) * 0.3;
            mc.level.addParticle(ModParticles.SHOCKWAVE_RING.get(),
                    cx, cy, cz, vx, 0, vz);
        }
    }

    /**
     * Plays on takeoff. A horizontal ring sweeps outward and a column of white CLOUD
     * puffs bursts upward.
     */
    private static void spawnTakeoffBurst(Minecraft mc, CharacterEffectPacket packet) {
        // Both layers start 0.5 above the start point.
        if (mc.level == null) return;
        net.minecraft.util.RandomSource rng = mc.level.random;
        double cx = packet.startX(), cy = packet.startY() + 0.5, cz = packet.startZ();
        // Ring sweeping outward (horizontal velocity, slight upward drift).
        int ring = 12;
        // 12 sweeps, 30° apart, move outward at 0.35 with a 0.10 rise.
        for (int i = 0; i < ring; i++) {
            double a = 2.0 * Math.PI * i / ring;
            double vx = Math.cos(a) * 0.35, vz = Math.sin(a) * 0.35;
            mc.level.addParticle(ParticleTypes.SWEEP_ATTACK, cx, cy, cz, vx, 0.10, vz);
        }
        // Column of cloud puffs rising upward (and slightly out).
        for (int i = 0; i < 10; i++) {
            double vx = (rng.nextDouble() - 0.5) * 0.3;
            double vy = 0.10 + rng.nextDouble() * 0.4;
            double vz = (rng.nextDouble() - 0.5) * 0.3;
            mc.level.addParticle(ParticleTypes.CLOUD,
                    cx + (rng.nextDouble() - 0.5) * 0.4, cy, cz + (rng.nextDouble() - 0.5) * 0.4,
                    vx, vy, vz);
        }
    }

    /**
     * Plays on landing. A downward dust spray with a wide outward-pushing ground ring
     * sells the impact.
     */
    private static void spawnLandingImpact(Minecraft mc, CharacterEffectPacket packet) {
        // Both layers sit just 0.1 above the start point, at the landing surface.
        if (mc.level == null) return;
        net.minecraft.util.RandomSource rng = mc.level.random;
        double cx = packet.startX(), cy = packet.startY() + 0.1, cz = packet.startZ();
        // Ground puff spraying down and out.
        for (int i = 0; i < 12; i++) {
            double vx = (rng.nextDouble() - 0.5) * 0.4;
            double vy = -(rng.nextDouble() * 0.2 + 0.05);
            double vz = (rng.nextDouble() - 0.5) * 0.4;
            mc.level.addParticle(ParticleTypes.CLOUD,
                    cx + (rng.nextDouble() - 0.5) * 0.5, cy, cz + (rng.nextDouble() - 0.5) * 0.5,
                    vx, vy, vz);
        }
        // Expanding white ring on the floor.
        int ring = 10;
        // Ten sweeps, 36° apart, start 0.3 from the center and slide outward at 0.2 with no
        // vertical motion.
        for (int i = 0; i < ring; i++) {
            double a = 2.0 * Math.PI * i / ring;
            mc.level.addParticle(ParticleTypes.SWEEP_ATTACK,
                    cx + Math.cos(a) * 0.3, cy, cz + Math.sin(a) * 0.3,
                    Math.cos(a) * 0.2, 0, Math.sin(a) * 0.2);
        }
    }

    /**
     * Makes the local player start using the item in the hand the server picked; offHand true
     * selects the off hand.
     */
    public static void handleMatterForceEat(boolean offHand) {
        net.minecraft.client.player.LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        player.startUsingItem(offHand
                ? net.minecraft.world.InteractionHand.OFF_HAND
                : net.minecraft.world.InteractionHand.MAIN_HAND);
    }

    /**
     * Passes the item-to-value map and the replace flag straight to MatterValueCache, which
     * decides whether to overwrite or merge.
     */
    public static void handleMatterValueSync(java.util.Map<net.minecraft.world.item.Item, com.fenlatra.invincible.matter.MatterValue> values, boolean replace) {
        com.fenlatra.invincible.client.MatterValueCache.accept(values, replace);
    }

    /**
     * Passes the three downed flags to ClientDownedState unchanged.
     */
    public static void handleDownedStateSync(boolean downed, boolean headless, boolean canRevive) {
        com.fenlatra.invincible.client.ClientDownedState.accept(downed, headless, canRevive);
    }

    /**
     * Applies a server-broadcast visual-state snapshot. For the local player the {@code flying}
     * flag is skipped because {@link com.fenlatra.invincible.client.input.FlightInputHandler}
     * owns local flight via the {@code FlightStatePacket} path; for remote players it is stored.
     */
    public static void handlePlayerVisualSync(com.fenlatra.invincible.network.PlayerVisualSyncPacket packet) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        // The target can be any loaded player; if that player is not in this client's level, the
        // whole snapshot is dropped.
        Player player = mc.level.getPlayerByUUID(packet.playerId());
        if (player == null) return;
        com.fenlatra.invincible.character.PlayerDataComponent data =
                player.getData(com.fenlatra.invincible.registry.ModDataComponents.PLAYER_DATA.get());
        // Skip the flying toggle on the local client — the local FlightInputHandler owns it.
        com.fenlatra.invincible.character.PlayerDataComponent updated =
                player == mc.player
                        ? data.withCharacterType(packet.characterType())
                        : data.withCharacterType(packet.characterType()).withFlying(packet.flying());
        // The downed state and worn-armor visual are written for every player, the local one
        // included. Only the flying flag and the suit state depend on whether the target is the
        // local player.
        player.setData(com.fenlatra.invincible.registry.ModDataComponents.PLAYER_DATA.get(), updated);
        player.setData(com.fenlatra.invincible.registry.ModDataComponents.DOWNED_STATE.get(),
                new com.fenlatra.invincible.character.DownedState(packet.downed(), packet.headless()));
        player.setData(com.fenlatra.invincible.registry.ModDataComponents.WORN_ARMOR_VISUAL.get(),
                new com.fenlatra.invincible.character.WornArmorVisualState(packet.wornArmorTypeId()));
        // For OTHER players, sync the suit visual too; the local player's suit state
        // is left as the client already has it.
        if (player != mc.player) {
            // SuitVisual.unpackVisual turns the packed suit value into a suit state for remote
            // players only.
            player.setData(com.fenlatra.invincible.registry.ModDataComponents.SUIT_STATE.get(),
                    com.fenlatra.invincible.suit.SuitVisual.unpackVisual(packet.suitVisual()));
        }
        // Apply the broadcast workingUp bit to the client-side cache.
        com.fenlatra.invincible.client.SuitWorkCache.set(
                packet.playerId(),
                com.fenlatra.invincible.suit.SuitVisual.workingOf(packet.suitVisual()));
        // Real-identity flag as sent by the server.
        com.fenlatra.invincible.client.PublicIdentityCache.setRecognised(packet.playerId(), packet.recognised());
    }

    /**
     * Replaces the local player's learned-suit-forms set with the server-authoritative
     * snapshot.
     */
    public static void handleSuitLearnedForms(Set<SuitForm> forms) {
        // The set is passed to SuitLearnedForms as a whole, so forms missing from the snapshot are
        // no longer listed as learned.
        com.fenlatra.invincible.client.SuitLearnedForms.set(forms);
    }
}
