// Stand-in for Minecraft's NbtCompound (intermediary class_2487): named values, kept in order and read back.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class class_2487 implements class_2520 {
    /** Values: NBT elements, or Integer, Long, Double, Boolean and UUID for the primitive kinds. */
    final Map<String, Object> values = new LinkedHashMap<>();

    public class_2520 method_10566(String key, class_2520 element) {
        // Returns the new element here; Minecraft returns the value the key held before, or null.
        values.put(key, element);
        return element;
    }

    public void method_10569(String key, int value) {
        values.put(key, value);
    }

    public void method_10544(String key, long value) {
        values.put(key, value);
    }

    public void method_10549(String key, double value) {
        values.put(key, value);
    }

    public void method_10556(String key, boolean value) {
        values.put(key, value);
    }

    public void method_25927(String key, UUID value) {
        values.put(key, value);
    }

    public boolean method_10545(String key) {
        return values.containsKey(key);
    }

    public int method_10550(String key) {
        return values.get(key) instanceof Number number ? number.intValue() : 0;
    }

    public long method_10537(String key) {
        return values.get(key) instanceof Number number ? number.longValue() : 0L;
    }

    public double method_10574(String key) {
        return values.get(key) instanceof Number number ? number.doubleValue() : 0.0;
    }

    public boolean method_10577(String key) {
        // Only a stored Boolean reads true here; Minecraft reads a byte and gives true for any
        // nonzero number.
        return values.get(key) instanceof Boolean flag && flag;
    }

    public UUID method_25926(String key) {
        return values.get(key) instanceof UUID uuid ? uuid : null;
    }

    public class_2487 method_10562(String key) {
        return values.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    public class_2499 method_10554(String key, int elementType) {
        return values.get(key) instanceof class_2499 list && (list.isEmpty() || list.elementType() == elementType) ? list : new class_2499();
    }

    public Set<String> method_10541() {
        return values.keySet();
    }

    public void method_10551(String key) {
        values.remove(key);
    }

    public class_2487 method_10543(class_2487 other) {
        other.values.forEach((key, value) -> values.put(key, value instanceof class_2520 element ? element.copy() : value));
        return this;
    }

    /** The compound under key, or null when there is none. */
    class_2487 child(String key) {
        return values.get(key) instanceof class_2487 compound ? compound : null;
    }

    @Override
    public class_2487 copy() {
        return new class_2487().method_10543(this);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2487 compound && compound.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
