// Stand-in for Minecraft's AbstractBlock (intermediary class_4970): the block behaviour EvneZa's table overrides.
package net.minecraft;

public abstract class class_4970 {
    protected class_4970(class_2251 settings) {
    }

    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_2248.method_9541(0, 0, 0, 16, 16, 16);
    }

    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return method_9530(state, world, pos, context);
    }

    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        return class_1269.PASS;
    }

    /** A block replaced by another loses its block entity. */
    public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        if (state.method_26204() != newState.method_26204()) {
            world.removeBlockEntity(pos);
        }
    }

    public static class class_2251 {
        /**
         * These settings ignore every argument, so material, strength, sounds and the non-opaque
         * flag change nothing here, unlike in Minecraft.
         */
        public static class_2251 method_9637(class_3614 material) {
            return new class_2251();
        }

        public class_2251 method_22488() {
            return this;
        }

        public class_2251 method_9632(float strength) {
            return this;
        }

        public class_2251 method_9626(class_2498 sounds) {
            return this;
        }
    }
}
