// Stand-in for Minecraft's net.minecraft.commands.arguments.selector.EntitySelector (@s/@p/@a/@e, [type=<id>,name=<name>], or a player name).
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntitySelector {
    private final char kind;
    private final String playerName;
    private final Predicate<Entity> filter;

    private EntitySelector(char kind, String playerName, Predicate<Entity> filter) {
        this.kind = kind;
        this.playerName = playerName;
        this.filter = filter;
    }

    public static EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        String token = reader.readUnquotedString();
        if (token.isEmpty()) throw new CommandSyntaxException("Expected a selector or a player name");
        // A plain token is always looked up as an online player's name, whereas Minecraft's parser
        // also accepts a UUID here.
        if (token.charAt(0) != '@') return new EntitySelector('n', token, e -> true);
        if (token.length() < 2 || "spae".indexOf(token.charAt(1)) < 0) throw new CommandSyntaxException("Unknown selector type");
        Predicate<Entity> filter = e -> true;
        String options = token.substring(2);
        if (!options.isEmpty()) {
            if (!options.startsWith("[") || !options.endsWith("]")) throw new CommandSyntaxException("Expected selector options in [ ]");
            // Only the name and type options are read, with exact matching; any other option
            // fails, whereas Minecraft's selector parser also takes options such as distance,
            // limit, sort and tag, and negation with a leading "!".
            for (String option : options.substring(1, options.length() - 1).split(",")) {
                String[] kv = option.split("=", 2);
                String value = kv.length == 2 ? kv[1] : "";
                if (kv[0].equals("name")) {
                    filter = filter.and(e -> e.getName().getString().equals(value));
                } else if (kv[0].equals("type")) {
                    ResourceLocation type = ResourceLocation.tryParse(value);
                    if (type == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(type)) throw new CommandSyntaxException("Unknown entity type '" + value + "'");
                    filter = filter.and(e -> type.equals(BuiltInRegistries.ENTITY_TYPE.getKey(e.getType())));
                } else {
                    throw new CommandSyntaxException("Unknown option '" + kv[0] + "'");
                }
            }
        }
        return new EntitySelector(token.charAt(1), null, filter);
    }

    public List<? extends Entity> findEntities(CommandSourceStack source) {
        List<Entity> found = new ArrayList<>();
        if (kind == 'n') {
            ServerPlayer p = source.getServer().getPlayerList().getPlayerByName(playerName);
            if (p != null) found.add(p);
        } else if (kind == 's') {
            if (source.getEntity() != null) found.add(source.getEntity());
        } else if (kind == 'e') {
            for (ServerLevel level : source.getServer().getAllLevels())
                for (Entity e : level.getAllEntities()) if (e.isAlive()) found.add(e);
        } else {
            found.addAll(source.getServer().getPlayerList().getPlayers());
        }
        found.removeIf(filter.negate());
        if (kind == 'p') {
            found.sort(Comparator.comparingDouble(e -> e.distanceToSqr(source.getPosition())));
            return found.subList(0, Math.min(1, found.size()));
        }
        return found;
    }
}
