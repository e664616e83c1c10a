/*
 * Declares the mod's entity types on one deferred register under the invincible namespace, so each
 * type is built later, when NeoForge fills the entity-type registry, not when this class loads.
 * Each field is a holder whose supplier combines a constructor reference, a spawn category, a
 * hitbox in blocks and, for projectiles and objects, how far and how often the server sends them
 * to clients. Loading the class queues every supplier in field order. The suppliers run only after
 * ENTITIES has been attached to the mod event bus, and a holder's get() fails before that.
 */
package com.fenlatra.invincible.registry;

import com.fenlatra.invincible.entity.AllenTheAlienEntity;
import com.fenlatra.invincible.entity.ArmorEntity;
import com.fenlatra.invincible.entity.ArtNpcEntity;
import com.fenlatra.invincible.entity.BattleBeastEntity;
import com.fenlatra.invincible.entity.CecilNpcEntity;
import com.fenlatra.invincible.entity.ConquestEntity;
import com.fenlatra.invincible.entity.FlaxanCommanderEntity;
import com.fenlatra.invincible.entity.FlaxanSoldierEntity;
import com.fenlatra.invincible.entity.InvincibleHeroEntity;
import com.fenlatra.invincible.entity.KreshSoldierEntity;
import com.fenlatra.invincible.entity.MachineHeadEntity;
import com.fenlatra.invincible.entity.MaulerTwinEntity;
import com.fenlatra.invincible.entity.NpcEntity;
import com.fenlatra.invincible.entity.OmniManEntity;
import com.fenlatra.invincible.entity.PilotBodyEntity;
import com.fenlatra.invincible.entity.PlanetEntity;
import com.fenlatra.invincible.entity.ReanimenEntity;
import com.fenlatra.invincible.entity.RobotEntity;
import com.fenlatra.invincible.entity.ThraxanEntity;
import com.fenlatra.invincible.entity.TitanEntity;
import com.fenlatra.invincible.entity.ViltrumiteEntity;
import com.fenlatra.invincible.entity.projectile.EnergyBlastEntity;
import com.fenlatra.invincible.entity.projectile.EnergyRayEntity;
import com.fenlatra.invincible.entity.projectile.LaserBeamEntity;
import com.fenlatra.invincible.entity.projectile.MatterConstructEntity;
import com.fenlatra.invincible.entity.projectile.PinkLaserEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds only static fields, and nothing here is instantiated; other code reaches an entity type
 * through its holder, for example VILTRUMITE.get(), once registration has run.
 */
public class ModEntities {

