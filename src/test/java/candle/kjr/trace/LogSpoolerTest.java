package candle.kjr.trace;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The thread that writes queued trace items (a JVM of its own: the queue is static). */
public class LogSpoolerTest
{
    @Test
    public void anItemQueuedBeforeTheSpoolerWaitsIsTaken() throws Exception
    {
        LogSpooler spooler = new LogSpooler();
        // The end item is queued before run() starts. A spooler that waited before looking at its
        // queue would never end, and join gives up after 2 s.
        spooler.additem(Item.make(Item.EndThread, null, null));     // terminate() right after initialize()
        Thread thread = new Thread(spooler);
        thread.start();
        thread.join(2000);
        assertFalse(thread.isAlive());
    }
}
