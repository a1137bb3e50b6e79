package com.example.menutunes.mixin;

import com.example.menutunes.FileMusicPlayer;
import com.example.menutunes.MusicPicker;
import com.example.menutunes.config.MenuTunesConfig;

import java.nio.file.Path;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1113;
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
    @Shadow private class_1113 field_5574;
    @Shadow private int field_5572;

    /**
     * Runs at the start of every call and, when it takes over, cancels the original body, so the
     * menu music is chosen here instead of by the default logic.
     */
    @Inject(method = "method_18669", at = @At("HEAD"), cancellable = true)
    private void onTick(CallbackInfo ci) {
        // Any exception is swallowed, so a failure anywhere below simply falls through to the
        // default tick behaviour.
        try {
            // MAX_VALUE means a track was started; read before the file player may hand back to
            // the tracker below.
            boolean started = this.field_5572 == Integer.MAX_VALUE;
            // The tracker ticks once a client tick: a file track that ended by itself is released.
            FileMusicPlayer.tick(this.field_5575);
            // Only in menu (no world loaded)
            if (this.field_5575.field_1724 != null) return;
            // Both checks must pass: no player and an open screen. Otherwise the tick is left
            // untouched.
            if (this.field_5575.field_1755 == null) return; // No screen open, leave it alone

            MenuTunesConfig config = MenuTunesConfig.getInstance();
            if (config == null || !config.enabled) return;
            if (config.enabledTracks == null || config.enabledTracks.isEmpty()) return;

            // A started track that no longer plays has ended, so the next one is picked.
            if (started && !FileMusicPlayer.isPlaying() && (this.field_5574 == null
                    || !this.field_5575.method_1483().method_4877(this.field_5574))) {
                MusicPicker.clear();
            }
            boolean fresh = MusicPicker.getLastPicked() == null;

            // Pick a sound event from our pool
            class_2960 picked = MusicPicker.pick(config);
            // A null pick means nothing playable was chosen; the default logic then runs for this
            // tick.
            if (picked == null) return;

            // Skip the gap if an immediate play was requested
            boolean immediate = MusicPicker.consumeForceImmediate()
                    || MusicPicker.consumeImmediateNext()
                    || MusicPicker.consumeBagRefilled();

            // A custom track with a file path plays from the file
            String file = null;
            for (MenuTunesConfig.CustomTrack ct : config.customTracks) {
                if (ct.id.equals(picked.toString()) && ct.filePath != null && !ct.filePath.isEmpty()) file = ct.filePath;
            }

            // Look up the sound event from the registry
            class_3414 soundEvent = class_7923.field_41172.method_10223(picked);
            // An id missing from the sound registry falls back to the default behaviour and does
            // not cancel; it is dropped so that the next call picks again.
            if (soundEvent == null && file == null) {
                MusicPicker.clear();
                return;
            }

            // Create the music with the configured gap as delay
            int delay = immediate ? 0 : config.gapSec * 20;
            // The tracker's own countdown holds the gap: set on a new pick, counted down like
            // vanilla's, and the track starts when it runs out.
            if (fresh) {
                this.field_5572 = delay;
            } else if (this.field_5572 > 0) {
                if (this.field_5572 != Integer.MAX_VALUE) this.field_5572--;
            } else if (file != null) {
                // Starting a track stops whatever played before
                this.field_5575.method_1538().method_4859();
                if (FileMusicPlayer.play(Path.of(file), config.volume / 100f)) this.field_5572 = Integer.MAX_VALUE;
                else MusicPicker.clear();
            } else {
                Optional<class_5321<class_3414>> optKey = class_7923.field_41172.method_29113(soundEvent);
                if (optKey.isEmpty()) return;
                // The holder is needed because the music object is built from a registry entry
                // rather than from the raw sound event.
                class_6880.class_6883<class_3414> holder = class_7923.field_41172.method_40290(optKey.get());
                class_5195 music = new class_5195(
                        holder,
                        delay, delay,
                        true
                );
                FileMusicPlayer.stop();
                this.field_5575.method_1538().method_4859();
                this.field_5575.method_1538().method_4858(music);
            }
            ci.cancel(); // We handled it - don't let vanilla pick
        } catch (Exception ignored) {
            // Never crash the game from our mod
        }
    }
}
