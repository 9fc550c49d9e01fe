// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import net.minecraft.world.inventory.ChestMenu;

public abstract class Player {
    /**
     * Starts null here, where Minecraft's player starts with its inventory menu.
     */
    public ChestMenu containerMenu;
    private final Inventory inventory = new Inventory(this);

    public Inventory getInventory() {
        return this.inventory;
    }
}
