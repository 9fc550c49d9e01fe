// Stand-in for Minecraft's ResourceKey.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier identifier) {
    public static <T> ResourceKey<T> create(ResourceKey<T> registry, Identifier identifier) {
        // The registry is ignored, where Minecraft keys also record their registry.
        return new ResourceKey<>(identifier);
    }
}
