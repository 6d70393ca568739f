// Stand-in for the host (Minecraft): a registry of game objects by identifier; an entry is made on first use.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class Registry<T> {
    private final Supplier<T> factory;
    private final Map<Identifier, T> byKey = new HashMap<>();
    private final Map<T, Identifier> keys = new HashMap<>();

    public Registry(Supplier<T> factory) {
        this.factory = factory;
    }

    public T getValue(Identifier id) {
        return byKey.computeIfAbsent(id, key -> {
            T value = factory.get();
            keys.put(value, key);
            return value;
        });
    }

    public Identifier getKey(T value) {
        return keys.get(value);
    }
}
