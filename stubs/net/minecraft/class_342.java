package net.minecraft;

import java.util.function.Consumer;

/** Stand-in for Minecraft 1.19.4's TextFieldWidget: up to 32 characters, typed at the end. */
public class class_342 extends class_339 {
    private String text = "";
    private class_2561 placeholder;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
    }

    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder; }

    public void method_1863(Consumer<String> listener) { this.changedListener = listener; }

    public String method_1882() { return text; }

    public void method_1852(String text) {
        this.text = text.length() > 32 ? text.substring(0, 32) : text;
        if (changedListener != null) changedListener.accept(this.text);
    }

    /** A click inside focuses the field, a click outside unfocuses it. */
    @Override public boolean method_25402(double mouseX, double mouseY, int button) {
        boolean inside = method_25405(mouseX, mouseY);
        method_25365(inside);
        return inside && button == 0;
    }

    /**
     * Typing only appends at the end; the game's field also inserts at a cursor and replaces a
     * selection.
     */
    @Override public boolean method_25400(char chr, int modifiers) {
        if (!method_25370() || chr < ' ' || chr == 127) return false;
        if (text.length() < 32) method_1852(text + chr);
        return true;
    }

    /** Backspace erases the last character. */
    @Override public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Only backspace (GLFW key 259) is handled; the game's field also takes arrows, delete,
        // home, end, copy, cut and paste.
        if (!method_25370() || keyCode != 259) return false;
        if (!text.isEmpty()) method_1852(text.substring(0, text.length() - 1));
        return true;
    }

    @Override public void method_25394(class_4587 matrices, int mouseX, int mouseY, float delta) {
        method_25294(matrices, x - 1, y - 1, x + width + 1, y + height + 1, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
        method_25294(matrices, x, y, x + width, y + height, 0xFF000000);
        boolean hint = text.isEmpty() && placeholder != null;
        class_310.method_1551().field_1772.method_1720(matrices, hint ? placeholder.getString() : text, x + 4, y + (height - 8) / 2f,
            hint ? 0xFF707070 : 0xFFE0E0E0);
    }
}
