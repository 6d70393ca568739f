// Stand-in for the host (Minecraft): a tag of named string and int values.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class CompoundTag {
    private final Map<String, Object> tags = new HashMap<>();

    public void putString(String key, String value) {
        tags.put(key, value);
    }

    public void putInt(String key, int value) {
        tags.put(key, value);
    }

    public Optional<String> getString(String key) {
        return tags.get(key) instanceof String value ? Optional.of(value) : Optional.empty();
    }

    public Optional<Integer> getInt(String key) {
        // Only int values count here; the game converts any number tag.
        return tags.get(key) instanceof Integer value ? Optional.of(value) : Optional.empty();
    }

    public String getStringOr(String key, String defaultValue) {
        return getString(key).orElse(defaultValue);
    }

    public int getIntOr(String key, int defaultValue) {
        return getInt(key).orElse(defaultValue);
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        copy.tags.putAll(tags);
        return copy;
    }
}
