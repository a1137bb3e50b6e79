package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft 1.19.4's Screen: its children drawn and asked in the order added. */
public abstract class class_437 extends class_332 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_339> children = new ArrayList<>();
    private class_339 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_37067();
        setFocused(null);
        method_25426();
    }

    protected void method_25426() {}

    protected <T extends class_339> T method_37063(T child) {
        children.add(child);
        return child;
    }

    protected void method_37067() { children.clear(); }

    private void setFocused(class_339 child) {
        if (focused != null) focused.method_25365(false);
        if (child != null) child.method_25365(true);
        focused = child;
    }

    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        for (class_339 child : children) child.method_25394(matrices, mouseX, mouseY, delta);
    }

    /** The first child that takes the click gets the focus. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 child : children) {
            if (!child.method_25402(mouseX, mouseY, button)) continue;
            setFocused(child);
            if (button == 0) dragging = true;
            return true;
        }
        return false;
    }

    private class_339 hovered(double mouseX, double mouseY) {
        for (class_339 child : children) if (child.method_25405(mouseX, mouseY)) return child;
        return null;
    }

    public boolean method_25406(double mouseX, double mouseY, int button) {
        dragging = false;
        class_339 child = hovered(mouseX, mouseY);
        return child != null && child.method_25406(mouseX, mouseY, button);
    }

    public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) {
        return focused != null && dragging && button == 0 && focused.method_25403(mouseX, mouseY, button, dx, dy);
    }

    public boolean method_25401(double mouseX, double mouseY, double amount) {
        class_339 child = hovered(mouseX, mouseY);
        return child != null && child.method_25401(mouseX, mouseY, amount);
    }

    /** Esc closes the screen; other keys go to the focused child. */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Esc closes here even if a subclass's method_25421 returns false, which the game's Screen
        // checks first; Tab and arrow-key focus moves are also not handled.
        if (keyCode == 256) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }

    public void method_25419() { field_22787.method_1507(null); }

    public boolean method_25421() { return true; }
}
