// Stand-in for Brigadier's FloatArgumentType.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class FloatArgumentType {
    public static ArgumentType<Float> floatArg(float min, float max) {
        return reader -> {
            float value = reader.readFloat();
            if (value < min || value > max) {
                // Brigadier reports too-low and too-high values with separate messages instead.
                throw new CommandSyntaxException("Float must be between " + min + " and " + max + ", found " + value);
            }
            return value;
        };
    }

    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, Float.class);
    }
}
