/*
 * Runs one background worker thread, started by the constructor, that plays queued sounds one at a
 * time. addSound wraps a SoundObject in a WorkItem and pushes it onto WorkQueue, which signals a
 * Semaphore. run() waits on that semaphore while the queue is empty or work is paused, and pops
 * items in the order they were pushed. It skips a sound whose name PlayedSoundList saw within
 * SoundManager.getSoundInterval() seconds; otherwise it calls play(), which blocks the worker
 * until that sound ends. A queued WorkState item can set the worker's paused flag, and stop()
 * clears myThread and signals the semaphore so the loop can exit.
 */
package candle.kjr.util;

import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;

import java.util.Date;
import java.util.Hashtable;

public final class SoundTask implements Runnable {

    /**
     * The <code>unit</code> field
     *
     * @see <code>Unit.class</code> class.
     */
    static Unit unit = null;

    /**
     * A binary signal rather than a counter: notifySem sets one flag and wakes a waiter, and
     * waitSem blocks until the flag is set, then clears it. Several signals before a wait collapse
     * into one, which run() tolerates because it re-checks the queue after each wake.
     */
    public class Semaphore {

        private boolean signalled = false;

        Semaphore()
        {}

        public void waitSem()
        {

            candle.kjr.trace.Function f_ =
            unit.entry(candle.kjr.trace.entryOf.Public, "waitSem()");

            // wait() and notify() require holding this object's monitor; without it they throw
            // IllegalMonitorStateException.
            synchronized (this) {
                if (signalled) {
                    if (f_.isTracing(classOf.Detail)) {
                        f_.print("WARNING: already signalled <" + this.toString() + "> will not wait.");
                    }
                }
                // The loop guards against spurious wakeups. Interrupts are swallowed, so only
                // notifySem can release a waiter.
                while (!signalled) {
                    try {
                        super.wait();
                    }
                    catch (InterruptedException intEx) {
                    }
                }
                // Consumes the signal, so the next waitSem blocks until a new notifySem.
                signalled = false;
            }

            f_.exit();
        }

        public void notifySem()
        {

            candle.kjr.trace.Function f_ =
            unit.entry(candle.kjr.trace.entryOf.Public, "notifySem()");

            synchronized (this) {
                if (signalled) {
                    if (f_.isTracing(classOf.Error)) {
                        f_.print("NOTE: already signalled <" + this.toString() + ">");
                    }
                }
                signalled = true;
                // notify wakes at most one waiting thread.
                super.notify();
            }

            f_.exit();
        }

        /**
         * Semaphore has no cleanup() of its own, so this calls the enclosing SoundTask's
         * cleanup().
         */
        protected void finalize() throws Throwable
        {

            candle.kjr.trace.Function f_ =
            unit.entry(candle.kjr.trace.entryOf.Public, "finalize()");

            cleanup();

            f_.exit();
        }
    }

    /**
     * Holds work items in first-in first-out order and signals the
     * worker whenever an item is added.
     */
    public class WorkQueue {

        /**
         * Leaves queue and work unset; only the predicate constructor initializes them.
         */
        private WorkQueue()
        {

            candle.kjr.trace.Function f_ =
            unit.entry(candle.kjr.trace.entryOf.Public, "WorkQueue()");

            f_.exit();
        }

        /**
         * The predicate is not kept. The Array is used first in, first out, so items leave in push
         * order whatever their priority.
         */
        public WorkQueue(com.objectspace.jgl.BinaryPredicate binPred)
        {

            candle.kjr.trace.Function f_ =
            unit.entry(candle.kjr.trace.entryOf.Public, "WorkQueue(BinaryPredicate)");

            queue = new Array();
            // The same semaphore is waited on by SoundTask.run() and signalled by pushNextItem()
            // and SoundTask.stop().
            work = new Semaphore();

            f_.exit();
        }

        protected void cleanup()
        {
            // After this, every method that synchronizes on queue throws NullPointerException;
            // SoundTask.cleanup() calls stop() before it.
            if (queue != null) {
                synchronized (queue) {
                    queue.clear();
                }
                queue = null;
            }
        }

        protected void finalize() throws Throwable
        {

            candle.kjr.trace.Function f_ =
            unit.entry(candle.kjr.trace.entryOf.Public, "finalize()");

            cleanup();

            f_.exit();
        }

        public boolean isEmpty()
        {

            candle.kjr.trace.Function f_ =
            unit.entry(candle.kjr.trace.entryOf.Public, "isEmpty()");

            boolean empty = true;
            synchronized (queue) {
                empty = queue.size() == 0;
            }
            return f_.exitFunction(empty);
        }

