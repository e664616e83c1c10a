// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageType: not the real game class.
package net.minecraft.world.damagesource;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/** A damage kind as read from data/&lt;ns&gt;/damage_type/&lt;id&gt;.json ("message_id", "exhaustion", "scaling", all required). */
public record DamageType(String msgId, float exhaustion, String scaling) {
    /**
     * Scaling stays a string and "effects" and "death_message_type" go unread, unlike the game's
     * DamageType.
     */
    public static final Codec<DamageType> CODEC = RecordCodecBuilder.create(i -> i.group(
        Codec.STRING.fieldOf("message_id").forGetter(DamageType::msgId),
        Codec.FLOAT.fieldOf("exhaustion").forGetter(DamageType::exhaustion),
        Codec.STRING.fieldOf("scaling").forGetter(DamageType::scaling)).apply(i, DamageType::new));
}
