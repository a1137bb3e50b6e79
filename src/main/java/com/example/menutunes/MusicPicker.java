/*
 * Chooses which track id to play next and holds that choice in static volatile fields, so it stays
 * fixed until cleared. While lastPicked is set, pick returns it unchanged. After clear,
 * setLastPicked(null), requestImmediatePlay or skipToNext, pick chooses again by mode: RANDOM
 * draws from a shuffle bag, SEQUENTIAL steps through built-in order and then custom order, and
 * SINGLE uses selectedTrack. The flags forceImmediatePlay, immediateNext and bagJustRefilled are
 * set here and are read and reset by the consume methods.
 */
package com.example.menutunes;

import com.example.menutunes.config.MenuTunesConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.class_2960;

public class MusicPicker {

    /**
     * A single generator shared by every reshuffle.
     */
    private static final Random RANDOM = new Random();

    // null = 准备选下一首；非 null = 已选中某音轨。
    private static volatile class_2960 lastPicked;
    /**
     * Epoch milliseconds of the latest choice; 0 after clear.
     */
    private static volatile long lastPickTime;
    // 下次 pick() 直接播放配置的 selectedTrack，不走洗牌/循环。
    private static volatile boolean forceImmediatePlay;
    // 请求立即播放下一首
    private static volatile boolean immediateNext;
    // 洗牌袋刚重新填充过
    private static volatile boolean bagJustRefilled;

    /**
     * RANDOM-mode tracks not yet drawn this round; the last element is drawn next.
     */
    private static final List<String> shuffleBag = new ArrayList<>();
    /**
     * hashCode of enabledTracks at the last refill; a different hash forces a refill, and 0 marks
     * a reset bag.
     */
    private static int shuffleBagHash;
    // 顺序模式上次选中的音轨 ID
    private static volatile String lastSequentialId;

    /** 设置当前音轨；传入 null 时清空。 */
    public static void setLastPicked(class_2960 id) {
        if (id == null) {
            clear();
        } else {
            lastPicked = id;
            lastPickTime = System.currentTimeMillis();
        }
    }

    /** 清空当前音轨，允许 pick() 选新歌。 */
    public static void clear() {
        lastPicked = null;
        lastPickTime = 0L;
    }

    /** 重置顺序模式进度。 */
    public static void resetSequential() {
        lastSequentialId = null;
    }

    /** 获取当前已选的音轨 ID；null 表示等待选新歌。 */
    public static class_2960 getLastPicked() {
        return lastPicked;
    }

    /** 上次 pick 的时间戳（毫秒）。 */
    public static long getLastPickTime() { return lastPickTime; }

    /** 提示下次 pick() 强制从配置 selectedTrack 播放。 */
    public static void requestImmediatePlay() {
        forceImmediatePlay = true;
        // Clearing is needed because pick would otherwise keep returning the held track and never
        // reach the forced path.
        clear();
    }

    /** 读取并清除强制播放标志。 */
    public static boolean consumeForceImmediate() {
        boolean v = forceImmediatePlay;
        // Read-and-reset means a single request is honoured by only one caller.
        forceImmediatePlay = false;
        return v;
    }

    public static boolean consumeImmediateNext() {
        boolean v = immediateNext;
        immediateNext = false;
        return v;
    }

    /**
     * 消费"洗牌袋刚重新填充过"标志。
     * RANDOM 模式下 pick() 重新洗牌时置位。
     */
    public static boolean consumeBagRefilled() {
        boolean v = bagJustRefilled;
        bagJustRefilled = false;
        return v;
    }

    /** 重置洗牌袋，下次 pick() 将重新洗牌。 */
    public static void resetShuffleBag() {
        shuffleBag.clear();
        shuffleBagHash = 0;
        bagJustRefilled = false;
    }

    /** 返回当前袋中剩余曲数。 */
    public static int getShuffleBagRemaining() {
        return shuffleBag.size();
    }

