// Stand-in for the host (Minecraft): the registries commands are built against (the mod reads none).
package net.minecraft.commands;

public interface CommandBuildContext {
}
