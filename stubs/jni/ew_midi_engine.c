/*
 * Stand-in for the EwMIDIEngine JNI library (outside code, not served): every native method of
 * com.ixtafen.midi.FluidSynthEngine over Debian's FluidSynth 2.3. There is no sound card here, so
 * nStart renders on a thread, paced to the clock, into the WAV file named by the system property
 * "ewmidi.wav" (unset: rendered and discarded). A handle is an engine pointer; handle 0 does nothing.
 */
#include <jni.h>
#include <fluidsynth.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define BLOCK 512
#define FN(name) JNICALL Java_com_ixtafen_midi_FluidSynthEngine_##name

typedef struct {
    fluid_settings_t *settings;
    fluid_synth_t *synth;
    pthread_t thread;
    pthread_mutex_t lock;
    pthread_cond_t cond;
    int started, paused, stopping, flushed, rate;
    FILE *wav;
    uint32_t frames;
} engine;

#define E(h) ((engine *) (intptr_t) (h))
#define OK(r) ((r) == FLUID_OK ? JNI_TRUE : JNI_FALSE)

static void le(uint8_t *p, uint32_t v, int n) {
    for (int i = 0; i < n; i++) p[i] = (uint8_t) (v >> (8 * i));
}

/* 16-bit stereo PCM header for the frames written so far. */
static void wav_header(engine *e) {
    uint8_t h[44];
    uint32_t data = e->frames * 4;
    memcpy(h, "RIFF", 4);
    le(h + 4, 36 + data, 4);
    memcpy(h + 8, "WAVEfmt ", 8);
    le(h + 16, 16, 4);
    le(h + 20, 1, 2);
    le(h + 22, 2, 2);
    le(h + 24, e->rate, 4);
    le(h + 28, e->rate * 4, 4);
    le(h + 32, 4, 2);
    le(h + 34, 16, 2);
    memcpy(h + 36, "data", 4);
    le(h + 40, data, 4);
    fseek(e->wav, 0, SEEK_SET);
    fwrite(h, 1, sizeof h, e->wav);
    fseek(e->wav, 0, SEEK_END);
    fflush(e->wav);
}

static void now(struct timespec *t) {
    clock_gettime(CLOCK_MONOTONIC, t);
}

static void *render(void *arg) {
    engine *e = arg;
    int16_t buf[BLOCK * 2];
    struct timespec next;
    long step = (long) (BLOCK * 1000000000LL / e->rate);
    now(&next);
    pthread_mutex_lock(&e->lock);
    while (!e->stopping) {
        if (e->paused) {
            pthread_cond_wait(&e->cond, &e->lock);
            now(&next);
            continue;
        }
        if (e->flushed) {
            e->flushed = 0;
            now(&next);
        }
        pthread_mutex_unlock(&e->lock);
        fluid_synth_write_s16(e->synth, BLOCK, buf, 0, 2, buf, 1, 2);
        if (e->wav) {
            fwrite(buf, 4, BLOCK, e->wav);
            fflush(e->wav);
            e->frames += BLOCK;
        }
        next.tv_nsec += step;
        if (next.tv_nsec >= 1000000000L) {
            next.tv_sec++;
            next.tv_nsec -= 1000000000L;
        }
        clock_nanosleep(CLOCK_MONOTONIC, TIMER_ABSTIME, &next, NULL);
        pthread_mutex_lock(&e->lock);
    }
    pthread_mutex_unlock(&e->lock);
    return NULL;
}

/* The output file's path, or NULL when the property is unset; the caller frees it. */
static char *wav_path(JNIEnv *env) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring v = (*env)->CallStaticObjectMethod(env, sys, get, (*env)->NewStringUTF(env, "ewmidi.wav"));
    if (v == NULL) return NULL;
    const char *s = (*env)->GetStringUTFChars(env, v, NULL);
    char *path = strdup(s);
    (*env)->ReleaseStringUTFChars(env, v, s);
    return path;
}

static void stop(engine *e) {
    if (!e->started) return;
    pthread_mutex_lock(&e->lock);
    e->stopping = 1;
    pthread_cond_broadcast(&e->cond);
    pthread_mutex_unlock(&e->lock);
    pthread_join(e->thread, NULL);
    e->started = 0;
    if (e->wav) {
        wav_header(e);
        fclose(e->wav);
        e->wav = NULL;
    }
}

