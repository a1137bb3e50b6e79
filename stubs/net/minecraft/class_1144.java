package net.minecraft;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Stand-in for Minecraft 1.19.4's SoundManager. No audio exists here for sound events, so a sound
 * that has a definition plays for the length the host sets, or until it is stopped; a sound with
 * no definition never starts.
 */
public class class_1144 {
    /** Sound ids with a definition (vanilla's music, and what the host reads from sounds.json). */
    public final Set<class_2960> definitions = new HashSet<>(Set.of(
        new class_2960("minecraft", "music.menu"), new class_2960("minecraft", "music.game")));
    public int lengthTicks = 20 * 60;
    /** Told of each sound that starts, stops or ends. */
    public Consumer<String> listener = s -> {};
    private final Map<class_1113, Integer> ticksLeft = new HashMap<>();

    public void method_4873(class_1113 sound) {
        if (!definitions.contains(sound.method_4775())) return;
        ticksLeft.put(sound, lengthTicks);
        listener.accept("start " + sound.method_4775());
    }

    public void method_4870(class_1113 sound) {
        if (ticksLeft.remove(sound) != null) listener.accept("stop " + sound.method_4775());
    }

    public boolean method_4877(class_1113 sound) {
        return ticksLeft.containsKey(sound);
    }

    /** One client tick: sounds whose length has passed end. */
    public void tick() {
        ticksLeft.replaceAll((s, t) -> t - 1);
        ticksLeft.entrySet().removeIf(e -> {
            if (e.getValue() > 0) return false;
            listener.accept("end " + e.getKey().method_4775());
            return true;
        });
    }
}
