package com.melmevio.data;

import org.jetbrains.annotations.Nullable;

/**
 * Interface injected into {@link net.minecraft.class_3222} via mixin.
 *
 * <p>Grants any code that holds a reference to a {@code ServerPlayerEntity}
 * access to the player's dimensional spawnpoint.
 *
 * <p>Usage:
 * <pre>{@code
 * SpawnpointAccess access = (SpawnpointAccess) player;
 * DimensionalSpawnpoint sp = access.melmeVio$get();
 * }</pre>
 */
public interface SpawnpointAccess {

    /**
     * Returns the player's dimensional spawnpoint.
     *
     * @return the {@link DimensionalSpawnpoint}, or {@code null} if none set
     */
    @Nullable
    DimensionalSpawnpoint melmeVio$get();

    /**
     * Sets (overwrites) the player's dimensional spawnpoint.
     *
     * @param spawnpoint  the spawnpoint data to store, or {@code null} to clear
     */
    void melmeVio$set(@Nullable DimensionalSpawnpoint spawnpoint);
}
