// Stand-in for Minecraft's net.minecraft.server.commands.GameRuleCommand: /gamerule <name> [true|false] for the boolean rules.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameRules;

public class GameRuleCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("gamerule").requires(s -> s.hasPermission(2));
        // Only boolean rules get subcommands here, while Minecraft's command covers every rule
        // type, integers included.
        GameRules.visitBooleanRules(key -> root.then(Commands.literal(key.id())
                .executes(c -> {
                    boolean value = c.getSource().getServer().getGameRules().getBoolean(key);
                    c.getSource().sendSuccess(() -> Component.literal("Gamerule " + key.id() + " is currently set to: " + value), false);
                    return value ? 1 : 0;
                })
                .then(Commands.argument("value", BoolArgumentType.bool()).executes(c -> {
                    boolean value = BoolArgumentType.getBool(c, "value");
                    c.getSource().getServer().getGameRules().getRule(key).set(value, c.getSource().getServer());
                    c.getSource().sendSuccess(() -> Component.literal("Gamerule " + key.id() + " is now set to: " + value), true);
                    return value ? 1 : 0;
                }))));
        dispatcher.register(root);
    }
}
