package com.example.menutunes;

import com.example.menutunes.config.MenuTunesConfig;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;

/** Starts the mod on the stand-in game once, and gives each test a new client and default settings. */
public class TestGame {
    public static final Path GAME_DIR = Path.of("target", "game");
    public static final Path CONFIG = GAME_DIR.resolve("config").resolve("menutunes.json");
    /** Each sound that starts, stops or ends on the last client. */
    public static final List<String> log = new ArrayList<>();

    /**
     * Resets every static state of the picker and file player, so no test leaks into the next. The
     * shared log is cleared and attached to the new client.
     */
    public static class_310 start() throws Exception {
        class_310 client = Host.start(GAME_DIR);
        // Deleting the file first makes load write the defaults.
        Files.deleteIfExists(CONFIG);
        MenuTunesConfig.load();
        MusicPicker.clear();
        MusicPicker.resetShuffleBag();
        MusicPicker.resetSequential();
        MusicPicker.consumeForceImmediate();
        MusicPicker.consumeImmediateNext();
        FileMusicPlayer.stop();
        log.clear();
        client.method_1483().listener = log::add;
        // Every sound played through the client lasts 40 ticks, so tracks end within a test.
        client.method_1483().lengthTicks = 40;
        return client;
    }

    public static void tick(class_310 client, int ticks) {
        for (int i = 0; i < ticks; i++) client.method_1574();
    }
}
