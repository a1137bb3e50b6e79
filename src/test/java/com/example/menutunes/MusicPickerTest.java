/*
 * Checks MusicPicker's choice of track in each play mode, starting from the settings that
 * TestGame.start loads. next() clears the current pick first, because pick otherwise returns the
 * same track again, and String.valueOf turns a null pick into "null". The tests cover the random
 * shuffle bag, sequential order, single mode's fallback, and the cases where nothing is picked.
 */
package com.example.menutunes;

import static org.junit.jupiter.api.Assertions.*;

import com.example.menutunes.config.MenuTunesConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MusicPickerTest {
    MenuTunesConfig config;

    @BeforeEach
    void start() throws Exception {
        TestGame.start();
        config = MenuTunesConfig.getInstance();
    }

    String next() {
        MusicPicker.clear();
        return String.valueOf(MusicPicker.pick(config));
    }

    @Test
    void randomPlaysEachTrackOnceARoundAndReshufflesWhenTheListChanges() {
        // Three picks from three tracks must cover all three: each plays once per round before the
        // bag refills.
        config.enabledTracks = new ArrayList<>(List.of("menutunes:clark", "menutunes:sweden", "menutunes:rubedo"));
        Set<String> round = new HashSet<>();
        for (int i = 0; i < 3; i++) round.add(next());
        assertEquals(new HashSet<>(config.enabledTracks), round);
        // The refill is reported once, and the flag resets when it is read.
        assertTrue(MusicPicker.consumeBagRefilled());
        assertFalse(MusicPicker.consumeBagRefilled());

        // The fourth pick starts a new bag of three and leaves two. Removing rubedo rebuilds the
        // bag from the two tracks left, so the next pick comes from them and leaves one.
        next();
        assertEquals(2, MusicPicker.getShuffleBagRemaining());
        config.enabledTracks.remove("menutunes:rubedo");
        assertTrue(Set.of("menutunes:clark", "menutunes:sweden").contains(next()));
        assertEquals(1, MusicPicker.getShuffleBagRemaining());
    }

    @Test
    void pickKeepsTheTrackUntilCleared() {
        String first = next();
        // Without clear, pick returns the same track again.
        assertEquals(first, String.valueOf(MusicPicker.pick(config)));
    }

    @Test
    void sequentialGoesBuiltInOrderThenCustomsAndWraps() {
        config.playMode = MenuTunesConfig.PlayMode.SEQUENTIAL;
        config.customTracks.add(new MenuTunesConfig.CustomTrack("minecraft:music.game", "Game"));
        config.enabledTracks = new ArrayList<>(List.of("minecraft:music.game", "menutunes:sweden", "menutunes:clark"));
        List<String> played = new ArrayList<>();
        for (int i = 0; i < 4; i++) played.add(next());
        // The order follows the catalog (clark before sweden), then custom ids, and then wraps
        // back to clark, whatever the order of the enabled list.
        assertEquals(List.of("menutunes:clark", "menutunes:sweden", "minecraft:music.game", "menutunes:clark"), played);
    }

    @Test
    void singlePlaysTheSelectedTrackElseTheFirstEnabled() {
        config.playMode = MenuTunesConfig.PlayMode.SINGLE;
        config.selectedTrack = "menutunes:sweden";
        assertEquals("menutunes:sweden", next());
        assertEquals("menutunes:sweden", next());
        // rubedo is off by default, so single mode falls back to the first enabled entry.
        config.selectedTrack = "menutunes:rubedo";
        assertEquals(config.enabledTracks.get(0), next());
    }

    @Test
    void nothingIsPickedWhenOffOrNothingEnabledOrTheIdIsInvalid() {
        config.enabled = false;
        assertNull(MusicPicker.pick(config));
        config.enabled = true;
        config.enabledTracks.clear();
        assertNull(MusicPicker.pick(config));
        // An entry that is not a valid id is not picked and does not become the last pick.
        config.enabledTracks.add("Not An Id");
        assertNull(MusicPicker.pick(config));
        assertNull(MusicPicker.getLastPicked());
    }
}
