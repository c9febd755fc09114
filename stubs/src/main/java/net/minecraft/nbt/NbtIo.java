// Stand-in for Minecraft's net.minecraft.nbt.NbtIo: files hold SNBT text here.
package net.minecraft.nbt;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class NbtIo {
    public static void write(CompoundTag tag, Path path) throws IOException {
        // Missing parent folders are created here, which Minecraft's write does not do.
        if (path.getParent() != null) Files.createDirectories(path.getParent());
        Files.writeString(path, tag.toString(), StandardCharsets.UTF_8);
    }

    public static CompoundTag read(Path path) throws IOException {
        if (!Files.exists(path)) return null;
        try {
            return TagParser.parseTag(Files.readString(path, StandardCharsets.UTF_8));
        } catch (CommandSyntaxException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
