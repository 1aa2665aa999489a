// Stand-in for Minecraft's Text: literal, or translated by lang/en_us.json.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class class_2561 implements Message {
    private final String key;
    private final Object[] args;

    private class_2561(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public static class_2561 method_43469(String key, Object... args) {
        return new class_2561(key, args);
    }

    public static class_2561 method_43470(String literal) {
        return new class_2561(literal, null);
    }

    public class_2561 method_27661() {
        return new class_2561(key, args);
    }

    @Override
    public String getString() {
        if (args == null) {
            return key;
        }
        String lang = "/assets/" + key.split("\\.")[0] + "/lang/en_us.json";
        try (InputStream in = class_2561.class.getResourceAsStream(lang)) {
            JsonElement format = in == null ? null
                    : new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().get(key);
            // Uses full String.format, so specifiers like %d work here; Minecraft's translations
            // accept only %s and %n$s.
            return format == null ? key : String.format(format.getAsString(),
                    Arrays.stream(args).map(arg -> arg instanceof Message text ? text.getString() : arg).toArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
