package net.minecraft;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/** Stand-in for Minecraft 1.19.4's DrawableHelper: fills painted into the client's frame, inside the scissor box if one is set. */
public abstract class class_332 {
    private static Rectangle scissor;

    public static void method_44379(int x1, int y1, int x2, int y2) { scissor = new Rectangle(x1, y1, x2 - x1, y2 - y1); }

    public static void method_44380() { scissor = null; }

    static Graphics2D graphics() {
        Graphics2D g = class_310.method_1551().frame.createGraphics();
        if (scissor != null) g.clip(scissor);
        return g;
    }

    public static void method_25294(class_4587 matrices, int x1, int y1, int x2, int y2, int color) {
        var g = graphics();
        g.setColor(new java.awt.Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
        g.dispose();
    }
}
