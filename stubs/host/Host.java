package host;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_437;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stand-in for the host's part of starting a mod, which Fabric Loader, Mixin and the game do:
 * reads fabric.mod.json, loads the mod's lang and sounds.json, calls its main then client
 * entrypoints, runs its mixins' injections at the head of their target methods, opens an OpenAL
 * device as the game's sound engine does, and opens a config screen as Mod Menu does.
 */
public class Host {
    /** An injection, with each @Shadow field of its mixin paired with the target's own field. */
    private record Injector(Class<?> target, String method, Method handler, boolean cancellable, Map<Field, Field> shadows) {}

    private static final Gson GSON = new Gson();
    private static final List<Injector> INJECTORS = new ArrayList<>();
    /** One instance of each mixin per target object, holding the fields that the mixin adds. */
    private static final Map<Object, Map<Class<?>, Object>> MIXINS = new IdentityHashMap<>();
    private static final List<class_2960> SOUNDS = new ArrayList<>();
    private static JsonObject mod;

    /** Starts the mods once in the game dir, then gives a new client with the title screen open and no world. */
    public static synchronized class_310 start(Path gameDir) throws Exception {
        if (mod == null) {
            FabricLoader.getInstance().setGameDir(gameDir);
            long device = ALC10.alcOpenDevice((ByteBuffer) null);
            if (device == 0) throw new IllegalStateException("No OpenAL device (headless: ALSOFT_DRIVERS=null)");
            ALC10.alcMakeContextCurrent(ALC10.alcCreateContext(device, (IntBuffer) null));
            AL.createCapabilities(ALC.createCapabilities(device));
            mod = json("fabric.mod.json");
            String id = mod.get("id").getAsString();
            json("assets/" + id + "/lang/en_us.json").entrySet()
                .forEach(e -> class_1074.translations.put(e.getKey(), e.getValue().getAsString()));
            json("assets/" + id + "/sounds.json").entrySet().forEach(e -> {
                if (!e.getValue().getAsJsonObject().getAsJsonArray("sounds").isEmpty()) SOUNDS.add(new class_2960(id, e.getKey()));
            });
            for (var config : mod.getAsJsonArray("mixins")) applyMixins(json(config.getAsString()));
            for (Object main : entrypoints("main")) ((ModInitializer) main).onInitialize();
            for (Object client : entrypoints("client")) ((ClientModInitializer) client).onInitializeClient();
        }
        class_310 client = new class_310();
        client.method_1483().definitions.addAll(SOUNDS);
        client.method_1507(new class_437(class_2561.method_43470("Minecraft")) {});
        return client;
    }

    /** Opens the first modmenu entrypoint's config screen over the client's screen, as Mod Menu does. */
    public static class_437 openConfigScreen(class_310 client) throws Exception {
        class_437 screen = ((ModMenuApi) entrypoints("modmenu").get(0)).getModConfigScreenFactory().create(client.field_1755);
        client.method_1507(screen);
        return screen;
    }

    /** Clears the client's frame to black as the game does each frame, draws its screen and saves the frame as a PNG. */
    public static void savePng(class_310 client, Path file, int mouseX, int mouseY) throws Exception {
        var g = client.frame.createGraphics();
        g.setBackground(java.awt.Color.BLACK);
        g.clearRect(0, 0, client.width, client.height);
        g.dispose();
        client.field_1772.drawn.clear();
        client.field_1755.method_25394(new net.minecraft.class_4587(), mouseX, mouseY, 0);
        javax.imageio.ImageIO.write(client.frame, "png", file.toFile());
    }

