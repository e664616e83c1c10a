/*
 * Shows the local player's character sheet on the client. It lists level, XP, skill points, six
 * stats with "+" buttons to spend points, unlocked shared passives, a combat readout, age or youth
 * details and an alias editor. initContent builds the widgets once, and renderContent repaints
 * every frame from the player's attached data. Spending a point, or setting or clearing the alias,
 * only sends a packet to the server; the screen shows the result once the synced data or identity
 * cache changes. Player data is read through Minecraft.getInstance() each time rather than kept on
 * the screen.
 */
package com.fenlatra.invincible.ui;

import com.fenlatra.invincible.character.CharacterType;
import com.fenlatra.invincible.character.MonsterGirlState;
import com.fenlatra.invincible.character.PlayerAgeState;
import com.fenlatra.invincible.character.PlayerDataComponent;
import com.fenlatra.invincible.client.screen.ClientSettingsScreen;
import com.fenlatra.invincible.network.SetHeroAliasPacket;
import com.fenlatra.invincible.network.SpendSkillPointPacket;
import com.fenlatra.invincible.registry.ModDataComponents;
import com.fenlatra.invincible.ui.components.ComicButton;
import com.fenlatra.invincible.ui.components.ScreenNav;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Its layout is in fixed pixel offsets from the horizontal centre cx, sized against the minimum
 * content box declared below.
 */
public class StatsScreen extends ScaledScreen {

    /**
     * Maps a stat id to the suffix of its translation key. Only flyingSpeed differs, becoming
     * "vitesse_de_vol"; any id not in the map is used as its own suffix through getOrDefault.
     */
    private static final java.util.Map<String, String> STAT_TRANS = java.util.Map.of(
            "force", "force", "durabilite", "durabilite", "regeneration", "regeneration",
            "puissance", "puissance", "flyingSpeed", "vitesse_de_vol", "endurance", "endurance"
    );

    /**
     * Kept as a field because the confirm and clear button handlers read and reset it after
     * initContent returns.
     */
    private EditBox aliasBox;

    public StatsScreen(PlayerDataComponent data) {
        super(Component.translatable("screen.invincible.stats"));
    }

    @Override protected int minContentWidth() { return 430; }
    /**
     * The minimum height adds the nav bar's height, measured at the minimum width, to the 320
     * pixels of content so the bar never overlaps the panels.
     */
    @Override protected int minContentHeight() { return 320 + ScreenNav.heightFor(font, minContentWidth()); }

    @Override
    protected void initContent() {
        // Every widget x below is an offset from this centre, so the columns move together when
        // the screen is resized and init runs again.
        int cx = width / 2;

        // Settings shortcut in the corner.
        addRenderableWidget(ComicButton.of(6, 6, 18, 18, Component.literal("⚙"), ComicStyle.BLUE,
                b -> Minecraft.getInstance().setScreen(new ClientSettingsScreen(this))));

        // Left column: one + button per stat. The stat values are painted in renderContent.
        addStatButton("force", 140);
        // Buttons are 15 pixels apart, the same step as the stat rows painted in renderContent.
        // Each button sits 2 pixels above its text row, for example at 140 for the row at 142.
        addStatButton("durabilite", 155);
        addStatButton("regeneration", 170);
        addStatButton("puissance", 185);
        addStatButton("flyingSpeed", 200);
        addStatButton("endurance", 215);

        // Right column: shortcut to the shared-passive manager.
        addRenderableWidget(ComicButton.of(cx + 85, 140, 110, 20,
                Component.translatable("gui.invincible.manage_passives"), ComicStyle.PURPLE,
                b -> Minecraft.getInstance().setScreen(new SharedPassiveScreen())));

        // Hero alias input.
        aliasBox = new EditBox(font, cx - 70, 275, 120, 14, Component.translatable("gui.invincible.alias.label"));
        // The 24-character limit applies to typing in this box only; it is not checked when the
        // packet is built.
        aliasBox.setMaxLength(24);
        aliasBox.setHint(Component.translatable("gui.invincible.alias.hint"));
        aliasBox.setBordered(false); // the well painted in renderContent frames it
        aliasBox.setEditable(true);
        aliasBox.setTextColor(ComicStyle.INK);
        // Pre-fills the box with the alias already cached for this player, so confirming without
        // editing sends the same value back.
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (mc.player != null) {
            String own = ownAlias(mc);
            if (own != null) aliasBox.setValue(own);
        }
        // Added after the well's fill coordinates are fixed in renderContent, which paints the
        // well before widgets so the text sits on it.
        addRenderableWidget(aliasBox);
        // Sends the typed alias with leading and trailing whitespace removed. An all-space entry
        // therefore goes out as an empty string, the same value the clear button sends.
        addRenderableWidget(ComicButton.of(cx + 54, 275, 16, 14, Component.literal("✔"), ComicStyle.GREEN,
                b -> { PacketDistributor.sendToServer(new SetHeroAliasPacket(aliasBox.getValue().strip())); }));
        // Clears the box locally as well as on the server, so the field does not keep showing the
        // old alias.
        addRenderableWidget(ComicButton.of(cx + 72, 275, 16, 14, Component.literal("✖"), ComicStyle.RED,
                b -> { aliasBox.setValue(""); PacketDistributor.sendToServer(new SetHeroAliasPacket("")); }));

        // Navigation bar shared across the tabs.
        for (ComicButton btn : ScreenNav.buttons(this, font, width, height - 30, ScreenNav.Tab.STATS)) {
            // ScreenNav builds the bar with the STATS tab marked as the current one; the bar sits
            // 30 pixels above the bottom edge.
            addRenderableWidget(btn);
        }
    }

