/*
 * Each test launches the Loader main class in a separate JVM with a temporary world folder. It
 * feeds the process console lines that name a player and an action or slash command, then checks
 * the printed output and the JSON files under playerdata. Runs within one test share the folder,
 * so saving and reloading can be checked.
 */
package com.melmevio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs the loader, the mod and the server console: lines in, printed lines and saved player files out. */
class MelmeVioTest {
    /**
     * Alex runs /spawnpoint at 10 64 -3 in the nether, which gives the spawn held in SAVED.
     */
    private static final String SET_IN_NETHER = "Alex go minecraft:the_nether 10 64 -3\nAlex /spawnpoint";
    private static final String BED_IN_OVERWORLD = "Alex go minecraft:overworld 100 70 100\nAlex sleep\nAlex die";
    /**
     * A forced spawn at 10 64 -3 respawns at the block centre on x and z, which gives 10.5 and
     * -2.5.
     */
    private static final String IN_NETHER = "Alex minecraft:the_nether 10.5 64.0 -2.5";
    private static final String AT_WORLD_SPAWN = "Alex minecraft:overworld 0.0 64.0 0.0";
    private static final String SAVED = "\"MelmeVio\":{\"SpawnX\":10,\"SpawnY\":64,\"SpawnZ\":-3,";

    @TempDir
    Path world;

    /**
     * A separate process gives every call fresh static state. Closing stdin ends the input, and
     * readAllBytes returns once the process closes its output; merging stderr lets error lines be
     * matched too.
     */
    private String run(String... lines) throws Exception {
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "net.fabricmc.loader.Loader", world.toString())
                .redirectErrorStream(true).start();
        process.getOutputStream().write(String.join("\n", lines).getBytes());
        process.getOutputStream().close();
        return new String(process.getInputStream().readAllBytes());
    }

    /**
     * Creates playerdata if it is absent, so a test can seed a file before any run.
     */
    private Path alex() throws Exception {
        return Files.createDirectories(world.resolve("playerdata")).resolve("Alex.json");
    }

    @Test
    void loads() throws Exception {
        assertTrue(run().contains("[MelmeVio] Loaded"));
    }

    @Test
    void setsBothSpawnpointsThroughSpawnpointAccess() throws Exception {
        String out = run("Alex join 2", "Bob join", SET_IN_NETHER, "Alex /spawnpoint @a ~ ~1 ~", "Alex /spawnpoint Bob 1 2 3 90");
        // From 10 64 -3, ~ ~1 ~ resolves to 10, 65, -3, and @a reaches both players.
        assertTrue(out.contains("-3 for Alex\nSet spawn point to 10, 65, -3 for 2 players\nSet spawn point to 1, 2, 3 for Bob"));
        String spawn = "\"SpawnX\":1,\"SpawnY\":2,\"SpawnZ\":3,\"SpawnAngle\":90.0,\"SpawnForced\":true,\"SpawnDimension\":\"minecraft:the_nether\"";
        // Bob never entered the nether, yet both the spawn keys and the MelmeVio copy name it.
        assertEquals("{" + spawn + ",\"MelmeVio\":{" + spawn + "}}", Files.readString(alex().resolveSibling("Bob.json")));
    }

    @Test
    void clearsBothSpawnpointsAndWritesNothing() throws Exception {
        String out = run("Alex join 2", "Bob join", "Alex /spawnpoint @a", "Alex /spawnpoint clear", "Alex /spawnpoint clear @a");
        assertTrue(out.contains("Cleared spawn point for Alex\nCleared spawn point for 2 players"));
        // {} means clearing left neither the spawn keys nor a MelmeVio entry.
        assertEquals("{}", Files.readString(alex()));
    }

    @Test
    void hidesTheCommandBelowLevelTwo() throws Exception {
        // Below level two the command must look absent rather than refuse permission.
        assertTrue(run("Alex join 1", "Alex /spawnpoint").contains("Unknown or incomplete command"));
    }

    @Test
    void persistsAcrossARestart() throws Exception {
        run("Alex join 2", SET_IN_NETHER);
        String saved = Files.readString(alex());
        run("Alex join");
        // Joining again must leave the file identical, so the spawn is read back and rewritten
        // unchanged.
        assertTrue(saved.contains(SAVED) && saved.equals(Files.readString(alex())));
    }

    @Test
    void respawnsInTheSpawnpointDimension() throws Exception {
        assertTrue(run("Alex join 2", SET_IN_NETHER, BED_IN_OVERWORLD, "Alex where").contains(IN_NETHER));
    }

    @Test
    void refusesMistakesAndChangesNothing() throws Exception {
        String out = run("Alex join 2", "server /spawnpoint", "Alex /spawnpoint Alex 1 2 3 200", "Alex /spawnpoint nobody",
                "Alex /spawnpoint Alex 1 2");
        // The refusals come in order: the console has no player, 200 is outside the angle range,
        // no player is named nobody, and two coordinates are too few.
        assertTrue(out.contains("command here\nFloat must be between -180.0 and 180.0, found 200.0\nNo player was found\nIncomplete"));
        assertEquals("{}", Files.readString(alex()));
    }

    @Test
    void dropsBadSavedData() throws Exception {
        Files.writeString(alex(), "{\"MelmeVio\":{\"SpawnX\":1,\"SpawnDimension\":\"Moon!\"}}");
        // Moon! is not a valid identifier, so the entry is dropped.
        assertTrue(run("Alex join").contains("Could not restore spawnpoint from NBT"));
        assertEquals("{}", Files.readString(alex()));
    }

    @Test
    void keepsVanillaPlacementForAnUnloadedDimension() throws Exception {
        Files.writeString(alex(), "{\"MelmeVio\":{\"SpawnX\":1,\"SpawnDimension\":\"minecraft:moon\"}}");
        String out = run("Alex join", "Alex die", "Alex where");
        // minecraft:moon is a valid name but not a loaded world, so placement falls back to the
        // default.
        assertTrue(out.contains("Respawn dimension 'minecraft:moon' not loaded") && out.contains(AT_WORLD_SPAWN));
    }

    @Test
    void checksTheBedOfANonForcedSpawnpoint() throws Exception {
        String notForced = "{" + SAVED + "\"SpawnDimension\":\"minecraft:the_nether\"}}";
        Files.writeString(alex(), notForced);
        String out = run("Alex join", "Alex die", "Alex where");
        // Without SpawnForced the spawn is not forced, and no bed is at 10 64 -3, so it is
        // cleared.
        assertTrue(out.contains("is no longer valid. Cleared.") && out.contains(AT_WORLD_SPAWN));
        assertEquals("{}", Files.readString(alex()));
        Files.writeString(alex(), notForced);
        String bed = SET_IN_NETHER.replace("/spawnpoint", "sleep");
        // After Alex sleeps there, waking beside the bed gives x 10.5 and z = -3 + 1.5 = -1.5.
        assertTrue(run("Alex join", bed, BED_IN_OVERWORLD, "Alex where").contains("the_nether 10.5 64.0 -1.5"));
    }

    @Test
    void carriesTheSpawnpointWithoutTeleportWhenLeavingTheEnd() throws Exception {
        String out = run("Alex join 2", SET_IN_NETHER, BED_IN_OVERWORLD.replace("die", "leave-end"), "Alex where");
        // Leaving the End puts Alex beside the overworld bed while the nether spawn stays saved.
        assertTrue(out.contains("Alex minecraft:overworld 100.5 70.0 101.5") && Files.readString(alex()).contains(SAVED));
    }
}