static void set_paused(engine *e, int paused) {
    pthread_mutex_lock(&e->lock);
    e->paused = paused;
    pthread_cond_broadcast(&e->cond);
    pthread_mutex_unlock(&e->lock);
}

JNIEXPORT jlong FN(nNewInst)(JNIEnv *env, jclass c) {
    engine *e = calloc(1, sizeof *e);
    e->settings = new_fluid_settings();
    e->synth = new_fluid_synth(e->settings);
    pthread_mutex_init(&e->lock, NULL);
    pthread_cond_init(&e->cond, NULL);
    return (jlong) (intptr_t) e;
}

JNIEXPORT void FN(nRecycled)(JNIEnv *env, jclass c, jlong h) {
    engine *e = E(h);
    if (!e) return;
    stop(e);
    delete_fluid_synth(e->synth);
    delete_fluid_settings(e->settings);
    pthread_mutex_destroy(&e->lock);
    pthread_cond_destroy(&e->cond);
    free(e);
}

JNIEXPORT void FN(nSetCpuIds)(JNIEnv *env, jclass c, jlong h, jintArray ids) {
}

JNIEXPORT void FN(nStart)(JNIEnv *env, jclass c, jlong h) {
    engine *e = E(h);
    if (!e || e->started) return;
    double rate;
    fluid_settings_getnum(e->settings, "synth.sample-rate", &rate);
    e->rate = (int) rate;
    e->frames = 0;
    e->stopping = e->paused = e->flushed = 0;
    char *path = wav_path(env);
    if (path) {
        e->wav = fopen(path, "wb");
        if (e->wav) wav_header(e);
        else fprintf(stderr, "EwMIDIEngine: cannot write %s\n", path);
        free(path);
    }
    e->started = pthread_create(&e->thread, NULL, render, e) == 0;
}

JNIEXPORT void FN(nPause)(JNIEnv *env, jclass c, jlong h) {
    if (E(h)) set_paused(E(h), 1);
}

JNIEXPORT void FN(nResume)(JNIEnv *env, jclass c, jlong h) {
    if (E(h)) set_paused(E(h), 0);
}

JNIEXPORT void FN(nStop)(JNIEnv *env, jclass c, jlong h) {
    if (E(h)) stop(E(h));
}

/* Drops the backlog the renderer owes the clock. */
JNIEXPORT void FN(nFlush)(JNIEnv *env, jclass c, jlong h) {
    engine *e = E(h);
    if (!e) return;
    pthread_mutex_lock(&e->lock);
    e->flushed = 1;
    pthread_mutex_unlock(&e->lock);
}

JNIEXPORT jboolean FN(nAllNotesOff)(JNIEnv *env, jclass c, jlong h, jint chan) {
    return E(h) ? OK(fluid_synth_all_notes_off(E(h)->synth, chan)) : JNI_FALSE;
}

JNIEXPORT jboolean FN(nChannelPressure)(JNIEnv *env, jclass c, jlong h, jint chan, jint val) {
    return E(h) ? OK(fluid_synth_channel_pressure(E(h)->synth, chan, val)) : JNI_FALSE;
}

JNIEXPORT jboolean FN(nControlChange)(JNIEnv *env, jclass c, jlong h, jint chan, jint ctrl, jint val) {
    return E(h) ? OK(fluid_synth_cc(E(h)->synth, chan, ctrl, val)) : JNI_FALSE;
}

JNIEXPORT jboolean FN(nEventOff)(JNIEnv *env, jclass c, jlong h, jint chan, jint key) {
    return E(h) ? OK(fluid_synth_noteoff(E(h)->synth, chan, key)) : JNI_FALSE;
}

JNIEXPORT jboolean FN(nEventOn)(JNIEnv *env, jclass c, jlong h, jint chan, jint key, jint vel) {
    return E(h) ? OK(fluid_synth_noteon(E(h)->synth, chan, key, vel)) : JNI_FALSE;
}

JNIEXPORT jboolean FN(nKeyPressure)(JNIEnv *env, jclass c, jlong h, jint chan, jint key, jint val) {
    return E(h) ? OK(fluid_synth_key_pressure(E(h)->synth, chan, key, val)) : JNI_FALSE;
}

