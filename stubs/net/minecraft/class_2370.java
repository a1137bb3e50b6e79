package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/** Stand-in for Minecraft 1.19.4's SimpleRegistry: entries by id, and ids by entry. */
public class class_2370<T> implements class_2378<T> {
    private final Map<class_2960, T> byId = new HashMap<>();
    private final Map<T, class_5321<T>> keys = new HashMap<>();

    void add(class_2960 id, T entry) {
        // Unlike the game's registry, this checks neither a frozen registry nor a duplicate value,
        // so a repeated entry is simply mapped to its newest key.
        if (byId.containsKey(id)) throw new IllegalStateException("Adding duplicate key '" + id + "' to registry");
        byId.put(id, entry);
        keys.put(entry, new class_5321<>(id));
    }

    @Override public T method_10223(class_2960 id) { return byId.get(id); }

    @Override public Optional<class_5321<T>> method_29113(T entry) { return Optional.ofNullable(keys.get(entry)); }

    @Override public class_6880.class_6883<T> method_40290(class_5321<T> key) {
        T value = byId.get(key.method_29177());
        if (value == null) throw new IllegalStateException("Missing key in registry: " + key.method_29177());
        return new class_6880.class_6883<>(value);
    }
}
