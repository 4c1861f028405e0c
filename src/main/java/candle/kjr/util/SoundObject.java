/*
 * Plays one sound, taken from a file path, a URL or an already-open AudioInputStream, through the
 * Java Sound API. play() streams it through the inner PlaySoundTask, whose start() runs the
 * read-and-write loop on the calling thread, so play() returns only when the sound ends or another
 * thread calls stop(). playAsClip() instead loads the whole stream into a Clip, starts it and
 * returns at once; a SoundLineListener traces its STOP and CLOSE events, and cleanupLine()
 * releases it. Both play paths reopen the stream from soundURL or soundName when audioInputStream
 * is null. Each successful open recomputes the estimated duration through collectMetaData.
 */
package candle.kjr.util;

import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;

import java.io.File;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class SoundObject {

    /**
     * The <code>serialVersionUID</code> field
     */
    static final long serialVersionUID = (long)(Math.pow(2, 18));
    /**
     * The <code>unit</code> field
     *
     * @see <code>Unit.class</code> class.
     */
    static Unit unit = null;

    static {
        // Every method starts by calling unit.entry, so this tracing unit has to exist before the
        // first instance is used; building it at class initialization ensures that.
        unit = new Unit("SoundObject", "candle.kjr.util", "1.1");
    }

    /**
     * @param soundPath
     */
    public SoundObject(String soundPath) {
        super();
        // soundName is set before the open attempt so that, if opening fails, play() and
        // playAsClip() still have the path to retry from; on success openAudioInputStream stores
        // the same path again.
        soundName = soundPath;
        audioInputStream = null;
        openAudioInputStream(soundPath);
    }

    /**
     * @param soundURL
     */
    public SoundObject(URL soundURL) {
        super();
        this.soundName = null;
        audioInputStream = null;
        // On success soundName becomes url.getFile(), the path part of the URL; on failure both
        // the stream and soundName stay null.
        openAudioInputStream(soundURL);
    }

    /**
     * @param audioInputStream
     */
    public SoundObject(AudioInputStream audioInputStream) {
        super();
        // soundName keeps its default null in this constructor; setSoundName or the two-argument
        // constructor supply a name.
        this.soundName = soundName;
        this.audioInputStream = audioInputStream;
        // The stream must be non-null, since collectMetaData reads its format and frame length
        // immediately.
        collectMetaData(); //   Est. duration in secs.
    }

    /**
     * @param audioInputStream
     * @param name
     */
    public SoundObject(AudioInputStream audioInputStream, String name) {
        super();
        this.soundName = name;
        this.audioInputStream = audioInputStream;
        collectMetaData(); //   Est. duration in secs.
    }

    /**
     * Returns the soundName.
     *
     * @return String
     */
    public String getSoundName() {
        return soundName;
    }

    /**
     * Sets the soundName.
     *
     * @param soundName The soundName to set
     */
    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    /**
     * Starts playback unless a playback task is already running.
     */
    public void play() {


        candle.kjr.trace.Function f_ =
        unit.entry(candle.kjr.trace.entryOf.Public, "SoundObject.play"); //$NON-NLS-1$

        // A stream that already exists is reused as is; PlaySoundTask.run rewinds or reopens it
        // before reading.
        if (this.audioInputStream == null) {
            if (this.soundURL != null) {
                openAudioInputStream(soundURL);
            }
            else if (this.soundName != null) {
                openAudioInputStream(soundName);
            }
        }

        // One task object is created lazily and reused for every later play() call.
        if (playSoundTask == null) {
            playSoundTask = new PlaySoundTask();
        }

        // The task's thread is non-null only while a run is in progress. Because start() plays on
        // this same thread and clears thread when it finishes, the busy branch is reached only
        // when another thread calls play() during playback.
        if (playSoundTask.thread == null) {
            playSound = true;
            // Blocks here until the stream ends, stop() is called, or the run gives up on a
            // missing stream, format or line.
            playSoundTask.start();
            if (f_.isTracing(classOf.Detail)) {
                f_.print("SOUND: Task has started."); //$NON-NLS-1$
            }
        }
        else {
            if (f_.isTracing(classOf.Error)) {
                f_.print("SOUND: Task is busy. Play ignored."); //$NON-NLS-1$
            }
        }
    }

    /**
     * Plays the sound through a Clip line.
     */
    public void playAsClip() {

        int bufferSize = 0;

        candle.kjr.trace.Function f_ =
        unit.entry(candle.kjr.trace.entryOf.Public, "SoundObject.playAsClip"); //$NON-NLS-1$

        if (this.audioInputStream == null) {
            if (this.soundURL != null) {
                openAudioInputStream(soundURL);
            }
            else if (this.soundName != null) {
                openAudioInputStream(soundName);
            }
        }

        // Reached when there was neither a stream nor a source to reopen it from, or the reopen
        // failed.
        if (audioInputStream == null) {   // the sound could not be opened
            f_.exit();
            return;
        }

        AudioFormat format = audioInputStream.getFormat();
        // The clip buffer must hold the whole sound. For example, 44100 frames of 16-bit stereo
        // (frame size 4 bytes) give 176400 bytes. A stream of unknown length reports
        // AudioSystem.NOT_SPECIFIED (-1) here, which makes the product negative.
        bufferSize = ((int) audioInputStream.getFrameLength()) * format.getFrameSize();
        DataLine.Info info = new DataLine.Info(Clip.class, format, bufferSize);

        // An unsupported line is only traced; execution still goes on to getLine, whose failure is
        // handled by the catch blocks below.
        if (!AudioSystem.isLineSupported(info)) {

            if (info != null) {
                if (f_.isTracing(classOf.Detail)) {
                    f_.print("Line info <" + info + ">"); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
            else {
                if (f_.isTracing(classOf.Error)) {
                    f_.print("Line info is null <" + info + ">"); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }

        // getLine throws IllegalArgumentException when no installed line matches info, and the
        // general catch handles that. LineUnavailableException has to be caught first, because
        // Java rejects a subclass catch placed after its superclass. Clip.open reads the whole
        // stream into memory before returning.
        try {
            line = (Clip) AudioSystem.getLine(info);
            line.open(audioInputStream);
            clipLineListener = new SoundLineListener(line);
            line.addLineListener(clipLineListener);
        }
        catch (LineUnavailableException lex) {
            if (f_.isTracing(classOf.Error)) {
                f_.print("EXCEPTION: Cannot open line for format" + info.toString() + " : " + lex.toString()); //$NON-NLS-1$ //$NON-NLS-2$
            }
            lex.printStackTrace();
            f_.exit();
            return;
        }
        catch (Exception ex) {
            if (f_.isTracing(classOf.Error)) {
                f_.print("EXCEPTION: Getting or opening line for format" + info.toString() + " : " + ex.toString()); //$NON-NLS-1$ //$NON-NLS-2$
            }
            ex.printStackTrace();
            f_.exit();
            return;
        }

        if (f_.isTracing(classOf.Detail)) {
            f_.print("BEGIN play sound...<" + line.toString() + ">");
        }

        // Clip.start returns at once and playback continues in the background; the line stays open
        // until cleanupLine().
        line.start();

        f_.exit();
    }

    /**
     * Requires a prior successful playAsClip(), since it uses the Clip in line. The listener is
     * removed only after stop and close, so it is still attached when those calls raise their STOP
     * and CLOSE events.
     */
    public void cleanupLine() {

        //   Stop and release the clip line
        line.stop();
        line.close();
        line.removeLineListener(clipLineListener);
        clipLineListener = null;
    }

    /**
     * This method is called whether it was playing or not.
     */
    public void stop() {


        candle.kjr.trace.Function f_ =
        unit.entry(candle.kjr.trace.entryOf.Public, "SoundObject.stop()");

        // PlaySoundTask.run checks its thread field once per chunk, so playback ends after the
        // chunk being written. Because play() blocks its caller, this must be called from another
        // thread to cut a stream short.
        playSound = false;
        if (playSoundTask != null) {
            playSoundTask.stop();
        }

        if (f_.isTracing(classOf.Detail)) {
            f_.print("SOUND: Task will stop."); //$NON-NLS-1$
        }
    }

    /**
     * Sets duration, in seconds, as the frame count divided by the frame rate, truncated to whole
     * milliseconds. It runs after every successful open and from the stream constructors.
     */
    private void collectMetaData() {

        // Worked example: 66150 frames at 44100 Hz give 66150000 / 44100 = 1500.0 ms, so duration
        // is 1.5. 1000 frames give 22.67 ms, truncated to 22, so duration is 0.022. An unknown
        // frame length (-1) yields a negative duration.
        float  frameRate       = 0;
        long   frameMiliSecLen = 0;
        double miliSecRate     = 0;

        //  1.0 Get frame rate
        frameRate = audioInputStream.getFormat().getFrameRate();
        //  1.1 Get number of frames, scaled to msecs
        frameMiliSecLen = 1000 * audioInputStream.getFrameLength();
        //  2.0 Divide by the frame rate
        miliSecRate = (frameMiliSecLen / frameRate);
        //  2.1 Truncate to whole msecs and convert to seconds
        duration = ((long) miliSecRate) / 1000.0;
    }

    /**
     * @param url
     */
    private void openAudioInputStream(URL url) {


        candle.kjr.trace.Function f_ =
        unit.entry(candle.kjr.trace.entryOf.Public, "SoundObject.openAudioInputStream( URL )"); //$NON-NLS-1$

        // On any exception, such as an unsupported audio format or an I/O error, the fields keep
        // their previous values and the error is printed only when Detail tracing is on.
        try {
            audioInputStream = AudioSystem.getAudioInputStream(url);
            collectMetaData(); //   Est. duration in secs.
            soundName = url.getFile();
        }
        catch (Exception ex) {
            if (f_.isTracing(classOf.Detail)) {
                f_.print(ex.toString());
                ex.printStackTrace();
            }
        }
    }

    /**
     * @param fileName
     */
    private void openAudioInputStream(String fileName) {


        candle.kjr.trace.Function f_ =
        unit.entry(candle.kjr.trace.entryOf.Public, "SoundObject.openAudioInputStream( String )"); //$NON-NLS-1$

        // Same contract as the URL version: on failure nothing changes and the error is shown only
        // under Detail tracing. A relative fileName resolves against the working directory, as
        // java.io.File does.
        try {
            audioInputStream = AudioSystem.getAudioInputStream(new File(fileName));
            collectMetaData(); //   Est. duration in secs.
            soundName = fileName;
        }
        catch (Exception ex) {
            if (f_.isTracing(classOf.Detail)) {
                f_.print(ex.toString());
                ex.printStackTrace();
            }
        }
    }

    /**
     * Traces the properties of the given audio format.
     *
     * @param   audioFormat
     */
    public void logFormat(AudioFormat audioFormat) {


        candle.kjr.trace.Function f_ =
        unit.entry(candle.kjr.trace.entryOf.Public, "SoundObject.logFormat"); //$NON-NLS-1$

        // The encoding is matched by identity against the four AudioFormat.Encoding constants, and
        // any other encoding, such as PCM_FLOAT, is reported as Undefined. audioFormat must be
        // non-null.
        AudioFormat.Encoding encoding = audioFormat.getEncoding();
        String strEncoding = null;
        if (encoding == AudioFormat.Encoding.ULAW) {
            strEncoding = new String("ULAW"); //$NON-NLS-1$
        }
        else
            if (encoding == AudioFormat.Encoding.ALAW) {
                strEncoding = new String("ALAW"); //$NON-NLS-1$
            }
        else
            if (encoding == AudioFormat.Encoding.PCM_SIGNED) {
                strEncoding = new String("PCM_SIGNED"); //$NON-NLS-1$
            }
        else
            if (encoding == AudioFormat.Encoding.PCM_UNSIGNED) {
                strEncoding = new String("PCM_UNSIGNED"); //$NON-NLS-1$
            }
        else {
            strEncoding = new String("Undefined"); //$NON-NLS-1$
        }

        //  Frame Rate
        String strFramesSec = Float.toString(audioFormat.getFrameRate());

        //  Sample Size
        String strSizeBits;

        // Only 8 and 16 bits are reported as such; any other size, for example 24, is printed as
        // 0.
        switch (audioFormat.getSampleSizeInBits()) {
            case 8 :
                strSizeBits = new String("8"); //$NON-NLS-1$
                break;
            case 16 :
                strSizeBits = new String("16"); //$NON-NLS-1$
                break;
            default :
                strSizeBits = new String("0"); //$NON-NLS-1$
                break;
        }

        //  Endianess
        String strEndian = audioFormat.isBigEndian()
        ? new String("big")
        : //$NON-NLS-1$
        new String("little"); //$NON-NLS-1$

        //  Channels
        String strChannels = Integer.toString(audioFormat.getChannels());
        // Any channel count other than 1, for example 4, is labeled STEREO.
        String strMono     = audioFormat.getChannels() == 1
        ? new String("MONO")
        : //$NON-NLS-1$
        new String("STEREO"); //$NON-NLS-1$

        // The strings are built on every call but printed only when Detail tracing is enabled.
        if (f_.isTracing(classOf.Detail)) {
            f_.print("SOUND: Encoding<" + strEncoding.toString() + ">"); //$NON-NLS-1$ //$NON-NLS-2$
            f_.print("SOUND: Frame Rate <" + strFramesSec.toString() + "> (Hz)"); //$NON-NLS-1$ //$NON-NLS-2$
            f_.print("SOUND: Sample Size <" + strSizeBits.toString() + "> (bits)"); //$NON-NLS-1$ //$NON-NLS-2$
            f_.print("SOUND: <" + strEndian.toString() + "> endian"); //$NON-NLS-1$ //$NON-NLS-2$
            f_.print("SOUND: channels<" + strChannels.toString() + ">, <" + strMono.toString() + ">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }

        f_.exit();
    }

    private class SoundLineListener implements LineListener {

        /**
         * @param  line
         */
        public SoundLineListener(Line line)
        {
            // The line argument is not stored; update() checks the enclosing SoundObject's Clip
            // field rather than the event's line.
            super();
        }

        /**
         * This is to be set and removed via the class.
         *
         * @param    event
         */
        public void update(LineEvent event) {


            candle.kjr.trace.Function f_ =
            unit.entry(candle.kjr.trace.entryOf.Public, "SoundLineListener.update()"); //$NON-NLS-1$

            Line lineObj = event.getLine();
            LineEvent.Type type = event.getType();

            if (f_.isTracing(classOf.Detail)) {
                f_.print("Line event <" + event.toString() + ">"); //$NON-NLS-1$ //$NON-NLS-2$
                f_.print(" for Line <" + lineObj.getLineInfo().toString() + ">"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            // Only STOP and CLOSE get specific traces; OPEN, START and other event types get only
            // the generic lines above.
            if (type == LineEvent.Type.STOP) {

                long pos = event.getFramePosition();

                if (f_.isTracing(classOf.Detail)) {
                    f_.print("Line STOP<" + event.toString() + "> at frame pos<" + pos + ">"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                }

                // After cleanupLine() or the clip reaching its end, the Clip is no longer active,
                // so the end-of-playback trace is printed.
                if (!line.isActive()) {
                    if (f_.isTracing(classOf.Detail)) {
                        f_.print("END play sound...<" + line.toString() + ">");
                    }
                }
            }
            else
                if (type == LineEvent.Type.CLOSE) {

                    if (f_.isTracing(classOf.Detail)) {
                        f_.print("Line CLOSE<" + event.toString() + ">"); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                }

            f_.exit();
        }
    }

    /**
     * Plays the sound stream through a SourceDataLine on the calling thread.
     */
    public class PlaySoundTask implements Runnable {

        /**
         * Shadows the enclosing SoundObject's Clip field named line. Inside this class, line means
         * this SourceDataLine, so stream playback and clip playback use separate lines.
         */
        private SourceDataLine line = null;
        /**
         * Non-null while a run is in progress; the playback loop keeps going only while it stays
         * non-null, and stop() or shutDown() clear it.
         */
        Thread thread               = null;

        public void start() {


            candle.kjr.trace.Function f_ =
            unit.entry(candle.kjr.trace.entryOf.Public, "PlaySoundTask.start()"); //$NON-NLS-1$

            // No new thread is created: the current thread is recorded and run() executes
            // synchronously, so start() returns only when playback has finished or been abandoned.
            thread = Thread.currentThread();
            run();

            f_.exit();
        }

        public void stop() {

            // Clearing thread ends the playback loop at its next check and makes run skip drain().
            thread = null;
        }

        private void shutDown(String message) {


            candle.kjr.trace.Function f_ =
            unit.entry(candle.kjr.trace.entryOf.Public, "PlaySoundTask.shutDown"); //$NON-NLS-1$

            if ((message != null) && f_.isTracing(classOf.Error)) {
                f_.print(message);
            }
            // This trace has to come before stop(), which sets thread to null.
            if ((thread != null) && f_.isTracing(classOf.Detail)) {
                f_.print("PlaySoundTask thread <" + thread.toString() + "> completed.");
            }
            stop();

            f_.exit();
        }

        /**
         * Attempts to make sure a line can be opened, by limiting the format.
         *
         * @return AudioFormat
         * @see <code>AudioFormat</code>
         */
        private AudioFormat suportedFormat() {

            // With these values AudioFormat computes a frame size of 1 byte and a frame rate of
            // 8000 frames per second.
            return new AudioFormat(8000.0f,    //   Hz
                                   8,         //   SampleSizeInBits
                       //   bits
                                   1,         //   Channels
                       //   one mono
                                   true,      //   Signed
                                   true       //   big endian
                                   );
        }

        /**
         * Streams the sound to the line until it ends or the task is stopped.
         */
        public void run() {


            candle.kjr.trace.Function f_ =
            unit.entry(candle.kjr.trace.entryOf.Public, "PlaySoundTask.run"); //$NON-NLS-1$

            // run() is entered through start(), which sets thread; the playback loop below runs
            // only while thread is non-null.
            if (f_.isTracing(classOf.Detail)) {
                f_.print("Running on thread <" + thread.toString() + ">");
            }
            if (audioInputStream == null) {

                shutDown("No audio stream to play back");

                f_.exit();
                return;
            }
            try {
                // On a replay the previous pass has already read the stream to its end. If reset
                // fails and soundName is null, that exhausted stream is kept, the first read
                // returns -1 and nothing is heard.
                audioInputStream.reset();
            }
            catch (Exception ex) {
                // a stream that cannot rewind, such as a file's, is opened again
                if (soundName != null) {
                    openAudioInputStream(soundName);
                }
            }
            if (f_.isTracing(classOf.Detail)) {
                f_.print("Playing <" + soundName + ">");
            }

            AudioFormat format = audioInputStream.getFormat();
            logFormat(format);

            if (format == null) {

                shutDown("Unable to read format of sound stream.");

                f_.exit();
                return;
            }

            //   Try playing
            DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);

            // When no line takes the original format, the stream is converted to suportedFormat().
            // The converted stream replaces audioInputStream, so later plays read it instead of
            // the original.
            if (!AudioSystem.isLineSupported(info)) {

                if (info != null) {
                    if (f_.isTracing(classOf.Detail)) {
                        f_.print("Line info <" + info + ">");
                    }
                }
                else {
                    if (f_.isTracing(classOf.Error)) {
                        f_.print("Line info is null <" + info + ">");
                    }
                }
                if (f_.isTracing(classOf.Detail)) {
                    f_.print("Line matching format for <" + soundName + "> is not supported.");
                }

                //   Fall back to a reduced format the line may support:
                //   8 kHz, 8 bit, mono, signed, big endian.
                AudioFormat tryFormat = suportedFormat();

                audioInputStream = AudioSystem.getAudioInputStream(tryFormat, audioInputStream);

                // info is rebuilt for the reduced format so that the support check, getLine and
                // open below all use it.
                info = new DataLine.Info(SourceDataLine.class, tryFormat);
                if (!AudioSystem.isLineSupported(info)) {
                    //   Give up if really can't reduce to something supported
                    if (f_.isTracing(classOf.Error)) {
                        f_.print("Unable to convert stream of format " + format + " to tryFormat " + tryFormat);
                    }
                    shutDown("Line matching " + info + " not supported.");

                    f_.exit();
                    return;
                }
                if (f_.isTracing(classOf.Error)) {
                    f_.print("Can convert format for <" + soundName + "> to supported format:");
                }
                logFormat(tryFormat);
                format = tryFormat;   // the line is opened for the converted stream
            }

            try {
                line = (SourceDataLine) AudioSystem.getLine(info);
                // Asks for a 16384-byte buffer (bufSize). The mixer may grant a different size,
                // which is why the chunk size below is derived from getBufferSize().
                line.open(format, bufSize);
            }
            catch (LineUnavailableException lex) {

                shutDown("Unable to open the line: " + lex);

                lex.printStackTrace();

                f_.exit();
                return;
            }
            catch (Exception ex) {

                shutDown("EXCEPTION: " + ex);

                ex.printStackTrace();

                f_.exit();
                return;
            }

            int frameSizeInBytes = format.getFrameSize();
            // The chunk is one eighth of the granted buffer, scaled by frame size. With a
            // 16384-byte buffer and the 1-byte reduced format, each read is 2048 bytes; with
            // 16-bit stereo (4-byte frames) it is 2048 × 4 = 8192 bytes. Being whole frames, each
            // chunk can be written as SourceDataLine.write requires.
            int bufferLengthInFrames = line.getBufferSize() / 8;
            int bufferLengthInBytes = bufferLengthInFrames * frameSizeInBytes;
            byte[] data = new byte[bufferLengthInBytes];
            int numBytesRead = 0;
            // The line is started before the first write, so data plays as soon as it is buffered.
            // write blocks while the buffer is full, which paces the loop to playback speed.
            line.start();

            // Re-checked once per chunk, so stop() from another thread takes effect after the
            // chunk in progress.
            while (thread != null) {
                try {
                    if ((numBytesRead = audioInputStream.read(data)) == -1) {
                        break;
                    }
                    if (f_.isTracing(classOf.Detail)) {
                        f_.print("PlaySoundTask <" + numBytesRead + "> numBytesRead");
                    }
                    int numBytesRemaining = numBytesRead;
                    // A blocking write normally accepts all requested bytes, so this loop usually
                    // runs once per chunk.
                    while (numBytesRemaining > 0) {
                        numBytesRemaining -= line.write(data, 0, numBytesRemaining);
                    }
                }
                catch (Exception ex) {

                    // shutDown clears thread, so after this break drain() is skipped and the line
                    // is stopped and closed straight away.
                    shutDown("Error during playback: " + ex);

                    ex.printStackTrace();
                    break;
                }
            }
            // thread is still set only when the loop ended at end of stream. After stop() or an
            // error it is null, and the audio still queued in the line is not waited for before
            // stop() and close().
            if (thread != null) {
                //   Ensure the sound is played back in its entirety
                line.drain();
            }

            line.stop();
            line.close();
            // The next run obtains a fresh line from AudioSystem.
            line = null;

            //   Reached end
            shutDown(null);

            f_.exit();
        }
    }

    /**
     * Requested SourceDataLine buffer size, in bytes.
     */
    final int bufSize = 16384;
    /**
     * Shared by both play paths; replaced by each reopen and by the format conversion in
     * PlaySoundTask.run.
     */
    AudioInputStream audioInputStream;
    /**
     * Checked before soundName when a play path has to reopen a missing stream.
     */
    URL soundURL;
    String soundName;
    /**
     * Estimated length in seconds, set by collectMetaData().
     */
    double duration;
    double seconds;
    SoundLineListener clipLineListener;

    PlaySoundTask playSoundTask = null;
    /**
     * The Clip opened by playAsClip(); cleanupLine() needs it non-null.
     */
    Clip line = null;
    boolean playSound;
}
