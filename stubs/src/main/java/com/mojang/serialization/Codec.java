// Stand-in for DFU's com.mojang.serialization.Codec: converts a value to an NBT tag and back.
package com.mojang.serialization;

import java.util.function.Function;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * Tied to NBT and returns values directly; DFU's Codec works over any DynamicOps and wraps each
 * result in a DataResult.
 */
public interface Codec<A> {
    Codec<String> STRING = of(StringTag::valueOf, Tag::getAsString);
    Codec<Boolean> BOOL = of(ByteTag::valueOf, t -> ((NumericTag) t).getAsByte() != 0);
    Codec<Integer> INT = of(IntTag::valueOf, t -> ((NumericTag) t).getAsInt());
    Codec<Float> FLOAT = of(FloatTag::valueOf, t -> ((NumericTag) t).getAsFloat());
    Codec<Double> DOUBLE = of(DoubleTag::valueOf, t -> ((NumericTag) t).getAsDouble());

    Tag encode(A value);

    A decode(Tag tag);

    static <A> Codec<A> of(Function<A, Tag> encoder, Function<Tag, A> decoder) {
        return new Codec<>() {
            @Override
            public Tag encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(Tag tag) {
                return decoder.apply(tag);
            }
        };
    }
}
