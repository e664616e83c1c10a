package com.fenlatra.invincible.robot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.UUIDUtil;

/**
 * Where one of your armours is, and in what condition.
 *
 * The {@link ArmorType} is stored by id and resolved through
 * {@link ArmorTypeManager} where it is needed.
 *
 * @param parkedAt where it sits when not worn, or null when no position is
 *     recorded
 */
public record ArmorRecord(
        UUID id,
        String name,
        String typeId,
        ArmorState state,
        @Nullable GlobalPos parkedAt) {

    /**
     * A missing name reads back as ""; parkedAt is left out of the saved data when null and reads
     * back as null.
     */
    public static final Codec<ArmorRecord> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            UUIDUtil.CODEC.fieldOf("id").forGetter(ArmorRecord::id),
            Codec.STRING.optionalFieldOf("name", "").forGetter(ArmorRecord::name),
            Codec.STRING.fieldOf("typeId").forGetter(ArmorRecord::typeId),
            ArmorState.CODEC.fieldOf("state").forGetter(ArmorRecord::state),
            GlobalPos.CODEC.optionalFieldOf("parkedAt").forGetter(record -> Optional.ofNullable(record.parkedAt()))
    ).apply(instance, (id, name, typeId, state, parkedAt) ->
            new ArmorRecord(id, name, typeId, state, parkedAt.orElse(null))));

    public ArmorRecord withState(ArmorState newState) {
        return new ArmorRecord(id, name, typeId, newState, parkedAt);
    }

    /**
     * Named like a getter but returns a copy; passing null clears the position.
     */
    public ArmorRecord parkedAt(@Nullable GlobalPos pos) {
        return new ArmorRecord(id, name, typeId, state, pos);
    }

    public ArmorRecord withName(String newName) {
        return new ArmorRecord(id, newName, typeId, state, parkedAt);
    }
}
