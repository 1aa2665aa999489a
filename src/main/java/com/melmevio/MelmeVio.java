package com.melmevio;

import com.melmevio.command.SpawnpointCommand;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MelmeVio main mod entrypoint.
 *
 * <p>Adds spawnpoints that remember the dimension they were set in.
 */
public class MelmeVio implements ModInitializer {

    public static final String MOD_ID = "better_spawnpoint";
    /**
     * MOD_ID doubles as the logger name, and the mixin logs through this shared logger, so its
     * warnings about dropped spawnpoint data appear under that name.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Register the /spawnpoint command
        CommandRegistrationCallback.EVENT.register(
                (dispatcher, registryAccess, environment) ->
                        SpawnpointCommand.register(dispatcher)
        );

        LOGGER.info("[MelmeVio] Loaded \u2014 multi-dimensional spawnpoints enabled.");
    }
}
