/*
 * Shows a player's homes in a one-row chest menu, with each home slot as an icon at menu slots 2,
 * 4 and 6. A set home appears as an oak door showing its coordinates and dimension, and an unset
 * one appears as a barrier naming the command that sets it. The menu reads from the shared
 * HomeStorage and writes to it. A click on a set home's icon deletes that home and redraws the
 * icons. The icons are built by refresh, once during construction and again after each deletion.
 */
package se.zalsatro.matssethome;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

public final class HomeManagementMenu extends ChestMenu {
    // Menu slot of each home, indexed by home slot - 1
    private static final int[] HOME_MENU_SLOTS = {2, 4, 6};

    private final SimpleContainer display;
    /**
     * The owner of the homes shown. Deletions always use this player, not the player passed to
     * clicked.
     */
    private final ServerPlayer player;
    private final HomeStorage storage;

    public HomeManagementMenu(int containerId, Inventory inventory, ServerPlayer player, HomeStorage storage) {
        // Delegating lets the same new 9-slot container be handed to ChestMenu and also kept in
        // the display field, since a local cannot be made before the super call.
        this(containerId, inventory, player, storage, new SimpleContainer(9));
    }

    private HomeManagementMenu(
        int containerId,
        Inventory inventory,
        ServerPlayer player,
        HomeStorage storage,
        SimpleContainer display
    ) {
        // One row of the generic 9x1 type matches the 9 slots of the display container.
        super(MenuType.GENERIC_9x1, containerId, inventory, display, 1);
        this.display = display;
        this.player = player;
        this.storage = storage;
        // Fills the icons before the menu is first sent to the client.
        refresh();
    }

    // Clicks never move items; a click on a home icon deletes that home
    @Override
    public void clicked(int slotId, int button, ContainerInput input, Player clickingPlayer) {
        // Maps the clicked menu slot back to a home slot; for example, slotId 4 gives homeSlot 2.
        // Any other slot falls through and does nothing, because super.clicked is never called.
        for (int homeSlot = 1; homeSlot <= MatsSetHome.MAX_HOMES; homeSlot++) {
            if (slotId == HOME_MENU_SLOTS[homeSlot - 1]) {
                // Returns false for a barrier icon, because that home isn't stored, so no message
                // is sent and nothing is redrawn.
                if (storage.removeHome(player.getUUID(), homeSlot)) {
                    player.sendSystemMessage(
                        Component.literal("Home " + homeSlot + " was deleted.")
                            .withStyle(ChatFormatting.RED)
                    );
                    // Swaps the deleted home's door for a barrier while the menu stays open.
                    refresh();
                }
                return;
            }
        }
    }

    /**
     * Shift-clicks transfer nothing.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int slot) {
        return ItemStack.EMPTY;
    }

    private void refresh() {
        // Clears all nine slots first, so slots with no home keep no stale item.
        for (int index = 0; index < this.display.getContainerSize(); index++) {
            this.display.setItem(index, ItemStack.EMPTY);
        }

        for (int homeSlot = 1; homeSlot <= MatsSetHome.MAX_HOMES; homeSlot++) {
            int menuSlot = HOME_MENU_SLOTS[homeSlot - 1];
            // Reads storage on every refresh, so the icons show the current saved state.
            HomePosition home = this.storage.getHome(this.player.getUUID(), homeSlot).orElse(null);
            this.display.setItem(menuSlot, home == null ? unsetIcon(homeSlot) : homeIcon(homeSlot, home));
        }

        // Marks the container dirty and pushes the new items to the client at once.
        this.display.setChanged();
        broadcastChanges();
    }

    private static ItemStack homeIcon(int slot, HomePosition home) {
        ItemStack icon = new ItemStack(Items.OAK_DOOR);
        icon.set(DataComponents.CUSTOM_NAME, Component.literal("Home " + slot)
            .withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD));
        // Locale.ROOT keeps a decimal point whatever the server locale; for example, x = 12.345
        // shows as "X: 12.3".
        icon.set(DataComponents.LORE, new ItemLore(List.of(
            Component.literal(String.format(Locale.ROOT, "X: %.1f  Y: %.1f  Z: %.1f", home.x(), home.y(), home.z()))
                .withStyle(ChatFormatting.GRAY),
            Component.literal("Dimension: " + home.dimension()).withStyle(ChatFormatting.DARK_GRAY),
            Component.literal("Click to delete this home").withStyle(ChatFormatting.RED)
        )));
        return icon;
    }

    private static ItemStack unsetIcon(int slot) {
        ItemStack icon = new ItemStack(Items.BARRIER);
        icon.set(DataComponents.CUSTOM_NAME, Component.literal("Home " + slot + " is not set")
            .withStyle(ChatFormatting.GRAY));
        icon.set(DataComponents.LORE, new ItemLore(List.of(
            Component.literal(slot == 1 ? "Use /sethome" : "Use /sethome" + slot)
                .withStyle(ChatFormatting.DARK_GRAY)
        )));
        return icon;
    }
}
