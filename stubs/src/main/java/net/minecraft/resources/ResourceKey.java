// Stand-in for the host (Minecraft): the key of a registry entry, such as a dimension.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier registry, Identifier location) {
    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }
}
