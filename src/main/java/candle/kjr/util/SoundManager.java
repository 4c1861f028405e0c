package candle.kjr.util;

/**
 * The front door of the sound queue: queues sounds on one SoundTask, started
 * on first use.
 */
public class SoundManager
{
    /** Seconds in which a sound of the same name is not played again. */
    private static final int SOUND_INTERVAL = 5;

    private static SoundTask soundTask = null;

    public static int getSoundInterval()
    {
        return SOUND_INTERVAL;
    }

    /** Queues the sound; the queue plays it unless it played within the interval. */
    public static synchronized void playSound(SoundObject sound, int priority, String uniqueID)
    {
        if (soundTask == null)
            soundTask = new SoundTask();
        soundTask.addSound(sound, priority, uniqueID);
    }
}
