/*
 * Builds the mod's settings screen for Mod Menu, whose factory creates a ConfigScreen around the
 * screen it was opened from. The screen edits the shared MenuTunesConfig instance in place, saving
 * after each change, and calls MusicPicker to reset, skip or request immediate play. method_25426
 * places the widgets and sets bottomBarY; updateLayout, run there and at the start of every draw,
 * derives listBot and the scroll range that drawing and the mouse handlers rely on. Rows show
 * built-in ids first, then custom tracks, ROW pixels each, so a row index maps back to a track by
 * subtracting builtinIds.size(). The OGG picker runs on its own thread and hands its list changes
 * to the client thread through execute.
 */
package com.example.menutunes.modmenu;

import com.example.menutunes.BuiltinTracks;
import com.example.menutunes.MusicPicker;
import com.example.menutunes.config.MenuTunesConfig;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.awt.FileDialog;
import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5676;

/**
 * Its single override gives Mod Menu the factory for the settings screen.
 */
@Environment(EnvType.CLIENT)
public class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Each call of the factory makes a new ConfigScreen whose parent is the screen passed in.
        return ConfigScreen::new;
    }

    @Environment(EnvType.CLIENT)
    public static class ConfigScreen extends class_437 {

        /**
         * Screen handed back to method_1507 when this one closes.
         */
        final class_437 parent;
        /**
         * Taken once in the constructor; every handler changes this object directly and then calls
         * save().
         */
        final MenuTunesConfig config;
        
        // Scroll
        int scroll = 0;
        /**
         * Largest scroll offset in pixels, recalculated by updateLayout() from the row count and
         * the list height.
         */
        int maxScroll = 0;
        /**
         * Bottom edge of the track list in pixels; the clip, background, scrollbar, status line
         * and row click tests all stop here.
         */
        int listBot = 0;
        /**
         * Set by a press on the scrollbar and cleared by any mouse release.
         */
        boolean dragBar = false;
        /**
         * Pointer y at the press; the drag offset is measured from it rather than summed from
         * per-event deltas.
         */
        double dragY = 0;
        /**
         * Scroll offset at the press, the base that each drag event adds to.
         */
        int dragScroll = 0;
        
        /**
         * Height of each row in pixels; hit testing, scrolling and maxScroll all multiply or
         * divide by it.
         */
        static final int ROW = 20;
        /**
         * Top of the list, below the header widgets at y 6 and 26 and the label at y 46.
         */
        static final int TOP = 56;
        static final int MARGIN = 16;
        static final int NP = 26;
        /**
         * Colours are ARGB ints: the top byte is alpha, so PANEL's 0xAA lets the background show
         * through while WHITE is opaque.
         */
        static final int PANEL = 0xAA1A1A2E;
        static final int ACCENT = 0xFFEC4141;
        static final int GOLD = 0xFFFFD700;
        static final int WHITE = 0xFFFFFFFF;
        static final int GRAY = 0xFF666666;
        static final int HOVER = 0x33252545;
        static final int BG = 0x66000000;
        static final int PGBG = 0x442A2A3E;

        /**
         * inpId and inpName are only created while showCustomInputs is set, and only the add
         * button, created alongside them, reads them.
         */
        class_342 inpId, inpName, inpGap;
        /**
         * Cleared only by expiry: the text stays but renderStatus stops drawing it once
         * statusUntil has passed.
         */
        String statusMessage = "";
        /**
         * Wall-clock millisecond deadline, compared with System.currentTimeMillis().
         */
        long statusUntil = 0;
        /**
         * Kept across rebuilds because method_25426 reads this field but never resets it.
         */
        boolean showCustomInputs = false;
        /**
         * Counts down once per updateLayout() after a rebuild; while it is above zero, row clicks
         * are ignored.
         */
        int rebuildTick = 0;

        // Dynamic layout Y positions (set during init)
        int btnY;
        /**
         * Equals btnY, or 24 pixels less while the custom input row is shown, which shortens the
         * list.
         */
        int bottomBarY;

        /**
         * Filled once in the constructor in BuiltinTracks.ALL_TRACKS order, which fixes the order
         * of the first rows.
         */
        final List<String> builtinIds = new ArrayList<>();

        public ConfigScreen(class_437 parent) {
            super(class_2561.method_43470("MenuTunes"));
            this.parent = parent;
            // The config is fetched once here, so every widget and handler shares this one object.
            this.config = MenuTunesConfig.getInstance();
            // Only ids are kept; names and authors are looked up again per row through
            // BuiltinTracks.findById.
            for (BuiltinTracks.TrackInfo t : BuiltinTracks.ALL_TRACKS) builtinIds.add(t.id);
        }

        // ==================== TRANSLATION ====================
        static String tr(String key) { return class_1074.method_4662(key); }
        /**
         * ct wraps a key with method_43471 and lt wraps plain text with method_43470, while tr
         * returns a String, used where text is joined with other strings or measured.
         */
        static class_2561 ct(String key) { return class_2561.method_43471(key); }
        static class_2561 lt(String text) { return class_2561.method_43470(text); }

        // ==================== LAYOUT ====================
        @Override
        protected void method_25426() {
            // Runs the superclass's version before any of this screen's widgets are added.
            super.method_25426();
            // cx is the horizontal centre; the header widgets and labels are placed relative to
            // it.
            int cx = this.field_22789 / 2;
            // rr is the right edge of the content area, MARGIN pixels in from the window edge.
            int rr = this.field_22789 - MARGIN;

            // Bottom fixed row - rebuilt in place when the custom inputs toggle
            btnY = this.field_22790 - 24;

            // Relabels itself in place and saves; no rebuild is needed because only its own label
            // changes.
            addBtn(class_4185.method_46430(lt(config.enabled ? "ON" : "OFF"), b -> {
                config.enabled = !config.enabled;
                b.method_25355(lt(config.enabled ? "ON" : "OFF"));
                config.save();
            }).method_46434(cx - 44, 6, 88, MARGIN).method_46431());

            // Cycles through PlayMode.values(); as a switch expression over the enum it must name
            // every constant, so a new mode needs a key here.
            addBtn(class_5676.method_32606((MenuTunesConfig.PlayMode m) -> {
                String k = switch (m) {
                    case RANDOM -> "menutunes.mode.random";
                    case SEQUENTIAL -> "menutunes.mode.sequential";
                    case SINGLE -> "menutunes.mode.single";
                };
                return lt(tr(k));
            })
                    .method_32619(config.playMode)
                    .method_32624(MenuTunesConfig.PlayMode.values())
                    .method_32617(cx - 52, 26, 104, MARGIN, ct("menutunes.mode"), (b, m) -> {
                        // A mode change resets both the shuffle bag and the sequential position
                        // before skipping, so the new mode picks from its own start.
                        config.playMode = m;
                        MusicPicker.resetShuffleBag();
                        MusicPicker.resetSequential();
                        // Guarded because the client field can be null; the current music is cut
                        // off before skipToNext so the next pick is heard at once.
                        if (this.field_22787 != null) {
                            this.field_22787.method_1538().method_4859();
                        }
                        MusicPicker.skipToNext(config);
                        config.save();
                    }));

            // Sits at cx + 90; its label is right-aligned against that x in method_25394.
            inpGap = new class_342(this.field_22793, cx + 90, 27, 28, 14, ct("menutunes.gap"));
            inpGap.method_47404(lt("s"));
            inpGap.method_1852(String.valueOf(config.gapSec));
            inpGap.method_1863(v -> {
                // Only whole numbers 1 to 600 are stored and saved; input such as "0", "abc" or
                // "601" is shown in the field but leaves gapSec unchanged.
                try { int g = Integer.parseInt(v.trim()); if (g >= 1 && g <= 600) { config.gapSec = g; config.save(); } }
                catch (Exception ignored) {}
            });
            this.method_37063(inpGap);

            // Starts from every built-in id and appends only custom ids not already present, so
            // the list holds each id at most once.
            addBtn(class_4185.method_46430(ct("menutunes.all"), b -> {
                config.enabledTracks = new ArrayList<>(builtinIds);
                for (MenuTunesConfig.CustomTrack ct : config.customTracks) if (!config.enabledTracks.contains(ct.id)) config.enabledTracks.add(ct.id);
                config.save();
            }).method_46434(MARGIN, btnY, 40, MARGIN).method_46431());
            // An empty list makes the menu-music injection return before picking anything.
            addBtn(class_4185.method_46430(ct("menutunes.none"), b -> {
                config.enabledTracks = new ArrayList<>(); config.save();
            }).method_46434(60, btnY, 40, MARGIN).method_46431());

            // Restores defaults and drops all custom tracks, then rebuilds so the toggle, mode
            // button and gap field show the new values.
            addBtn(class_4185.method_46430(ct("menutunes.reset"), b -> {
                config.enabled = true;
                config.playMode = MenuTunesConfig.PlayMode.RANDOM;
                config.volume = 80;
                config.gapSec = 30;
                config.enabledTracks = new ArrayList<>(
                    BuiltinTracks.getDefaultEnabled());
                config.customTracks = new ArrayList<>();
                config.save();
                rebuild();
            }).method_46434(104, btnY, 56, MARGIN).method_46431());

            // Custom-track toggle + Done
            int doneX = rr - 48;
            // Reset ends at x 160 (104 + 56), so the toggle starts 4 pixels after it.
            int toggleX = 164;
            // Flipping showCustomInputs rebuilds the screen, because the input row changes
            // bottomBarY and with it the list height.
            addBtn(class_4185.method_46430(lt(showCustomInputs ? "▼" : "＋"), b -> { showCustomInputs = !showCustomInputs; rebuild(); })
                    .method_46434(toggleX, btnY, 20, MARGIN).method_46431());

            bottomBarY = btnY;
            // Custom track inputs, shown in a row above the bottom buttons
            if (showCustomInputs) {
                // fw is the width between x 188 and the Done button. For a window 427 wide, rr =
                // 411, doneX = 363 and fw = 171, giving iw = 64 and nw = 58; above 250 the widths
                // are fixed at 100 and 90.
                int fw = doneX - 188 - 4;
                int iw = fw > 250 ? 100 : fw * 38 / 100;
                int nw = fw > 250 ? 90 : fw * 34 / 100;
                bottomBarY = btnY - 24;
                int fy = bottomBarY + 5;
                // The id field starts at 168, the name field 4 pixels after it, then the file and
                // add buttons, each after a 4-pixel gap.
                inpId = new class_342(this.field_22793, 168, fy + 1, iw, 14, ct("menutunes.sound_id"));
                inpId.method_47404(ct("menutunes.hint_sound_id"));
                this.method_37063(inpId);
                inpName = new class_342(this.field_22793, 172 + iw, fy + 1, nw, 14, ct("menutunes.display_name"));
                inpName.method_47404(ct("menutunes.hint_name"));
                this.method_37063(inpName);
                int bx = 176 + iw + nw;
                addBtn(class_4185.method_46430(lt("📁"), b -> browseOgg())
                        .method_46434(bx, fy, 18, MARGIN).method_46431());
                addBtn(class_4185.method_46430(ct("menutunes.add_custom"), b -> {
                    String id = inpId.method_1882().trim();
                    String nm = inpName.method_1882().trim();
                    // Needs a non-empty id and name and an id that method_12829 accepts; otherwise
                    // the click does nothing and shows no status.
                    if (!id.isEmpty() && !nm.isEmpty() && class_2960.method_12829(id) != null) {
                        // Added without a file path, so the menu-music injection resolves this id
                        // through the sound registry instead of a file.
                        config.customTracks.add(new MenuTunesConfig.CustomTrack(id, nm));
                        if (!config.enabledTracks.contains(id)) config.enabledTracks.add(id);
                        config.save();
                        inpId.method_1852("");
                        inpName.method_1852("");
                        showStatus("Added: " + nm);
                        // Rebuilding re-creates the input fields, so they come back empty, and
                        // blocks row clicks for ten layout passes.
                        rebuild();
                    }
                }).method_46434(bx + 22, fy, 32, MARGIN).method_46431());
            }

            addBtn(class_4185.method_46430(ct("menutunes.done"), b -> this.method_25419())
                    .method_46434(doneX, btnY, 48, MARGIN).method_46431());

            // Recomputes listBot and maxScroll for the new bottomBarY before the first draw or
            // click after a build.
            updateLayout();
        }

        /**
         * Both overloads just add the widget; one accepts each button type used here.
         */
        void addBtn(class_4185 w) { this.method_37063(w); }
        void addBtn(class_5676 w) { this.method_37063(w); }

        /**
         * Opens a file dialog filtered to .ogg names, copies the chosen file into
         * config/menutunes/sounds under a cleaned lowercase name and registers it. For "My
         * Track_2.ogg" the copy is my_track_2.ogg, the id menutunes:custom_my_track_2 and the
         * display name "My Track 2".
         */
        void browseOgg() {
            runAwt(() -> {
                FileDialog fd = new FileDialog((Frame) null, tr("menutunes.select_ogg"), FileDialog.LOAD);
                fd.setFilenameFilter((dir, name) -> name.toLowerCase().endsWith(".ogg"));
                fd.setVisible(true);
                String fileName = fd.getFile();
                String dir = fd.getDirectory();
                fd.dispose();
                // A cancelled dialog gives null, and nothing is copied or added.
                if (fileName != null && dir != null) {
                    try {
                        Path src = Path.of(dir, fileName);
                        Path cd = FabricLoader.getInstance().getConfigDir()
                                .resolve("menutunes").resolve("sounds");
                        // Does nothing if the folder already exists.
                        Files.createDirectories(cd);
                        String sn = fileName.replaceAll("[^a-zA-Z0-9._-]", "_").toLowerCase();
                        Path dest = cd.resolve(sn);
                        // Two source names that clean to the same name share one destination; the
                        // later copy overwrites the earlier.
                        Files.copy(src, dest, StandardCopyOption.REPLACE_EXISTING);
                        String tid = "menutunes:custom_" + sn.replace(".ogg", "");
                        String dn = fileName.replace(".ogg", "").replace("_", " ");
                        // The lists are shared with the render thread, so the client thread changes them.
                        this.field_22787.execute(() -> {
                            config.customTracks.add(new MenuTunesConfig.CustomTrack(tid, dn, dest.toAbsolutePath().toString()));
                            if (!config.enabledTracks.contains(tid)) config.enabledTracks.add(tid);
                            config.save();
                        });
                        // Runs on the picker thread; any failure in copying goes to the catch
                        // below and adds nothing to the config.
                        showStatus("Added OGG: " + dn);
                    } catch (Exception ex) { showStatus("Failed: " + ex.getMessage()); }
                }
            });
        }

        /**
         * Each call starts a new plain thread, so the dialog blocks that thread and not the
         * client.
         */
        void runAwt(Runnable r) { new Thread(r).start(); }

        /**
         * Re-runs method_25426 after method_37067; rebuildTick is set afterwards, so it blocks row
         * clicks for the next ten updateLayout calls, one per draw.
         */
        void rebuild() { super.method_37067(); this.method_25426(); rebuildTick = 10; }

        void updateLayout() {
            // Counts rebuildTick down once per call, so the row-click block ends after ten draws.
            if (rebuildTick > 0) rebuildTick--;
            // NP is the height of the now-playing panel and 6 is the spacing above it.
            listBot = bottomBarY - NP - 6; // row list ends above the now-playing bar
            // Total rows, built-in plus custom, each ROW high.
            int t = builtinIds.size() + config.customTracks.size();
            // With 30 rows and listBot 300, the list is 244 high and maxScroll = 600 - 244 = 356;
            // a list that fits gives 0.
            maxScroll = Math.max(0, t * ROW - (listBot - TOP));
            // Clamping keeps scroll in range after the list shrinks, such as when a row is removed
            // or the input row appears.
            scroll = Math.max(0, Math.min(scroll, maxScroll));
        }

        /**
         * Enables the track if needed, selects it and saves before asking for immediate play, so
         * the next pick sees the new selection.
         */
        void playNow(String tid) {
            if (!config.enabledTracks.contains(tid)) config.enabledTracks.add(tid);
            config.selectedTrack = tid;
            config.save();
            if (this.field_22787 != null) this.field_22787.method_1538().method_4859();
            MusicPicker.requestImmediatePlay();
            showStatus("Now playing: " + trackName(tid));
        }

        /**
         * Built-in names win, then the first custom track with that id, else the raw id.
         */
        String trackName(String id) {
            BuiltinTracks.TrackInfo ti = BuiltinTracks.findById(id);
            if (ti != null) return ti.displayName;
            for (MenuTunesConfig.CustomTrack ct : config.customTracks) if (ct.id.equals(id)) return ct.displayName;
            return id;
        }

        /**
         * The first substring found in author decides the colour, so "1.21.6" is tested before
         * "1.21", which would also match it; a null TrackInfo or no match gives the same grey.
         */
        int discColor(BuiltinTracks.TrackInfo ti) {
            if (ti == null) return 0xFF444444;
            String a = ti.author;
            if (a.contains("26.2")) return 0xFFCC44CC;
            if (a.contains("1.21.6")) return 0xFFCC8844;
            if (a.contains("1.21")) return 0xFF44CCCC;
            if (a.contains("1.20")) return 0xFFCCCC44;
            if (a.contains("1.19")) return 0xFF8844CC;
            if (a.contains("1.18")) return 0xFF44CC88;
            if (a.contains("1.16")) return 0xFFCC4444;
            if (a.contains("1.13")) return 0xFF4488CC;
            if (a.contains("1.0")) return 0xFF666633;
            return 0xFF444444;
        }

        /**
         * A plain 16 by 16 filled square at x, y.
         */
        void drawDisc(class_4587 ms, int x, int y, int color) {
            class_437.method_25294(ms, x, y, x + 16, y + 16, color);
        }
        void drawText(class_4587 ms, String s, float x, float y, int c) {
            this.field_22793.method_1720(ms, s, x, y, c);
        }
        void drawText(class_4587 ms, class_2561 t, float x, float y, int c) {
            this.field_22793.method_30881(ms, t, x, y, c);
        }

        /**
         * Each new message replaces the last and is shown for 2.5 seconds.
         */
        void showStatus(String msg) {
            statusMessage = msg; statusUntil = System.currentTimeMillis() + 2500;
        }

        // ==================== RENDER ====================
        @Override
        public void method_25394(class_4587 ms, int mx, int my, float del) {
            // Runs every frame, so the layout follows window resizes and tracks added by the
            // picker thread.
            updateLayout();

            int cx = this.field_22789 / 2;
            int rr = this.field_22789 - MARGIN;

            // Panel border, drawn before the widgets
            class_437.method_25294(ms, 15, TOP - 1, rr + 1, listBot + 1, PANEL);
            super.method_25394(ms, mx, my, del);

            // List background
            class_437.method_25294(ms, MARGIN, TOP, rr, listBot, BG);

            // Labels above the list
            drawText(ms, ct("menutunes.enabled"), cx - 78, 11, WHITE);
            drawText(ms, ct("menutunes.mode"), cx - 84, 31, WHITE);
            // The count covers built-in and custom rows together.
            drawText(ms, lt(tr("menutunes.tracks") + "(" + (builtinIds.size() + config.customTracks.size()) + ")"), 18, 46, GRAY);
            // Right-aligns the gap label 4 pixels left of the gap field at cx + 90.
            int glx = cx + 90 - this.field_22793.method_27525(ct("menutunes.gap")) - 4;
            drawText(ms, ct("menutunes.gap"), glx, 31, GRAY);

            renderRows(ms, mx, my);

            // Scrollbar
            if (maxScroll > 0) {
                int lh = listBot - TOP;
                // The thumb is sized by the visible fraction, at least 20. With lh 244 and
                // maxScroll 356, th = 244 / 600 * 244, about 99; at scroll 178, ty = 56 + 0.5 *
                // 145 = 128.
                int th = Math.max(20, (int)((float)lh / (maxScroll + lh) * lh));
                int ty = TOP + (int)((float)scroll / maxScroll * (lh - th));
                class_437.method_25294(ms, rr - 8, TOP, rr - 2, listBot, PGBG);
                class_437.method_25294(ms, rr - 8, ty, rr - 2, ty + th, ACCENT);
            }

            // Status
            renderStatus(ms);

            // Now Playing
            renderNowPlaying(ms, mx, my);
        }

        void renderRows(class_4587 ms, int mx, int my) {
            // Row tops move up by the scroll offset; the first row is at TOP when scroll is 0.
            int y = TOP - scroll;
            // Rows scrolled outside the list are cut off at its edges
            class_437.method_44379(MARGIN, TOP, this.field_22789 - MARGIN, listBot);

            // Built-in
            for (int i = 0; i < builtinIds.size(); i++) {
                String id = builtinIds.get(i);
                int ry = y + i * ROW;
                boolean on = config.enabledTracks.contains(id);
                // Built-in rows stop 12 pixels short of the right edge for the scrollbar; custom
                // rows stop 24 short.
                boolean hov = mx > MARGIN && mx < this.field_22789 - MARGIN - 12 && my > ry && my < ry + ROW;
                if (hov) class_437.method_25294(ms, MARGIN, ry, this.field_22789 - MARGIN - 12, ry + ROW, HOVER);

                BuiltinTracks.TrackInfo ti = BuiltinTracks.findById(id);
                // When nothing was picked, String.valueOf gives "null", which matches no ordinary
                // id.
                boolean cur = Objects.equals(id, String.valueOf(MusicPicker.getLastPicked()));
                drawDisc(ms, MARGIN, ry + 2, discColor(ti));
                // The play mark sits at x 34, inside the 34 to 42 band that the click handler
                // treats as play.
                if (hov) drawText(ms, lt("▶"), 34, ry + 2, 0xFF44FF44);
                String n = ti != null ? ti.displayName : id;
                // Current track first, then enabled, then disabled decides the colour.
                int nc = cur ? GOLD : (on ? WHITE : GRAY);
                drawText(ms, lt(n), 42, ry + 2, nc);
                if (ti != null)
                    drawText(ms, lt(ti.author), this.field_22789 - MARGIN - 18 - this.field_22793.method_1727(ti.author), ry + 2, GRAY);
            }

            // Custom
            for (int i = 0; i < config.customTracks.size(); i++) {
                MenuTunesConfig.CustomTrack ct = config.customTracks.get(i);
                // Custom rows continue right after the last built-in row.
                int ry = y + builtinIds.size() * ROW + i * ROW;
                boolean on = config.enabledTracks.contains(ct.id);
                boolean hov = mx > MARGIN && mx < this.field_22789 - MARGIN - 24 && my > ry && my < ry + ROW;
                if (hov) class_437.method_25294(ms, MARGIN, ry, this.field_22789 - MARGIN - 24, ry + ROW, HOVER);

                drawDisc(ms, MARGIN, ry + 2, (ct.filePath != null && !ct.filePath.isEmpty()) ? 0xFF88FF88 : 0xFF444444);
                boolean cur = Objects.equals(ct.id, String.valueOf(MusicPicker.getLastPicked()));
                drawText(ms, lt(ct.displayName), 42, ry + 2, cur ? GOLD : (on ? WHITE : GRAY));
                // File-backed tracks get a fixed label; registry ids get the translated custom
                // label.
                String sl = ct.filePath != null && !ct.filePath.isEmpty() ? "OGG File" : tr("menutunes.source.custom");
                drawText(ms, lt(sl), this.field_22789 - MARGIN - 40 - this.field_22793.method_1727(sl), ry + 2, GRAY);
                // The mark lies inside the band that the click handler reads as remove for custom
                // rows.
                if (hov) drawText(ms, lt("×"), this.field_22789 - MARGIN - 28, ry + 2, 0xFFFF5555);
            }
            // Closes the clip opened by method_44379, so the panels drawn after this are not cut
            // off.
            class_437.method_44380();
        }

        // Store play-next button position for click detection
        int nextX, nextY, nextW, nextH;

        void renderNowPlaying(class_4587 ms, int mx, int my) {
            int ny = listBot + 2; // sits just below the row list
            int rr = this.field_22789 - MARGIN;

            // Now-playing panel
            class_437.method_25294(ms, 15, ny - 1, rr + 1, ny + NP + 1, PANEL);

            class_2960 lp = MusicPicker.getLastPicked();
            if (lp != null) {
                String s = "♪ " + trackName(lp.toString());
                int w = this.field_22793.method_1727(s);

                // Time display (elapsed / total)
                int dur = BuiltinTracks.getTrackDurationSec(lp.toString());
                long e = System.currentTimeMillis() - MusicPicker.getLastPickTime();
                int se = (int)(e / 1000);
                // For 75 400 ms elapsed and a 150 s track this gives "1:15/2:30".
                String t = String.format("%d:%02d/%d:%02d", se / 60, se % 60, dur / 60, dur % 60);
                int tw = this.field_22793.method_1727(t);

                // "Play Next" button
                String nl = tr("menutunes.next");
                int nw = this.field_22793.method_1727(nl);
                // The button sits to the left of the time text, whose width is measured first.
                nextX = rr - 8 - tw - nw - 4;
                nextY = ny + 1;
                nextW = nw + 4;
                nextH = 12;
                boolean nh = mx >= nextX && mx < nextX + nextW && my >= nextY && my < nextY + nextH;

                int mw = nextX - MARGIN - 10;
                // Long names are trimmed with "..." so they end before the button.
                if (w > mw) s = this.field_22793.method_27523(s, mw - 8) + "...";

                drawText(ms, lt(s), 20, ny + 2, 0xFF44FF44);
                drawText(ms, lt(nl), nextX + 2, ny + 3, nh ? GOLD : GRAY);
                drawText(ms, lt(t), rr - 4 - tw, ny + 2, WHITE);

                // Progress bar
                float rp = Math.min(1.0f, (float) e / (dur * 1000));
                int bw = rr - MARGIN - 8;
                class_437.method_25294(ms, 20, ny + NP - 6, 20 + bw, ny + NP - 2, PGBG);
                class_437.method_25294(ms, 20, ny + NP - 6, 20 + Math.max(0, Math.min(bw, (int)(bw * rp))), ny + NP - 2, 0xFF44FF44);
            } else {
                // Zeroing the button rectangle turns off its click test while nothing is picked.
                nextX = nextY = nextW = nextH = 0;
                drawText(ms, lt(tr("menutunes.nothing_playing")), 20, ny + 7, GRAY);
            }
        }

        void renderStatus(class_4587 ms) {
            // Nothing is drawn when the message is empty or past its deadline.
            if (statusMessage.isEmpty() || System.currentTimeMillis() > statusUntil) return;
            // The status box sits 12 pixels above the list's bottom edge, over the last rows.
            int cx = this.field_22789 / 2, w = this.field_22793.method_1727(statusMessage), sy = listBot - 12;
            class_437.method_25294(ms, cx - w / 2 - 6, sy, cx + w / 2 + 6, sy + 12, 0xCC1A1A2E);
            drawText(ms, lt(statusMessage), cx - w / 2, sy + 2, WHITE);
        }

        // ==================== INPUT ====================
        @Override
        public boolean method_25402(double mx, double my, int btn) {
            // Widgets get the click first; the list only sees clicks none of them took.
            if (super.method_25402(mx, my, btn)) return true;
            // Only the primary button is handled beyond this point.
            if (btn != 0) return false;

            int ix = (int) mx, iy = (int) my;

            // Play Next button click
            if (nextX > 0 && ix >= nextX && ix < nextX + nextW && iy >= nextY && iy < nextY + nextH) {
                // In SINGLE mode the same track is restarted at once; other modes move on to the
                // next pick.
                if (config.playMode == MenuTunesConfig.PlayMode.SINGLE) {
                    if (this.field_22787 != null) this.field_22787.method_1538().method_4859();
                    MusicPicker.requestImmediatePlay();
                } else {
                    MusicPicker.skipToNext(config);
                }
                return true;
            }

            // Scrollbar drag, tested first since the row area reaches under the bar
            if (maxScroll > 0 && ix > this.field_22789 - MARGIN - 10 && ix < this.field_22789 - MARGIN - 2 && iy > TOP && iy < listBot) {
                dragBar = true; dragY = iy; dragScroll = scroll; return true;
            }

            // Row click
            if (ix > MARGIN && ix < this.field_22789 - MARGIN && iy > TOP && iy < listBot) {
                // With iy 100 and scroll 30, idx = (100 - 56 + 30) / 20 = 3, the fourth row.
                int idx = (iy - TOP + scroll) / ROW;
                int tot = builtinIds.size() + config.customTracks.size();
                // A click below the last row but inside the list is consumed and ignored.
                if (idx < 0 || idx >= tot) return true;

                // Ignores row clicks just after a rebuild, while rebuildTick counts down.
                if (rebuildTick > 0) return true;

                // Play icon
                if (idx < builtinIds.size() && ix >= 34 && ix < 42) {
                    playNow(builtinIds.get(idx));
                    return true;
                }

                // Remove custom
                if (idx >= builtinIds.size() && ix > this.field_22789 - MARGIN - 34 && ix < this.field_22789 - MARGIN - 10) {
                    int ci = idx - builtinIds.size();
                    if (ci < config.customTracks.size()) {
                        String rm = config.customTracks.get(ci).id;
                        config.customTracks.remove(ci);
                        config.enabledTracks.remove(rm);
                        config.save();
                        rebuild();
                    }
                    return true;
                }

                // Toggle enable
                String id = idx < builtinIds.size() ? builtinIds.get(idx) :
                        (idx - builtinIds.size() < config.customTracks.size() ? config.customTracks.get(idx - builtinIds.size()).id : null);
                if (id != null) {
                    if (config.enabledTracks.contains(id)) config.enabledTracks.remove(id);
                    else config.enabledTracks.add(id);
                    // Enabling a track in SINGLE mode also selects it; disabling leaves
                    // selectedTrack as it was.
                    if (config.playMode == MenuTunesConfig.PlayMode.SINGLE && config.enabledTracks.contains(id)) {
                        config.selectedTrack = id;
                    }
                    config.save();
                }
                return true;
            }

            return false;
        }

        @Override
        public boolean method_25406(double mx, double my, int btn) {
            // Any release ends a drag, wherever it started.
            dragBar = false;
            return super.method_25406(mx, my, btn);
        }

        @Override
        public boolean method_25403(double mx, double my, int btn, double dx, double dy) {
            if (dragBar && maxScroll > 0) {
                // Pointer travel over the list height spans the whole scroll range: with lh 244
                // and maxScroll 356, a 61-pixel drag adds 89.
                scroll = Math.max(0, Math.min(maxScroll, (int)(dragScroll + (my - dragY) / (listBot - TOP) * maxScroll)));
                return true;
            }
            return super.method_25403(mx, my, btn, dx, dy);
        }

        @Override
        public boolean method_25401(double mx, double my, double amount) {
            if (mx > MARGIN && mx < this.field_22789 - MARGIN && my > TOP && my < listBot) {
                // One step moves three rows, 60 pixels; a positive amount reduces scroll, moving
                // toward the top.
                scroll = Math.max(0, Math.min(maxScroll, scroll - (int)(amount * ROW * 3)));
                return true;
            }
            return super.method_25401(mx, my, amount);
        }

        // ==================== LIFECYCLE ====================
        @Override
        public void method_25419() {
            // Goes back to the parent; every change was already saved when it was made.
            if (this.field_22787 != null) this.field_22787.method_1507(this.parent);
        }

        @Override
        public boolean method_25421() { return false; }
    }
}
