// Stand-in for Minecraft's net.minecraft.world.level.biome.Biome.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

/** Only climate: a base temperature and whether it rains or snows at all. */
public class Biome {
    private final float temperature;
    private final boolean hasPrecipitation;

    public Biome(float temperature, boolean hasPrecipitation) {
        this.temperature = temperature; this.hasPrecipitation = hasPrecipitation;
    }

    public float getBaseTemperature() { return temperature; }
    public boolean hasPrecipitation() { return hasPrecipitation; }
    public boolean coldEnoughToSnow(BlockPos pos) { return temperature < 0.15F; }
    public boolean warmEnoughToRain(BlockPos pos) { return !coldEnoughToSnow(pos); }

    public Precipitation getPrecipitationAt(BlockPos pos) {
        return !hasPrecipitation ? Precipitation.NONE : coldEnoughToSnow(pos) ? Precipitation.SNOW : Precipitation.RAIN;
    }

    public enum Precipitation { NONE, RAIN, SNOW }
}
