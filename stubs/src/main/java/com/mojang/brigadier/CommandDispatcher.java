// Stand-in for brigadier's com.mojang.brigadier.CommandDispatcher: parses a typed line against the registered trees.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    /**
     * Returns the builder itself, where brigadier builds and returns a LiteralCommandNode.
     */
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        String[] error = { "Unknown or incomplete command" };
        CommandContext<S> context = match(roots, reader, source, new HashMap<>(), error);
        if (context == null) throw new CommandSyntaxException(error[0] + ": " + input);
        return context.getCommand().run(context);
    }

    /**
     * Takes the first full match, depth-first in registration order; brigadier, when the next word
     * matches a literal child, tries only that literal and ranks the parses it gathers.
     */
    private CommandContext<S> match(List<ArgumentBuilder<S, ?>> nodes, StringReader reader, S source, Map<String, Object> args, String[] error) {
        int start = reader.getCursor();
        for (ArgumentBuilder<S, ?> node : nodes) {
            reader.setCursor(start);
            if (!node.getRequirement().test(source)) continue;
            Object value;
            try {
                value = node.parse(reader);
            } catch (CommandSyntaxException e) {
                if (!(node instanceof LiteralArgumentBuilder)) error[0] = e.getMessage();
                continue;
            }
            if (reader.canRead() && reader.peek() != ' ') continue;
            Map<String, Object> next = new HashMap<>(args);
            if (!(node instanceof LiteralArgumentBuilder)) next.put(node.getName(), value);
            if (!reader.canRead()) {
                if (node.getCommand() != null) return new CommandContext<>(source, next, node.getCommand());
                continue;
            }
            reader.skip();
            CommandContext<S> found = match(node.getChildren(), reader, source, next, error);
            if (found != null) return found;
        }
        reader.setCursor(start);
        return null;
    }
}
