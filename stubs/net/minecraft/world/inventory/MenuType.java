// Stand-in for Minecraft's MenuType.
package net.minecraft.world.inventory;

public enum MenuType { GENERIC_9x1 }
