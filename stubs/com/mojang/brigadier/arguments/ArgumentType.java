// Replacement for Mojang's brigadier ArgumentType: small working version written for this project.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads one argument's value from the reader's cursor on; throws with a message when it cannot. */
public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}
