// Stand-in for Brigadier's StringArgumentType: a single word, or all the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    @Override
    public String parse(String text) {
        // Takes any text, unlike Brigadier, where word() allows only letters, digits and _ - . +.
        return text;
    }

    @Override
    public boolean greedy() {
        return greedy;
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }
}