        /**
         * popFront takes the oldest item; an empty queue yields null rather than an exception.
         */
        public WorkItem popNextItem()
        {

            candle.kjr.trace.Function f_ =
            unit.entry(candle.kjr.trace.entryOf.Public, "popNextItem()");

            WorkItem next = null;
            synchronized (queue) {
                if (queue.size() > 0) {
                    next = (WorkItem) queue.popFront();
                }
            }
            return (WorkItem) f_.exitFunction(next);
        }

        public void pushNextItem(WorkItem workItem)
        {

            candle.kjr.trace.Function f_ =
            unit.entry(candle.kjr.trace.entryOf.Public, "pushNextItem(WorkItem)");

            // The signal is sent while queue is locked, so the item is in place before the worker
            // can wake. waitSem holds only the semaphore's monitor, so the two locks are never
            // taken in the opposite order.
            synchronized (queue) {
                // A null item is dropped without a signal.
                if (workItem != null) {
                    queue.pushBack(workItem);
                    work.notifySem();
                }
            }

            f_.exit();
        }

        public WorkItem removeItem(WorkItem workItem)
        {

            candle.kjr.trace.Function f_ =
            unit.entry(candle.kjr.trace.entryOf.Public, "removeItem(WorkItem)");

            WorkItem removedItem = null;
            String uID = workItem.uniqueID;
            String removedStr = null;

            synchronized (queue) {

                int cnt = queue.size();
                if (cnt > 0) {
                    if (f_.isTracing(classOf.Detail)) {
                        f_.print("STUBBED: Cancelling work item<" + removedStr + ">, ID of<" + uID + ">");
                    }
                }
            }

            return (WorkItem) f_.exitFunction(removedItem);
        }

        protected void clearWork()
        {

            candle.kjr.trace.Function f_ =
            unit.entry(candle.kjr.trace.entryOf.Public, "clearWork()");

            // Taking queue's lock keeps the clear from interleaving with a push or pop. No signal
            // is sent; a worker that was already woken just finds the queue empty and waits again.
            synchronized (queue) {
                queue.clear();
            }

            f_.exit();
        }

        /**
         * A JGL Array used as a FIFO: pushBack appends and popFront removes the first element.
         * Every access is synchronized on it.
         */
        private Array queue;
        /**
         * Public so that the enclosing SoundTask can wait on it and signal it directly.
         */
        public Semaphore work;
    }

    /**
     * Orders work items by descending priority.
     */
    public final class GreaterPriorityWorkItem implements BinaryPredicate {

        /**
         * @param      left
         * @param      right
         * @return     true if left has a higher priority than right
         */
        public boolean execute(Object left,
                               Object right)
        {
            // Strictly greater: priorities 5 and 3 give true, while 3 and 3 give false. If either
            // argument is not a WorkItem, the result is false.
            if ((left instanceof WorkItem) && (right instanceof WorkItem)) {
                return ((WorkItem) left).getPriority() >
                       ((WorkItem) right).getPriority();
            }
            return false;
        }
    }

    /**
     * A control request for the worker: pause, resume or clear work.
     */
    class WorkState {

        public WorkState(int state)
        {
            super();
            this.state = state;
        }

        public WorkState(int state, Object opReference)
        {
            super();
            this.state = state;
            objectType = opReference;
        }

        /**
         * run() compares state against PAUSE and RESUME to set its paused flag; the other values
         * leave the flag unchanged.
         */
        public static final int IDLE              = 0;
        public static final int PAUSE             = 1;
        public static final int RESUME            = 2;
        public static final int CLEAR_WORK_OBJECTS = 3;

        public int state;
        public Object objectType;
    }

    /**
     * Pairs a work object with a priority and a unique request ID.
     */
    public class WorkItem {

        public WorkItem(Object workObject, int priority, String uniqueID)
        {
            super();

            this.priority = priority;
            this.uniqueID = uniqueID;
            this.workObject = workObject;
        }

        /**
         * Allows an implementation to reset the priority once it has
         * been scanned for non-expected status.
         *
         * @param  priority
         */
        public void setPriority(int priority)
        {
            this.priority = priority;
        }

        /**
         * Returns the priority.
         *
         * @return the priority
         */
        public int getPriority()
        {
            return priority;
        }

        /**
         * Bounds for priority; neither the constructor nor setPriority clamps values into this
         * range.
         */
        public static final int MIN_PRIORITY = 0;
        public static final int MAX_PRIORITY = 9999;

        private int priority = MIN_PRIORITY;

        public String uniqueID = null; //  Request ID code
        /**
         * run() handles a SoundObject or a WorkState here. Any other type is traced as unknown and
         * dropped, and null is skipped.
         */
        public Object workObject = null;
    }

