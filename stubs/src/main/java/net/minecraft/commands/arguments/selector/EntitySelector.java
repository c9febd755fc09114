// Stand-in for Minecraft's net.minecraft.commands.arguments.selector.EntitySelector (@s/@p/@a/@r/@e, type=[!]<id|#tag>, limit=, or a name).
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class EntitySelector {
    private final char kind;
    private final String playerName;
    private final Predicate<Entity> filter;
    private final int limit;
    private final boolean playersOnly;

    private EntitySelector(char kind, String playerName, Predicate<Entity> filter, int limit, boolean playersOnly) {
        this.kind = kind;
        this.playerName = playerName;
        this.filter = filter;
        this.limit = limit;
        this.playersOnly = playersOnly;
    }

    public boolean mayReturnMany() {
        return (kind == 'a' || kind == 'e') && limit > 1;
    }

    public static EntitySelector parse(StringReader reader, boolean single, boolean playersOnly) throws CommandSyntaxException {
        if (!reader.canRead()) throw new CommandSyntaxException("Expected a selector or a player name");
        if (reader.peek() != '@') {
            String name = reader.readUnquotedString();
            if (name.isEmpty()) throw new CommandSyntaxException("Expected a selector or a player name");
            return new EntitySelector('n', name, e -> true, 1, true);
        }
        reader.skip();
        if (!reader.canRead() || "sparez".indexOf(reader.peek()) < 0) throw new CommandSyntaxException("Unknown selector type");
        char kind = reader.read();
        Predicate<Entity> filter = e -> true;
        int limit = kind == 'a' || kind == 'e' ? Integer.MAX_VALUE : 1;
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            while (reader.canRead() && reader.peek() != ']') {
                int start = reader.getCursor();
                while (reader.canRead() && reader.peek() != '=') reader.skip();
                if (!reader.canRead()) throw new CommandSyntaxException("Expected '=' in selector options");
                String key = reader.getString().substring(start, reader.getCursor()).trim();
                reader.skip();
                start = reader.getCursor();
                while (reader.canRead() && reader.peek() != ',' && reader.peek() != ']') reader.skip();
                String value = reader.getString().substring(start, reader.getCursor()).trim();
                if (reader.canRead() && reader.peek() == ',') reader.skip();
                switch (key) {
                    case "type" -> filter = filter.and(typeFilter(value));
                    case "limit" -> {
                        try {
                            limit = Integer.parseInt(value);
                        } catch (NumberFormatException e) {
                            throw new CommandSyntaxException("Invalid limit '" + value + "'");
                        }
                    }
                    case "name" -> filter = filter.and(e -> e.getName().getString().equals(value));
                    case "sort", "distance" -> {
                    }
                    default -> throw new CommandSyntaxException("Unknown option '" + key + "'");
                }
            }
            if (!reader.canRead()) throw new CommandSyntaxException("Expected end of options");
            reader.skip();
        }
        return new EntitySelector(kind, null, filter, limit, playersOnly || kind == 'a' || kind == 'p' || kind == 'r');
    }

    private static Predicate<Entity> typeFilter(String value) throws CommandSyntaxException {
        boolean negate = value.startsWith("!");
        String id = negate ? value.substring(1) : value;
        Predicate<Entity> p;
        try {
            if (id.startsWith("#")) {
                TagKey<net.minecraft.world.entity.EntityType<?>> tag = TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.parse(id.substring(1)));
                p = e -> tag.contains(BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()));
            } else {
                ResourceLocation type = ResourceLocation.parse(id);
                if (!BuiltInRegistries.ENTITY_TYPE.containsKey(type)) throw new CommandSyntaxException("Unknown entity type '" + id + "'");
                p = e -> type.equals(BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()));
            }
        } catch (IllegalArgumentException e) {
            throw new CommandSyntaxException("Invalid entity type '" + id + "'");
        }
        return negate ? p.negate() : p;
    }

    public List<? extends Entity> findEntities(CommandSourceStack source) {
        List<Entity> found = new ArrayList<>();
        switch (kind) {
            case 'n' -> {
                ServerPlayer p = source.getServer().getPlayerList().getPlayerByName(playerName);
                if (p != null) found.add(p);
            }
            case 's' -> {
                if (source.getEntity() != null) found.add(source.getEntity());
            }
            case 'e' -> {
                for (ServerLevel level : source.getServer().getAllLevels())
                    for (Entity e : level.getAllEntities()) if (e.isAlive()) found.add(e);
            }
            default -> found.addAll(source.getServer().getPlayerList().getPlayers());
        }
        found.removeIf(filter.negate().or(e -> playersOnly && !(e instanceof ServerPlayer)));
        if (kind == 'p') found.sort(Comparator.comparingDouble(e -> e.distanceToSqr(source.getPosition())));
        if (kind == 'r') java.util.Collections.shuffle(found);
        return found.size() > limit ? found.subList(0, limit) : found;
    }
}
