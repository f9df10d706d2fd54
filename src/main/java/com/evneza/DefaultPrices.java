/*
 * Prices an item id string by checking a fixed table first and, when the id has no entry, a chain
 * of suffix and substring rules. The static block fills the table once through set. set stores
 * each price under both the bare id and the "minecraft:"-prefixed id, so getDefaultPrice can match
 * either form directly. Ids with any other namespace are cut to the text after the first colon and
 * looked up again. An id that matches nothing gets 0.10, and a null id gets 0.1.
 */
package com.evneza;

import java.util.HashMap;
import java.util.Map;

public class DefaultPrices {
    /**
     * Item id to price. It is written only by set, and set is called only from the static
     * initializer, so after class loading the map is only read. Each priced item has two keys
     * here.
     */
    private static final Map<String, Double> PRICES = new HashMap<>();

    /**
     * Calling set again for the same id replaces both entries, because put overwrites an existing
     * key.
     */
    private static void set(String itemId, double price) {
        // Register both with and without the minecraft: namespace
        PRICES.put("minecraft:" + itemId, price);
        // The bare key lets an id given without a namespace hit at the first lookup. For example,
        // "diamond" and "minecraft:diamond" both return 25.00 there.
        PRICES.put(itemId, price);
    }

    static {
        // building materials & stones
        set("cobblestone", 0.05);
        set("cobbled_deepslate", 0.05);
        set("stone", 0.06);
        set("smooth_stone", 0.08);
        set("deepslate", 0.06);
        set("granite", 0.06);
        set("diorite", 0.06);
        set("andesite", 0.06);
        set("tuff", 0.06);
        set("calcite", 0.08);
        set("dripstone_block", 0.08);
        set("pointed_dripstone", 0.05);

        // earth & sand
        set("dirt", 0.10);
        set("coarse_dirt", 0.10);
        set("rooted_dirt", 0.12);
        set("mud", 0.10);
        set("packed_mud", 0.15);
        set("mud_bricks", 0.20);
        set("clay_ball", 0.10);
        set("clay", 0.40);
        set("sand", 0.15);
        set("red_sand", 0.18);
        set("gravel", 0.12);
        set("flint", 0.25);
        set("sandstone", 0.20);
        set("red_sandstone", 0.25);
        set("obsidian", 2.00);
        set("crying_obsidian", 3.50);

        // ice & snow
        set("ice", 0.25);
        set("packed_ice", 2.25);
        set("blue_ice", 20.00);
        set("snowball", 0.02);
        set("snow_block", 0.08);

        // moss & sponge
        set("sponge", 15.00);
        set("wet_sponge", 12.00);
        set("moss_block", 0.25);
        set("moss_carpet", 0.15);

        // nether
        set("netherrack", 0.05);
        set("basalt", 0.05);
        set("smooth_basalt", 0.08);
        set("blackstone", 0.06);
        set("gilded_blackstone", 2.50);
        set("soul_sand", 0.20);
        set("soul_soil", 0.20);
        set("magma_block", 0.50);
        set("glowstone", 1.40);
        set("glowstone_dust", 0.35);
        set("shroomlight", 1.50);
        set("nether_wart", 0.30);
        set("nether_wart_block", 2.70);
        set("warped_wart_block", 2.70);

        // end
        set("end_stone", 0.15);
        set("end_stone_bricks", 0.20);
        set("purpur_block", 0.20);
        set("purpur_pillar", 0.25);
        set("chorus_flower", 1.50);
        set("chorus_fruit", 0.40);
        set("popped_chorus_fruit", 0.50);

        // ocean
        set("prismarine", 1.00);
        set("prismarine_bricks", 2.25);
        set("dark_prismarine", 2.50);
        set("sea_lantern", 3.50);
        set("prismarine_shard", 0.25);
        set("prismarine_crystals", 0.50);
        set("sea_pickle", 0.50);
        set("kelp", 0.05);
        set("dried_kelp", 0.10);
        set("dried_kelp_block", 0.90);
        set("nautilus_shell", 10.00);
        set("heart_of_the_sea", 50.00);
        set("conduit", 75.00);

        // plants & wood items
        set("stick", 0.03);
        set("bamboo", 0.05);
        set("bamboo_block", 0.45);
        set("sugar_cane", 0.10);
        set("cactus", 0.10);

        // ores & ingots & blocks
        set("coal", 0.50);
        set("charcoal", 0.40);
        set("coal_block", 4.50);
        set("raw_copper", 0.25);
        set("copper_ingot", 0.30);
        set("copper_block", 2.70);
        set("raw_iron", 0.90);
        set("iron_ingot", 1.00);
        set("iron_nugget", 0.11);
        set("iron_block", 9.00);
        set("raw_gold", 1.10);
        set("gold_ingot", 1.25);
        set("gold_nugget", 0.13);
        set("gold_block", 11.25);
        set("redstone", 0.35);
        set("redstone_block", 3.15);
        set("lapis_lazuli", 0.40);
        set("lapis_block", 3.60);
        set("amethyst_shard", 0.50);
        set("amethyst_block", 2.00);
        set("quartz", 0.50);
        set("nether_quartz", 0.50);
        set("quartz_block", 2.00);
        set("emerald", 2.00);
        set("emerald_block", 18.00);
        set("diamond", 25.00);
        set("diamond_block", 225.00);
        set("ancient_debris", 50.00);
        set("netherite_scrap", 50.00);
        set("netherite_ingot", 210.00);
        set("netherite_block", 1890.00);

        // food & farm items
        set("wheat", 0.25);
        set("wheat_seeds", 0.05);
        set("hay_block", 2.25);
        set("carrot", 0.25);
        set("golden_carrot", 3.00);
        set("potato", 0.25);
        set("baked_potato", 0.35);
        set("poisonous_potato", 1.00);
        set("beetroot", 0.25);
        set("beetroot_seeds", 0.05);
        set("beetroot_soup", 1.00);
        set("apple", 0.75);
        set("golden_apple", 15.00);
        set("enchanted_golden_apple", 150.00);
        set("melon", 0.90);
        set("melon_slice", 0.10);
        set("melon_seeds", 0.05);
        set("pumpkin", 0.50);
        set("pumpkin_seeds", 0.05);
        set("pumpkin_pie", 1.20);
        set("carved_pumpkin", 0.50);
        set("jack_o_lantern", 0.75);
        set("sweet_berries", 0.15);
        set("glow_berries", 0.20);
        set("cocoa_beans", 0.25);
        set("cookie", 0.15);
        set("bread", 0.35);
        set("egg", 0.10);
        set("cake", 3.00);
        set("honey_bottle", 1.00);
        set("honeycomb", 1.00);
        set("honey_block", 4.00);
        set("honeycomb_block", 4.00);

        // animal meats & byproducts
        set("beef", 0.40);
        set("cooked_beef", 0.60);
        set("porkchop", 0.40);
        set("cooked_porkchop", 0.60);
        set("mutton", 0.35);
        set("cooked_mutton", 0.55);
        set("chicken", 0.30);
        set("cooked_chicken", 0.50);
        set("rabbit", 0.45);
        set("cooked_rabbit", 0.65);
        set("rabbit_stew", 1.50);
        set("rabbit_foot", 2.50);
        set("rabbit_hide", 0.25);
        set("leather", 0.50);
        set("feather", 0.15);
        set("cod", 0.35);
        set("cooked_cod", 0.50);
        set("salmon", 0.40);
        set("cooked_salmon", 0.55);
        set("tropical_fish", 1.00);
        set("pufferfish", 1.50);
        set("mushroom_stew", 0.75);
        set("suspicious_stew", 1.00);

        // mob items & drops
        set("rotten_flesh", 0.10);
        set("bone", 0.25);
        set("bone_meal", 0.08);
        set("bone_block", 0.75);
        set("string", 0.20);
        set("cobweb", 1.00);
        set("spider_eye", 0.30);
        set("fermented_spider_eye", 1.00);
        set("gunpowder", 0.50);
        set("tnt", 3.00);
        set("ender_pearl", 0.75);
        set("eye_of_ender", 2.50);
        set("end_crystal", 12.00);
        set("slime_ball", 0.75);
        set("slime_block", 6.75);
        set("blaze_rod", 1.50);
        set("blaze_powder", 0.75);
        set("magma_cream", 0.50);
        set("ghast_tear", 5.00);
        set("phantom_membrane", 2.00);
        set("shulker_shell", 25.00);
        set("nether_star", 100.00);
        set("beacon", 150.00);
        set("totem_of_undying", 25.00);
        set("dragon_egg", 500.00);
        set("dragon_breath", 5.00);
        set("elytra", 200.00);

        // modern sculk, echo shards, breeze
        set("sculk", 0.25);
        set("sculk_catalyst", 5.00);
        set("sculk_shrieker", 10.00);
        set("sculk_sensor", 3.00);
        set("echo_shard", 10.00);
        set("trial_key", 15.00);
        set("ominous_trial_key", 35.00);
        set("breeze_rod", 5.00);
        set("wind_charge", 1.25);
        set("mace", 350.00);
        set("heavy_core", 250.00);

        // tools, utilities, & decorative blocks
        set("name_tag", 5.00);
        set("saddle", 5.00);
        set("lead", 1.00);
        set("clock", 5.50);
        set("compass", 4.50);
        set("torch", 0.15);
        set("soul_torch", 0.20);
        set("lantern", 1.20);
        set("soul_lantern", 1.30);
        set("campfire", 1.50);
        set("soul_campfire", 1.75);
        set("lightning_rod", 1.00);
        set("glass", 0.25);
        set("tinted_glass", 1.50);
        set("glass_bottle", 0.10);
        set("glass_pane", 0.10);
        set("bricks", 0.50);
        set("brick", 0.12);
        set("paper", 0.10);
        set("book", 0.75);
        set("bookshelf", 3.00);
        set("enchanting_table", 60.00);
        set("anvil", 31.00);
        set("brewing_stand", 3.50);
        set("cauldron", 7.00);
        set("furnace", 0.40);
        set("blast_furnace", 5.50);
        set("smoker", 2.50);
        set("crafting_table", 0.50);
        set("chest", 1.00);
        set("trapped_chest", 1.50);
        set("barrel", 0.90);
        set("hopper", 6.00);
        set("dropper", 0.70);
        set("dispenser", 1.50);
        set("observer", 2.00);
        set("piston", 1.75);
        set("sticky_piston", 2.50);
        set("redstone_lamp", 2.50);
        set("daylight_detector", 2.50);

        // rails & minecarts
        set("rail", 0.60);
        set("powered_rail", 1.50);
        set("detector_rail", 1.20);
        set("activator_rail", 1.00);
        set("minecart", 5.00);

        // fluid buckets
        set("bucket", 3.00);
        set("water_bucket", 3.10);
        set("lava_bucket", 3.50);
        set("milk_bucket", 3.50);

        // tools & weapons base
        set("shears", 2.00);
        set("bow", 1.00);
        set("crossbow", 3.00);
        set("shield", 1.50);
        set("arrow", 0.10);
        set("spectral_arrow", 0.35);
        set("trident", 75.00);
    }

