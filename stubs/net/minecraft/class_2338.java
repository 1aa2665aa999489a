// Stand-in for Minecraft's BlockPos: a block position.
package net.minecraft;

public record class_2338(int method_10263, int method_10264, int method_10260) {
    public static class_2338 method_49638(class_243 pos) {
        return new class_2338((int) Math.floor(pos.method_10216()), (int) Math.floor(pos.method_10214()),
                (int) Math.floor(pos.method_10215()));
    }
}
