/*
 * Checks what starting the mod leaves behind: registered sound events, a settings file with
 * defaults, and how MenuTunesConfig.load merges, repairs and rewrites that file. TestGame.start
 * deletes the file and loads again before each test, so every test begins from defaults.
 */
package com.example.menutunes;

import static org.junit.jupiter.api.Assertions.*;

import com.example.menutunes.config.MenuTunesConfig;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StartTest {

    @BeforeEach
    void start() throws Exception {
        TestGame.start();
    }

    @Test
    void modStartRegistersSoundEventsAndLoadsSettings() {
        // The silence event must be registered as well, even though it is not in the catalog.
        assertNotNull(class_7923.field_41172.method_10223(new class_2960("menutunes", "silence")));
        for (BuiltinTracks.TrackInfo t : BuiltinTracks.ALL_TRACKS) {
            // Each built-in id must resolve to a registered event whose method_14833 gives back
            // that same identifier.
            assertEquals(class_2960.method_12829(t.id), class_7923.field_41172.method_10223(class_2960.method_12829(t.id)).method_14833());
        }
        assertNotNull(MenuTunesConfig.getInstance());
        // The client entrypoint registers nothing: running it again does not register twice.
        assertDoesNotThrow(() -> new MenuTunesClientMod().onInitializeClient());
    }

    @Test
    void settingsFileIsCreatedWithDefaultsAndKeepsTheUsersList() throws Exception {
        assertTrue(Files.exists(TestGame.CONFIG));
        MenuTunesConfig c = MenuTunesConfig.getInstance();
        // A new file gets the default list, and the migration is marked done.
        assertEquals(BuiltinTracks.getDefaultEnabled(), c.enabledTracks);
        assertTrue(c.defaultTracksMigrated);

        // A file holding only rubedo keeps rubedo first and still ends up with every default
        // track, and the file afterwards still names rubedo.
        Files.writeString(TestGame.CONFIG, "{\"defaultTracksMigrated\": true, \"enabledTracks\": [\"menutunes:rubedo\"]}");
        MenuTunesConfig.load();
        List<String> enabled = MenuTunesConfig.getInstance().enabledTracks;
        assertEquals("menutunes:rubedo", enabled.get(0));
        assertTrue(enabled.containsAll(BuiltinTracks.getDefaultEnabled()));
        assertTrue(Files.readString(TestGame.CONFIG).contains("menutunes:rubedo"));

        // A default track the player turned off stays off at the next load.
        MenuTunesConfig.getInstance().enabledTracks.remove("menutunes:clark");
        MenuTunesConfig.getInstance().save();
        MenuTunesConfig.load();
        assertFalse(MenuTunesConfig.getInstance().enabledTracks.contains("menutunes:clark"));
    }

    @Test
    void emptyOrBrokenFileFallsBackToDefaults() throws Exception {
        // Empty text and malformed JSON both load as defaults (a gap of 30 and the default list),
        // and the file is rewritten with them.
        for (String text : new String[] {"", "{ not json"}) {
            Files.writeString(TestGame.CONFIG, text);
            MenuTunesConfig.load();
            assertEquals(30, MenuTunesConfig.getInstance().gapSec);
            assertEquals(BuiltinTracks.getDefaultEnabled(), MenuTunesConfig.getInstance().enabledTracks);
            assertTrue(Files.readString(TestGame.CONFIG).contains("\"gapSec\": 30"));
        }
    }

    @Test
    void validationMendsNullsRangesAndBlankIds() throws Exception {
        // Load repairs each bad value: a null mode becomes RANDOM, a gap of 0 rises to 1, volume
        // 150 drops to 100, a null selectedTrack becomes empty, blank and null enabled ids are
        // dropped, and of the three custom entries only the one with a non-blank id is kept.
        Files.writeString(TestGame.CONFIG, "{\"playMode\": null, \"gapSec\": 0, \"volume\": 150, \"selectedTrack\": null,"
            + " \"enabledTracks\": [\"\", null, \"menutunes:clark\"], \"customTracks\": [null, {\"id\": \"\"}, {\"id\": \"a:b\"}]}");
        MenuTunesConfig.load();
        MenuTunesConfig c = MenuTunesConfig.getInstance();
        assertEquals(MenuTunesConfig.PlayMode.RANDOM, c.playMode);
        assertEquals(1, c.gapSec);
        assertEquals(100, c.volume);
        assertEquals("", c.selectedTrack);
        assertFalse(c.enabledTracks.contains(""));
        assertFalse(c.enabledTracks.contains(null));
        assertEquals(1, c.customTracks.size());
        // save applies the same limits: 900 becomes 600, -3 becomes 0, and a null list becomes an
        // empty one.
        c.gapSec = 900;
        c.volume = -3;
        c.enabledTracks = null;
        c.save();
        assertEquals(600, c.gapSec);
        assertEquals(0, c.volume);
        assertEquals(List.of(), c.enabledTracks);

        // A null list in the file falls back to the defaults even when the migration is already
        // marked done.
        Files.writeString(TestGame.CONFIG, "{\"defaultTracksMigrated\": true, \"enabledTracks\": null}");
        MenuTunesConfig.load();
        assertEquals(BuiltinTracks.getDefaultEnabled(), MenuTunesConfig.getInstance().enabledTracks);
    }
}