JNIEXPORT jboolean FN(nPitchBend)(JNIEnv *env, jclass c, jlong h, jint chan, jint val) {
    return E(h) ? OK(fluid_synth_pitch_bend(E(h)->synth, chan, val)) : JNI_FALSE;
}

JNIEXPORT jboolean FN(nProgramChange)(JNIEnv *env, jclass c, jlong h, jint chan, jint program) {
    return E(h) ? OK(fluid_synth_program_change(E(h)->synth, chan, program)) : JNI_FALSE;
}

/* FluidSynth takes the message without its F0 and F7 bytes. */
JNIEXPORT jboolean FN(nSystemExclusiveEvent)(JNIEnv *env, jclass c, jlong h, jbyteArray data, jint len) {
    if (!E(h) || !data) return JNI_FALSE;
    jsize n = (*env)->GetArrayLength(env, data);
    if (len > n) len = n;
    jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
    const char *p = (const char *) b;
    if (len > 0 && (uint8_t) p[0] == 0xF0) p++, len--;
    if (len > 0 && (uint8_t) p[len - 1] == 0xF7) len--;
    int r = len > 0 ? fluid_synth_sysex(E(h)->synth, p, len, NULL, NULL, NULL, 0) : FLUID_FAILED;
    (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    return OK(r);
}

JNIEXPORT jboolean FN(nSystemReset)(JNIEnv *env, jclass c, jlong h) {
    return E(h) ? OK(fluid_synth_system_reset(E(h)->synth)) : JNI_FALSE;
}

JNIEXPORT void FN(nSetSettingSetStr)(JNIEnv *env, jclass c, jlong h, jstring name, jstring val) {
    if (!E(h)) return;
    const char *n = (*env)->GetStringUTFChars(env, name, NULL), *v = (*env)->GetStringUTFChars(env, val, NULL);
    fluid_settings_setstr(E(h)->settings, n, v);
    (*env)->ReleaseStringUTFChars(env, name, n);
    (*env)->ReleaseStringUTFChars(env, val, v);
}

JNIEXPORT void FN(nSetSettingSetNum)(JNIEnv *env, jclass c, jlong h, jstring name, jdouble val) {
    if (!E(h)) return;
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    fluid_settings_setnum(E(h)->settings, n, val);
    (*env)->ReleaseStringUTFChars(env, name, n);
}

JNIEXPORT void FN(nSetSettingSetInt)(JNIEnv *env, jclass c, jlong h, jstring name, jint val) {
    if (!E(h)) return;
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    fluid_settings_setint(E(h)->settings, n, val);
    (*env)->ReleaseStringUTFChars(env, name, n);
}

/* Copies the asset, read through AssetManager.open, into a temp file and loads it: its font id, or -1. */
JNIEXPORT jint FN(nAddSoundFontFromAssets)(JNIEnv *env, jclass c, jlong h, jobject assets, jstring name) {
    engine *e = E(h);
    if (!e || !assets || !name) return -1;
    jmethodID open = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, assets), "open",
                                         "(Ljava/lang/String;)Ljava/io/InputStream;");
    jobject in = (*env)->CallObjectMethod(env, assets, open, name);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return -1;
    }
    jclass ic = (*env)->GetObjectClass(env, in);
    jmethodID read = (*env)->GetMethodID(env, ic, "read", "([B)I");
    jmethodID close = (*env)->GetMethodID(env, ic, "close", "()V");
    char path[512];
    const char *dir = getenv("TMPDIR");
    snprintf(path, sizeof path, "%s/ewmidi-XXXXXX.sf2", dir ? dir : "/tmp");
    int fd = mkstemps(path, 4), failed = fd < 0;
    FILE *f = failed ? NULL : fdopen(fd, "wb");
    jbyteArray buf = (*env)->NewByteArray(env, 8192);
    jbyte bytes[8192];
    while (f) {
        jint n = (*env)->CallIntMethod(env, in, read, buf);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionClear(env);
            failed = 1;
            break;
        }
        if (n < 0) break;
        (*env)->GetByteArrayRegion(env, buf, 0, n, bytes);
        fwrite(bytes, 1, n, f);
    }
    (*env)->CallVoidMethod(env, in, close);
    (*env)->ExceptionClear(env);
    if (f) fclose(f);
    int id = failed ? -1 : fluid_synth_sfload(e->synth, path, 1);
    if (fd >= 0) unlink(path);
    return id;
}
