package com.example.menutunes.mixin;

import com.example.menutunes.MusicPicker;
import com.example.menutunes.config.MenuTunesConfig;

import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1142;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_5195;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_1142.class)
public class MenuMusicMixin {

    @Shadow @Final private class_310 field_5575;

    /**
     * Runs at the start of every call and, when it takes over, cancels the original body, so the
     * menu music is chosen here instead of by the default logic.
     */
    @Inject(method = "method_18669", at = @At("HEAD"), cancellable = true)
    private void onTick(CallbackInfo ci) {
        // Any exception is swallowed, so a failure anywhere below simply falls through to the
        // default tick behaviour.
        try {
            // Only in menu (no world loaded)
            if (this.field_5575.field_1724 != null) return;
            // Both checks must pass: no player and an open screen. Otherwise the tick is left
            // untouched.
            if (this.field_5575.field_1755 == null) return; // No screen open, leave it alone

            MenuTunesConfig config = MenuTunesConfig.getInstance();
            if (config == null || !config.enabled) return;
            if (config.enabledTracks == null || config.enabledTracks.isEmpty()) return;

            // Pick a sound event from our pool
            class_2960 picked = MusicPicker.pick(config);
            // A null pick means nothing playable was chosen; the default logic then runs for this
            // tick.
            if (picked == null) return;

            // Skip the gap if an immediate play was requested
            boolean immediate = MusicPicker.consumeForceImmediate()
                    || MusicPicker.consumeImmediateNext()
                    || MusicPicker.consumeBagRefilled();

            // Look up the sound event from the registry
            class_3414 soundEvent = (class_3414) class_7923.field_41172.method_10223(picked);
            // An id missing from the sound registry falls back to the default behaviour and does
            // not cancel.
            if (soundEvent == null) return;
            Optional<class_5321<class_3414>> optKey = class_7923.field_41172.method_29113(soundEvent);
            if (optKey.isEmpty()) return;
            // The holder is needed because the music object is built from a registry entry rather
            // than from the raw sound event.
            class_6880.class_6883 holder = class_7923.field_41172.method_40290(optKey.get());

            // Create the music with the configured gap as delay
            int delay = immediate ? 0 : config.gapSec * 20;
            class_5195 music = new class_5195(
                    (class_6880) (Object) holder,
                    delay, delay,
                    true
            );

            // The last pick is recorded only after the music has been handed to the manager.
            this.field_5575.method_1538().method_4858(music);
            MusicPicker.setLastPicked(picked);
            ci.cancel(); // We handled it - don't let vanilla pick
        } catch (Exception ignored) {
            // Never crash the game from our mod
        }
    }
}
