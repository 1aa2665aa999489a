/*
 * Registers a Brigadier command tree with a bare form, a clear branch and a targets, pos, angle
 * chain, and every executes node passes its parsed values to executeSet or executeClear. Forms
 * without targets use getSourcePlayer, which wraps the source's own player in a one-element list.
 * executeSet tags a new DimensionalSpawnpoint with the source's world key, stores it through
 * SpawnpointAccess and then passes the same values to the player's vanilla method. executeClear
 * stores null in both places. Each then sends feedback chosen by whether exactly one player was
 * affected and returns the number of targets as the command result.
 */
package com.melmevio.command;

import com.melmevio.data.DimensionalSpawnpoint;
import com.melmevio.data.SpawnpointAccess;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2262;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;

/**
 * Registers the {@code /spawnpoint} command.
 *
 * <p>Supported forms:
 * <pre>
 *   /spawnpoint
 *   /spawnpoint clear [targets]
 *   /spawnpoint [targets] [pos] [angle]
 * </pre>
 *
 * <p>Each set or clear updates both the vanilla spawnpoint and the
 * dimensional spawnpoint stored via {@link SpawnpointAccess}.
 */
public final class SpawnpointCommand {

    /**
     * Passed to method_9259 inside requires, so sources that fail this check never see the command
     * at all.
     */
    private static final int REQUIRED_PERMISSION = 2;

    /**
     * Private constructor because the class only offers static registration.
     */
    private SpawnpointCommand() {}

    public static void register(CommandDispatcher<class_2168> dispatcher) {

        // Every form except the last uses angle 0.0f, and the forms without pos use the source's
        // position converted by method_49638. Brigadier rejects an angle outside -180 to 180 while
        // parsing, before executeSet runs.
        LiteralArgumentBuilder<class_2168> cmd =
                class_2170.method_9247("spawnpoint")
                        .requires(src -> src.method_9259(REQUIRED_PERMISSION))

                        // /spawnpoint
                        .executes(ctx -> executeSet(
                                ctx.getSource(),
                                getSourcePlayer(ctx.getSource()),
                                class_2338.method_49638(ctx.getSource().method_9222()),
                                0.0f))

                        // /spawnpoint clear [targets]
                        .then(class_2170.method_9247("clear")
                                .executes(ctx -> executeClear(
                                        ctx.getSource(),
                                        getSourcePlayer(ctx.getSource())))
                                .then(class_2170.method_9244("targets", class_2186.method_9308())
                                        .executes(ctx -> executeClear(
                                                ctx.getSource(),
                                                class_2186.method_9312(ctx, "targets")))))

                        // /spawnpoint [targets]
                        .then(class_2170.method_9244("targets", class_2186.method_9308())
                                .executes(ctx -> executeSet(
                                        ctx.getSource(),
                                        class_2186.method_9312(ctx, "targets"),
                                        class_2338.method_49638(ctx.getSource().method_9222()),
                                        0.0f))

                                // /spawnpoint [targets] [pos]
                                .then(class_2170.method_9244("pos", class_2262.method_9698())
                                        .executes(ctx -> executeSet(
                                                ctx.getSource(),
                                                class_2186.method_9312(ctx, "targets"),
                                                class_2262.method_9696(ctx, "pos"),
                                                0.0f))

                                        // /spawnpoint [targets] [pos] [angle]
                                        .then(class_2170.method_9244("angle", FloatArgumentType.floatArg(-180f, 180f))
                                                .executes(ctx -> executeSet(
                                                        ctx.getSource(),
                                                        class_2186.method_9312(ctx, "targets"),
                                                        class_2262.method_9696(ctx, "pos"),
                                                        FloatArgumentType.getFloat(ctx, "angle"))))));

        dispatcher.register(cmd);
    }

    /**
     * The throws clause lets a failure in method_9207 surface as a command error instead of
     * running with no player.
     */
    private static Collection<class_3222> getSourcePlayer(class_2168 source) throws CommandSyntaxException {
        return List.of(source.method_9207());
    }

    private static int executeSet(class_2168 source,
                                  Collection<class_3222> targets,
                                  class_2338 pos,
                                  float angle) {
        // The dimension comes from the source's world, not each target's world, so a target
        // standing in another dimension is still given a spawnpoint in the source's dimension.
        class_3218 world = source.method_9225();
        class_5321<class_1937> dimKey = world.method_27983();

        for (class_3222 player : targets) {
            // Each player gets a separate record, always marked forced, holding the shared pos,
            // angle and dimension key.
            DimensionalSpawnpoint sp = new DimensionalSpawnpoint(pos, angle, true, dimKey);
            // Dimensional spawnpoint
            ((SpawnpointAccess) (Object) player).melmeVio$set(sp);
            // Vanilla spawnpoint
            player.method_26284(dimKey, pos, angle, true, false);
        }

        // Coordinates are read once and captured by the feedback lambdas below.
        int x = pos.method_10263(), y = pos.method_10264(), z = pos.method_10260();
        int count = targets.size();

        // Only a count of exactly one uses the single message with the player's name; any other
        // count uses the multiple message, so three targets give a message with count 3.
        if (count == 1) {
            class_2561 name = targets.iterator().next().method_5476().method_27661();
            source.method_9226(() -> class_2561.method_43469(
                    "better_spawnpoint.commands.spawnpoint.set.single", x, y, z, name), true);
        } else {
            source.method_9226(() -> class_2561.method_43469(
                    "better_spawnpoint.commands.spawnpoint.set.multiple", x, y, z, count), true);
        }

        // The result is the number of targets, for example 3 when three players were updated.
        return count;
    }

    /**
     * Mirrors executeSet but passes null for both the dimensional record and the vanilla dimension
     * and position, with forced false.
     */
    private static int executeClear(class_2168 source, Collection<class_3222> targets) {
        for (class_3222 player : targets) {
            // Dimensional spawnpoint
            ((SpawnpointAccess) (Object) player).melmeVio$set(null);
            // Vanilla spawnpoint
            player.method_26284(null, null, 0.0f, false, false);
        }

        // The feedback follows the same one-versus-other rule as executeSet.
        int count = targets.size();
        if (count == 1) {
            class_2561 name = targets.iterator().next().method_5476().method_27661();
            source.method_9226(() -> class_2561.method_43469(
                    "better_spawnpoint.commands.spawnpoint.clear.single", name), true);
        } else {
            source.method_9226(() -> class_2561.method_43469(
                    "better_spawnpoint.commands.spawnpoint.clear.multiple", count), true);
        }

        // Returns the number of cleared targets as the command result.
        return count;
    }
}
