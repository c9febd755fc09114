// Stand-in for Minecraft's net.minecraft.nbt.TagParser: reads SNBT.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class TagParser {
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");
    private static final Pattern DECIMAL = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private final String s;
    private int pos;

    private TagParser(String s) {
        this.s = s;
    }

    public static CompoundTag parseTag(String text) throws CommandSyntaxException {
        TagParser p = new TagParser(text);
        CompoundTag tag = p.readCompound();
        p.skipWs();
        if (p.pos < text.length()) throw p.error("Unexpected trailing data");
        return tag;
    }

    private CommandSyntaxException error(String msg) {
        return new CommandSyntaxException(msg + " at position " + pos + ": " + s.substring(0, Math.min(pos, s.length())) + "<--[HERE]");
    }

    private void skipWs() {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
    }

    private boolean peek(char c) {
        skipWs();
        return pos < s.length() && s.charAt(pos) == c;
    }

    private void expect(char c) throws CommandSyntaxException {
        if (!peek(c)) throw error("Expected '" + c + "'");
        pos++;
    }

    private static boolean unquotedChar(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }

    private String readString() throws CommandSyntaxException {
        skipWs();
        if (pos < s.length() && (s.charAt(pos) == '"' || s.charAt(pos) == '\'')) {
            char q = s.charAt(pos++);
            StringBuilder sb = new StringBuilder();
            while (pos < s.length()) {
                char c = s.charAt(pos++);
                // Any escaped character is kept as is; Brigadier's reader, which Minecraft uses,
                // rejects escapes other than the quote and the backslash.
                if (c == '\\' && pos < s.length()) sb.append(s.charAt(pos++));
                else if (c == q) return sb.toString();
                else sb.append(c);
            }
            throw error("Unclosed quoted string");
        }
        int start = pos;
        while (pos < s.length() && unquotedChar(s.charAt(pos))) pos++;
        return s.substring(start, pos);
    }

    private Tag readValue() throws CommandSyntaxException {
        skipWs();
        if (pos >= s.length()) throw error("Expected value");
        char c = s.charAt(pos);
        if (c == '{') return readCompound();
        if (c == '[') return readList();
        if (c == '"' || c == '\'') return StringTag.valueOf(readString());
        String word = readString();
        if (word.isEmpty()) throw error("Expected value");
        return typed(word);
    }

    private static Tag typed(String w) {
        try {
            char last = Character.toLowerCase(w.charAt(w.length() - 1));
            String body = w.substring(0, w.length() - 1);
            if (last == 'b' && INT.matcher(body).matches()) return ByteTag.valueOf(Byte.parseByte(body));
            if (last == 's' && INT.matcher(body).matches()) return ShortTag.valueOf(Short.parseShort(body));
            if (last == 'l' && INT.matcher(body).matches()) return LongTag.valueOf(Long.parseLong(body));
            if (last == 'f' && DECIMAL.matcher(body).matches()) return FloatTag.valueOf(Float.parseFloat(body));
            if (last == 'd' && DECIMAL.matcher(body).matches()) return DoubleTag.valueOf(Double.parseDouble(body));
            if (INT.matcher(w).matches()) return IntTag.valueOf(Integer.parseInt(w));
            // The dot is optional here, so a suffix-less word like 007 or 1e5 becomes a double;
            // Minecraft's suffix-less double pattern needs a dot and leaves such words as strings.
            if (DECIMAL.matcher(w).matches()) return DoubleTag.valueOf(Double.parseDouble(w));
        } catch (NumberFormatException ignored) {
        }
        if (w.equalsIgnoreCase("true")) return ByteTag.valueOf(true);
        if (w.equalsIgnoreCase("false")) return ByteTag.valueOf(false);
        return StringTag.valueOf(w);
    }

    private CompoundTag readCompound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        while (!peek('}')) {
            String key = readString();
            if (key.isEmpty()) throw error("Expected key");
            expect(':');
            tag.put(key, readValue());
            if (!peek(',')) break;
            pos++;
        }
        expect('}');
        return tag;
    }

    private Tag readList() throws CommandSyntaxException {
        expect('[');
        // Only int arrays are read; Minecraft also reads [B;...] and [L;...], which fail here with
        // a syntax error.
        if (s.startsWith("I;", pos)) {
            pos += 2;
            List<Integer> ints = new ArrayList<>();
            while (!peek(']')) {
                if (!(readValue() instanceof IntTag i)) throw error("Expected int in int array");
                ints.add(i.value());
                if (!peek(',')) break;
                pos++;
            }
            expect(']');
            return new IntArrayTag(ints.stream().mapToInt(Integer::intValue).toArray());
        }
        ListTag list = new ListTag();
        while (!peek(']')) {
            try {
                list.add(readValue());
            } catch (UnsupportedOperationException e) {
                throw error("Mixed types in list");
            }
            if (!peek(',')) break;
            pos++;
        }
        expect(']');
        return list;
    }
}