    /**
     * Remembers when each sound was last played.
     */
    public class PlayedSoundList {

        /**
         * Maps each sound name to the Date of its last play request; Hashtable synchronizes each
         * single call.
         */
        Hashtable playedSoundList;

        public PlayedSoundList()
        {
            super();


            candle.kjr.trace.Function f_ =
            unit.entry(candle.kjr.trace.entryOf.Public, "PlayedSoundList()");

            playedSoundList = new Hashtable();

            f_.exit();
        }

        /**
         * Returns true when the same name was seen within SoundManager.getSoundInterval() seconds,
         * and records the current time for the name on every call, including calls that return
         * true. With a 5 s interval and a first request at t = 0, a request at t = 3000 ms is
         * within 5000 ms and skipped. It also moves the stamp to 3000, so a request at t = 7000 ms
         * is skipped again. A null name or a cleaned-up list gives false.
         */
        public boolean isRecentlyPlayed(String soundName)
        {
            boolean ret_ = false;

            if ((playedSoundList != null) && (soundName != null)) {
                if (playedSoundList.isEmpty() || !playedSoundList.containsKey(soundName)) {
                    //  not found, put entry
                    playedSoundList.put(soundName, new Date());
                }
                else {
                    Date absTime = (Date) playedSoundList.get(soundName);
                    int soundIntMsec = SoundManager.getSoundInterval() * 1000;
                    // The boundary counts as recent: exactly soundIntMsec milliseconds since the
                    // last request still returns true.
                    ret_ = ((System.currentTimeMillis() - absTime.getTime()) <=
                            soundIntMsec);
                    playedSoundList.remove(soundName);
                    playedSoundList.put(soundName, new Date());
                }
            }
            return ret_;
        }

        /**
         * After cleanup the map is null, so isRecentlyPlayed returns false and records nothing.
         */
        protected void cleanup()
        {
            if (playedSoundList != null) {
                synchronized (playedSoundList) {
                    playedSoundList.clear();
                }
                playedSoundList = null;
            }
        }
    }

    public SoundTask()
    {

        candle.kjr.trace.Function f_ =
        unit.entry(candle.kjr.trace.entryOf.Public, "SoundTask");

        myThread         = null;
        myWorkQueue     = new WorkQueue(new GreaterPriorityWorkItem());
        playedSoundList = new PlayedSoundList();

        // The queue and the played list are assigned before start(), since the new thread uses
        // both as soon as run() begins.
        start();

        f_.exit();
    }

    protected void cleanup()
    {
        // The null check makes repeated calls do nothing, for example a call from finalize() after
        // an explicit cleanup. stop() runs while myWorkQueue is still set because it signals
        // through myWorkQueue.work.
        if (myWorkQueue != null) {
            stop();
            myWorkQueue.cleanup();
            myWorkQueue = null;

            if (playedSoundList != null) {
                playedSoundList.cleanup();
                playedSoundList = null;
            }
        }
    }

    /**
     * @see Object#finalize()
     */
    protected void finalize() throws Throwable
    {

        candle.kjr.trace.Function f_ =
        unit.entry(candle.kjr.trace.entryOf.Public, "finalize()");

        cleanup();

        f_.exit();
    }

    /**
     * @param  soundObj
     * @param  priority
     * @param  uniqueID
     */
    void addSound(SoundObject soundObj, int priority, String uniqueID)
    {

        candle.kjr.trace.Function f_ =
        unit.entry(candle.kjr.trace.entryOf.Public, "addSound");

        // The priority is stored on the item but does not change its position in the queue.
        WorkItem workItem = new WorkItem(soundObj, priority, uniqueID);
        myWorkQueue.pushNextItem(workItem);

        f_.exit();
    }

    /**
     * Removes a specific work object from the worker queue.
     *
     * @param  soundName
     * @param  uniqueID
     */
    void removeSound(String soundName, String uniqueID)
    {

        candle.kjr.trace.Function f_ =
        unit.entry(candle.kjr.trace.entryOf.Public, "removeSound");

        WorkItem workItem = new WorkItem(soundName, 0, uniqueID);
        myWorkQueue.removeItem(workItem);

        f_.exit();
    }

    public void start()
    {

        candle.kjr.trace.Function f_ =
        unit.entry(candle.kjr.trace.entryOf.Public, "start()");

        errStr = null;
        // Each call creates and starts a new worker thread; run() keeps looping while myThread is
        // non-null.
        myThread = new Thread(this);
        myThread.setName("SoundTask");
        myThread.start();

        f_.exit();
    }

