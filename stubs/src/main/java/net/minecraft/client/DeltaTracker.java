// Stand-in for Minecraft's net.minecraft.client.DeltaTracker.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = of(0.0f);

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    static DeltaTracker of(float partialTick) {
        // runsNormally is ignored here, unlike the game's tracker.
        return runsNormally -> partialTick;
    }
}
