package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft 1.19.4's I18n: en_us texts, which the host reads from the mods' lang files. */
public class class_1074 {
    public static final Map<String, String> translations = new HashMap<>();

    /** The language's text for the key, formatted with the args; the key itself when missing. */
    public static String method_4662(String key, Object... args) {
        String text = translations.get(key);
        // A bad format string throws here, while Minecraft returns a format error text instead.
        return text == null ? key : String.format(text, args);
    }
}
