// Stand-in for Minecraft's net.minecraft.client.DeltaTracker.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = of(0.0f);
    DeltaTracker ONE = of(1.0f);

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    float getGameTimeDeltaTicks();

    /** Host: a tracker fixed at one partial tick. */
    static DeltaTracker of(float partialTick) {
        return new DeltaTracker() {
            public float getGameTimeDeltaPartialTick(boolean runsNormally) { return partialTick; }
            public float getGameTimeDeltaTicks() { return 1.0f; }
        };
    }
}
