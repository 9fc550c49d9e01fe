// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR);

    private final Items item;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Items item) {
        this.item = item;
    }

    public Items getItem() {
        return this.item;
    }

    /**
     * Stacks have no count here, so only AIR is empty, where Minecraft also treats a zero count as
     * empty.
     */
    public boolean isEmpty() {
        return this.item == Items.AIR;
    }

    public <T> void set(DataComponentType<T> type, T value) {
        this.components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) this.components.get(type);
    }
}
