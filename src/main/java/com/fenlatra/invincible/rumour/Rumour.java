package com.fenlatra.invincible.rumour;

import javax.annotation.Nullable;

/**
 * One rumour: who starts it, what it points at, and what they say.
 *
 * <p>A rumour points at a STRUCTURE TAG, never at a single structure id, so
 * it asks the game where any structure of that kind is.
 */
public record Rumour(
        String id,
        /** Which npc tells it. */
        String npc,
        /** Structure tag, prefixed with '#'. */
        String structureTag,
        /** If set, only tell this rumour in that character's life. */
        @Nullable String requiredCharacter,
        /** If set, don't tell this rumour in that character's life. */
        @Nullable String forbidCharacter,
        /** Chunks, for {@code findNearestMapStructure}. */
        int searchRadius,
        String firstLine,
        String againLine,
        String nothingLine)
{
    /**
     * Whether this rumour may be told to the given character: the forbidden
     * character is refused first, then the required one must match, if set.
     */
    public boolean fitsCharacter(@Nullable String characterName)
    {
        // Forbid wins over require: naming the same character in both means it is never told. A
        // null character never equals a set name.
        if (this.forbidCharacter != null && this.forbidCharacter.equalsIgnoreCase(characterName))
            return false;
        // With no requirement, any character fits, including a player with none.
        if (this.requiredCharacter == null)
            return true;
        // A rumour that requires a character is never told to a player with none.
        return this.requiredCharacter.equalsIgnoreCase(characterName);
    }
}
