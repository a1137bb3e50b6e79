/*
 * Keeps the mod's settings as a single static instance that Gson reads from and writes to
 * menutunes.json in the Fabric config directory. load must run before getInstance returns
 * non-null. It parses the file or falls back to defaults, validates, merges built-in default
 * tracks and then saves at once, so the file always holds the repaired values. save validates
 * again before writing pretty-printed JSON.
 */
package com.example.menutunes.config;

import com.example.menutunes.BuiltinTracks;
import com.example.menutunes.MenuTunesLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public class MenuTunesConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("menutunes.json");
    /**
     * Null until load has run.
     */
    private static MenuTunesConfig INSTANCE;

    public boolean enabled = true;
    public PlayMode playMode = PlayMode.RANDOM;
    /**
     * Percent; validate clamps it to 0..100.
     */
    public int volume = 80;
    /**
     * validate clamps this to 1..600.
     */
    public int gapSec = 30;       // 两首歌之间的间隔（秒）
    /**
     * validate only keeps this non-negative, with no upper bound.
     */
    public int currentIndex = 0;
    /**
     * An empty string means none; pick then falls back to the first enabled track.
     */
    public String selectedTrack = "";

    /** 用户启用的音轨 ID 列表（含自定义） */
    public List<String> enabledTracks = new ArrayList<>();

    /** 自定义曲目（OGG 文件 + 显示名） */
    public List<CustomTrack> customTracks = new ArrayList<>();

    /** 是否已完成默认音轨迁移 */
    public boolean defaultTracksMigrated = false;

    /** Default track ids already offered once; only defaults missing here are added on load. */
    public List<String> knownDefaultTracks = new ArrayList<>();

    public enum PlayMode { RANDOM, SEQUENTIAL, SINGLE }

    public static class CustomTrack {
        public String id;
        public String displayName;
        public String filePath;

        public CustomTrack() {}
        public CustomTrack(String id, String displayName) {
            this.id = id; this.displayName = displayName;
        }
        public CustomTrack(String id, String displayName, String filePath) {
            this.id = id; this.displayName = displayName; this.filePath = filePath;
        }
    }

    public static MenuTunesConfig getInstance() { return INSTANCE; }

    public static void load() {
        if (Files.exists(CONFIG_PATH)) {
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH, StandardCharsets.UTF_8)) {
                // Gson builds the object through the implicit no-arg constructor, so keys missing
                // from the file keep their declared defaults.
                INSTANCE = GSON.fromJson(reader, MenuTunesConfig.class);
            } catch (Exception e) {
                MenuTunesLog.error("Failed to load config", e);
                // A read or parse error falls back to defaults, and the save at the end of load
                // then overwrites the bad file.
                INSTANCE = new MenuTunesConfig();
            }
            // 空文件解析结果为 null
            if (INSTANCE == null) {
                INSTANCE = new MenuTunesConfig();
            }
        } else {
            INSTANCE = new MenuTunesConfig();
        }
        // Validating first makes the lists used below non-null.
        INSTANCE.validate();
        if (!INSTANCE.defaultTracksMigrated) {
            // 迁移旧配置：用新默认覆盖曲目列表
            INSTANCE.enabledTracks = new ArrayList<>(BuiltinTracks.getDefaultEnabled());
            // The flag is persisted by the save below, so the overwrite runs only once per config
            // file.
            INSTANCE.defaultTracksMigrated = true;
        }
        // 自动补齐新增默认曲目（不破坏现有选择）
        for (String bid : BuiltinTracks.getDefaultEnabled()) {
            // For example, when a new default x appears, it is added once. If the user later
            // disables x, it is already in knownDefaultTracks, so later loads do not add it back.
            if (!INSTANCE.knownDefaultTracks.contains(bid) && !INSTANCE.enabledTracks.contains(bid)) {
                INSTANCE.enabledTracks.add(bid);
            }
        }
        // Defaults that have left the built-in list drop out of the known set here.
        INSTANCE.knownDefaultTracks = BuiltinTracks.getDefaultEnabled();
        INSTANCE.save();
    }

    public void save() {
        validate();
        try {
            // Creates the config directory when it is missing; any IO failure is only logged.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH, StandardCharsets.UTF_8)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException e) {
            MenuTunesLog.error("Failed to save config", e);
        }
    }

    public void validate() {
        // An explicit JSON null leaves a list null, so it is replaced to spare later code from
        // null checks.
        if (enabledTracks == null) enabledTracks = new ArrayList<>();
        if (customTracks == null) customTracks = new ArrayList<>();
        if (knownDefaultTracks == null) knownDefaultTracks = new ArrayList<>();
        if (playMode == null) playMode = PlayMode.RANDOM;
        if (volume < 0) volume = 0;
        if (volume > 100) volume = 100;
        if (gapSec < 1) gapSec = 1;
        if (gapSec > 600) gapSec = 600;
        if (currentIndex < 0) currentIndex = 0;
        if (selectedTrack == null) selectedTrack = "";
        // Only blank ids are dropped; duplicates are kept.
        enabledTracks.removeIf(id -> id == null || id.isEmpty());
        // Custom entries without an id are dropped; displayName and filePath are not checked.
        customTracks.removeIf(ct -> ct == null || ct.id == null || ct.id.isEmpty());
    }
}