    private static JsonObject json(String resource) throws Exception {
        try (InputStream in = Objects.requireNonNull(Host.class.getClassLoader().getResourceAsStream(resource), resource)) {
            return GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
    }

    private static List<Object> entrypoints(String name) throws Exception {
        List<Object> list = new ArrayList<>();
        var entries = mod.getAsJsonObject("entrypoints").getAsJsonArray(name);
        // Entries are class names, built through their no-arg constructor. Fabric also accepts
        // method and field references.
        if (entries != null) for (var e : entries) list.add(Class.forName(e.getAsString()).getConstructor().newInstance());
        return list;
    }

    private static void applyMixins(JsonObject config) throws Exception {
        for (String side : new String[] {"mixins", "client"}) {
            if (!config.has(side)) continue;
            for (var name : config.getAsJsonArray(side)) {
                Class<?> mixin = Class.forName(config.get("package").getAsString() + "." + name.getAsString());
                for (Method m : mixin.getDeclaredMethods()) {
                    Inject inject = m.getAnnotation(Inject.class);
                    if (inject == null) continue;
                    // Only HEAD injections run here, and any other injection point throws. Mixin
                    // supports many.
                    if (!inject.at()[0].value().equals("HEAD")) throw new UnsupportedOperationException("Only HEAD injections: " + m);
                    m.setAccessible(true);
                    for (Class<?> target : targets(mixin)) {
                        Map<Field, Field> shadows = new HashMap<>();
                        for (Field f : mixin.getDeclaredFields()) {
                            if (!f.isAnnotationPresent(Shadow.class)) continue;
                            Field own = target.getDeclaredField(f.getName());
                            f.setAccessible(true);
                            own.setAccessible(true);
                            shadows.put(f, own);
                        }
                        for (String method : inject.method()) INJECTORS.add(new Injector(target, method, m, inject.cancellable(), shadows));
                    }
                }
            }
        }
    }

    /** The classes a mixin targets: @Mixin is kept only in the class file, so it is read from there, as Mixin does. */
    private static List<Class<?>> targets(Class<?> mixin) throws Exception {
        ClassNode node = new ClassNode();
        try (InputStream in = mixin.getResourceAsStream(mixin.getSimpleName() + ".class")) {
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        List<Class<?>> targets = new ArrayList<>();
        for (AnnotationNode a : node.invisibleAnnotations) {
            if (!a.desc.equals(Type.getDescriptor(Mixin.class))) continue;
            for (Object t : (List<?>) a.values.get(a.values.indexOf("value") + 1)) targets.add(Class.forName(((Type) t).getClassName()));
        }
        return targets;
    }

    /**
     * Runs the injections at the head of target's method; true when one cancels it. The mixin's
     * @Shadow fields stand for the target's own: copied in before the call, and those the handler
     * changed copied back after it.
     */
    public static boolean injectHead(Object target, String method) {
        for (Injector in : INJECTORS) {
            if (!in.target().isInstance(target) || !in.method().equals(method)) continue;
            Class<?> mixinClass = in.handler().getDeclaringClass();
            try {
                // The fields a mixin adds live in a separate instance per target here. Mixin
                // merges them into the target class.
                Object mixin = MIXINS.computeIfAbsent(target, t -> new HashMap<>()).get(mixinClass);
                if (mixin == null) {
                    var ctor = mixinClass.getDeclaredConstructor();
                    ctor.setAccessible(true);
                    mixin = ctor.newInstance();
                    MIXINS.get(target).put(mixinClass, mixin);
                }
                // Here @Shadow fields are copies synced around the call. In Mixin they are the
                // target's own fields.
                Map<Field, Object> before = new HashMap<>();
                for (var e : in.shadows().entrySet()) {
                    before.put(e.getKey(), e.getValue().get(target));
                    e.getKey().set(mixin, before.get(e.getKey()));
                }
                CallbackInfo ci = new CallbackInfo(method, in.cancellable());
                // The handler gets only the CallbackInfo. Mixin can also pass the target method's
                // arguments.
                in.handler().invoke(mixin, ci);
                for (var e : before.entrySet()) {
                    Object now = e.getKey().get(mixin);
                    if (e.getKey().isAnnotationPresent(Final.class) || Objects.equals(now, e.getValue())) continue;
                    in.shadows().get(e.getKey()).set(target, now);
                }
                if (ci.isCancelled()) return true;
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }
}
