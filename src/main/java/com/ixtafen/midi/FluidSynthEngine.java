/*
 * Wraps one native MIDI synthesizer instance, held as a long handle into the loaded native
 * library. The constructor creates the instance. start, pause, resume, stop and flush control
 * playback under the object lock, and each logs and returns early once the handle is 0. release
 * frees the native side and zeroes the handle, and finalize calls it as well. The MIDI event
 * methods pass the current handle straight to native code and return its boolean without checking
 * it. SynthSettings and addSoundFont configure the instance, and soundFontIds keeps the id of each
 * asset that loaded.
 */
package com.ixtafen.midi;

import android.content.res.AssetManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import java.util.Map;

public final class FluidSynthEngine {
    static {
        System.loadLibrary("EwMIDIEngine");
    }

    /**
     * Returns an empty array below API 24 or when the platform call throws a RuntimeException.
     * start hands the result to the native engine before each fresh start.
     */
    public static int[] getExclusiveCores() {
        int[] cores = new int[]{};
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Log.w(TAG, "getExclusiveCores() not supported. Only available on API 24+");
        } else {
            try {
                cores = android.os.Process.getExclusiveCores();
            } catch (RuntimeException e) {
                Log.w(TAG, "getExclusiveCores() is not supported on this device.");
            }
        }
        return cores;
    }

    /***
     * ================== NATIVE METHODS ==================
     */
    private native static boolean nAllNotesOff(long engine, int channel);
    /**
     * Every native method is static and takes the handle explicitly, so the instance methods below
     * pass the current value of the handle field.
     */
    private native static boolean nChannelPressure(long engine, int channel, int pressure);
    private native static boolean nControlChange(long engine, int channel, int controller, int controllerValue);
    private native static boolean nEventOff(long engine, int channel, int key);
    private native static boolean nEventOn(long engine, int channel, int key, int velocity);
    private native static boolean nKeyPressure(long engine, int channel, int key, int pressure);
    private native static boolean nPitchBend(long engine, int channel, int midiPitchValue);
    private native static boolean nProgramChange(long engine, int channel, int program);
    private native static boolean nSystemExclusiveEvent(long engine, byte[] data, int len);
    private native static boolean nSystemReset(long engine);


    // =========================================================================
    // settings

    private native static void nSetSettingSetStr(long engine, String name, String val);
    private native static void nSetSettingSetNum(long engine, String name, double val);
    private native static void nSetSettingSetInt(long engine, String name, int val);

    // =========================================================================
    // soundfont
    private native static int nAddSoundFontFromAssets(long engine, @NonNull AssetManager manager, @NonNull String sf2Name);

    /**
     * SynthSettings is an inner class, so its calls use the enclosing engine's handle as it stands
     * at call time.
     */
    public final SynthSettings settings = new SynthSettings();

    public final class SynthSettings {
        public void setNumSetting(@NonNull String name, double val) {
            setSettingNum(getHandle(FluidSynthEngine.this), name, val);
        }

        public void setGain(@FloatRange(from = 0, to = 10) double gain) {
            // Out-of-range values are clamped rather than rejected: 12.5 becomes 10 and -1 becomes
            // 0 before being written as the "synth.gain" number setting.
            if (gain < 0) {
                gain = 0;
            } else if (gain > 10) gain = 10;
            setNumSetting("synth.gain", gain);
        }
    }


    /**
     * volatile lets isRunning read the flag without locking, even though it is written inside the
     * synchronized start and stop.
     */
    public volatile boolean running = false;
    /**
     * 0 means there is no live native instance: the value after release, or whatever nNewInst
     * returned if it gave 0. The playback methods check for it.
     */
    public long handle = 0;

    private native static long nNewInst();
    private native static void nRecycled(long engine);
    private native static void nSetCpuIds(long engine, int[] cpuIds);
    private native static void nStart(long engine);
    private native static void nPause(long engine);
    private native static void nResume(long engine);
    private native static void nStop(long engine);
    private native static void nFlush(long engine);

    private static final String TAG = "FluidSynthEngine";

    public static void setSettingNum(long engine, String name, double val) {
        nSetSettingSetNum(engine, name, val);
    }

    public static long getHandle(FluidSynthEngine engine) {
        return engine.handle;
    }

    /**
     * Maps asset names to the ids the native loader returned. Failed loads (-1) are never stored,
     * and release empties the map.
     */
    public final Map<String, Integer> soundFontIds = new ArrayMap<>();

    public FluidSynthEngine() {
        handle = nNewInst();
    }

    public SynthSettings getSettings() {
        return settings;
    }

    /**
     * 注意此方法会不停的检查SoundFont格式，导致初始化速度变慢。正常显示，不要用来测试速度。
     *
     * @param manager   Assets
     * @param sf2Name   NAME
     */
    public int addSoundFont(@NonNull AssetManager manager, @NonNull String sf2Name) {
        // The asset is validated first and then loaded into the native instance. The native id is
        // returned as is, and -1 leaves the map untouched. Loading the same name again overwrites
        // its stored id.
        soundfont.SoundFontValidator.validate(manager, sf2Name);
        int soundFontId = nAddSoundFontFromAssets(handle, manager, sf2Name);
        if (soundFontId != -1) {
            soundFontIds.put(sf2Name, soundFontId);
        }
        return soundFontId;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void finalize() throws Throwable {
        // release checks the handle, so calling it here after an explicit release does nothing.
        release();
        super.finalize();
    }

    /**
     * 释放引擎
     */
    public synchronized void release() {
        // The check makes a second release a no-op. Zeroing the handle after nRecycled makes the
        // playback methods log and return instead of passing the old handle on.
        if (handle != 0) {
            soundFontIds.clear();
            nRecycled(handle);
            handle = 0;
        }
    }

    /**
     * 开始播放
     */
    public final synchronized void start() {
        if (handle == 0) {
            Log.w(TAG, "start failed.");
            return;
        }
        // A second start while running returns early, so the core list is sent and nStart called
        // only on a fresh start.
        if (isRunning()) {
            return;
        }
        nSetCpuIds(handle, getExclusiveCores());
        nStart(handle);
        running = true;
    }

    /**
     * 暂停播放, 恢复后能继续从当前位置播放。
     */
    public final synchronized void pause() {
        if (handle == 0) {
            Log.w(TAG, "stop failed.");
            return;
        }
        // pause leaves running set, so isRunning stays true while paused and start returns early.
        // resume is how playback continues.
        nPause(handle);
    }

    /**
     * 续接上次播放，暂停后可以调用。
     */
    public final synchronized void resume() {
        if (handle == 0) {
            Log.w(TAG, "resume failed.");
            return;
        }
        nResume(handle);
    }

    /**
     * 停止播放
     */
    public final synchronized void stop() {
        if (handle == 0) {
            Log.w(TAG, "stop failed.");
            return;
        }
        nStop(handle);
        // Clearing running lets a later start run again, which also re-sends the exclusive cores.
        running = false;
    }

    /**
     * 清空缓冲等待播放的音频
     */
    public final synchronized void flush() {
        if (handle == 0) {
            Log.w(TAG, "stop failed.");
            return;
        }
        nFlush(handle);
    }

    /**
     * 弹奏一个音符
     *
     * @param channel   SoundFont ChannelID(0~15)
     * @param key       MIDI Key: 60表示中央C，每增加（减少）1表示增加(减少)一个半音
     * @param velocity  Velocity : 0~127表示响度从最静到最响
     */
    public boolean eventOn(int channel, int key, int velocity) {
        // Channel, key and velocity go to native code unchecked, and the handle is not tested here
        // the way the playback methods test it.
        return nEventOn(handle, channel, key, velocity);
    }

    /**
     * 结束播放一个音符。此方法如果没有对应的note on，不会产生效果。
     */
    public boolean eventOff(int channel, int key) {
        return nEventOff(handle, channel, key);
    }

    /**
     * 系统重置，Reset all controllers。发生错误或初期化时调用。
     */
    public boolean systemReset() {
        return nSystemReset(handle);
    }

    /**
     * 系统专用编码事件，特殊用途。
     */
    public boolean systemExclusiveEvent(byte[] data, int len) {
        return nSystemExclusiveEvent(handle, data, len);
    }

    /**
     * control change 控制器消息
     */
    public boolean controlChange(int channel, int controller, int controllerValue) {
        return nControlChange(handle, channel, controller, controllerValue);
    }

    /**
     * program change 设置乐器音色，具体作用取决于调色板。
     */
    public boolean programChange(int channel, int program) {
        return nProgramChange(handle, channel, program);
    }

    /**
     * channel pressure 触后压(channel)
     */
    public boolean channelPressure(int channel, int pressure) {
        return nChannelPressure(handle, channel, pressure);
    }

    /**
     * all notes off
     */
    public boolean allNotesOff(int channel) {
        return nAllNotesOff(handle, channel);
    }

    /**
     * key pressure(polyphonic key pressure) 触后压(key)
     */
    public boolean keyPressure(int channel, int keyNum, int keyPressure) {
        return nKeyPressure(handle, channel, keyNum, keyPressure);
    }

    /**
     * pitch bend 转调器
     *
     * @param channel       channel 000～015
     * @param midiPitchValue  pitchbend值
     */
    public boolean pitchBend(int channel, int midiPitchValue) {
        return nPitchBend(handle, channel, midiPitchValue);
    }

}
