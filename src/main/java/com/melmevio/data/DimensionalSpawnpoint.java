package com.melmevio.data;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

/**
 * Immutable data record that holds a spawnpoint together with its dimension.
 *
 * <p>Stored per player via {@link SpawnpointAccess} and serialised to NBT
 * under the {@code "MelmeVio"} key on the player NBT tag.
 */
public final class DimensionalSpawnpoint {

    // -----------------------------------------------------------------------
    // NBT keys
    // -----------------------------------------------------------------------
    /**
     * readFromNbt reads these names back. Renaming X or the dimension key makes saved spawnpoints
     * load as absent, and renaming angle or forced silently resets them to their defaults.
     */
    private static final String KEY_X          = "SpawnX";
    private static final String KEY_Y          = "SpawnY";
    private static final String KEY_Z          = "SpawnZ";
    private static final String KEY_ANGLE      = "SpawnAngle";
    private static final String KEY_FORCED     = "SpawnForced";
    private static final String KEY_DIMENSION  = "SpawnDimension";

    // -----------------------------------------------------------------------
    // Fields
    // -----------------------------------------------------------------------

    /** Block position of the spawnpoint inside the target dimension. */
    private final class_2338 pos;

    /** Yaw angle (degrees) the player faces when respawning. */
    private final float angle;

    /** {@code true} if the spawn block is not checked for validity on respawn. */
    private final boolean forced;

    /** The registry key of the dimension this spawnpoint belongs to. */
    private final class_5321<class_1937> dimension;

    // -----------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------

    public DimensionalSpawnpoint(class_2338 pos,
                                  float angle,
                                  boolean forced,
                                  class_5321<class_1937> dimension) {
        // No null checks are done here. writeToNbt and toString dereference pos and dimension, so
        // both must be non-null.
        this.pos       = pos;
        this.angle     = angle;
        this.forced    = forced;
        this.dimension = dimension;
    }

    // -----------------------------------------------------------------------
    // Getters
    // -----------------------------------------------------------------------

    public class_2338 getPos() { return pos; }
    public float getAngle() { return angle; }
    public boolean isForced() { return forced; }
    public class_5321<class_1937> getDimension() { return dimension; }

    // -----------------------------------------------------------------------
    // NBT serialisation
    // -----------------------------------------------------------------------

    /**
     * Writes this spawnpoint into {@code dest}.
     *
     * <p>The dimension is stored as its identifier string.
     */
    public void writeToNbt(class_2487 dest) {
        // These keys are written into the child compound the mixin creates, not onto the player
        // tag itself.
        dest.method_10569(KEY_X, pos.method_10263());
        dest.method_10569(KEY_Y, pos.method_10264());
        dest.method_10569(KEY_Z, pos.method_10260());
        dest.method_10548(KEY_ANGLE, angle);
        dest.method_10556(KEY_FORCED, forced);
        dest.method_10582(KEY_DIMENSION, dimension.method_29177().toString());
    }

    /**
     * Attempts to read a {@link DimensionalSpawnpoint} from {@code src}.
     *
     * @param src NBT compound to read from
     * @return a DimensionalSpawnpoint, or {@code null} if the data is missing or invalid
     */
    @Nullable
    public static DimensionalSpawnpoint readFromNbt(class_2487 src) {
        // Only X and the dimension are required here. Y and Z are read without a presence check.
        if (!src.method_10545(KEY_X) || !src.method_10545(KEY_DIMENSION)) {
            return null;
        }

        try {
            int x = src.method_10550(KEY_X);
            int y = src.method_10550(KEY_Y);
            int z = src.method_10550(KEY_Z);
            // A missing angle defaults to 0, and a missing forced flag defaults to false.
            float angle = src.method_10545(KEY_ANGLE) ? src.method_10583(KEY_ANGLE) : 0.0f;
            boolean forced = src.method_10545(KEY_FORCED) && src.method_10577(KEY_FORCED);

            // Any exception while parsing falls to the catch and yields null instead of
            // propagating into player loading.
            class_2960 dimId = new class_2960(src.method_10558(KEY_DIMENSION));
            // The key is built even if no such dimension is loaded; copyFrom checks that at
            // respawn.
            class_5321<class_1937> dim = class_5321.method_29179(class_7924.field_41223, dimId);

            return new DimensionalSpawnpoint(new class_2338(x, y, z), angle, forced, dim);

        } catch (Exception e) {
            // Invalid / corrupted data; caller should discard this entry
            return null;
        }
    }

    @Override
    public String toString() {
        return String.format("DimensionalSpawnpoint{dim=%s, pos=%s, angle=%.1f, forced=%b}",
                dimension.method_29177(), pos, angle, forced);
    }
}
