// Stand-in for the BASS audio library (native, in no registry): only the members the app calls.
// Nothing is decoded or heard. A stream is a real file whose bytes play at a fixed 2048 bytes a
// minute, the rate of the server replacement's audio (stubs/server/data.json), times the tempo; while it plays, its position follows SystemClock.uptimeMillis
// (under Robolectric the looper clock). At the end it stops and its BASS_SYNC_END syncs run on the
// main looper. A tempo channel (BASS_FX) shares the state of its source; freeing either frees both.
package com.un4seen.bass;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every channel in one static handle map guarded by the class lock, and records each call's
 * result in a per-thread error code. A stream's position is brought up to date only when a call
 * advances it. Each play, seek or tempo change replaces the stream's single pending end task,
 * which is posted to the main looper.
 */
public class BASS {
    public static final int BASS_POS_BYTE = 0;
    public static final int BASS_ATTRIB_VOL = 2;
    public static final int BASS_STREAM_PRESCAN = 0x20000;
    public static final int BASS_STREAM_DECODE = 0x200000;
    public static final int BASS_SYNC_END = 2;

    static final int BASS_OK = 0;
    static final int BASS_ERROR_FILEOPEN = 2;
    static final int BASS_ERROR_HANDLE = 5;
    static final int BASS_ERROR_FORMAT = 6;
    static final int BASS_ERROR_POSITION = 7;
    static final int BASS_ERROR_INIT = 8;
    static final int BASS_ERROR_ILLTYPE = 19;
    static final int BASS_ERROR_ILLPARAM = 20;
    static final int BASS_ERROR_NOPLAY = 24;
    static final int BASS_ERROR_NOTAVAIL = 37;
    static final int BASS_ERROR_DECODE = 38;

    private static final double BYTES_PER_SECOND = 2048 / 60.0;

    private static final ThreadLocal<Integer> _error = ThreadLocal.withInitial(() -> BASS_OK);
    private static final Map<Integer, Channel> _channels = new HashMap<>();
    private static int _nextHandle = 0x10000;
    private static boolean _initialized;

    public static class BASS_CHANNELINFO {
    }

    public interface SYNCPROC {
        void SYNCPROC(int handle, int channel, int data, Object user);
    }

    /**
     * The device, rate and flags are ignored and this call never fails, even when made again. BASS
     * itself reports an error for a second init or a bad device.
     */
    public static synchronized boolean BASS_Init(int device, int freq, int flags) {
        _initialized = true;
        return ok(true);
    }

    /**
     * Every option and value is accepted and ignored, whereas BASS rejects an option it does not
     * know.
     */
    public static synchronized boolean BASS_SetConfig(int option, int value) {
        return ok(true);
    }

    /**
     * This only checks that the path names a file and loads nothing, so any file gets a handle.
     * BASS fails for a file that is not a plugin.
     */
    public static synchronized int BASS_PluginLoad(String file, int flags) {
        if (!new File(file).isFile()) {
            return fail(BASS_ERROR_FILEOPEN, 0);
        }
        return ok(_nextHandle++);
    }

