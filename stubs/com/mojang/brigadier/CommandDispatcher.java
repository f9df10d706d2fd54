// Stand-in for Brigadier's CommandDispatcher: the registered command tree, and the parsing and running of a command line against it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /**
     * Runs a command line (without its slash) as source: each word goes to the literal child of that name if there is
     * one, else to the argument children in turn, skipping nodes whose requirement the source does not meet; the
     * first full match runs.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        List<CommandSyntaxException> errors = new ArrayList<>();
        int[] reached = {0};
        Command<S> command = parse(roots, input, 0, source, arguments, errors, reached);
        if (command != null) {
            return command.run(new CommandContext<>(source, arguments));
        }
        if (!errors.isEmpty()) {
            throw errors.get(errors.size() - 1);
        }
        String reason = reached[0] == 0 || reached[0] >= input.length() ? "Unknown or incomplete command" : "Incorrect argument for command";
        String before = input.substring(0, Math.min(reached[0], input.length()));
        throw new CommandSyntaxException(reason + " at position " + reached[0] + ": "
                + (before.length() > 10 ? "..." + before.substring(before.length() - 10) : before) + "<--[HERE]");
    }

    /** Matches input from start against the nodes; reached keeps how far a matching node got. */
    private Command<S> parse(List<ArgumentBuilder<S, ?>> nodes, String input, int start, S source, Map<String, Object> arguments,
                             List<CommandSyntaxException> errors, int[] reached) {
        int space = input.indexOf(' ', start);
        int end = space < 0 ? input.length() : space;
        String word = input.substring(start, end);
        List<ArgumentBuilder<S, ?>> relevant = new ArrayList<>();
        for (ArgumentBuilder<S, ?> node : nodes) {
            if (node instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word)) {
                relevant = List.of(node);
                break;
            }
            if (!(node instanceof LiteralArgumentBuilder)) {
                relevant.add(node);
            }
        }
        for (ArgumentBuilder<S, ?> node : relevant) {
            if (!node.getRequirement().test(source)) {
                continue;
            }
            int next = end;
            if (node instanceof RequiredArgumentBuilder<?, ?> argument) {
                if (argument.getType().greedy()) {
                    next = input.length();
                }
                try {
                    arguments.put(argument.getName(), argument.getType().parse(input.substring(start, next)));
                } catch (CommandSyntaxException e) {
                    errors.add(e);
                    continue;
                }
            }
            reached[0] = Math.max(reached[0], next);
            Command<S> command = next >= input.length() ? node.getCommand() : parse(node.getArguments(), input, next + 1, source, arguments, errors, reached);
            if (command != null) {
                return command;
            }
        }
        return null;
    }
}
