// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation (no pathfinding).
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    public void stop() { }
}
