package net.minecraft;

/** Stand-in for Minecraft 1.19.4's Registries: the sound-event registry, with vanilla's music. */
public class class_7923 {
    public static final class_2378<class_3414> field_41172 = new class_2370<>();

    static {
        // Only these two sounds, unlike Minecraft's full registry.
        for (String id : new String[] {"music.menu", "music.game"}) {
            class_2378.method_10230(field_41172, new class_2960("minecraft", id), class_3414.method_47908(new class_2960("minecraft", id)));
        }
    }
}
