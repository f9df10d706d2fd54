// Stand-in for Minecraft's CommandRegistryAccess (intermediary class_7157): handed to the item argument; the registries are static here.
package net.minecraft;

public class class_7157 {
}
