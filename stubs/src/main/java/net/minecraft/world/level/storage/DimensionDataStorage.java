// Stand-in for Minecraft's net.minecraft.world.level.storage.DimensionDataStorage.
package net.minecraft.world.level.storage;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import com.mojang.logging.LogUtils;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder; this.registries = registries;
    }

    public synchronized <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data == null) {
            data = factory.constructor().get();
            set(name, data);
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null && !cache.containsKey(name)) {
            data = read(factory, name);
            cache.put(name, data);
        }
        return (T) data;
    }

    public synchronized void set(String name, SavedData data) { cache.put(name, data); }

    private <T extends SavedData> T read(SavedData.Factory<T> factory, String name) {
        try {
            CompoundTag root = NbtIo.read(getDataFile(name));
            // factory.type() is never used, so no data fixing runs here, unlike Minecraft, which
            // upgrades the tag from its stored DataVersion before deserializing.
            return root == null ? null : factory.deserializer().apply(root.getCompound("data"), registries);
        } catch (Exception e) {
            LogUtils.getLogger().error("Error loading saved data: {}", name, e);
            return null;
        }
    }

    public Path getDataFile(String name) { return dataFolder.resolve(name + ".dat"); }

    public synchronized void save() {
        cache.forEach((name, data) -> { if (data != null) data.save(getDataFile(name), registries); });
    }
}
