package net.minecraft;

import java.util.List;
import java.util.function.Function;

/** Stand-in for Minecraft 1.19.4's CyclingButtonWidget: "option: value", a click moves to the next value. */
public class class_5676<T> extends class_339 {
    private final class_2561 option;
    private final List<T> values;
    private final Function<T, class_2561> valueToText;
    private final class_5678<T> callback;
    private T value;

    private class_5676(int x, int y, int width, int height, class_2561 option, List<T> values, T value,
                       Function<T, class_2561> valueToText, class_5678<T> callback) {
        super(x, y, width, height, option);
        this.option = option;
        this.values = values;
        this.valueToText = valueToText;
        this.callback = callback;
        set(value);
    }

    public static <T> class_5677<T> method_32606(Function<T, class_2561> valueToText) { return new class_5677<>(valueToText); }

    private void set(T value) {
        this.value = value;
        method_25355(class_2561.method_43470(option.getString() + ": " + valueToText.apply(value).getString()));
    }

    /**
     * A click always steps forward; the game's button steps back while Shift is held and also
     * cycles on mouse scroll, which this stub ignores.
     */
    @Override public void method_25348(double mouseX, double mouseY) {
        set(values.get((values.indexOf(value) + 1) % values.size()));
        callback.onValueChange(this, value);
    }

    public interface class_5678<T> {
        void onValueChange(class_5676<T> button, T value);
    }

    public static class class_5677<T> {
        private final Function<T, class_2561> valueToText;
        private List<T> values = List.of();
        private T initial;

        class_5677(Function<T, class_2561> valueToText) { this.valueToText = valueToText; }

        public class_5677<T> method_32619(T value) {
            initial = value;
            return this;
        }

        @SafeVarargs
        public final class_5677<T> method_32624(T... values) {
            this.values = List.of(values);
            return this;
        }

        public class_5676<T> method_32617(int x, int y, int width, int height, class_2561 option, class_5678<T> callback) {
            return new class_5676<>(x, y, width, height, option, values, initial != null ? initial : values.get(0), valueToText, callback);
        }
    }
}
