/*
 * Exercises the mod's config screen by clicking, dragging and typing at fixed coordinates, then
 * checks the settings, the saved file, the drawn text, frame pixels and the sound log. Each test
 * opens the screen over the title screen of a fresh client, with default settings and a one-second
 * gap. The helpers wrap the screen's input methods: click sends a press and then a release at one
 * point, fill clicks a field, clears it and types new text, and render empties the record of drawn
 * text before drawing.
 */
package com.example.menutunes.modmenu;

import static org.junit.jupiter.api.Assertions.*;

import com.example.menutunes.BuiltinTracks;
import com.example.menutunes.MusicPicker;
import com.example.menutunes.TestGame;
import com.example.menutunes.config.MenuTunesConfig;
import com.example.menutunes.config.MenuTunesConfig.PlayMode;

import host.Host;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_4587;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Clicks and types at the places the screen lays out in the 427x240 window. */
class ConfigScreenTest {
    class_310 client;
    class_437 title;
    ModMenuIntegration.ConfigScreen screen;
    MenuTunesConfig config;
    List<String> log = TestGame.log;

    @BeforeEach
    void open() throws Exception {
        client = TestGame.start();
        // Kept so the tests can check that Done and key 256 return to this screen.
        title = client.field_1755;
        screen = (ModMenuIntegration.ConfigScreen) Host.openConfigScreen(client);
        config = MenuTunesConfig.getInstance();
        config.gapSec = 1;
    }

    List<String> render() {
        // Cleared first, so each render returns only the text of this frame.
        client.field_1772.drawn.clear();
        screen.method_25394(new class_4587(), 0, 0, 0);
        return client.field_1772.drawn;
    }

    void click(double x, double y) {
        screen.method_25402(x, y, 0);
        screen.method_25406(x, y, 0);
    }

    void fill(double x, double y, String text) {
        click(x, y);
        // Key 259 removes one character per press, as the gap test shows, so 32 presses empty any
        // shorter field.
        for (int i = 0; i < 32; i++) screen.method_25404(259, 0, 0);
        type(text);
    }

    void type(String text) {
        for (char c : text.toCharArray()) screen.method_25400(c, 0);
    }

    String saved() throws Exception {
        return Files.readString(TestGame.CONFIG);
    }

    @Test
    void showsItsPartsOverTheTitleScreen() {
        assertSame(screen, client.field_1755);
        config.customTracks.add(new MenuTunesConfig.CustomTrack("menutunes:custom_a", "A", "/a.ogg"));
        config.customTracks.add(new MenuTunesConfig.CustomTrack("minecraft:music.game", "B"));
        List<String> drawn = render();
        // "Tracks (14)" counts the twelve built-in tracks plus the two custom tracks added above.
        for (String s : new String[] {"ON", "Mode: Random", "Gap", "Tracks (14)", "Mutation", "C418 · 1.0", "OGG File", "Custom", "Nothing playing"})
            assertTrue(drawn.contains(s), s);
        // At x 20, the rows at y 60 and y 80 sample the disc icons, and y 220 samples the button
        // bar below the list.
        assertEquals(0xFF444444, client.frame.getRGB(20, 60), "Mutation's disc");
        assertEquals(0xFF666633, client.frame.getRGB(20, 80), "a 1.0 disc");
        assertEquals(0xFF6F6F6F, client.frame.getRGB(20, 220), "the All button, not a row past the list's end");

        MusicPicker.setLastPicked(net.minecraft.class_2960.method_12829("menutunes:clark"));
        drawn = render();
        // With clark as the last pick, the bar shows its name, a Next button and elapsed over
        // total time: 191 s is 3:11.
        assertTrue(drawn.containsAll(List.of("♪ Clark", "Next", "0:00/3:11")), drawn.toString());
    }

    @Test
    void onOffTogglesAndSaves() throws Exception {
        // 213 is half of the 427 px width, rounded down: the centre of the top row.
        click(213, 14);
        assertFalse(config.enabled);
        assertTrue(render().contains("OFF"));
        assertTrue(saved().contains("\"enabled\": false"));
    }

    @Test
    void modeCyclesSavesAndStartsTheNextTrackAtOnce() throws Exception {
        // After two ticks a track is playing; switching to SEQUENTIAL must stop it and start
        // mutation, the first catalog track, so the log holds three entries.
        TestGame.tick(client, 2);
        click(213, 34);
        assertEquals(PlayMode.SEQUENTIAL, config.playMode);
        assertTrue(saved().contains("SEQUENTIAL"));
        TestGame.tick(client, 2);
        assertEquals(3, log.size(), log.toString());
        assertEquals(log.get(0).replace("start", "stop"), log.get(1));
        assertEquals("start menutunes:mutation", log.get(2));
        click(213, 34);
        click(213, 34);
        // Two more clicks go from SEQUENTIAL to SINGLE and then back to RANDOM.
        assertEquals(PlayMode.RANDOM, config.playMode, "SINGLE wraps to RANDOM");
    }

    @Test
    void gapFieldKeepsTheLastWholeNumberFrom1To600() throws Exception {
        config.gapSec = 30;
        screen.method_25423(client, 427, 240);
        // With 30 in the field, one key 259 leaves 3. After another 259, typing 7, 0 and 0 gives
        // 7, then 70, then 700; 700 is out of range, so 70 stays, and a letter changes nothing.
        click(310, 33);
        screen.method_25404(259, 0, 0);
        assertEquals(3, config.gapSec);
        screen.method_25404(259, 0, 0);
        type("700");
        assertEquals(70, config.gapSec, "700 is out of range");
        type("x");
        assertEquals(70, config.gapSec);
        assertTrue(saved().contains("\"gapSec\": 70"));
    }

