package host;

import com.example.menutunes.FileMusicPlayer;
import com.example.menutunes.MusicPicker;

import java.nio.file.Path;

import net.minecraft.class_310;

/**
 * The example start, on the stand-in game: starts the mod in the game dir with the title screen
 * open and no world, runs the client tick in real time and prints each sound that starts, stops
 * or ends and each file track played.
 * Arguments: SECONDS [--game-dir DIR] [--sound-seconds N] [--config-screen [PNG]]
 */
public class Run {
    public static void main(String[] args) throws Exception {
        int seconds = Integer.parseInt(args[0]);
        Path gameDir = Path.of("run");
        int soundSeconds = 10;
        String png = null;
        for (int i = 1; i < args.length; i++) {
            switch (args[i]) {
                case "--game-dir" -> gameDir = Path.of(args[++i]);
                case "--sound-seconds" -> soundSeconds = Integer.parseInt(args[++i]);
                case "--config-screen" -> png = i + 1 < args.length && !args[i + 1].startsWith("--") ? args[++i] : "";
                default -> throw new IllegalArgumentException("Unknown argument: " + args[i]);
            }
        }
        class_310 client = Host.start(gameDir);
        System.out.println("Game dir: " + gameDir.toAbsolutePath() + " (settings in config/menutunes.json)");
        client.method_1483().lengthTicks = soundSeconds * 20;
        long start = System.currentTimeMillis();
        client.method_1483().listener = s -> System.out.printf("%6.2fs %s%n", (System.currentTimeMillis() - start) / 1000.0, s);
        if (png != null) {
            Host.openConfigScreen(client);
            System.out.println("Opened " + client.field_1755.getClass().getSimpleName() + " over the title screen");
        }
        boolean file = false;
        for (int tick = 0; tick < seconds * 20; tick++) {
            client.method_1574();
            if (file != FileMusicPlayer.isPlaying()) {
                file = !file;
                System.out.printf("%6.2fs %s file %s%n", (System.currentTimeMillis() - start) / 1000.0,
                    file ? "start" : "end", MusicPicker.getLastPicked());
            }
            Thread.sleep(Math.max(0, start + (tick + 1) * 50L - System.currentTimeMillis()));
        }
        if (png != null && !png.isEmpty()) {
            Host.savePng(client, Path.of(png), 0, 0);
            System.out.println("Saved the screen to " + png);
        }
        FileMusicPlayer.stop();
    }
}
