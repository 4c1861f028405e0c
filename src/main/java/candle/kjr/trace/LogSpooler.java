package candle.kjr.trace;

import com.objectspace.jgl.Queue;

/**
 * Items queued with additem are written by run() on its own thread until it takes an EndThread
 * item.
 */
public class LogSpooler implements Runnable
{
	public final static String IBMCopyright = "Licensed Materials-Property of Example Vendor\n5724-C04\nCopyright Example Vendor 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Vendor";

  static Queue logqueue = null;
  
  //to handle high volumes of trace output we can allow this thread to raise
  //it's priority and than drop back down again. 
  private boolean useDynamicPriority = false;
  private int originalPriority = 0;	
  private static int HIGH_PRIORITY = Thread.NORM_PRIORITY +3;
  private boolean dynamicPriorityIsOn = false;
  private int QSIZE_TO_RAISE = 15000;	//when the queue gets "this" big we go into self-help mode
  private static int QSIZE_TO_LOWER = 3000;	//when the queue has gone back down to this size, we drop priority again
  private static int MAX_Q_SIZE = 30000;
  private static int MIN_Q_SIZE = 5000;
  

  public LogSpooler()
  {
  	logqueue = new Queue();
  }
  
  /**
   * A qsizeToRaise of 0 keeps the default of 15000; other values are clamped to 5000..30000, so
   * 2000 becomes 5000.
   */
  public void allowDynamicPriority(int originalPriority, int qsizeToRaise) {
  	this.originalPriority = originalPriority;
  	useDynamicPriority = true;
  	if (qsizeToRaise !=0) {
		if (qsizeToRaise<MIN_Q_SIZE) 
			qsizeToRaise = MIN_Q_SIZE;
		if (qsizeToRaise>MAX_Q_SIZE)
			qsizeToRaise = MAX_Q_SIZE;
  		QSIZE_TO_RAISE = qsizeToRaise;
  	}
  }

  public void run()
  {
    int qsize = 0;
	int type = Item.Entry;

	do
    {
		synchronized (logqueue)
		{
			try { if (logqueue.isEmpty()) logqueue.wait(); } catch (InterruptedException e) { }   // an item queued meanwhile is not waited for

			// allow queue to build up while q'ing items, so don't wait for
			// job until the queue is empty...
			
			qsize = logqueue.size();
		}

		// qsize is a cached count, re-read only when it reaches zero, so items added during the
		// pass are written in the same pass.
		while (qsize > 0) // write records in queue to log
		{
			
			// Priority is raised above QSIZE_TO_RAISE and dropped only below 3000; the gap keeps
			// it from switching on every item.
			if (useDynamicPriority && !dynamicPriorityIsOn) {
				if (qsize > QSIZE_TO_RAISE) {
					dynamicPriorityIsOn = true;
					 Thread.currentThread().setPriority(HIGH_PRIORITY);
				}
			}
			if (dynamicPriorityIsOn) {
				if (qsize < QSIZE_TO_LOWER) {
					dynamicPriorityIsOn = false;
					 Thread.currentThread().setPriority(originalPriority);
				}
			}
			
			// get the item from the queue and write its trace text
			// to the stream or serial file

			Item item;
			synchronized (logqueue) { if (logqueue.isEmpty()) break; item = (Item) logqueue.pop(); }   // flush() may have emptied it
			                            
			item.trace();

			type = item.itemType;
            
			//***
			//*** step out of trace logging thread loop
			//***
			
            if (type == Item.EndThread) break;

			//***
			//*** get the new cached queue size
			//***
			
            if (--qsize == 0) synchronized (logqueue) { qsize = logqueue.size(); }
		}
    }    
		while (type != Item.EndThread);
  }

  /**
   * Items are written on the caller's thread while the lock is held, so additem blocks until the
   * flush finishes.
   */
  public void flush()
  {
    synchronized (logqueue)
    {
      while (!logqueue.isEmpty()) ((Item) logqueue.pop()).trace();
    }
  }

  public void additem(Item item)
  {
	synchronized (logqueue)
	{
	  logqueue.push(item);

	  // Wakes run() when it is waiting on an empty queue.
	  logqueue.notifyAll();
	}
  }
}
