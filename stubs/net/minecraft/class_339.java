package net.minecraft;

/** Stand-in for Minecraft 1.19.4's ClickableWidget. */
public abstract class class_339 extends class_332 {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    private class_2561 message;
    public boolean active = true;
    public boolean visible = true;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) { this.message = message; }

    public class_2561 method_25369() { return message; }

    public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        if (!visible) return;
        method_25294(matrices, x, y, x + width, y + height, active ? 0xFF6F6F6F : 0xFF2C2C2C);
        class_327 font = class_310.method_1551().field_1772;
        String text = message.getString();
        font.method_1720(matrices, text, x + (width - font.method_1727(text)) / 2f, y + (height - 8) / 2f, 0xFFFFFFFF);
    }

    public boolean method_25405(double mouseX, double mouseY) {
        return active && visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** A left click inside an active, visible widget clicks it. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button != 0 || !method_25405(mouseX, mouseY)) return false;
        // The game also plays the button click sound before clicking; this stub plays none.
        method_25348(mouseX, mouseY);
        return true;
    }

    public void method_25348(double mouseX, double mouseY) {}

    /**
     * The game's widget returns true for a left-button release or drag, while these always return
     * false.
     */
    public boolean method_25406(double mouseX, double mouseY, int button) { return false; }
    public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) { return false; }
    public boolean method_25401(double mouseX, double mouseY, double amount) { return false; }
    public boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; }
    public boolean method_25400(char chr, int modifiers) { return false; }

    public boolean method_25370() { return focused; }
    public void method_25365(boolean focused) { this.focused = focused; }
}
