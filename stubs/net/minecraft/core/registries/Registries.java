// Stand-in for Minecraft's Registries.
package net.minecraft.core.registries;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class Registries {
    /**
     * Typed ResourceKey<Level> here, not Minecraft's registry key type.
     */
    public static final ResourceKey<Level> DIMENSION = new ResourceKey<>(Identifier.tryParse("dimension"));
}
