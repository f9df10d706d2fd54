// Stand-in for Minecraft's ItemStackArgument (intermediary class_2290): the item a command named.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2290 {
    private final class_1792 item;

    public class_2290(class_1792 item) {
        this.item = item;
    }

    public class_1792 method_9785() {
        return item;
    }

    public class_1799 method_9781(int amount, boolean checkOverstack) throws CommandSyntaxException {
        if (checkOverstack && amount > item.maxCount) {
            throw new CommandSyntaxException("Can't give more than " + item.maxCount + " of " + item.method_7848().getString());
        }
        // Unlike Minecraft's ItemStackArgument, no NBT from the command reaches the stack.
        return new class_1799(item, amount);
    }
}