    public static synchronized int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
        if (!_initialized) {
            return fail(BASS_ERROR_INIT, 0);
        }
        File source = new File(file);
        if (!source.isFile() || !source.canRead()) {
            return fail(BASS_ERROR_FILEOPEN, 0);
        }
        long bytes = source.length() - offset;
        if (length > 0) {
            bytes = Math.min(bytes, length);
        }
        if (bytes <= 0) {
            return fail(BASS_ERROR_FORMAT, 0);
        }
        int handle = _nextHandle++;
        _channels.put(handle, new Channel(new Stream(bytes), (flags & BASS_STREAM_DECODE) != 0, false));
        return ok(handle);
    }

    public static synchronized boolean BASS_StreamFree(int handle) {
        Channel channel = _channels.get(handle);
        if (channel == null) {
            return fail(BASS_ERROR_HANDLE, false);
        }
        channel.stream.stop();
        _channels.values().removeIf(other -> other.stream == channel.stream);
        return ok(true);
    }

    /**
     * Only the handle is checked and the info object is left untouched, unlike BASS, which fills
     * in its fields.
     */
    public static synchronized boolean BASS_ChannelGetInfo(int handle, BASS_CHANNELINFO info) {
        return _channels.containsKey(handle) ? ok(true) : fail(BASS_ERROR_HANDLE, false);
    }

    public static synchronized long BASS_ChannelGetLength(int handle, int mode) {
        Channel channel = _channels.get(handle);
        if (channel == null) {
            return fail(BASS_ERROR_HANDLE, -1L);
        }
        if (mode != BASS_POS_BYTE) {
            return fail(BASS_ERROR_NOTAVAIL, -1L);
        }
        return ok(channel.stream.length);
    }

    public static synchronized long BASS_ChannelGetPosition(int handle, int mode) {
        Channel channel = _channels.get(handle);
        if (channel == null) {
            return fail(BASS_ERROR_HANDLE, -1L);
        }
        if (mode != BASS_POS_BYTE) {
            return fail(BASS_ERROR_NOTAVAIL, -1L);
        }
        channel.stream.advance();
        return ok((long) channel.stream.position);
    }

    public static synchronized boolean BASS_ChannelSetPosition(int handle, long position, int mode) {
        Channel channel = _channels.get(handle);
        if (channel == null) {
            return fail(BASS_ERROR_HANDLE, false);
        }
        if (mode != BASS_POS_BYTE || position < 0 || position > channel.stream.length) {
            return fail(BASS_ERROR_POSITION, false);
        }
        channel.stream.advance();
        channel.stream.position = position;
        channel.stream.scheduleEnd();
        return ok(true);
    }

    public static synchronized double BASS_ChannelBytes2Seconds(int handle, long position) {
        if (!_channels.containsKey(handle)) {
            return fail(BASS_ERROR_HANDLE, -1.0);
        }
        return ok(position / BYTES_PER_SECOND);
    }

    public static synchronized long BASS_ChannelSeconds2Bytes(int handle, double position) {
        if (!_channels.containsKey(handle)) {
            return fail(BASS_ERROR_HANDLE, -1L);
        }
        return ok((long) (position * BYTES_PER_SECOND));
    }

    public static synchronized boolean BASS_ChannelPlay(int handle, boolean restart) {
        Channel channel = _channels.get(handle);
        if (channel == null) {
            return fail(BASS_ERROR_HANDLE, false);
        }
        if (channel.decode) {
            return fail(BASS_ERROR_DECODE, false);
        }
        Stream stream = channel.stream;
        stream.advance();
        if (restart) {
            stream.position = 0;
        }
        stream.playing = true;
        stream.since = SystemClock.uptimeMillis();
        stream.scheduleEnd();
        return ok(true);
    }

    public static synchronized boolean BASS_ChannelPause(int handle) {
        Channel channel = _channels.get(handle);
        if (channel == null) {
            return fail(BASS_ERROR_HANDLE, false);
        }
        if (channel.decode) {
            return fail(BASS_ERROR_DECODE, false);
        }
        if (!channel.stream.playing) {
            return fail(BASS_ERROR_NOPLAY, false);
        }
        channel.stream.stop();
        return ok(true);
    }

    public static synchronized boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        Channel channel = _channels.get(handle);
        if (channel == null) {
            return fail(BASS_ERROR_HANDLE, false);
        }
        Stream stream = channel.stream;
        if (attrib == BASS_ATTRIB_VOL) {
            if (value < 0) {
                return fail(BASS_ERROR_ILLPARAM, false);
            }
            stream.volume = value;
            return ok(true);
        }
        if (attrib == BASS_FX.BASS_ATTRIB_TEMPO && channel.tempo) {
            if (value < -95 || value > 5000) {
                return fail(BASS_ERROR_ILLPARAM, false);
            }
            stream.advance();
            stream.tempo = value;
            stream.scheduleEnd();
            return ok(true);
        }
        return fail(BASS_ERROR_ILLTYPE, false);
    }

    /** Nothing is heard, so the attribute takes its final value at once. */
    public static synchronized boolean BASS_ChannelSlideAttribute(int handle, int attrib, float value, int time) {
        return BASS_ChannelSetAttribute(handle, attrib, value);
    }

    /**
     * Only end syncs are accepted and param is ignored, whereas BASS offers many sync types.
     */
    public static synchronized int BASS_ChannelSetSync(int handle, int type, long param, SYNCPROC proc, Object user) {
        Channel channel = _channels.get(handle);
        if (channel == null) {
            return fail(BASS_ERROR_HANDLE, 0);
        }
        if (type != BASS_SYNC_END || proc == null) {
            return fail(BASS_ERROR_ILLTYPE, 0);
        }
        int sync = _nextHandle++;
        channel.syncs.add(new Sync(sync, handle, proc, user));
        return ok(sync);
    }

    public static int BASS_ErrorGetCode() {
        return _error.get();
    }

    /** A tempo channel on a decoding source: a new handle over the source's stream. */
    static synchronized int createTempo(int source, int flags) {
        Channel channel = _channels.get(source);
        if (channel == null) {
            return fail(BASS_ERROR_HANDLE, 0);
        }
        if (!channel.decode) {
            return fail(BASS_ERROR_DECODE, 0);
        }
        int handle = _nextHandle++;
        _channels.put(handle, new Channel(channel.stream, (flags & BASS_STREAM_DECODE) != 0, true));
        return ok(handle);
    }

    private static <T> T ok(T result) {
        _error.set(BASS_OK);
        return result;
    }

    private static <T> T fail(int error, T result) {
        _error.set(error);
        return result;
    }

    /** Runs on the main looper when a playing stream should have reached its end. */
    private static void onEnd(Stream stream) {
        List<Sync> syncs = new ArrayList<>();
        synchronized (BASS.class) {
            if (!stream.playing) {
                return;
            }
            stream.advance();
            if (stream.position < stream.length) {
                stream.scheduleEnd();
                return;
            }
            stream.stop();
            for (Channel channel : _channels.values()) {
                if (channel.stream == stream) {
                    syncs.addAll(channel.syncs);
                }
            }
        }
        for (Sync sync : syncs) {
            sync.proc.SYNCPROC(sync.handle, sync.channel, 0, sync.user);
        }
    }

    private static final class Channel {
        final Stream stream;
        final boolean decode;
        final boolean tempo;
        final List<Sync> syncs = new ArrayList<>();

        Channel(Stream stream, boolean decode, boolean tempo) {
            this.stream = stream;
            this.decode = decode;
            this.tempo = tempo;
        }
    }

    private static final class Sync {
        final int handle;
        final int channel;
        final SYNCPROC proc;
        final Object user;

        Sync(int handle, int channel, SYNCPROC proc, Object user) {
            this.handle = handle;
            this.channel = channel;
            this.proc = proc;
            this.user = user;
        }
    }

    private static final class Stream {
        final long length;
        double position;
        boolean playing;
        long since;
        float tempo;
        float volume = 1;
        private final Handler _handler = new Handler(Looper.getMainLooper());
        private final Runnable _endTask = () -> onEnd(this);

        Stream(long length) {
            this.length = length;
        }

        double bytesPerMilli() {
            return BYTES_PER_SECOND / 1000 * (1 + tempo / 100);
        }

        void advance() {
            if (playing) {
                long now = SystemClock.uptimeMillis();
                position = Math.min(length, position + (now - since) * bytesPerMilli());
                since = now;
            }
        }

        void scheduleEnd() {
            _handler.removeCallbacks(_endTask);
            if (playing) {
                _handler.postDelayed(_endTask, (long) Math.ceil((length - position) / bytesPerMilli()));
            }
        }

        void stop() {
            advance();
            playing = false;
            _handler.removeCallbacks(_endTask);
        }
    }
}
