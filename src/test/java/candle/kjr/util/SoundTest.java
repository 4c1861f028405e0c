/*
 * Plays a short generated tone through SoundObject from an in-memory stream, from a WAV file path
 * and from a file URL, and checks that SoundManager's queue drops a repeat of a same-named sound
 * within its interval. tone() builds the samples in memory, and toneFile writes them as WAV into
 * the rule's temporary folder so the path and URL constructors have a real file to open.
 * RecordedSound replaces playback with logging into a shared synchronized list, which the queue
 * test polls from the test thread.
 */
package candle.kjr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Sounds played into the stand-in audio device (stubs/asound.conf). */
public class SoundTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * 8000 Hz, 16-bit, mono, signed, little-endian: each frame is two bytes, so 8000 frames last
     * one second.
     */
    static final AudioFormat FORMAT = new AudioFormat(8000f, 16, 1, true, false);

    /** A tenth of a second of a tone. */
    static AudioInputStream tone()
    {
        // 800 frames of 2 bytes each make 1600 bytes, and 800 / 8000 = 0.1 s.
        byte[] samples = new byte[1600];
        for (int i = 0; i < 800; i++) {
            // An amplitude of 8000 stays well inside a short's ±32767; stepping i/4.0 radians per
            // sample gives one cycle about every 25 samples, about 318 Hz.
            short s = (short) (8000 * Math.sin(i / 4.0));
            // Low byte first to match the little-endian flag in FORMAT; s >> 8 supplies the high
            // byte.
            samples[2 * i] = (byte) s;
            samples[2 * i + 1] = (byte) (s >> 8);
        }
        // The length is counted in frames, not bytes, so it is 800 rather than 1600.
        return new AudioInputStream(new ByteArrayInputStream(samples), FORMAT, 800);
    }

    static File toneFile(File dir) throws Exception
    {
        File wav = new File(dir, "tone.wav");
        AudioSystem.write(tone(), AudioFileFormat.Type.WAVE, wav);
        return wav;
    }

    @Test
    public void soundsPlayFromAStreamAPathAndAUrl() throws Exception
    {
        AudioInputStream stream = tone();
        SoundObject fromStream = new SoundObject(stream, "tone");
        fromStream.play();
        // A read of -1 shows that play consumed the whole stream.
        assertEquals("played to the end", -1, stream.read(new byte[2]));

        File wav = toneFile(folder.getRoot());
        SoundObject fromPath = new SoundObject(wav.getPath());
        assertEquals(wav.getPath(), fromPath.getSoundName());
        assertNotNull("the file is opened", fromPath.audioInputStream);
        fromPath.play();
        assertEquals(-1, fromPath.audioInputStream.read(new byte[2]));
        File silence = new File(folder.getRoot(), "silence.wav");   // longer than the file stream can rewind
        // 10000 zero bytes make 5000 frames, 0.625 s of silence.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[10000]), FORMAT, 5000), AudioFileFormat.Type.WAVE, silence);
        SoundObject twice = new SoundObject(silence.getPath());
        twice.play();
        AudioInputStream played = twice.audioInputStream;
        twice.play();                                           // again: the file is read anew
        // A different stream object after the second play shows the file was opened again rather
        // than reset.
        assertNotSame(played, twice.audioInputStream);
        assertEquals(-1, twice.audioInputStream.read(new byte[2]));

        new SoundObject(new File(folder.getRoot(), "missing.wav").getPath()).playAsClip();   // nothing to play

        SoundObject fromUrl = new SoundObject(wav.toURI().toURL());
        assertTrue(fromUrl.getSoundName().endsWith("tone.wav"));
        fromUrl.playAsClip();
        fromUrl.cleanupLine();
    }

    /** A sound that tells when the queue plays it. */
    static class RecordedSound extends SoundObject
    {
        /**
         * Static and synchronized because the queue calls play on its own thread while the test
         * thread reads the list.
         */
        static final List<String> played = Collections.synchronizedList(new ArrayList<String>());

        RecordedSound(String name)
        {
            // Each recorded sound wraps its own fresh tone, so no two share a consumed stream.
            super(tone(), name);
        }

        public void play()
        {
            // Logs the name instead of playing, so the test needs no audio output and can check
            // the order.
            played.add(getSoundName());
        }
    }

    @Test
    public void theQueueSkipsASoundPlayedWithinTheInterval() throws Exception
    {
        // The skip depends on a positive interval; with zero, the second alarm would also be
        // played.
        assertTrue(SoundManager.getSoundInterval() > 0);
        SoundManager.playSound(new RecordedSound("alarm"), 1, "1");
        // Same name as the first call but a different last argument, and the test still expects
        // only one alarm, so the skip goes by the sound name.
        SoundManager.playSound(new RecordedSound("alarm"), 1, "2");
        SoundManager.playSound(new RecordedSound("chime"), 1, "3");
        // Polls for up to 100 × 20 ms = 2 s, because playback happens off the test thread.
        for (int i = 0; i < 100 && RecordedSound.played.size() < 2; i++)
            Thread.sleep(20);
        assertEquals(java.util.Arrays.asList("alarm", "chime"), RecordedSound.played);
    }
}
