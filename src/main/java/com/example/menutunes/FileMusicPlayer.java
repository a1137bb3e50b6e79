/*
 * Plays one OGG file at a time through OpenAL. play decodes the whole file to 16-bit PCM with
 * stb_vorbis, loads it into a single buffer and starts a source on it. The static source ID and
 * the one-slot buffer array are the only shared state. stop releases both. tick, called each
 * client tick, does the same once the source leaves the playing state, then calls method_4859 on
 * client.method_1538() when that is non-null.
 */
package com.example.menutunes;

import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.lwjgl.openal.AL10;
import org.lwjgl.stb.STBVorbis;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

/**
 * OGG 文件直接播放器：用 stb_vorbis 把 OGG 解码为 PCM，
 * 再用 AL10 创建缓冲和源进行播放，停止时删除源和缓冲。
 */
@Environment(EnvType.CLIENT)
public class FileMusicPlayer {

    /**
     * A value of -1 means no source exists; stop, isPlaying and tick test for a negative value,
     * not zero.
     */
    private static int sourceId = -1;
    /**
     * Slot 0 holds the current OpenAL buffer name, with 0 meaning none; it is allocated once
     * off-heap and reused by every play.
     */
    private static final IntBuffer buffers = MemoryUtil.memAllocInt(1);

    /** 播放文件；成功返回 true */
    public static boolean play(Path oggPath, float volume) {
        // Releasing any previous source and buffer first keeps at most one track alive, even when
        // the new file turns out to be missing.
        stop();
        if (!Files.exists(oggPath)) return false;
        try {
            try (MemoryStack stack = MemoryStack.stackPush()) {
                IntBuffer ch = stack.mallocInt(1);
                IntBuffer sr = stack.mallocInt(1);
                // Decodes the entire file into memory in one call; the channel count and sample
                // rate come back through ch and sr.
                ShortBuffer pcm = STBVorbis.stb_vorbis_decode_filename(oggPath.toAbsolutePath().toString(), ch, sr);
                if (pcm == null) return false;
                int channels = ch.get(0);
                int sampleRate = sr.get(0);
                // Any channel count other than 1 is sent as stereo.
                int format = channels == 1 ? AL10.AL_FORMAT_MONO16 : AL10.AL_FORMAT_STEREO16;

                int buf = AL10.alGenBuffers();
                buffers.put(0, buf);
                AL10.alBufferData(buf, format, pcm, sampleRate);
                // alBufferData copies the samples into OpenAL, so the decoded memory can be freed
                // at once.
                MemoryUtil.memFree(pcm);

                int src = AL10.alGenSources();
                AL10.alSourcei(src, AL10.AL_BUFFER, buf);
                // Clamps the gain to 0..1, e.g. 1.3 becomes 1.0 and -0.2 becomes 0.
                AL10.alSourcef(src, AL10.AL_GAIN, Math.max(0f, Math.min(1f, volume)));
                AL10.alSourcePlay(src);
                // sourceId is set only after playback starts, so if an earlier step throws,
                // isPlaying and tick still see no source.
                sourceId = src;
                return true;
            }
        } catch (Exception e) {
            MenuTunesLog.error("Failed to play OGG: " + oggPath, e);
            return false;
        }
    }

    public static void stop() {
        if (sourceId >= 0) {
            AL10.alSourceStop(sourceId);
            // The source is deleted before the buffer because OpenAL will not delete a buffer that
            // is still attached to a source.
            AL10.alDeleteSources(sourceId);
            sourceId = -1;
        }
        if (buffers.get(0) != 0) {
            AL10.alDeleteBuffers(buffers.get(0));
            buffers.put(0, 0);
        }
    }

    public static boolean isPlaying() {
        if (sourceId < 0) return false;
        // Paused, stopped and initial states all count as not playing.
        return AL10.alGetSourcei(sourceId, AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING;
    }

    /** 由客户端 tick 调用：自然播完则停止，并调用客户端的音乐管理器。 */
    public static void tick(class_310 client) {
        if (sourceId < 0) return;
        // Once a live source is no longer playing, its resources are freed before method_4859
        // runs.
        if (!isPlaying()) {
            stop();
            if (client.method_1538() != null) {
                client.method_1538().method_4859();
            }
        }
    }
}
