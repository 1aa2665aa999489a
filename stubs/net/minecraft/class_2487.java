// Stand-in for Minecraft's NbtCompound, kept as JSON.
package net.minecraft;

import com.google.gson.JsonObject;

public record class_2487(JsonObject json) {
    public class_2487() {
        this(new JsonObject());
    }

    public boolean method_10545(String key) {
        return json.has(key);
    }

    public void method_10569(String key, int value) {
        json.addProperty(key, value);
    }

    public int method_10550(String key) {
        // Wrong-typed values throw in these getters; Minecraft's NbtCompound returns the default
        // instead.
        return json.has(key) ? json.get(key).getAsInt() : 0;
    }

    public void method_10548(String key, float value) {
        json.addProperty(key, value);
    }

    public float method_10583(String key) {
        return json.has(key) ? json.get(key).getAsFloat() : 0;
    }

    public void method_10556(String key, boolean value) {
        json.addProperty(key, value);
    }

    public boolean method_10577(String key) {
        return json.has(key) && json.get(key).getAsBoolean();
    }

    public void method_10582(String key, String value) {
        json.addProperty(key, value);
    }

    public String method_10558(String key) {
        return json.has(key) ? json.get(key).getAsString() : "";
    }

    public void method_10566(String key, class_2487 value) {
        json.add(key, value.json);
    }

    public class_2487 method_10562(String key) {
        return json.has(key) ? new class_2487(json.getAsJsonObject(key)) : new class_2487();
    }
}
