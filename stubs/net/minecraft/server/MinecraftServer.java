// Stand-in for Minecraft's dedicated server, with a console on standard input.
package net.minecraft.server;

import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public class MinecraftServer {
    /**
     * Only the three vanilla dimensions exist here, whereas Minecraft also creates any dimension
     * that a datapack defines.
     */
    private final Map<class_5321<class_1937>, class_3218> worlds = new HashMap<>();
    public final Map<String, class_3222> players = new LinkedHashMap<>();
    private final Map<String, Integer> levels = new HashMap<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final Path playerData;

    private MinecraftServer(Path playerData) {
        this.playerData = playerData;
        for (String id : new String[] {"overworld", "the_nether", "the_end"}) {
            class_5321<class_1937> key = dimension(id);
            worlds.put(key, new class_3218(key));
        }
        // Fabric passes real registry access and a registration environment here; this stub passes
        // null for both.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
    }

    public static void main(String[] args) throws IOException {
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "world", "playerdata"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                server.handle(line.trim());
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
            while (!server.tasks.isEmpty()) {
                server.tasks.poll().run();
            }
        }
        for (class_3222 player : server.players.values()) {
            server.save(player);
        }
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    /**
     * Tasks always wait until the current console line is handled, while Minecraft's server can
     * run a task at once when called on its own thread.
     */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    private static class_5321<class_1937> dimension(String id) {
        return class_5321.method_29179(class_7924.field_41223, new class_2960(id));
    }

    private void handle(String line) throws IOException {
        String[] words = line.split(" +");
        String name = words[0];
        String action = words.length > 1 ? words[1] : "";
        class_3222 player = players.get(name);
        class_3218 overworld = method_3847(class_1937.field_25179);
        if (action.startsWith("/")) {
            try {
                dispatcher.execute(line.substring(line.indexOf('/') + 1), player == null
                        ? new class_2168(this, null, overworld, new class_243(0, 0, 0), 4)
                        : new class_2168(this, player, player.world, player.pos, levels.get(name)));
            } catch (CommandSyntaxException e) {
                System.out.println(e.getMessage());
            }
        } else if (action.equals("join")) {
            player = new class_3222(this, overworld, name);
            // Player data is kept here as JSON files, whereas Minecraft stores compressed NBT .dat
            // files.
            Path file = playerData.resolve(name + ".json");
            if (Files.exists(file)) {
                player.method_5749(new class_2487(new JsonParser().parse(Files.readString(file)).getAsJsonObject()));
            }
            players.put(name, player);
            levels.put(name, words.length > 2 ? Integer.parseInt(words[2]) : 0);
        } else if (player == null) {
            System.out.println("No player named " + name);
        } else if (action.equals("quit")) {
            save(players.remove(name));
        } else if (action.equals("go")) {
            player.method_48105(method_3847(dimension(words[2])), Double.parseDouble(words[3]),
                    Double.parseDouble(words[4]), Double.parseDouble(words[5]), Set.of(), 0, 0);
        } else if (action.equals("sleep")) {
            class_2338 bed = class_2338.method_49638(player.pos);
            player.world.beds.add(bed);
            player.method_26284(player.world.method_27983(), bed, 0, false, false);
        } else if (action.equals("die") || action.equals("leave-end")) {
            // A new entity takes the old one's place at the world spawn, then moves to a valid vanilla spawnpoint.
            class_3222 respawned = new class_3222(this, overworld, name);
            respawned.method_14203(player, action.equals("leave-end"));
            class_3218 world = method_3847(respawned.method_26281());
            class_3222.method_26091(world, respawned.spawnPos, respawned.spawnAngle, respawned.spawnForced,
                    action.equals("leave-end")).ifPresent(pos -> respawned.method_48105(world, pos.method_10216(),
                    pos.method_10214(), pos.method_10215(), Set.of(), 0, 0));
            players.put(name, respawned);
        } else if (action.equals("where")) {
            System.out.println(name + " " + player.world.method_27983().method_29177() + " "
                    + player.pos.method_10216() + " " + player.pos.method_10214() + " " + player.pos.method_10215());
        } else {
            System.out.println("Unknown action: " + line);
        }
    }

    private void save(class_3222 player) throws IOException {
        class_2487 nbt = new class_2487();
        player.method_5652(nbt);
        Files.createDirectories(playerData);
        Files.writeString(playerData.resolve(player.method_5477().getString() + ".json"), nbt.json().toString());
    }
}
