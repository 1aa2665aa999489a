// Stand-in for Minecraft's ServerCommandSource.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public record class_2168(MinecraftServer server, class_3222 player, class_3218 world, class_243 pos, int level) {
    public boolean method_9259(int level) {
        return this.level >= level;
    }

    public class_243 method_9222() {
        return pos;
    }

    public class_3218 method_9225() {
        return world;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    /**
     * Prints to standard output and ignores broadcastToOps, which in Minecraft also tells other
     * operators.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        System.out.println(feedback.get().getString());
    }
}