    /**
     * Works in three stages: an exact lookup on the string as given, a lookup after stripping the
     * namespace, then the ordered rules below. Table hits always come before the rules, so a
     * listed id beats any rule it would also match. "tinted_glass" gives 1.50 rather than the
     * _glass rule's 0.30, and "water_bucket" gives 3.10 rather than 3.50. Among the rules, the
     * first test that returns wins, so their order settles overlaps.
     */
    public static double getDefaultPrice(String idStr) {
        // Returns before any string method is called on the id, with the same value as the generic
        // fallback at the end.
        if (idStr == null) return 0.1;

        // Hits for both bare ids and "minecraft:" ids, because set stored each price under both
        // forms.
        Double exact = PRICES.get(idStr);
        if (exact != null) return exact;

        // Keeps only the text after the first colon, so "somemod:oak_log" becomes "oak_log". That
        // misses the table and later reaches the _log rule for 0.50. An id with no colon is used
        // unchanged. Every rule below tests shortId, so the namespace never affects a fallback
        // price.
        String shortId = idStr.contains(":") ? idStr.substring(idStr.indexOf(':') + 1) : idStr;
        // Lets another namespace reuse a table price: "other:diamond" still returns 25.00.
        exact = PRICES.get(shortId);
        if (exact != null) return exact;

        // Dynamic Generation Fallbacks
        // 1. Ores
        if (shortId.endsWith("_ore")) {
            // "deepslate_iron_ore" contains "deepslate" and gets 2.00, while "iron_ore" or
            // "nether_gold_ore" gets 1.50. Every id ending in _ore returns inside this block, so
            // the metal never changes the price.
            if (shortId.contains("deepslate")) return 2.00;
            return 1.50;
        }

        // 2. Woods and logs
        if (shortId.endsWith("_log") || shortId.endsWith("_stem") || shortId.endsWith("_wood") || shortId.endsWith("_hyphae")) return 0.50;
        // Suffix tests use endsWith on the whole short id. "oak_planks" matches here, while
        // "stripped_oak_log" was already taken at 0.50 by the _log test above.
        if (shortId.endsWith("_planks")) return 0.12;
        if (shortId.endsWith("_slab")) return 0.08;
        if (shortId.endsWith("_stairs")) return 0.15;
        // "oak_fence_gate" does not end in "_fence", so the gate suffix needs its own test; it
        // shares the 0.20 price.
        if (shortId.endsWith("_fence") || shortId.endsWith("_fence_gate") || shortId.endsWith("_wall")) return 0.20;
        // "oak_trapdoor" ends in "pdoor", not "_door", which is why _trapdoor is tested
        // separately.
        if (shortId.endsWith("_door") || shortId.endsWith("_trapdoor")) return 0.25;
        if (shortId.endsWith("_button") || shortId.endsWith("_pressure_plate")) return 0.10;
        if (shortId.endsWith("_sign") || shortId.endsWith("_hanging_sign")) return 0.30;
        if (shortId.endsWith("_leaves")) return 0.05;
        if (shortId.endsWith("_sapling")) return 0.25;

        // 3. Colors
        if (shortId.endsWith("_concrete")) return 0.30;
        // Concrete powder ids end in "_powder", so the _concrete test above skips them and they
        // get 0.25 here.
        if (shortId.endsWith("_concrete_powder")) return 0.25;
        // Glazed ids such as "white_glazed_terracotta" get 0.60, and plain colored ones get 0.55.
        if (shortId.endsWith("_terracotta")) return shortId.contains("glazed") ? 0.60 : 0.55;
        if (shortId.endsWith("_wool")) return 0.35;
        // Carpets that are listed in the table, such as "moss_carpet" at 0.15, never reach this
        // rule.
        if (shortId.endsWith("_carpet")) return 0.23;
        if (shortId.endsWith("_bed")) return 1.50;
        if (shortId.endsWith("_banner")) return 2.25;
        if (shortId.endsWith("_candle")) return 1.20;
        if (shortId.endsWith("_shulker_box")) return 60.00;
        // Plain "glass" and "tinted_glass" are table entries, so this rule prices ids like
        // "red_stained_glass" at 0.30.
        if (shortId.endsWith("_glass")) return 0.30;
        // "red_stained_glass_pane" ends in "_pane" and so passes the _glass test above; it gets
        // 0.12 here.
        if (shortId.endsWith("_glass_pane")) return 0.12;

        // 4. Boats & Vehicles
        if (shortId.endsWith("_boat")) return shortId.contains("chest") ? 2.00 : 1.00;
        // A template id containing "netherite" gets 100.00, and every other template gets 25.00.
        if (shortId.endsWith("_smithing_template")) return shortId.contains("netherite") ? 100.00 : 25.00;
        // All spawn eggs share one price, whatever the mob.
        if (shortId.endsWith("_spawn_egg")) return 50.00;
        if (shortId.endsWith("_dye")) return 0.25;

        // 5. Music Discs & Rare Items
        if (shortId.endsWith("_music_disc") || shortId.startsWith("music_disc_")) {
            // Discs match either the "music_disc_" prefix or a "_music_disc" suffix. Any listed
            // substring, including a "5" anywhere in the id, raises the price to 50.00. So
            // "music_disc_pigstep" and "music_disc_5" give 50.00, while "music_disc_cat" gives
            // 15.00.
            return (shortId.contains("pigstep") || shortId.contains("otherside") || shortId.contains("5") || shortId.contains("relic") || shortId.contains("creator")) ? 50.00 : 15.00;
        }

        // 6. Armor & Tools tiers
        if (shortId.endsWith("_helmet")) {
            // Tier words are tested in the order written, and the first one the id contains wins.
            // A helmet containing none of them leaves the block without returning and passes the
            // remaining rules, ending at 0.10.
            if (shortId.contains("diamond")) return 125.00;
            if (shortId.contains("netherite")) return 335.00;
            if (shortId.contains("iron")) return 5.00;
            if (shortId.contains("golden")) return 6.25;
            if (shortId.contains("chainmail")) return 10.00;
            if (shortId.contains("leather")) return 2.50;
            // Turtle is checked only for helmets, so a turtle id with any other armor suffix finds
            // no tier and falls through.
            if (shortId.contains("turtle")) return 25.00;
        }
        // Same tier order as helmets, with no turtle case.
        if (shortId.endsWith("_chestplate")) {
            if (shortId.contains("diamond")) return 200.00;
            if (shortId.contains("netherite")) return 410.00;
            if (shortId.contains("iron")) return 8.00;
            if (shortId.contains("golden")) return 10.00;
            if (shortId.contains("chainmail")) return 15.00;
            if (shortId.contains("leather")) return 4.00;
        }
        if (shortId.endsWith("_leggings")) {
            if (shortId.contains("diamond")) return 175.00;
            if (shortId.contains("netherite")) return 385.00;
            if (shortId.contains("iron")) return 7.00;
            if (shortId.contains("golden")) return 8.75;
            if (shortId.contains("chainmail")) return 12.50;
            if (shortId.contains("leather")) return 3.50;
        }
        if (shortId.endsWith("_boots")) {
            if (shortId.contains("diamond")) return 100.00;
            if (shortId.contains("netherite")) return 310.00;
            if (shortId.contains("iron")) return 4.00;
            if (shortId.contains("golden")) return 5.00;
            if (shortId.contains("chainmail")) return 8.00;
            if (shortId.contains("leather")) return 2.00;
        }

        // Tools catch-all tiers
        if (shortId.endsWith("_sword") || shortId.endsWith("_pickaxe") || shortId.endsWith("_axe") || shortId.endsWith("_shovel") || shortId.endsWith("_hoe")) {
            // Tier words are matched as substrings, so "stone_pickaxe" hits "stone" for 0.30 and
            // "wooden_axe" gives 0.20. "diamond" is tested first, so 50.00 wins for any tool id
            // containing it.
            if (shortId.contains("diamond")) return 50.00;
            if (shortId.contains("netherite")) return 260.00;
            if (shortId.contains("iron")) return 3.00;
            if (shortId.contains("golden")) return 3.75;
            if (shortId.contains("stone")) return 0.30;
            if (shortId.contains("wooden")) return 0.20;
        }

        // 7. Buckets & Special Liquid
        if (shortId.endsWith("_bucket")) return 3.50;
        // Bucket ids missing from the table, such as "cod_bucket", got 3.50 above. This test uses
        // endsWith with no underscore, so bare "potion", "splash_potion" and "lingering_potion"
        // all give 2.50, as does "tipped_arrow".
        if (shortId.endsWith("potion") || shortId.endsWith("tipped_arrow")) return 2.50;
        // This is an exact comparison, so only the id "enchanted_book" itself gets 15.00.
        if (shortId.equals("enchanted_book")) return 15.00;

        // Catch-all generic fallback price
        return 0.10;
    }
}
