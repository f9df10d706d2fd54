// Stand-in for Minecraft's ItemStackArgumentType (intermediary class_2287): an item argument, by id ("diamond" or "minecraft:diamond").
package net.minecraft;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2287 implements ArgumentType<class_2290> {
    public static class_2287 method_9776(class_7157 registryAccess) {
        return new class_2287();
    }

    @Override
    public class_2290 parse(String id) throws CommandSyntaxException {
        // Only a bare id is read here; Minecraft's parser also takes an NBT compound after the id.
        class_1792 item = class_2378.field_11142.get(new class_2960(id));
        if (item == null) {
            throw new CommandSyntaxException("Unknown item '" + new class_2960(id) + "'");
        }
        return new class_2290(item);
    }

    public static <S> class_2290 method_9777(CommandContext<S> context, String name) {
        return context.getArgument(name, class_2290.class);
    }
}
