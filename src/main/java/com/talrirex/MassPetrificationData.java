package com.talrirex;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The mass event's state, kept in the overworld's data storage and saved with the world. Callers
 * edit the fields directly and then call setDirty.
 */
public class MassPetrificationData extends SavedData {
    private static final String NAME = "talrirex_mass_petrification";

    /**
     * A copy of eventOccurred for code that has no ServerLevel at hand. get refreshes it, so a
     * reloaded world knows the event already happened.
     */
    public static volatile boolean isEventOccurredCached = false;

    public boolean timerInitialized;
    public long triggerTick;
    public boolean eventOccurred;
    public boolean guaranteedCaveAssigned;

    public static MassPetrificationData get(ServerLevel level) {
        MassPetrificationData data = level.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(MassPetrificationData::new, MassPetrificationData::load, null), NAME);
        isEventOccurredCached = data.eventOccurred;
        return data;
    }

    private static MassPetrificationData load(CompoundTag tag, HolderLookup.Provider registries) {
        MassPetrificationData data = new MassPetrificationData();
        data.timerInitialized = tag.getBoolean("timerInitialized");
        data.triggerTick = tag.getLong("triggerTick");
        data.eventOccurred = tag.getBoolean("eventOccurred");
        data.guaranteedCaveAssigned = tag.getBoolean("guaranteedCaveAssigned");
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putBoolean("timerInitialized", timerInitialized);
        tag.putLong("triggerTick", triggerTick);
        tag.putBoolean("eventOccurred", eventOccurred);
        tag.putBoolean("guaranteedCaveAssigned", guaranteedCaveAssigned);
        return tag;
    }
}
