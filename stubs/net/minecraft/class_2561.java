package net.minecraft;

/** Stand-in for Minecraft 1.19.4's Text. */
public interface class_2561 {
    String getString();

    static class_2561 method_43470(String text) { return () -> text; }

    /** Shows the translation of the key, else the key. */
    static class_2561 method_43471(String key) { return () -> class_1074.method_4662(key); }
}