    /**
     * Places a gold "+" at cx+60 that asks the server to spend one skill point on the given stat
     * id.
     */
    private void addStatButton(String stat, int y) {
        String transKey = "stat.invincible." + STAT_TRANS.getOrDefault(stat, stat);
        ComicButton btn = ComicButton.of(width / 2 + 60, y, 20, 12, Component.literal("+"), ComicStyle.GOLD,
                b -> PacketDistributor.sendToServer(new SpendSkillPointPacket(stat)));
        // The tooltip text, including the current effect value, is built here from the data read
        // at this call, which happens during initContent.
        btn.setTooltip(Tooltip.create(statTooltip(stat, transKey)));
        addRenderableWidget(btn);
    }

    /** Stat tooltip: name + description, then this stat's current live read. */
    private Component statTooltip(String stat, String transKey) {
        // Without player data, the tooltip stops after the name and description lines.
        PlayerDataComponent data = getData();
        net.minecraft.network.chat.MutableComponent lines = Component.empty()
                .append(Component.translatable(transKey)).append(CommonComponents.NEW_LINE)
                .append(CommonComponents.NEW_LINE)
                .append(Component.translatable("stat.invincible." + STAT_TRANS.getOrDefault(stat, stat) + ".tooltip"));
        if (data == null) return lines;
        // Builds a short effect string per stat. For example, durabilite 3 shows 12 through the ×4
        // factor, and regeneration 7 is capped to 4 while 0 shows a dash. An id not listed falls
        // to the default "0".
        String effect = switch (stat) {
            case "force" -> String.format("+%.1f",
                    com.fenlatra.invincible.combat.CombatEventHandler.forceDamageBonus(data.force(), com.fenlatra.invincible.config.InvincibleConfig.forceDamagePerPoint()));
            case "durabilite" -> Component.translatable("gui.invincible.stats.hp_effect", data.durabilite() * 4).getString();
            case "regeneration" -> data.regeneration() > 0
                    ? Component.translatable("gui.invincible.stats.regen_effect", Math.min(data.regeneration(), 4)).getString()
                    : "—";
            case "puissance" -> String.format("×%.2f", data.abilityDamageMultiplier());
            case "endurance" -> String.format("%.0f (×%.2f)", data.maxStamina(), data.staminaRegenMultiplier());
            case "flyingSpeed" -> String.valueOf(data.flyingSpeed());
            default -> String.valueOf(0);
        };
        lines.append(CommonComponents.NEW_LINE)
                .append(Component.translatable("gui.invincible.stat_current", effect));
        // The extra double-gain line appears only for force, and only when a point spent on it
        // yields more than one.
        if ("force".equals(stat) && data.gainPerPoint("force") > 1) {
            lines.append(CommonComponents.NEW_LINE)
                    .append(Component.translatable("gui.invincible.stat_double_gain"));
        }
        return lines;
    }

