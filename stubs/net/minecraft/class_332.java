package net.minecraft;

import java.awt.image.BufferedImage;

/** Stand-in for Minecraft 1.19.4's DrawableHelper: fills painted into the client's frame. */
public abstract class class_332 {
    public static void method_25294(class_4587 matrices, int x1, int y1, int x2, int y2, int color) {
        BufferedImage frame = class_310.method_1551().frame;
        var g = frame.createGraphics();
        g.setColor(new java.awt.Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
        g.dispose();
    }
}
