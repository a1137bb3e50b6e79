package net.minecraft;

/** Stand-in for Minecraft 1.19.4's PositionedSoundInstance. */
public class class_1109 implements class_1113 {
    private final class_2960 id;

    private class_1109(class_2960 id) { this.id = id; }

    /** A music instance of the sound event. */
    public static class_1109 method_4759(class_3414 sound) { return new class_1109(sound.method_14833()); }

    @Override public class_2960 method_4775() { return id; }
}
