/*
 * Carries one trace record, recycled through a shared pool: Function obtains items with make and
 * either hands them to a LogSpooler queue or calls trace at once. trace formats a single line,
 * passes it to traceProxy and returns the item to the pool, so the item must not be used
 * afterwards.
 */
package candle.kjr.trace;

import com.objectspace.jgl.Queue;

/**
Trace item class.
*/

public class Item extends Client
{
	public final static String IBMCopyright = "Licensed Materials-Property of Example Vendor\n5724-C04\nCopyright Example Vendor 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Vendor";

	public static final int Entry = 1;
	public static final int Exit = 2;
	public static final int Print = 3;
	/**
	 * Marks the end of the spooler's loop; trace prints nothing for it and does not pool it.
	 */
	public static final int EndThread = -1;

	Function func = null;
	public int itemType = 0;
	String text;
	String threadname;
	long time = 0;

	StringBuffer textlineBuffer;

	/**
	 * Shared by all threads and locked on itself in make and release; release caps it at 10000
	 * items.
	 */
	static Queue itemPool = new Queue();

	static Item make(int itemType, Function func, String text)
	{
		Item item;

		synchronized (itemPool)
		{
			if (!itemPool.isEmpty())
			{
				item = (Item) itemPool.pop();
				item.time = System.currentTimeMillis();
				item.itemType = itemType;
				item.func = func;
				item.text = text;
				item.threadname = Thread.currentThread().getName();
				item.textlineBuffer.setLength(0);
			}
			else
			{
				item = new Item(itemType, func, text);
			}
		}

		return item;
	}

	private Item(int itemType, Function func, String text)
	{
		time = System.currentTimeMillis();

		this.itemType = itemType;
		this.func = func;
		this.text = text;

		threadname = Thread.currentThread().getName();
		textlineBuffer = new StringBuffer(80);
	}

	void release()
	{
		synchronized (itemPool)
		{
			//*** clear any references to important objects...

			func = null;
			text = null;
			threadname = null;
			textlineBuffer.setLength(0);

			//*** check pool size, if room, put this item back on the pool

			if (itemPool.size() < 10000) itemPool.add(this);

		}
	}

	public void trace() // record item in serial log file
	{
		//***
		//*** safety net if end thread item should get created somehow
		//***

		if (itemType == EndThread) return;


		//***
		//*** Each entry is one line of a chronological list of the executing trace points.
		//***

		String sec = Long.toHexString(time / 1000);
		// The milliseconds are scaled by a million before hex conversion: 5 ms gives 5000000, hex
		// 4c4b40, six digits, so the pad below adds two zeros.
		String milli = Long.toHexString((time % 1000) * 1000000);

		String pad = null;

		// Pads the fraction to eight hex digits; a nonzero millisecond count yields five to eight
		// digits and zero yields one.
		switch (milli.length())
		{
		case 1:

			pad = ".0000000";
			break;

		case 5:

			pad = ".000";
			break;

		case 6:

			pad = ".00";
			break;

		case 7:

			pad = ".0";
			break;

		default:

			pad = ".";
		}

		// Line form: (seconds.fraction-(client code)thread:file, then Rev=level for entries or 0
		// otherwise, then the quoted file.function and the kind or message.
		textlineBuffer.append("(");
		textlineBuffer.append(sec);
		textlineBuffer.append(pad);
		textlineBuffer.append(milli);
		textlineBuffer.append("-(");
		textlineBuffer.append(_clientcodeToHex);
		textlineBuffer.append(")");
		textlineBuffer.append(threadname);
		textlineBuffer.append(":");
		textlineBuffer.append(func._unit.file);

		if (itemType == Entry)
		{
			textlineBuffer.append(",Rev=");
			textlineBuffer.append(func._unit.level);
			textlineBuffer.append(",\"");
		}
		else
			textlineBuffer.append(",0,\"");

		textlineBuffer.append(func._unit.file);
		textlineBuffer.append(".");
		textlineBuffer.append(func.id);

		switch (itemType)
		{
		case Entry:

			textlineBuffer.append("\") Entry");
			break;

		case Exit:

			textlineBuffer.append("\") Exit");
			break;

		case Print:

			textlineBuffer.append("\") ");
			textlineBuffer.append(text);
			break;
		}

		traceProxy.print_text(textlineBuffer.toString());

		//***
		//*** release the item to the pool
		//***

		release();
	}
}
