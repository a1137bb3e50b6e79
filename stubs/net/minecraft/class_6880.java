package net.minecraft;

/** Stand-in for Minecraft 1.19.4's RegistryEntry and its Reference (an entry held by a registry). */
public interface class_6880<T> {
    T comp_349();

    class class_6883<T> implements class_6880<T> {
        private final T value;

        public class_6883(T value) { this.value = value; }

        /**
         * Returns null if built with null; Minecraft's Reference throws when unbound.
         */
        @Override public T comp_349() { return value; }
    }
}
