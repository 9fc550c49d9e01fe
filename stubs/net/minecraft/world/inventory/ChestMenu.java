// Stand-in for Minecraft's ChestMenu.
package net.minecraft.world.inventory;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class ChestMenu {
    private final Inventory inventory;
    private final SimpleContainer container;

    /**
     * type and rows are ignored here, where Minecraft builds slots from the rows and the player
     * inventory.
     */
    protected ChestMenu(MenuType type, int containerId, Inventory inventory, SimpleContainer container, int rows) {
        this.inventory = inventory;
        this.container = container;
    }

    public SimpleContainer getContainer() {
        return this.container;
    }

    public abstract void clicked(int slotId, int button, ContainerInput input, Player player);

    public abstract ItemStack quickMoveStack(Player player, int slot);

    public void broadcastChanges() {
        if (this.inventory.player.containerMenu == this) {
            ((ServerPlayer) this.inventory.player).showMenu(this.container);
        }
    }
}
