/*
 * Robolectric tests that call the MidiSynthesizer plugin through a FlutterEngine's DartExecutor,
 * as the Dart side would, on the "example.plugin.MidiSynthesizer" channel. attach registers the
 * plugins and attaches them to an activity, and call and ok send one method and check its reply.
 * The audio test points the ewmidi.wav property at a temporary file, then reads back the 16-bit
 * stereo samples written there, with rms for loudness and hz for pitch. release destroys every
 * synthesizer and clears the property, so no engine or output file carries into the next test.
 */
package midi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.ixtafen.midi.FluidSynthEngine;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugins.GeneratedPluginRegistrant;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Plays the Dart side of the "example.plugin.MidiSynthesizer" channel. */
@RunWith(RobolectricTestRunner.class)
public class MidiSynthesizerPluginTest {
    /**
     * Depending on the method, this text comes back as the error code (noteOn) or as the message
     * (start).
     */
    private static final String BAD_KEY = "MidiSynthesizer native key is bad. Has it been destroyed?";

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private DartExecutor dart;

    @Before
    public void attach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlutterEngine engine = new FlutterEngine();
        GeneratedPluginRegistrant.registerWith(engine);
        engine.getPlugins().attachToActivity(activity);
        dart = engine.getDartExecutor();
    }

    @After
    public void release() {
        MidiSynthesizerPlugin.getInstance().destroyAllSynthesizers();
        System.clearProperty("ewmidi.wav");
    }

    private DartExecutor.Reply call(String method, Object arguments) {
        return dart.call("example.plugin.MidiSynthesizer", method, arguments);
    }

    private Object ok(String method, Object arguments) {
        DartExecutor.Reply reply = call(method, arguments);
        // The method name is the failure message; a reply must be answered, carry no error code
        // and be implemented.
        assertTrue(method, reply.answered && reply.code == null && !reply.notImplemented);
        return reply.value;
    }

    private static Map<String, Object> args(Object... pairs) {
        Map<String, Object> m = new HashMap<>();
        // Arguments alternate key and value; an odd count makes pairs[i + 1] throw.
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }

    private static void assertError(DartExecutor.Reply reply, String code, String message) {
        assertEquals(code, reply.code);
        assertEquals(message, reply.message);
    }

    /** The 16-bit samples written since a file length was taken, read after a wait. */
    private static short[] samplesAfter(File wav, long mark, long millis) throws Exception {
        Thread.sleep(millis);
        byte[] b = Files.readAllBytes(wav.toPath());
        // The 44-byte header is skipped, and the mark is rounded down to a whole 4-byte stereo
        // frame; e.g. mark 1001 gives 44 + 957 / 4 * 4 = 1000.
        int from = (int) (44 + (mark - 44) / 4 * 4);
        // An odd trailing byte is dropped by the integer division.
        short[] s = new short[(b.length - from) / 2];
        // PCM samples in a WAV file are little-endian.
        ByteBuffer.wrap(b, from, s.length * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
        return s;
    }

    private static double rms(short[] s) {
        double sum = 0;
        for (short v : s) sum += (double) v * v;
        // An empty array gives NaN, which fails both the < 3 and > 1000 checks.
        return Math.sqrt(sum / s.length);
    }

    /** Frequency of the left channel from its rising zero crossings, from its first loud sample on. */
    private static double hz(short[] s) {
        int start = 0;
        while (Math.abs(s[start]) < 1000) start += 2;
        int rising = 0;
        for (int i = start + 2; i < s.length; i += 2) if (s[i - 2] < 0 && s[i] >= 0) rising++;
        // Rising crossings divided by left frames, times 44100 frames per second; e.g. 262
        // crossings over 44100 frames give 262 Hz.
        return rising * 44100.0 / ((s.length - start) / 2);
    }

    @Test
    public void noteOnSoundsInTheWavUntilNoteOff() throws Exception {
        File wav = tmp.newFile("out.wav");
        System.setProperty("ewmidi.wav", wav.getPath());
        Integer e = (Integer) ok("createSynthesizer", null);
        assertNull(ok("addSoundFontFromAssets", args("e", e, "path", "assets/piano.sf2")));
        ok("start", e);
        // Once started with no note, 300 ms of output must be near silent (RMS below 3).
        assertTrue(rms(samplesAfter(wav, wav.length(), 300)) < 3);

        // Only the samples written after this length are measured for the note.
        long mark = wav.length();
        assertEquals(true, ok("noteOn", args("e", e, "chan", 0, "key", 60, "vel", 100)));
        short[] note = samplesAfter(wav, mark, 400);
        assertTrue(rms(note) > 1000);
        // MIDI key 60 is middle C, about 261.6 Hz; the crossing estimate must fall within 8 Hz of
        // 262.
        assertEquals(262, hz(note), 8);

        assertEquals(true, ok("noteOff", args("e", e, "chan", 0, "key", 60)));
        Thread.sleep(200);
        assertTrue(rms(samplesAfter(wav, wav.length(), 300)) < 3);

        ok("stop", e);
        // In the standard 44-byte WAV header, offset 24 holds the sample rate and offset 40 the
        // data size. After stop, the size must match the file exactly.
        ByteBuffer header = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(44100, header.getInt(24));
        assertEquals(wav.length() - 44, header.getInt(40));
        assertEquals("1.0.0716", ok("version", null));
    }

    @Test
    public void badCallsAnswerErrors() {
        Integer e = (Integer) ok("createSynthesizer", null);
        // Without "chan", the reply has code "MidiSynthesizer" and message "args is null".
        assertError(call("noteOn", args("e", e, "key", 60, "vel", 100)), "MidiSynthesizer", "args is null");
        // For an id that was never created, noteOn puts BAD_KEY in the code with a null message,
        // while start puts it in the message.
        assertError(call("noteOn", args("e", 999, "chan", 0, "key", 60, "vel", 100)), BAD_KEY, null);
        assertError(call("start", 999), "MidiSynthesizer", BAD_KEY);

        // An asset that is not SF2 is answered with code "error".
        DartExecutor.Reply notSf2 = call("addSoundFontFromAssets", args("e", e, "path", "AssetManifest.json"));
        assertEquals("error", notSf2.code);
        assertTrue(notSf2.message, notSf2.message.contains("not a SoundFont 2 file"));
        assertTrue(call("noSuchMethod", null).notImplemented);
    }

    @Test
    public void destroyingSynthesizersReleasesTheirEngines() {
        MidiSynthesizerPlugin plugin = MidiSynthesizerPlugin.getInstance();
        Integer one = (Integer) ok("createSynthesizer", null);
        ok("start", one);
        // The engine is taken before it is destroyed, so its handle and running state can be
        // checked afterwards.
        FluidSynthEngine destroyed = plugin.synthesizers.get(one);
        assertNull(ok("destroySynthesizer", one));
        assertEquals(0, destroyed.handle);
        assertFalse(destroyed.isRunning());

        Integer first = (Integer) ok("createSynthesizer", null);
        // second is never started, so destroyAllSynthesizers must release both started and idle
        // engines.
        Integer second = (Integer) ok("createSynthesizer", null);
        ok("start", first);
        List<FluidSynthEngine> engines = new ArrayList<>(plugin.synthesizers.values());
        assertEquals(2, engines.size());

        plugin.destroyAllSynthesizers();
        for (FluidSynthEngine engine : engines) {
            assertEquals(0, engine.handle);
            assertFalse(engine.isRunning());
        }
        // After destroyAllSynthesizers, the old ids no longer resolve.
        assertError(call("noteOn", args("e", second, "chan", 0, "key", 60, "vel", 100)), BAD_KEY, null);
    }
}
