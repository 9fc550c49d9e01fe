// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class ServerPlayer extends Player {
    private final UUID uuid;
    private final List<String> chat = new ArrayList<>();
    private ServerLevel level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Component menuTitle;

    public ServerPlayer(UUID uuid, ServerLevel level, double x, double y, double z) {
        this.uuid = uuid;
        teleportTo(level, x, y, z, Set.of(), 0, 0, false);
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public ServerLevel level() {
        return this.level;
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public double getZ() {
        return this.z;
    }

    public float getYRot() {
        return this.yRot;
    }

    public float getXRot() {
        return this.xRot;
    }

    public List<String> getChat() {
        return this.chat;
    }

    /**
     * The relative set and resetCamera are ignored, and true is always returned, where Minecraft
     * applies the relative flags.
     */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<?> relatives, float yaw, float pitch, boolean resetCamera) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yaw;
        this.xRot = pitch;
        return true;
    }

    public void sendSystemMessage(Component message) {
        // Instead of going to a client, each message is kept as plain text in chat and printed.
        this.chat.add(message.getString());
        System.out.println(message.getString());
    }

    public void openMenu(SimpleMenuProvider provider) {
        this.menuTitle = provider.title();
        // The container id is fixed at 1, where Minecraft counts it up for each menu opened.
        this.containerMenu = provider.menuConstructor().createMenu(1, getInventory(), this);
        this.containerMenu.broadcastChanges();
    }

    public void showMenu(SimpleContainer container) {
        System.out.println(this.menuTitle.getString());
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.getItem(slot);
            if (!stack.isEmpty()) {
                System.out.println(slot + " " + stack.getItem() + " " + stack.get(DataComponents.CUSTOM_NAME).getString());
                stack.get(DataComponents.LORE).lines().forEach(line -> System.out.println("    " + line.getString()));
            }
        }
    }
}