    public void stop()
    {
        // Cleared before the signal, so the woken worker sees null at its loop test. A worker busy
        // in play() notices only after that sound ends.
        myThread = null;

        //   Wake the worker so it can terminate
        myWorkQueue.work.notifySem();
    }

    /**
     * This will wait until there is work to do.
     */
    public void run()
    {

        candle.kjr.trace.Function f_ =
        unit.entry(candle.kjr.trace.entryOf.Public, "run");

        if (f_.isTracing(classOf.Detail)) {
            f_.print("Running on thread <" + myThread.toString() + ">");
        }

        WorkItem workItem = null;
        boolean paused = false;

        while (myThread != null) {

            try {
                // Waits when there is nothing to do or work is paused; after any wake the loop
                // re-tests myThread, the queue and paused.
                if (myWorkQueue.isEmpty() || (paused == true)) {
                    myWorkQueue.work.waitSem();
                    continue;
                }

                workItem = myWorkQueue.popNextItem();
                if ((workItem == null) || !(workItem instanceof WorkItem)) {
                    continue;
                }

                if (workItem.workObject != null) {
                    if (workItem.workObject instanceof SoundObject) {
                        SoundObject soundObj = (SoundObject) workItem.workObject;
                        // Both the check and the recording go by name, so two SoundObjects with
                        // the same name share one interval.
                        if (playedSoundList.isRecentlyPlayed(soundObj.getSoundName())) {
                            if (f_.isTracing(classOf.Detail)) {
                                f_.print(soundObj.getSoundName() + " was played within " +
                                                     SoundManager.getSoundInterval() + " secs interval. ");
                                f_.print("Skip playing sound.");
                            }
                        }
                        else {
                            // play() runs on this worker thread and returns only when the sound
                            // has finished, so sounds from this queue play one after another.
                            soundObj.play();
                            if (f_.isTracing(classOf.Detail)) {
                                f_.print(soundObj.getSoundName() + " was not played within " +
                                                     SoundManager.getSoundInterval() + " secs interval. ");
                                f_.print("Play sound.");
                            }
                        }
                    }
                    else
                        if (workItem.workObject instanceof WorkState) {
                            WorkState state = (WorkState) workItem.workObject;

                            if (state.state == WorkState.PAUSE) {
                                // PAUSE makes every later pass wait on the semaphore without
                                // popping further items.
                                paused = true;
                            }
                            else
                                if (state.state == WorkState.RESUME) {
                                    paused = false;
                                }
                            else
                                if (state.state == WorkState.CLEAR_WORK_OBJECTS) {
                                    //   Nothing to do here
                                }
                            else {
                                if (f_.isTracing(classOf.Detail)) {
                                    f_.print("Other worker state<" + state.state + ">");
                                }
                            }
                            if (f_.isTracing(classOf.Detail)) {
                                String strSt = (paused == true)
                                ? "Work Paused" : "Work Resumed";
                                f_.print("New worker state<" + strSt + ">");
                            }
                        }
                    else {
                        if (f_.isTracing(classOf.Error)) {
                            f_.print("Unknown work item class");
                        }
                    }
                }
            }
            catch (Exception ex) {
                // An exception from one item is traced and the loop moves on; that item is not
                // retried.
                if (f_.isTracing(classOf.Error)) {
                    f_.print("EXCEPTION processing workItem on thread <" + myThread.toString() + "> : " + ex.toString());
                    ex.printStackTrace();
                }
            }
        }

        // Reached only once myThread is null. The stop() inside shutDown signals the semaphore
        // again, leaving the flag set with no waiter.
        shutDown(null);

        f_.exit();
    }

    /**
     * @param errStr
     */
    private void shutDown(String errStr)
    {

        candle.kjr.trace.Function f_ =
        unit.entry(candle.kjr.trace.entryOf.Public, "shutDown(String)");

        // Keeps the last error message; run() passes null, which clears it.
        this.errStr = errStr;

        if ((errStr != null) && f_.isTracing(classOf.Error)) {
            f_.print(this.errStr);
        }
        if ((myThread != null) && f_.isTracing(classOf.Detail)) {
            f_.print("SoundTask thread <" + myThread.toString() + "> completed.");
        }

        stop();

        f_.exit();
    }

    static {
        // Runs after the null initializer above, so unit is set by the time a constructor or
        // method calls unit.entry.
        unit = new candle.kjr.trace.Unit("SoundTask",
                                         "candle.kjr.util",
                                         "1.1");
    }

    /**
     * Worker flag: non-null while the worker should keep running.
     */
    private Thread myThread;
    private String errStr;
    private WorkQueue myWorkQueue;
    private PlayedSoundList playedSoundList;
}
