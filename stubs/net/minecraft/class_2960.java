package net.minecraft;

/** Stand-in for Minecraft 1.19.4's Identifier: "namespace:path", compared by value. */
public class class_2960 {
    private final String namespace;
    private final String path;

    public class_2960(String namespace, String path) {
        this.namespace = namespace.isEmpty() ? "minecraft" : namespace;
        this.path = path;
        // A bad character throws IllegalArgumentException here, while the game throws its own
        // InvalidIdentifierException, which is not an IllegalArgumentException.
        if (!this.namespace.matches("[a-z0-9_.-]*") || !path.matches("[a-z0-9_./-]*")) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + this.namespace + ":" + path);
        }
    }

    /** Parses "ns:path" (no colon = minecraft); null when it is not a valid identifier. */
    public static class_2960 method_12829(String id) {
        int colon = id.indexOf(':');
        try {
            return colon < 0 ? new class_2960("minecraft", id)
                : new class_2960(id.substring(0, colon), id.substring(colon + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String method_12836() { return namespace; }

    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) { return o instanceof class_2960 i && toString().equals(i.toString()); }
    @Override public int hashCode() { return toString().hashCode(); }
}