    /**
     * Returns null when no local player exists, for example while a world is still loading.
     * Callers check for that before reading stats.
     */
    private PlayerDataComponent getData() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return null;
        return mc.player.getData(ModDataComponents.PLAYER_DATA.get());
    }

    @Override
    protected void renderContent(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        ComicStyle.paperBackground(g, width, height);

        PlayerDataComponent data = getData();
        // Grey out the stat +buttons when there's nothing to spend (screen stays open).
        boolean hasPoints = data != null && data.skillPoints() > 0;
        // Runs every frame, so the "+" buttons switch on or off as soon as the synced point count
        // changes. It matches on the exact label "+", so any other button with that label would be
        // toggled too.
        children().stream()
                .filter(w -> w instanceof net.minecraft.client.gui.components.Button b
                        && b.getMessage().getString().equals("+"))
                .map(w -> (net.minecraft.client.gui.components.Button) w)
                .forEach(b -> b.active = hasPoints);

        Minecraft mc = Minecraft.getInstance();
        int cx = width / 2;

        // Panel surfaces first, so every label is inked on top.
        ComicStyle.panel(g, 20, 118, cx + 45, 152);
        ComicStyle.panel(g, cx + 75, 118, width - 95 - cx, 152);
        ComicStyle.panel(g, cx - 90, 258, 180, 44);
        // Alias input well behind the borderless EditBox.
        g.fill(cx - 70 - 1, 274, cx - 70 + 120 + 1, 290, ComicStyle.INK);
        g.fill(cx - 70, 275, cx - 70 + 120, 289, ComicStyle.CARD_ALT);

        // Widgets (buttons + alias input), then the inked header pass on top.
        renderWidgets(g, mouseX, mouseY, partialTick);
        // With no data, the panels and widgets are still drawn but every text line below is
        // skipped.
        if (data == null) return;

        // The archetype title takes its colour from the character type; the alias, when cached, is
        // drawn above it at y 8.
        if (data.characterType() != null) {
            String archetype = Component.translatable(data.characterType().getTranslationKey()).getString();
            ComicStyle.titleCentered(g, font, Component.literal(archetype.toUpperCase(java.util.Locale.ROOT)),
                    cx, 18, data.characterType().getColor());
        }
        if (mc.player != null) {
            String alias = ownAlias(mc);
            if (alias != null) {
                ComicStyle.textCentered(g, font, "✦ " + alias + " ✦", cx, 8, ComicStyle.GOLD);
            }
        }

        ComicStyle.textCentered(g, font, Component.translatable("stat.invincible.level").getString() + " " + data.level(), cx, 38, ComicStyle.TEXT_MUTED);
        ComicStyle.textCentered(g, font, Component.translatable("stat.invincible.xp").getString() + ": " + data.xp(), cx, 51, ComicStyle.TEXT_SUBTLE);
        // Points turn green while there is something to spend, the same condition that enables the
        // "+" buttons.
        int pointsColor = data.skillPoints() > 0 ? ComicStyle.GREEN_TEXT : ComicStyle.TEXT_SUBTLE;
        ComicStyle.textCentered(g, font, Component.translatable("gui.invincible.skill_points").getString() + ": " + data.skillPoints(), cx, 68, pointsColor);

        ComicStyle.text(g, font, "━ " + Component.translatable("screen.invincible.stats").getString() + " ━", 30, 122, ComicStyle.INK);
        int statX = 30;
        // With width 430, cx is 215, so statW = 215+65-30-4 = 246 pixels; textFit keeps each stat
        // line within that width.
        int statW = cx + 65 - statX - 4; // never collide with the right column or its buttons

        // Dormant stats read dim with a caption.
        boolean dormant = statsAreDormant(data);
        // The dormant caption uses the free row at 132 between the section header at 122 and the
        // first stat at 142.
        if (dormant) {
            ComicStyle.textFit(g, font, Component.translatable("gui.invincible.stats.dormant").getString(),
                    statX, 132, statW, ComicStyle.RED);
        }
        int statColor = dormant ? ComicStyle.TEXT_SUBTLE : ComicStyle.INK;
        ComicStyle.textFit(g, font, statLine("force", data.force()), statX, 142, statW, statColor);
        ComicStyle.textFit(g, font, statLine("durabilite", data.durabilite()), statX, 157, statW, statColor);
        ComicStyle.textFit(g, font, statLine("regeneration", data.regeneration()), statX, 172, statW, statColor);
        ComicStyle.textFit(g, font, statLine("puissance", data.puissance()), statX, 187, statW, statColor);
        ComicStyle.textFit(g, font, statLine("flyingSpeed", data.flyingSpeed()), statX, 202, statW, statColor);
        // Endurance adds max stamina and its regen multiplier to the plain "name: value" line.
        ComicStyle.textFit(g, font, statLine("endurance", data.endurance())
                + Component.translatable("gui.invincible.stats.endurance_detail",
                String.format("%.0f", data.maxStamina()), String.format("%.2f", data.staminaRegenMultiplier())).getString(), statX, 217, statW, statColor);

        // Right: the shared passives the player has unlocked.
        int passiveX = cx + 85;
        // With width 430, passiveX is 300 and passiveW = 430-20-300-4 = 106.
        int passiveW = width - 20 - passiveX - 4; // never collide with the right edge
        ComicStyle.textFit(g, font, Component.translatable("gui.invincible.stats.passives").getString(), passiveX, 122, passiveW, ComicStyle.PURPLE);
        if (mc.player != null) {
            com.fenlatra.invincible.character.PlayerPassiveState passiveState = mc.player.getData(ModDataComponents.PASSIVE_STATE.get());
            // Rows start at 166, 10 pixels apart, and stop once a row would pass 270. Rows 166 to
            // 256 fit, so at most ten passives are listed.
            int py = 166;
            for (String passiveId : passiveState.unlockedPassives()) {
                if (py + 9 > 270) break;
                // An id with no registered definition is shown by its raw id instead of a
                // translated name.
                com.fenlatra.invincible.ability.PassiveRegistry.PassiveDefinition def = com.fenlatra.invincible.ability.PassiveRegistry.ALL.get(passiveId);
                String label = Component.translatable("gui.invincible.stats.passive_line",
                        def != null ? Component.translatable(def.nameKey()) : Component.literal(passiveId)).getString();
                // Passives not in force for this character type are marked inert.
                boolean live = com.fenlatra.invincible.ability.PassiveRegistry.inForce(passiveState, passiveId, data.characterType());
                ComicStyle.textFit(g, font,
                        live ? label : label + " " + Component.translatable("gui.invincible.stats.passive_inert").getString(),
                        passiveX, py, passiveW, live ? ComicStyle.GREEN_TEXT : ComicStyle.TEXT_SUBTLE);
                py += 10;
            }
            // The empty message reuses y 166, the first passive row.
            if (passiveState.unlockedPassives().isEmpty()) {
                ComicStyle.textFit(g, font, Component.translatable("gui.invincible.stats.no_passives").getString(), passiveX, 166, passiveW, ComicStyle.TEXT_SUBTLE);
            }
        }

        // Effective combat stats, read live off the player's attributes.
        if (mc.player != null) {
            // The combat readout uses the stat colour, so it dims together with the stats while
            // dormant.
            ComicStyle.textFit(g, font, combatLine(mc.player, data), statX, 232, statW, statColor);
        }

        if (data.characterType() != null && mc.player != null) {
            PlayerAgeState ageState = mc.player.getData(ModDataComponents.PLAYER_AGE.get());
            int years = ageState.getAgeYears();
            // Only ages above 1 use the plural key, so both 0 and 1 use the age_one key.
            ComicStyle.textFit(g, font, Component.translatable(years > 1 ? "gui.invincible.stats.age" : "gui.invincible.stats.age_one", years).getString(),
                    statX, 247, statW, ComicStyle.TEXT_SUBTLE);
        }

        // Monster Girl: how much of her youth she has lost.
        if (data.characterType() == CharacterType.MONSTER_GIRL) {
            if (mc.player != null) {
                MonsterGirlState mgState = mc.player.getData(ModDataComponents.MONSTER_GIRL_STATE.get());
                int youthLeft = mgState.agingStage();
                int lostYouth = 5 - youthLeft;
                String agingLabel = Component.translatable("gui.invincible.stats.aging", lostYouth).getString();
                if (youthLeft <= 0) {
                    ComicStyle.textFit(g, font, agingLabel, statX, 262, statW, ComicStyle.RED);
                    ComicStyle.textCenteredFit(g, font, Component.translatable("gui.invincible.stats.no_youth"),
                            cx, 306, width - 40, ComicStyle.RED);
                } else if (lostYouth > 0) {
                    ComicStyle.textFit(g, font, agingLabel, statX, 262, statW, ComicStyle.GOLD);
                } else {
                    ComicStyle.textFit(g, font, agingLabel, statX, 262, statW, ComicStyle.TEXT_SUBTLE);
                }
            }
        } else if (data.characterType() != null && mc.player != null) {
            // Viltrumite: power rank from the age-based tier.
            PlayerAgeState ageState = mc.player.getData(ModDataComponents.PLAYER_AGE.get());
            // Among the other types, only Viltrumite gets a rank line at y 262, the row the
            // Monster Girl aging line uses.
            if (data.characterType() == CharacterType.VILTRUMITE) {
                int tier = ageState.getViltrumitePowerTier();
                // Cap the tier label at 4.
                Component tierLabel = Component.translatable("gui.invincible.stats.rank." + Math.min(tier, 4));
                ComicStyle.textFit(g, font, Component.translatable("gui.invincible.stats.rank", tierLabel).getString(), statX, 262, statW, ComicStyle.INK);
            }
        }

        // Alias caption.
        ComicStyle.text(g, font, Component.translatable("gui.invincible.alias.section").getString(), cx - 70, 265, ComicStyle.TEXT_MUTED);
        // The masked-alias caption only appears while an alias is cached for this player.
        if (mc.player != null && ownAlias(mc) != null) {
            ComicStyle.text(g, font, Component.translatable("gui.invincible.alias.shown_when_masked").getString(), cx + 56, 292, ComicStyle.BLUE);
        }
    }

    /** This player's own public alias from the client identity cache, or null if unset. */
    @javax.annotation.Nullable
    private static String ownAlias(Minecraft mc) {
        // Reads the alias from the client identity cache by the player's UUID; there is no player
        // to look up before a world is joined.
        return (mc.player == null) ? null : com.fenlatra.invincible.client.PublicIdentityCache.alias(mc.player.getUUID());
    }

    /** One-line live combat readout. The force bonus is added to the attack-damage attribute value
     *  when its melee modifier is absent. */
    private static String combatLine(net.minecraft.world.entity.player.Player player, PlayerDataComponent data) {
        // getAttributeValue already includes every modifier currently on the attribute.
        double dmg = player.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE);
        net.minecraft.world.entity.ai.attributes.AttributeInstance atkInst = player.getAttribute(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE);
        // The force bonus is added by hand only when the force melee modifier is absent; when it
        // is present, its effect is already part of dmg. Players without a character type get no
        // bonus.
        if (data.characterType() != null && atkInst != null && atkInst.getModifier(com.fenlatra.invincible.combat.CombatEventHandler.FORCE_MELEE_ID) == null) {
            dmg += com.fenlatra.invincible.combat.CombatEventHandler.forceDamageBonus(data.force(), com.fenlatra.invincible.config.InvincibleConfig.forceDamagePerPoint());
        }
        double armor = player.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR);
        double toughness = player.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR_TOUGHNESS);
        String base = Component.translatable("gui.invincible.stats.combat",
                String.format("%.1f", dmg), String.format("%.0f", armor)).getString();
        // Toughness is appended only when positive, so most unarmoured players see damage and
        // armour alone.
        return toughness > 0
                ? base + Component.translatable("gui.invincible.stats.toughness", String.format("%.0f", toughness)).getString()
                : base;
    }

    /** "<Stat name>: <value>". */
    private static String statLine(String stat, int value) {
        // Uses the same key mapping as the buttons and tooltips, so a stat's label matches
        // everywhere on the screen.
        String key = "stat.invincible." + STAT_TRANS.getOrDefault(stat, stat);
        return Component.translatable(key).getString() + ": " + value;
    }

    /** True for a Robot while the local player's synced worn-armour visual state is empty. */
    private static boolean statsAreDormant(PlayerDataComponent data) {
        Minecraft mc = Minecraft.getInstance();
        // Only a Robot can be dormant. Its stats read dormant while the synced worn-armour visual
        // data is empty.
        if (data.characterType() != CharacterType.ROBOT || mc.player == null) return false;
        return mc.player.getData(ModDataComponents.WORN_ARMOR_VISUAL.get()).isEmpty();
    }

    /**
     * Returning false keeps a singleplayer world ticking while the screen is open, so synced
     * values keep changing underneath it.
     */
    @Override public boolean isPauseScreen() { return false; }
}
