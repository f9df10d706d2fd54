// Stand-in for Minecraft's Item (intermediary class_1792): its name comes from its registry id.
package net.minecraft;

public class class_1792 implements class_1935 {
    final int maxCount;
    final boolean food;

    public class_1792(class_1793 settings) {
        this.maxCount = settings.maxCount;
        this.food = settings.food;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    /** "diamond_sword" is named "Diamond Sword". */
    public class_2561 method_7848() {
        // Builds a literal title-case name from the registry id, where Minecraft returns a
        // translatable text from the item's translation key.
        class_2960 id = class_2378.field_11142.method_10221(this);
        StringBuilder name = new StringBuilder();
        for (String word : (id == null ? "air" : id.path()).split("_")) {
            name.append(name.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return class_2561.method_43470(name.toString());
    }

    public static class class_1793 {
        int maxCount = 64;
        boolean food;

        public class_1793 method_7892(class_1761 group) {
            return this;
        }

        class_1793 maxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        class_1793 food() {
            this.food = true;
            return this;
        }
    }
}
