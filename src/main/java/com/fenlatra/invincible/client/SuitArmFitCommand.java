/*
 * Adds a client-side /tjarm command that reads and changes the static fit fields of the suit's
 * first-person arm at runtime. A static table maps each knob name to a getter and setter;
 * registration walks that table to build one subcommand per knob, then adds show and reset. Each
 * reply goes back to the sender only, with a fixed prefix.
 */
package com.fenlatra.invincible.client;

import com.fenlatra.invincible.client.renderer.SuitFirstPersonArm;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

/**
 * Client-side fitting knobs for the suit's first-person arm ({@link SuitFirstPersonArm.Fit}):
 * {@code /tjarm <knob> <value>} sets a value, {@code /tjarm <knob>} prints it,
 * {@code /tjarm show} prints the whole fit and {@code /tjarm reset} restores the defaults.
 */
@EventBusSubscriber(modid = "invincible", bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public final class SuitArmFitCommand {
    private SuitArmFitCommand() {}

    /**
     * Pairs a read and a write lambda for one field so the registration loop treats every knob the
     * same way.
     */
    private record Knob(Supplier<Float> get, Consumer<Float> set) {}

    /**
     * Insertion order fixes subcommand order; adding a knob takes only one more put here.
     */
    private static final Map<String, Knob> KNOBS = new LinkedHashMap<>();
    static {
        KNOBS.put("scale", new Knob(() -> SuitFirstPersonArm.Fit.scale, v -> SuitFirstPersonArm.Fit.scale = v));
        KNOBS.put("x", new Knob(() -> SuitFirstPersonArm.Fit.offsetX, v -> SuitFirstPersonArm.Fit.offsetX = v));
        KNOBS.put("y", new Knob(() -> SuitFirstPersonArm.Fit.offsetY, v -> SuitFirstPersonArm.Fit.offsetY = v));
        KNOBS.put("z", new Knob(() -> SuitFirstPersonArm.Fit.offsetZ, v -> SuitFirstPersonArm.Fit.offsetZ = v));
        KNOBS.put("pitch", new Knob(() -> SuitFirstPersonArm.Fit.pitchDeg, v -> SuitFirstPersonArm.Fit.pitchDeg = v));
        KNOBS.put("yaw", new Knob(() -> SuitFirstPersonArm.Fit.yawDeg, v -> SuitFirstPersonArm.Fit.yawDeg = v));
        KNOBS.put("roll", new Knob(() -> SuitFirstPersonArm.Fit.rollDeg, v -> SuitFirstPersonArm.Fit.rollDeg = v));
    }

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("tjarm");
        for (Map.Entry<String, Knob> entry : KNOBS.entrySet()) {
            String name = entry.getKey();
            Knob knob = entry.getValue();
            // Each knob gets two branches: no argument prints the value, a float argument writes
            // it. Example: /tjarm pitch 12.5 calls the pitch setter with 12.5 and replies "pitch →
            // 12.5".
            root.then(Commands.literal(name)
                    .executes(ctx -> {
                        say(ctx.getSource(), name + " = " + knob.get().get());
                        // Returning 1 reports success to Brigadier.
                        return 1;
                    })
                    .then(Commands.argument("value", FloatArgumentType.floatArg())
                            .executes(ctx -> {
                                // floatArg() is built with no bounds, so negative and large values
                                // are accepted as typed.
                                float v = FloatArgumentType.getFloat(ctx, "value");
                                knob.set().accept(v);
                                say(ctx.getSource(), name + " → " + v);
                                return 1;
                            })));
        }
        root.then(Commands.literal("show").executes(ctx -> {
            // Prints the whole fit as text returned by asJavaSource.
            say(ctx.getSource(), SuitFirstPersonArm.Fit.asJavaSource());
            return 1;
        }));
        root.then(Commands.literal("reset").executes(ctx -> {
            SuitFirstPersonArm.Fit.reset();
            say(ctx.getSource(), "réglages rendus à ceux du fichier");
            return 1;
        }));
        event.getDispatcher().register(root);
    }

    private static void say(CommandSourceStack source, String message) {
        // The false flag keeps the message from being broadcast to operators.
        source.sendSuccess(() -> Component.literal("[bras] " + message), false);
    }
}
