// Stand-in for Minecraft's net.minecraft.network.chat.Component.
package net.minecraft.network.chat;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;

public interface Component {
    /** The plain text: literal text, or the translation from the en_us.json files on the classpath, then the siblings. */
    String getString();

    Style getStyle();

    List<Component> getSiblings();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }

    class Serializer {
        public static MutableComponent fromJson(String json, HolderLookup.Provider registries) {
            return json == null ? null : fromJson(JsonParser.parseString(json));
        }

        public static String toJson(Component component, HolderLookup.Provider registries) {
            return toJsonTree(component).toString();
        }

        private static MutableComponent fromJson(JsonElement e) {
            if (e.isJsonPrimitive()) return literal(e.getAsString());
            if (e.isJsonArray()) {
                MutableComponent first = null;
                for (JsonElement part : e.getAsJsonArray()) {
                    if (first == null) first = fromJson(part);
                    else first.append(fromJson(part));
                }
                return first == null ? empty() : first;
            }
            JsonObject o = e.getAsJsonObject();
            MutableComponent c;
            if (o.has("translate")) {
                JsonArray with = o.has("with") ? o.getAsJsonArray("with") : new JsonArray();
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) args[i] = fromJson(with.get(i));
                c = translatable(o.get("translate").getAsString(), args);
            } else {
                c = literal(o.has("text") ? o.get("text").getAsString() : "");
            }
            Style style = Style.EMPTY;
            if (o.has("color")) {
                ChatFormatting color = ChatFormatting.getByName(o.get("color").getAsString());
                if (color != null) style = style.withColor(color);
            }
            for (ChatFormatting f : ChatFormatting.values())
                if (f.isFormat() && o.has(f == ChatFormatting.UNDERLINE ? "underlined" : f.getName())
                        && o.get(f == ChatFormatting.UNDERLINE ? "underlined" : f.getName()).getAsBoolean())
                    style = style.applyFormat(f);
            c.setStyle(style);
            if (o.has("extra")) for (JsonElement x : o.getAsJsonArray("extra")) c.append(fromJson(x));
            return c;
        }

        private static JsonObject toJsonTree(Component c) {
            JsonObject o = new JsonObject();
            if (c instanceof MutableComponent m && m.getKey() != null) {
                o.addProperty("translate", m.getKey());
                if (m.getArgs().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : m.getArgs()) {
                        if (a instanceof Component ac) with.add(toJsonTree(ac));
                        else with.add(String.valueOf(a));
                    }
                    o.add("with", with);
                }
            } else {
                o.addProperty("text", c instanceof MutableComponent m ? m.getText() : c.getString());
            }
            Style s = c.getStyle();
            if (s.getColor() != null) o.addProperty("color", s.getColor().getName());
            for (ChatFormatting f : s.getFormats()) o.addProperty(f == ChatFormatting.UNDERLINE ? "underlined" : f.getName(), true);
            if (!c.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component x : c.getSiblings()) extra.add(toJsonTree(x));
                o.add("extra", extra);
            }
            return o;
        }
    }
}
