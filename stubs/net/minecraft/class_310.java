package net.minecraft;

/** Stand-in for Minecraft 1.19.4's MinecraftClient: one window of 854x480 at GUI scale 2. */
public class class_310 {
    private static class_310 instance;
    /** The player; null outside a world. */
    public Object field_1724;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public int width = 427;
    public int height = 240;
    /** The window's frame, which the GUI paints into. */
    public final java.awt.image.BufferedImage frame = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_ARGB);
    private final class_1144 soundManager = new class_1144();
    private final class_1142 musicTracker = new class_1142(this);
    private final java.util.Queue<Runnable> tasks = new java.util.concurrent.ConcurrentLinkedQueue<>();

    public class_310() { instance = this; }

    public static class_310 method_1551() { return instance; }

    public class_1142 method_1538() { return musicTracker; }

    public class_1144 method_1483() { return soundManager; }

    /** Runs the task on the client thread: queued for its next loop (here the tick). */
    public void execute(Runnable task) { tasks.add(task); }

    public void method_1507(class_437 screen) {
        // Null leaves no screen here, while Minecraft opens the title screen outside a world.
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, width, height);
    }

    /** The music for where the player is: the menu's outside a world, else the game's. */
    public class_5195 method_1544() {
        class_2960 id = new class_2960("minecraft", field_1724 == null ? "music.menu" : "music.game");
        class_6880<class_3414> sound = class_7923.field_41172.method_40290(new class_5321<>(id));
        // Minecraft has more in-world music types.
        return field_1724 == null ? new class_5195(sound, 20, 600, true) : new class_5195(sound, 12000, 24000, false);
    }

    /** One client tick (20 a second). */
    public void method_1574() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        musicTracker.method_18669();
        soundManager.tick();
    }
}
