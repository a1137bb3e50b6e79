package net.minecraft;

import java.util.Optional;

/** Stand-in for Minecraft 1.19.4's Registry. */
public interface class_2378<T> {
    /** Adds the entry under the id and returns it; a taken id throws IllegalStateException. */
    static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        ((class_2370<V>) registry).add(id, entry);
        return entry;
    }

    T method_10223(class_2960 id);

    Optional<class_5321<T>> method_29113(T entry);

    class_6880.class_6883<T> method_40290(class_5321<T> key);
}
