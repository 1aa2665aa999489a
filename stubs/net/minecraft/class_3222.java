// Stand-in for Minecraft's ServerPlayerEntity.
package net.minecraft;

import java.util.Optional;
import java.util.Set;

import net.minecraft.server.MinecraftServer;

public class class_3222 {
    private final MinecraftServer server;
    private final String name;
    public class_3218 world;
    public class_243 pos = new class_243(0, 64, 0);
    private class_5321<class_1937> spawnDimension = class_1937.field_25179;
    public class_2338 spawnPos;
    public float spawnAngle;
    public boolean spawnForced;

    public class_3222(MinecraftServer server, class_3218 world, String name) {
        this.server = server;
        this.world = world;
        this.name = name;
    }

    public class_2561 method_5476() {
        return class_2561.method_43470(name);
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public MinecraftServer method_5682() {
        return server;
    }

    /**
     * Ignores flags, yaw and pitch; Minecraft also applies them.
     */
    public void method_48105(class_3218 world, double x, double y, double z, Set<?> flags, float yaw, float pitch) {
        this.world = world;
        this.pos = new class_243(x, y, z);
    }

    public class_5321<class_1937> method_26281() {
        return spawnDimension;
    }

    /**
     * Ignores sendMessage and keeps angle and forced on a null pos; Minecraft resets them.
     */
    public void method_26284(class_5321<class_1937> dimension, class_2338 pos, float angle, boolean forced, boolean sendMessage) {
        this.spawnDimension = pos == null ? class_1937.field_25179 : dimension;
        this.spawnPos = pos;
        this.spawnAngle = angle;
        this.spawnForced = forced;
    }

    public static Optional<class_243> method_26091(class_3218 world, class_2338 pos, float angle, boolean forced, boolean alive) {
        // One wakes beside a bed.
        boolean bed = world.beds.contains(pos);
        return forced || bed
                ? Optional.of(new class_243(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + (bed ? 1.5 : 0.5)))
                : Optional.empty();
    }

    public void method_5652(class_2487 nbt) {
        if (spawnPos != null) {
            nbt.method_10569("SpawnX", spawnPos.method_10263());
            nbt.method_10569("SpawnY", spawnPos.method_10264());
            nbt.method_10569("SpawnZ", spawnPos.method_10260());
            nbt.method_10548("SpawnAngle", spawnAngle);
            nbt.method_10556("SpawnForced", spawnForced);
            nbt.method_10582("SpawnDimension", spawnDimension.method_29177().toString());
        }
    }

    public void method_5749(class_2487 nbt) {
        if (nbt.method_10545("SpawnX")) {
            // An invalid or missing SpawnDimension throws here; Minecraft logs it and uses the
            // overworld.
            method_26284(class_5321.method_29179(class_7924.field_41223, new class_2960(nbt.method_10558("SpawnDimension"))),
                    new class_2338(nbt.method_10550("SpawnX"), nbt.method_10550("SpawnY"), nbt.method_10550("SpawnZ")),
                    nbt.method_10583("SpawnAngle"), nbt.method_10577("SpawnForced"), false);
        }
    }

    public void method_14203(class_3222 oldPlayer, boolean alive) {
        method_26284(oldPlayer.spawnDimension, oldPlayer.spawnPos, oldPlayer.spawnAngle, oldPlayer.spawnForced, false);
    }
}
