// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf: MC's encodings over a netty ByteBuf it wraps.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.netty.buffer.ByteBuf;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0;; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf writeUtf(String s) {
        return writeUtf(s, 32767);
    }

    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        // Minecraft throws EncoderException here and also checks the encoded byte length.
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        return readUtf(32767);
    }

    public String readUtf(int maxLength) {
        int len = readVarInt();
        // Minecraft throws DecoderException for these bounds and also rejects a decoded string
        // longer than maxLength, which is not checked here.
        if (len < 0 || len > maxLength * 3L) throw new IllegalArgumentException("The received encoded string buffer length is out of range: " + len);
        return source.readCharSequence(len, StandardCharsets.UTF_8).toString();
    }

    public FriendlyByteBuf writeUUID(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() {
        return new UUID(source.readLong(), source.readLong());
    }

    public FriendlyByteBuf writeEnum(Enum<?> value) {
        return writeVarInt(value.ordinal());
    }

    public <T extends Enum<T>> T readEnum(Class<T> type) {
        return type.getEnumConstants()[readVarInt()];
    }

    public FriendlyByteBuf writeNbt(Tag tag) {
        // Minecraft writes binary NBT, with null as a single end-tag byte; here a boolean flag is
        // followed by SNBT text.
        writeBoolean(tag != null);
        return tag == null ? this : writeUtf(tag.toString(), Integer.MAX_VALUE / 3);
    }

    public CompoundTag readNbt() {
        if (!readBoolean()) return null;
        try {
            return TagParser.parseTag(readUtf(Integer.MAX_VALUE / 3));
        } catch (CommandSyntaxException e) {
            throw new IllegalArgumentException("Bad NBT in buffer: " + e.getMessage(), e);
        }
    }

    public FriendlyByteBuf writeBoolean(boolean v) {
        source.writeBoolean(v);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public FriendlyByteBuf writeFloat(float v) {
        source.writeFloat(v);
        return this;
    }

    public float readFloat() {
        return source.readFloat();
    }

    public FriendlyByteBuf writeDouble(double v) {
        source.writeDouble(v);
        return this;
    }

    public double readDouble() {
        return source.readDouble();
    }
}
