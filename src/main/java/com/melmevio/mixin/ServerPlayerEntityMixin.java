package com.melmevio.mixin;

import com.melmevio.MelmeVio;
import com.melmevio.data.DimensionalSpawnpoint;
import com.melmevio.data.SpawnpointAccess;

import java.util.Optional;
import java.util.Set;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin that adds dimensional spawnpoint tracking to
 * {@link net.minecraft.class_3222}.
 *
 * <p>Injects:
 * <ul>
 *   <li>A field holding the player's dimensional spawnpoint.</li>
 *   <li>NBT read/write hooks that persist the spawnpoint on player save/load.</li>
 *   <li>An {@code @Inject} on {@code copyFrom} that restores the spawnpoint after
 *       the player is copied to a new entity instance on respawn.</li>
 * </ul>
 */
@Mixin(class_3222.class)
public abstract class ServerPlayerEntityMixin implements SpawnpointAccess {

    // -----------------------------------------------------------------------
    // Injected field: the player's dimensional spawnpoint.
    // -----------------------------------------------------------------------
    @Unique
    @Nullable
    private DimensionalSpawnpoint melmeVio$spawnpoint = null;

    // -----------------------------------------------------------------------
    // SpawnpointAccess implementation
    // -----------------------------------------------------------------------

    @Override
    @Nullable
    public DimensionalSpawnpoint melmeVio$get() {
        return melmeVio$spawnpoint;
    }

    @Override
    public void melmeVio$set(@Nullable DimensionalSpawnpoint spawnpoint) {
        melmeVio$spawnpoint = spawnpoint;
    }

    // -----------------------------------------------------------------------
    // NBT hooks
    // -----------------------------------------------------------------------

    /**
     * After vanilla's {@code writeCustomDataToNbt} finishes, we append our
     * spawnpoint data as a child compound.
     */
    @Inject(method = "method_5652", at = @At("TAIL"))
    private void melmeVio$writeNbt(class_2487 nbt, CallbackInfo ci) {
        // When the field is unset nothing is written. Clearing therefore drops the tag on the next
        // save, and the next load leaves the field null.
        if (melmeVio$spawnpoint != null) {
            class_2487 sub = new class_2487();
            melmeVio$spawnpoint.writeToNbt(sub);
            nbt.method_10566(NBT_KEY, sub);
        }
    }

    /**
     * After vanilla's {@code readCustomDataFromNbt} finishes, deserialise
     * our spawnpoint compound if present.
     */
    @Inject(method = "method_5749", at = @At("TAIL"))
    private void melmeVio$readNbt(class_2487 nbt, CallbackInfo ci) {
        // An absent tag leaves the field as it is.
        if (nbt.method_10545(NBT_KEY)) {
            class_2487 sub = nbt.method_10562(NBT_KEY);
            melmeVio$spawnpoint = DimensionalSpawnpoint.readFromNbt(sub);

            // Bad data yields null, which overwrites any earlier value. The entry is dropped and
            // never retried.
            if (melmeVio$spawnpoint == null) {
                MelmeVio.LOGGER.warn(
                        "[MelmeVio] Could not restore spawnpoint from NBT "
                        + "(dimension may no longer exist). Data cleared.");
            }
        }
    }

    /**
     * Changing this tag name orphans every previously saved spawnpoint.
     */
    private static final String NBT_KEY = "MelmeVio";

    // -----------------------------------------------------------------------
    // copyFrom: restore the spawnpoint on player respawn copy
    // -----------------------------------------------------------------------

    /**
     * When a player respawns, vanilla creates a fresh
     * {@code ServerPlayerEntity} and calls {@code copyFrom} to migrate state.
     * We must copy our spawnpoint too.
     *
     * <p>After a death, if the stored dimension is loaded and differs from
     * vanilla's respawn dimension, the player is teleported to the stored
     * spawnpoint on the server thread. A non-forced spawnpoint whose block is
     * no longer valid is cleared instead.
     */
    @Inject(method = "method_14203", at = @At("TAIL"))
    private void melmeVio$copyFrom(class_3222 oldPlayer, boolean alive, CallbackInfo ci) {
        // Carry the saved spawnpoint over to the new entity instance
        DimensionalSpawnpoint saved = ((SpawnpointAccess)(Object)oldPlayer).melmeVio$get();
        // With nothing on the old player, the new entity keeps its own value.
        if (saved == null) {
            return;
        }
        melmeVio$spawnpoint = saved;
        // A copy without a death only carries the data over. The teleport logic runs only after a
        // death.
        if (alive) {
            return;
        }

        class_3222 self = (class_3222)(Object)this;
        MinecraftServer server = self.method_5682();
        if (server == null) {
            return;
        }

        // This is checked now so the fallback can be logged right away. It is checked again inside
        // the task, since the lookup is repeated there.
        class_3218 targetWorld = server.method_3847(saved.getDimension());
        if (targetWorld == null) {
            MelmeVio.LOGGER.warn(
                    "[MelmeVio] Respawn dimension '{}' not loaded. Falling back to vanilla.",
                    saved.getDimension().method_29177());
            return;
        }

        // If the old player's vanilla respawn dimension already matches, vanilla's placement
        // stands and nothing is scheduled.
        class_5321<class_1937> vanillaRespawnDim = oldPlayer.method_26281();
        if (vanillaRespawnDim.equals(saved.getDimension())) {
            return;
        }

        // This is queued on the server so it runs after this copyFrom call has returned, not while
        // the entity is still being copied into.
        server.execute(() -> {
            class_3218 world = server.method_3847(saved.getDimension());
            if (world == null) {
                return;
            }

            class_2338 pos = saved.getPos();
            // Adding 0.5 centres the player on the block, e.g. block (10, 64, -3) becomes 10.5,
            // 64, -2.5. Y is used unchanged.
            class_243 target = new class_243(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
            // Forced spawnpoints, including all command-set ones, skip the check and go straight
            // to the stored position.
            if (!saved.isForced()) {
                Optional<class_243> safe = class_3222.method_26091(world, pos, saved.getAngle(), false, false);
                if (safe.isEmpty()) {
                    // Only this entity's field is cleared, and the vanilla spawnpoint is not
                    // touched, so the player stays where vanilla placed them.
                    melmeVio$spawnpoint = null;
                    MelmeVio.LOGGER.info(
                            "[MelmeVio] Spawnpoint block at '{}' {} is no longer valid. Cleared.",
                            saved.getDimension().method_29177(), pos);
                    return;
                }
                target = safe.get();
            }

            self.method_48105(
                    world,
                    target.method_10216(),
                    target.method_10214(),
                    target.method_10215(),
                    Set.of(),
                    saved.getAngle(),
                    0.0f);

            MelmeVio.LOGGER.debug(
                    "[MelmeVio] Teleported '{}' to dim={} pos={}",
                    self.method_5477().getString(),
                    saved.getDimension().method_29177(),
                    pos);
        });
    }
}
