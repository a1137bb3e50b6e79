package net.minecraft;

import java.util.Random;

/** Stand-in for Minecraft 1.19.4's MusicTracker, with vanilla's tick, play and stop. */
public class class_1142 {
    /**
     * The game's tracker draws from its own Random; this stub uses java.util.Random. nextInt keeps
     * the game's inclusive bounds: nextInt(20, 600) can give 20 through 600, and nextInt(5, 5)
     * gives 5.
     */
    private final Random random = new Random();
    private final class_310 field_5575;
    private class_1113 field_5574;
    private int field_5572 = 100;

    public class_1142(class_310 client) {
        this.field_5575 = client;
    }

    public void method_18669() {
        // The mixins' injections at the head, as Mixin weaves them in.
        if (host.Host.injectHead(this, "method_18669")) return;
        class_5195 m = field_5575.method_1544();
        if (field_5574 != null) {
            if (!m.method_27279().comp_349().method_14833().equals(field_5574.method_4775()) && m.method_27282()) {
                field_5575.method_1483().method_4870(field_5574);
                field_5572 = nextInt(0, m.method_27280() / 2);
            }
            if (!field_5575.method_1483().method_4877(field_5574)) {
                field_5574 = null;
                field_5572 = Math.min(field_5572, nextInt(m.method_27280(), m.method_27281()));
            }
        }
        field_5572 = Math.min(field_5572, m.method_27281());
        if (field_5574 == null && field_5572-- <= 0) method_4858(m);
    }

    private int nextInt(int min, int max) {
        return min >= max ? min : random.nextInt(max - min + 1) + min;
    }

    public void method_4858(class_5195 type) {
        field_5574 = class_1109.method_4759(type.method_27279().comp_349());
        field_5575.method_1483().method_4873(field_5574);
        field_5572 = Integer.MAX_VALUE;
    }

    public void method_4859() {
        if (field_5574 != null) {
            field_5575.method_1483().method_4870(field_5574);
            field_5574 = null;
        }
        field_5572 += 100;
    }

    public boolean method_4860(class_5195 type) {
        return field_5574 != null && type.method_27279().comp_349().method_14833().equals(field_5574.method_4775());
    }
}