    public static void skipToNext(MenuTunesConfig c) {
        clear();
        // A null config is treated like a non-SINGLE mode and sets immediateNext; SINGLE mode
        // instead sets forceImmediatePlay so the next pick replays selectedTrack.
        if (c == null || c.playMode != MenuTunesConfig.PlayMode.SINGLE) {
            immediateNext = true;
        } else {
            // SINGLE 模式下重新播放 selectedTrack
            forceImmediatePlay = true;
        }
    }

    /**
     * 选择下一首（根据模式）。
     * lastPicked 非 null 时直接返回它，只有清空后才会选新歌。
     */
    public static class_2960 pick(MenuTunesConfig config) {
        // A disabled or empty config returns null and leaves the held track, the bag and the
        // sequence position untouched.
        if (config == null || !config.enabled) return null;

        List<String> tracks = config.enabledTracks;
        if (tracks == null || tracks.isEmpty()) return null;

        // 已有选曲时原样返回，避免重复推进顺序计数或洗牌袋
        if (lastPicked != null) return lastPicked;

        String id;
        // The flag is not reset here; it stays set until consumeForceImmediate is called.
        if (forceImmediatePlay) {
            id = config.selectedTrack;
            if (id == null || id.isEmpty() || !tracks.contains(id)) {
                id = tracks.get(0);
            }
            // Removing the forced track from the bag stops RANDOM mode from repeating it this
            // round.
            shuffleBag.remove(id);
        } else {
            switch (config.playMode) {
                case RANDOM:
                    // 首次/列表变化时重新洗牌
                    int hash = tracks.hashCode();
                    // Adding, removing or reordering enabled tracks changes List.hashCode and
                    // refills the bag mid-round. For example, with [a, b, c], all three are drawn
                    // before the bag is empty and refills.
                    if (shuffleBag.isEmpty() || hash != shuffleBagHash) {
                        shuffleBag.clear();
                        shuffleBag.addAll(tracks);
                        Collections.shuffle(shuffleBag, RANDOM);
                        shuffleBagHash = hash;
                        bagJustRefilled = true;
                    }
                    // 取-出：LIFO 淘汰，整轮不重复
                    id = shuffleBag.remove(shuffleBag.size() - 1);
                    break;
                case SEQUENTIAL:
                    // 按内置音轨顺序、再按自定义音轨顺序循环
                    List<String> ordered = new ArrayList<>();
                    for (BuiltinTracks.TrackInfo t : BuiltinTracks.ALL_TRACKS) {
                        if (tracks.contains(t.id)) ordered.add(t.id);
                    }
                    for (MenuTunesConfig.CustomTrack ct : config.customTracks) {
                        if (tracks.contains(ct.id)) ordered.add(ct.id);
                    }
                    // This happens only when every enabled id is unknown to both lists; the first
                    // enabled id is then replayed each time.
                    if (ordered.isEmpty()) {
                        id = tracks.get(0);
                        lastSequentialId = id;
                        break;
                    }
                    int idx = 0;
                    if (lastSequentialId != null) {
                        int pos = ordered.indexOf(lastSequentialId);
                        // For example, ordered [a, b, c] with last c: pos 2 gives (2+1)%3 = 0, so
                        // a is next. If the last id has left the list, the sequence restarts at
                        // index 0.
                        if (pos >= 0) idx = (pos + 1) % ordered.size();
                    }
                    id = ordered.get(idx);
                    lastSequentialId = id;
                    break;
                case SINGLE:
                    id = config.selectedTrack;
                    if (id == null || id.isEmpty() || !tracks.contains(id)) {
                        id = tracks.get(0);
                    }
                    break;
                default:
                    throw new IllegalStateException("Unknown play mode: " + config.playMode);
            }
        }

        // If parsing yields null, lastPicked stays null, so the next pick chooses again; in RANDOM
        // mode a bag entry has already been used up.
        class_2960 result = id != null ? class_2960.method_12829(id) : null;
        if (result != null) {
            lastPicked = result;
            lastPickTime = System.currentTimeMillis();
        }
        return result;
    }
}
