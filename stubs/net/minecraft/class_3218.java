// Stand-in for Minecraft's ServerWorld: a world with beds.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_3218 extends class_1937 {
    public final Set<class_2338> beds = new HashSet<>();

    public class_3218(class_5321<class_1937> key) {
        super(key);
    }
}
