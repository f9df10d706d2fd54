// Stand-in for Brigadier's ArgumentType: parses one word of a command line (a greedy type: all the rest of it).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String text) throws CommandSyntaxException;

    default boolean greedy() {
        return false;
    }
}