    /**
     * Every registration below shares this register, so each name must be unique within it, and a
     * repeated name makes it throw while the class initializes. Registered names become ids such
     * as invincible:viltrumite.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "invincible");

    /**
     * MONSTER puts this type in the hostile spawn category and under its cap. The 0.6 by 1.8 box
     * is player-sized, where one block is 1.0, and the string passed to build repeats the full
     * namespaced id.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ViltrumiteEntity>> VILTRUMITE =
            ENTITIES.register("viltrumite",
                    () -> EntityType.Builder
                            .of(ViltrumiteEntity::new, MobCategory.MONSTER)
                            .sized(0.6f, 1.8f)
                            .build("invincible:viltrumite"));

    /**
     * CREATURE counts this type with passive mobs for spawning. Its 0.7 by 2.0 hitbox is slightly
     * wider and taller than a player's.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<OmniManEntity>> OMNI_MAN =
            ENTITIES.register("omni_man",
                    () -> EntityType.Builder
                            .of(OmniManEntity::new, MobCategory.CREATURE)
                            .sized(0.7f, 2.0f)
                            .build("invincible:omni_man"));

    public static final DeferredHolder<EntityType<?>, EntityType<InvincibleHeroEntity>> INVINCIBLE_HERO =
            ENTITIES.register("invincible_hero",
                    () -> EntityType.Builder
                            .of(InvincibleHeroEntity::new, MobCategory.CREATURE)
                            .sized(0.6f, 1.8f)
                            .build("invincible:invincible_hero"));

    /**
     * At 2.4 tall, this hitbox exceeds two blocks, so the entity cannot pass through a
     * two-block-high opening and needs three blocks of headroom.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<AllenTheAlienEntity>> ALLEN_THE_ALIEN =
            ENTITIES.register("allen_the_alien",
                    () -> EntityType.Builder
                            .of(AllenTheAlienEntity::new, MobCategory.CREATURE)
                            .sized(0.8f, 2.4f)
                            .build("invincible:allen_the_alien"));

    /**
     * At 1.2 by 2.8, this is the largest box among the CREATURE types here, and a width over 1.0
     * keeps it out of one-block-wide gaps.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BattleBeastEntity>> BATTLE_BEAST =
            ENTITIES.register("battle_beast",
                    () -> EntityType.Builder
                            .of(BattleBeastEntity::new, MobCategory.CREATURE)
                            .sized(1.2f, 2.8f)
                            .build("invincible:battle_beast"));

    public static final DeferredHolder<EntityType<?>, EntityType<ConquestEntity>> CONQUEST =
            ENTITIES.register("conquest",
                    () -> EntityType.Builder
                            .of(ConquestEntity::new, MobCategory.CREATURE)
                            .sized(0.7f, 2.0f)
                            .build("invincible:conquest"));

    /**
     * The plain NPC and the two variants below share the player-sized box but have separate
     * constructors and ids, so each one is saved and spawned as its own type.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<NpcEntity>> NPC =
            ENTITIES.register("npc",
                    () -> EntityType.Builder
                            .of(NpcEntity::new, MobCategory.CREATURE)
                            .sized(0.6f, 1.8f)
                            .build("invincible:npc"));

    public static final DeferredHolder<EntityType<?>, EntityType<CecilNpcEntity>> NPC_CECIL =
            ENTITIES.register("npc_cecil",
                    () -> EntityType.Builder
                            .of(CecilNpcEntity::new, MobCategory.CREATURE)
                            .sized(0.6f, 1.8f)
                            .build("invincible:npc_cecil"));

    public static final DeferredHolder<EntityType<?>, EntityType<ArtNpcEntity>> NPC_ART =
            ENTITIES.register("npc_art",
                    () -> EntityType.Builder
                            .of(ArtNpcEntity::new, MobCategory.CREATURE)
                            .sized(0.6f, 1.8f)
                            .build("invincible:npc_art"));

    public static final DeferredHolder<EntityType<?>, EntityType<RobotEntity>> ROBOT =
            ENTITIES.register("robot",
                    () -> EntityType.Builder
                            .of(RobotEntity::new, MobCategory.CREATURE)
                            .sized(0.6f, 1.8f)
                            .build("invincible:robot"));

    /**
     * The soldier and commander types use MONSTER, so they count against the hostile cap. The
     * Kresh soldier at 0.9 by 2.2 and the commander at 0.8 by 2.2 are wider than the Flaxan
     * soldier at 0.6.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FlaxanSoldierEntity>> FLAXAN_SOLDIER =
            ENTITIES.register("flaxan_soldier",
                    () -> EntityType.Builder
                            .of(FlaxanSoldierEntity::new, MobCategory.MONSTER)
                            .sized(0.6f, 1.8f)
                            .build("invincible:flaxan_soldier"));

    public static final DeferredHolder<EntityType<?>, EntityType<KreshSoldierEntity>> KRESH_SOLDIER =
            ENTITIES.register("kresh_soldier",
                    () -> EntityType.Builder
                            .of(KreshSoldierEntity::new, MobCategory.MONSTER)
                            .sized(0.9f, 2.2f)
                            .build("invincible:kresh_soldier"));

    public static final DeferredHolder<EntityType<?>, EntityType<FlaxanCommanderEntity>> FLAXAN_COMMANDER =
            ENTITIES.register("flaxan_commander",
                    () -> EntityType.Builder
                            .of(FlaxanCommanderEntity::new, MobCategory.MONSTER)
                            .sized(0.8f, 2.2f)
                            .build("invincible:flaxan_commander"));

    public static final DeferredHolder<EntityType<?>, EntityType<MachineHeadEntity>> MACHINE_HEAD =
            ENTITIES.register("machine_head",
                    () -> EntityType.Builder
                            .of(MachineHeadEntity::new, MobCategory.CREATURE)
                            .sized(0.7f, 2.0f)
                            .build("invincible:machine_head"));

    public static final DeferredHolder<EntityType<?>, EntityType<TitanEntity>> TITAN =
            ENTITIES.register("titan",
                    () -> EntityType.Builder
                            .of(TitanEntity::new, MobCategory.CREATURE)
                            .sized(0.9f, 2.4f)
                            .build("invincible:titan"));

    public static final DeferredHolder<EntityType<?>, EntityType<MaulerTwinEntity>> MAULER_TWIN =
            ENTITIES.register("mauler_twin",
                    () -> EntityType.Builder
                            .of(MaulerTwinEntity::new, MobCategory.CREATURE)
                            .sized(0.8f, 2.2f)
                            .build("invincible:mauler_twin"));

    public static final DeferredHolder<EntityType<?>, EntityType<ReanimenEntity>> REANIMEN =
            ENTITIES.register("reanimen",
                    () -> EntityType.Builder
                            .of(ReanimenEntity::new, MobCategory.MONSTER)
                            .sized(0.6f, 2.0f)
                            .build("invincible:reanimen"));

    /**
     * MISC keeps this projectile out of natural spawning and mob caps. Tracking range is counted
     * in chunks, so 8 reaches 8 × 16 = 128 blocks, and updateInterval(2) sends position updates
     * every second tick, ten times a second at 20 ticks per second.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<EnergyBlastEntity>> ENERGY_BLAST =
            ENTITIES.register("energy_blast",
                    () -> EntityType.Builder
                            .of(EnergyBlastEntity::new, MobCategory.MISC)
                            .sized(0.4f, 0.4f)
                            .clientTrackingRange(8)
                            .updateInterval(2)
                            .build("invincible:energy_blast"));

    /**
     * The beam types track out to 64 chunks, or 64 × 16 = 1024 blocks, and update every tick. This
     * keeps long, fast shots in sync even for distant clients.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LaserBeamEntity>> LASER_BEAM =
            ENTITIES.register("laser_beam",
                    () -> EntityType.Builder
                            .of(LaserBeamEntity::new, MobCategory.MISC)
                            .sized(0.25f, 0.25f)
                            .clientTrackingRange(64)
                            .updateInterval(1)
                            .build("invincible:laser_beam"));

    /**
     * This ray has the smallest box of the projectiles, 0.2 on each side, and shares the beam
     * tracking settings.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<EnergyRayEntity>> ENERGY_RAY =
            ENTITIES.register("energy_ray",
                    () -> EntityType.Builder
                            .of(EnergyRayEntity::new, MobCategory.MISC)
                            .sized(0.2f, 0.2f)
                            .clientTrackingRange(64)
                            .updateInterval(1)
                            .build("invincible:energy_ray"));

    public static final DeferredHolder<EntityType<?>, EntityType<PinkLaserEntity>> PINK_LASER =
            ENTITIES.register("pink_laser",
                    () -> EntityType.Builder
                            .of(PinkLaserEntity::new, MobCategory.MISC)
                            .sized(0.25f, 0.25f)
                            .clientTrackingRange(64)
                            .updateInterval(1)
                            .build("invincible:pink_laser"));

    /**
     * The box spans 24 blocks each way. With a tracking range of 16 chunks (256 blocks) and an
     * interval of 20 ticks, clients get position updates about once a second.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PlanetEntity>> PLANET =
            ENTITIES.register("planet",
                    () -> EntityType.Builder
                            .of(PlanetEntity::new, MobCategory.MISC)
                            .sized(24.0f, 24.0f)
                            .clientTrackingRange(16)
                            .updateInterval(20)
                            .build("invincible:planet"));

    /**
     * Although it is declared among the projectiles, this type is a MONSTER with a 0.6 by 1.9 box,
     * so it spawns and is capped as a hostile mob. Declaration order only sets queue order.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ThraxanEntity>> THRAXAN =
            ENTITIES.register("thraxan",
                    () -> EntityType.Builder
                            .of(ThraxanEntity::new, MobCategory.MONSTER)
                            .sized(0.6f, 1.9f)
                            .build("invincible:thraxan"));

    /**
     * Uses the same tracking settings as ENERGY_BLAST, 128 blocks and every second tick, with a
     * 0.8 cube box.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MatterConstructEntity>> MATTER_CONSTRUCT =
            ENTITIES.register("matter_construct",
                    () -> EntityType.Builder
                            .of(MatterConstructEntity::new, MobCategory.MISC)
                            .sized(0.8f, 0.8f)
                            .clientTrackingRange(8)
                            .updateInterval(2)
                            .build("invincible:matter_construct"));

    /**
     * ARMOR and PILOT_BODY set a tracking range but no updateInterval, so they keep the builder's
     * default of three ticks. ARMOR reaches 10 × 16 = 160 blocks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ArmorEntity>> ARMOR =
            ENTITIES.register("armor",
                    () -> EntityType.Builder
                            .of(ArmorEntity::new, MobCategory.MISC)
                            .sized(0.7f, 2.0f)
                            .clientTrackingRange(10)
                            .build("invincible:armor"));

    /**
     * As MISC with a player-sized box, this body never spawns naturally yet still fills a standing
     * player's space. It tracks to 16 × 16 = 256 blocks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PilotBodyEntity>> PILOT_BODY =
            ENTITIES.register("pilot_body",
                    () -> EntityType.Builder
                            .of(PilotBodyEntity::new, MobCategory.MISC)
                            .sized(0.6f, 1.8f)
                            .clientTrackingRange(16)
                            .build("invincible:pilot_body"));
}
