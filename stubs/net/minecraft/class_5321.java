package net.minecraft;

/** Stand-in for Minecraft 1.19.4's RegistryKey: the id of a registry entry, compared by value. */
public class class_5321<T> {
    private final class_2960 value;

    /**
     * No registry id here, while Minecraft's keys also carry their registry.
     */
    public class_5321(class_2960 value) { this.value = value; }

    public class_2960 method_29177() { return value; }

    @Override public boolean equals(Object o) { return o instanceof class_5321<?> k && value.equals(k.value); }
    @Override public int hashCode() { return value.hashCode(); }
}
