/*
 * Holds a fixed catalog of twelve built-in tracks, each with a namespaced id, a display name,
 * author text, a length in seconds and a default-on flag. Every lookup walks the list in order:
 * findById returns the first match or null, getDefaultEnabled collects the flagged ids in catalog
 * order, and getTrackDurationSec falls back to zero through findById.
 */
package com.example.menutunes;

import java.util.ArrayList;
import java.util.List;

/**
 * 内置音轨：原版音乐，以 menutunes 命名空间注册（原版 ID 不能重复注册）。
 * The author text names the composer and the Java version that added the track.
 */
public class BuiltinTracks {

    /**
     * Fixed once built; the id is the mod id, a colon and the short name, so "clark" becomes
     * MOD_ID + ":clark".
     */
    public static class TrackInfo {
        public final String id;
        public final String displayName;
        public final String author;
        /**
         * Package-private: callers outside the package read these through getTrackDurationSec and
         * getDefaultEnabled.
         */
        final int durationSec;
        final boolean defaultEnabled;

        TrackInfo(String name, String displayName, String author, int durationSec, boolean defaultEnabled) {
            this.id = MenuTunesMod.MOD_ID + ":" + name;
            this.displayName = displayName;
            this.author = author;
            this.durationSec = durationSec;
            this.defaultEnabled = defaultEnabled;
        }
    }

    /**
     * List.of makes the catalog unmodifiable and rejects null entries; the first seven entries are
     * on by default and the last five are off.
     */
    public static final List<TrackInfo> ALL_TRACKS = List.of(
        new TrackInfo("mutation", "Mutation", "C418", 185, true),
        new TrackInfo("minecraft", "Minecraft", "C418 · 1.0", 254, true),
        new TrackInfo("clark", "Clark", "C418 · 1.0", 191, true),
        new TrackInfo("sweden", "Sweden", "C418 · 1.0", 215, true),
        new TrackInfo("subwoofer_lullaby", "Subwoofer Lullaby", "C418 · 1.0", 208, true),
        new TrackInfo("wet_hands", "Wet Hands", "C418 · 1.0", 90, true),
        new TrackInfo("mice_on_venus", "Mice on Venus", "C418 · 1.0", 281, true),
        new TrackInfo("rubedo", "Rubedo", "Lena Raine · 1.16", 312, false),
        new TrackInfo("chrysopoeia", "Chrysopoeia", "Lena Raine · 1.16", 303, false),
        new TrackInfo("so_below", "So Below", "Lena Raine · 1.16", 319, false),
        new TrackInfo("infinite_amethyst", "Infinite Amethyst", "Lena Raine · 1.18", 271, false),
        new TrackInfo("labyrinthine", "Labyrinthine", "Lena Raine · 1.19", 296, false));

    /**
     * Linear scan; a null id matches nothing, because equals(null) is false for every entry, so it
     * returns null.
     */
    public static TrackInfo findById(String id) {
        for (TrackInfo t : ALL_TRACKS) if (t.id.equals(id)) return t;
        return null;
    }

    public static List<String> getDefaultEnabled() {
        // A new list on each call, so callers may change it without touching the catalog; with
        // this catalog it holds seven ids.
        List<String> ids = new ArrayList<>();
        for (TrackInfo t : ALL_TRACKS) if (t.defaultEnabled) ids.add(t.id);
        return ids;
    }

    /** 时长（秒）；未知 ID 返回 0。 */
    public static int getTrackDurationSec(String id) {
        TrackInfo t = findById(id);
        return t != null ? t.durationSec : 0;
    }
}