    @Test
    void allNoneAndReset() {
        // Bottom row at y 224: x 80 is None, x 30 is All, and x 130 is Reset. Reset restores the
        // default tracks, removes the customs, and sets RANDOM and a 30-second gap.
        click(80, 224);
        assertEquals(List.of(), config.enabledTracks);
        click(30, 224);
        assertEquals(BuiltinTracks.ALL_TRACKS.size(), config.enabledTracks.size());
        config.customTracks.add(new MenuTunesConfig.CustomTrack("a:b", "B"));
        config.playMode = PlayMode.SINGLE;
        click(130, 224);
        assertEquals(BuiltinTracks.getDefaultEnabled(), config.enabledTracks);
        assertEquals(List.of(), config.customTracks);
        assertEquals(PlayMode.RANDOM, config.playMode);
        assertEquals(30, config.gapSec);
    }

    @Test
    void addsACustomTrackOnlyWithBothFieldsAndAValidId() {
        // x 170 opens the add form. Each attempt fills the id at x 190 and the name at x 260, then
        // clicks add at x 330. Only the third attempt, with a valid id and a name, is added, and
        // it is enabled too.
        click(170, 224);
        for (String[] in : new String[][] {{"Not An Id", "X"}, {"minecraft:music.game", ""}, {"minecraft:music.game", "Game music"}}) {
            fill(190, 204, in[0]);
            fill(260, 204, in[1]);
            click(330, 204);
        }
        assertEquals(1, config.customTracks.size());
        assertEquals("Game music", config.customTracks.get(0).displayName);
        assertTrue(config.enabledTracks.contains("minecraft:music.game"));
        assertTrue(render().contains("Added: Game music"));
    }

    @Test
    void rowsToggleSelectPlayAndRemove() {
        config.playMode = PlayMode.SINGLE;
        // Clicking a row at x 100 toggles it; in SINGLE mode, turning a track on also selects it.
        click(100, 66);
        assertFalse(config.enabledTracks.contains("menutunes:mutation"));
        click(100, 66);
        assertTrue(config.enabledTracks.contains("menutunes:mutation"));
        assertEquals("menutunes:mutation", config.selectedTrack);

        // x 37 on the second row selects that track and starts it within two ticks.
        click(37, 86);
        assertEquals("menutunes:minecraft", config.selectedTrack);
        TestGame.tick(client, 2);
        assertEquals(List.of("start menutunes:minecraft"), log);

        config.customTracks.add(new MenuTunesConfig.CustomTrack("a:b", "B"));
        config.enabledTracks.add("a:b");
        screen.scroll = 200;
        render();
        // The custom row is the thirteenth, at 56 + 12 * 20 in list space; subtracting the scroll
        // and adding 5 lands inside it, and x 390 is its remove button.
        click(390, 56 + 12 * 20 - screen.scroll + 5);
        assertEquals(List.of(), config.customTracks);
        assertFalse(config.enabledTracks.contains("a:b"));
    }

    @Test
    void clickRightAfterARebuildIsIgnored() {
        // Opening the form rebuilds the screen, so the next row click is ignored; after ten
        // renders, the same click turns mutation off.
        click(170, 224);
        click(100, 66);
        assertTrue(config.enabledTracks.contains("menutunes:mutation"));
        for (int i = 0; i < 10; i++) render();
        click(100, 66);
        assertFalse(config.enabledTracks.contains("menutunes:mutation"));
    }

    @Test
    void nextPlaysTheNextTrackAtOnce() {
        config.playMode = PlayMode.SEQUENTIAL;
        config.enabledTracks = new ArrayList<>(List.of("menutunes:clark", "menutunes:sweden"));
        TestGame.tick(client, 25);
        render();
        // Next's position is known only after a render has laid it out.
        click(screen.nextX + 1, screen.nextY + 1);
        TestGame.tick(client, 2);
        assertEquals(List.of("start menutunes:clark", "stop menutunes:clark", "start menutunes:sweden"), log);
    }

    @Test
    void wheelAndScrollBarScrollTheList() {
        render();
        // One wheel notch down scrolls 60 px.
        assertTrue(screen.method_25401(100, 100, -1));
        assertEquals(60, screen.scroll);
        // Press on the bar at x 405, then drag 32 px down; the scroll must grow by 28, and the row
        // under the press must not toggle.
        screen.method_25402(405, 100, 0);
        screen.method_25403(405, 132, 0, 0, 32);
        assertEquals(60 + 28, screen.scroll, "32 px of the 128 px list move a quarter of the 112 px");
        assertTrue(config.enabledTracks.containsAll(BuiltinTracks.getDefaultEnabled()), "the bar toggles no row");
    }

    @Test
    void doneAndEscReturnToTheParent() throws Exception {
        // Done at x 380, y 224, and key 256 on a newly opened screen both bring back the title
        // screen.
        click(380, 224);
        assertSame(title, client.field_1755);
        Host.openConfigScreen(client).method_25404(256, 0, 0);
        assertSame(title, client.field_1755);
    }
}
