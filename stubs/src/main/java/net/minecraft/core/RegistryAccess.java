// Stand-in for Minecraft's net.minecraft.core.RegistryAccess (the built-in registries answer every lookup).
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
