package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft 1.19.4's TextRenderer: a 6 px wide, 9 px high font painted into the client's frame. */
public class class_327 {
    public final int field_2000 = 9;
    /** The strings drawn since the host last cleared it, as a player reads the screen. */
    public final List<String> drawn = new ArrayList<>();

    public int method_1720(class_4587 matrices, String text, float x, float y, int color) {
        drawn.add(text);
        var g = class_332.graphics();
        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 10));
        g.setColor(new Color(color, true));
        g.drawString(text, x, y + 8);
        g.dispose();
        return (int) x + method_1727(text);
    }

    public int method_30881(class_4587 matrices, class_2561 text, float x, float y, int color) {
        return method_1720(matrices, text.getString(), x, y, color);
    }

    public int method_27525(class_2561 text) { return method_1727(text.getString()); }

    public int method_1727(String text) { return 6 * text.codePointCount(0, text.length()); }

    /** The longest prefix that fits in the width. */
    public String method_27523(String text, int width) {
        int n = 0;
        while (n < text.length() && method_1727(text.substring(0, n + 1)) <= width) n++;
        return text.substring(0, n);
    }
}
