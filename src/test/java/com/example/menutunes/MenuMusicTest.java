/*
 * Drives the menu music on a fresh client for each test, ticks it, and compares a log of sound
 * start, stop and end events. TestGame.start gives default settings and sounds that last 40 ticks.
 * Each test then sets a one-second gap, and play sets the mode and the enabled list. The cases
 * cover the mod's track replacing the menu track, falling back to the game's own music, sequential
 * order with the gap, skipping ahead, an OGG file played through OpenAL at the set volume, a
 * custom sound id, and passing over tracks that cannot start.
 */
package com.example.menutunes;

import static org.junit.jupiter.api.Assertions.*;

import com.example.menutunes.config.MenuTunesConfig;
import com.example.menutunes.config.MenuTunesConfig.CustomTrack;
import com.example.menutunes.config.MenuTunesConfig.PlayMode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.openal.AL10;

class MenuMusicTest {
    /**
     * Made absolute from the working directory when the class loads, so the path stays valid
     * wherever it is later opened.
     */
    static final String TONE = Path.of("src/test/resources/tone.ogg").toAbsolutePath().toString();
    class_310 client;
    MenuTunesConfig config;
    List<String> log = TestGame.log;

    @BeforeEach
    void start() throws Exception {
        client = TestGame.start();
        config = MenuTunesConfig.getInstance();
        // One second instead of the default 30 keeps the waits short; the tick counts below are
        // sized around it.
        config.gapSec = 1;
    }

    void play(PlayMode mode, String... enabled) {
        config.playMode = mode;
        config.enabledTracks = new ArrayList<>(List.of(enabled));
        // SINGLE mode plays selectedTrack, so it points at the first given id; calling play with
        // no ids throws here.
        if (mode == PlayMode.SINGLE) config.selectedTrack = enabled[0];
    }

    @Test
    void inTheMenuTheModsTrackPlaysInsteadOfVanillas() {
        play(PlayMode.SINGLE, "menutunes:clark");
        TestGame.tick(client, 30);
        assertEquals(List.of("start menutunes:clark"), log);
    }

    @Test
    void vanillaMusicRunsWhenOffInAWorldWithoutScreenOrNothingEnabled() throws Exception {
        // Four setups, each on a new client: the mod off, a non-null field_1724, no screen, and an
        // empty enabled list. Only setup 1 expects the game track; the rest expect the menu track.
        for (int setup = 0; setup < 4; setup++) {
            client = TestGame.start();
            config = MenuTunesConfig.getInstance();
            if (setup == 0) config.enabled = false;
            if (setup == 1) client.field_1724 = new Object();
            if (setup == 2) client.field_1755 = null;
            if (setup == 3) config.enabledTracks.clear();
            TestGame.tick(client, 101);
            assertEquals(List.of(setup == 1 ? "start minecraft:music.game" : "start minecraft:music.menu"), log, "setup " + setup);
        }
    }

    @Test
    void eachTrackPlaysOnceToItsEndThenTheNextAfterTheGap() {
        // clark comes before sweden in BuiltinTracks, so it starts first even though it is listed
        // second.
        play(PlayMode.SEQUENTIAL, "menutunes:sweden", "menutunes:clark");
        // Timeline in ticks: nothing by tick 21 because of the gap, clark started by tick 60 and
        // not restarted, clark ended by tick 81 after its 40-tick length, and sweden started
        // within two ticks after that.
        TestGame.tick(client, 21);
        assertEquals(List.of(), log, "waits out the gap");
        TestGame.tick(client, 39);
        assertEquals(List.of("start menutunes:clark"), log, "not restarted while it plays");
        TestGame.tick(client, 21);
        assertEquals(List.of("start menutunes:clark", "end menutunes:clark"), log);
        TestGame.tick(client, 2);
        assertEquals("start menutunes:sweden", log.get(2));
    }

    @Test
    void nextStartsAtOnceAndStopsTheTrackBefore() {
        play(PlayMode.SEQUENTIAL, "menutunes:sweden", "menutunes:clark");
        TestGame.tick(client, 25);
        // Skipping mid-track: the log must show clark's stop before sweden's start.
        MusicPicker.skipToNext(config);
        TestGame.tick(client, 2);
        assertEquals(List.of("start menutunes:clark", "stop menutunes:clark", "start menutunes:sweden"), log);
    }

    @Test
    void oggFilePlaysAtTheSetVolumeAndTheNextFollowsItsEnd() throws Exception {
        // The three-argument CustomTrack carries a file path, so it plays from disk and not from
        // the registry.
        config.customTracks.add(new CustomTrack("menutunes:custom_tone", "Tone", TONE));
        play(PlayMode.SEQUENTIAL, "menutunes:custom_tone", "menutunes:clark");
        config.volume = 50;
        config.selectedTrack = "menutunes:custom_tone";
        // Skips the gap, so the file is playing within two ticks.
        MusicPicker.requestImmediatePlay();
        TestGame.tick(client, 2);
        assertTrue(FileMusicPlayer.isPlaying());
        float gain = -1;
        // Scans OpenAL source names 1 to 99 and keeps the gain of the last live source; volume 50
        // must give a gain of 0.5.
        for (int id = 1; id < 100; id++) if (AL10.alIsSource(id)) gain = AL10.alGetSourcef(id, AL10.AL_GAIN);
        assertEquals(0.5f, gain, 1e-6);
        // Up to 100 rounds of one tick and a 50 ms sleep give the file about five seconds to
        // finish.
        for (int i = 0; i < 100 && FileMusicPlayer.isPlaying(); i++) {
            TestGame.tick(client, 1);
            Thread.sleep(50);
        }
        assertFalse(FileMusicPlayer.isPlaying());
        // File playback is not written to the sound log, so only clark appears, after the gap.
        TestGame.tick(client, 23);
        assertEquals(List.of("start menutunes:clark"), log);
    }

    @Test
    void customSoundIdPlaysThroughTheRegistry() {
        // A custom entry with no path plays a registered sound id directly.
        config.customTracks.add(new CustomTrack("minecraft:music.game", "Game"));
        play(PlayMode.SINGLE, "minecraft:music.game");
        TestGame.tick(client, 25);
        assertEquals(List.of("start minecraft:music.game"), log);
    }

    @Test
    void tracksThatCannotPlayAreSkipped() throws Exception {
        // Three entries cannot play: an id with no sound event, a missing file, and a file of text
        // rather than OGG data. All three must be passed over within 70 ticks so that the fourth
        // one starts.
        Path bad = Files.writeString(TestGame.GAME_DIR.resolve("bad.ogg"), "not an ogg file");
        config.customTracks.add(new CustomTrack("menutunes:no_event", "No event"));
        config.customTracks.add(new CustomTrack("menutunes:custom_missing", "Missing", "/nonexistent/missing.ogg"));
        config.customTracks.add(new CustomTrack("menutunes:custom_bad", "Bad", bad.toString()));
        config.customTracks.add(new CustomTrack("minecraft:music.game", "Game"));
        play(PlayMode.SEQUENTIAL, "menutunes:no_event", "menutunes:custom_missing", "menutunes:custom_bad", "minecraft:music.game");
        TestGame.tick(client, 70);
        assertFalse(FileMusicPlayer.isPlaying());
        assertEquals(List.of("start minecraft:music.game"), log);
    }
}
