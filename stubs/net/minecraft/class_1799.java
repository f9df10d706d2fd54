// Stand-in for Minecraft's ItemStack (intermediary class_1799): an item, a count and NBT (custom name, lore, BlockEntityTag).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0, null);

    private final class_1792 item;
    private int count;
    private class_2487 nbt;

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this(item.method_8389(), count, null);
    }

    private class_1799(class_1792 item, int count, class_2487 nbt) {
        this.item = item;
        this.count = count;
        this.nbt = nbt;
    }

    public boolean method_7960() {
        return item == null || item == class_1802.AIR || count <= 0;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public void method_7934(int amount) {
        count -= amount;
    }

    void increment(int amount) {
        count += amount;
    }

    public class_1799 method_7972() {
        return method_7960() ? field_8037 : new class_1799(item, count, nbt == null ? null : nbt.copy());
    }

    /** Takes up to amount items off this stack into a new one. */
    public class_1799 split(int amount) {
        if (method_7960()) {
            return field_8037;
        }
        int taken = Math.min(amount, count);
        class_1799 part = new class_1799(item, taken, nbt == null ? null : nbt.copy());
        count -= taken;
        return part;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.AIR : item;
    }

    public class_2561 method_7964() {
        class_2487 display = nbt == null ? null : nbt.child("display");
        if (display != null && display.values.get("Name") instanceof class_2519 name) {
            return class_2561.class_2562.fromJson(name.value);
        }
        return method_7909().method_7848();
    }

    public int method_7914() {
        return method_7909().maxCount;
    }

    public class_2487 method_7911(String key) {
        if (nbt == null) {
            nbt = new class_2487();
        }
        class_2487 child = nbt.child(key);
        if (child == null) {
            child = new class_2487();
            nbt.method_10566(key, child);
        }
        return child;
    }

    /** The BlockEntityTag a placed block takes over, or null. */
    public class_2487 getBlockEntityTag() {
        return nbt == null ? null : nbt.child("BlockEntityTag");
    }

    public class_2487 method_7953(class_2487 out) {
        out.method_10566("id", class_2519.method_23256(String.valueOf(class_2378.field_11142.method_10221(method_7909()))));
        // Count is an int here; Minecraft writes it as a byte.
        out.method_10569("Count", count);
        if (nbt != null) {
            out.method_10566("tag", nbt.copy());
        }
        return out;
    }

    public static class_1799 method_7915(class_2487 in) {
        class_1792 item = in.values.get("id") instanceof class_2519 id ? class_2378.field_11142.get(new class_2960(id.value)) : null;
        if (item == null) {
            return field_8037;
        }
        class_2487 tag = in.child("tag");
        return new class_1799(item, in.method_10550("Count"), tag == null ? null : tag.copy());
    }

    public class_1799 method_7977(class_2561 name) {
        method_7911("display").method_10566("Name", class_2519.method_23256(class_2561.class_2562.method_10867(name)));
        return this;
    }

    public boolean method_19267() {
        return method_7909().food;
    }

    public boolean method_31574(class_1792 item) {
        return method_7909() == item;
    }

    public static boolean method_7973(class_1799 left, class_1799 right) {
        return left.method_7960() ? right.method_7960() : !right.method_7960() && left.count == right.count && canCombine(left, right);
    }

    public static boolean method_7987(class_1799 left, class_1799 right) {
        return left.method_7909() == right.method_7909();
    }

    /** Same item and same NBT: the two stacks may merge. */
    public static boolean canCombine(class_1799 left, class_1799 right) {
        return left.method_7909() == right.method_7909() && Objects.equals(left.nbt, right.nbt);
    }

    /** The lore lines (display.Lore) as plain text. */
    public List<String> getLore() {
        List<String> lines = new ArrayList<>();
        class_2487 display = nbt == null ? null : nbt.child("display");
        if (display != null) {
            class_2499 lore = display.method_10554("Lore", 8);
            for (int i = 0; i < lore.size(); i++) {
                lines.add(class_2561.class_2562.fromJson(lore.method_10608(i)).getString());
            }
        }
        return lines;
    }

    /** The client's tooltip: the name, the lore, then what ItemTooltipCallback listeners add. */
    public List<class_2561> getTooltip(class_1657 player, class_1836 context) {
        // Only the name and lore precede the listeners here; Minecraft's tooltip also carries
        // item-specific lines, enchantments, attribute modifiers and, for advanced tooltips, the
        // item id and durability.
        List<class_2561> lines = new ArrayList<>();
        lines.add(method_7964());
        for (String line : getLore()) {
            lines.add(class_2561.method_43470(line));
        }
        ItemTooltipCallback.EVENT.invoker().getTooltip(this, context, lines);
        return lines;
    }

    /** "3x Diamond | lore line | ...", or "empty". */
    public String describe() {
        if (method_7960()) {
            return "empty";
        }
        StringBuilder text = new StringBuilder(count + "x " + method_7964().getString());
        for (String line : getLore()) {
            text.append(" | ").append(line);
        }
        return text.toString().replaceAll("§.", "");
    }
}
