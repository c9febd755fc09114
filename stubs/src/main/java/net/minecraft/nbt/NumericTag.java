// Stand-in for Minecraft's net.minecraft.nbt.NumericTag.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number getAsNumber();

    default long getAsLong() {
        return getAsNumber().longValue();
    }

    /**
     * Truncates -1.5d to -1, where Minecraft floors it to -2.
     */
    default int getAsInt() {
        return getAsNumber().intValue();
    }

    default short getAsShort() {
        return getAsNumber().shortValue();
    }

    default byte getAsByte() {
        return getAsNumber().byteValue();
    }

    default double getAsDouble() {
        return getAsNumber().doubleValue();
    }

    default float getAsFloat() {
        return getAsNumber().floatValue();
    }

    @Override
    default NumericTag copy() {
        return this;
    }
}
