package candle.kjr.trace;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;

/**
The Function class identifies and traces information for functions.
A public entry() method is used to enter a function.
Function.exit() is used to exit a function and it is the programmers
responsibility to insure the exit is called.
*/

public class Function extends Client
{
	public final static String IBMCopyright = "Licensed Materials-Property of Example Vendor\n5724-C04\nCopyright Example Vendor 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Vendor";

	public Unit _unit; // unit data
	entryOf entryClass; // entry class info
	Integer _entry;
	public String id; // function name
	public int line; // line number
	static final String pad1 = ".0000000";
	static final String pad5 = ".000";
	static final String pad6 = ".00";
	static final String pad7 = ".0";
	static final String pad8 = ".";

	public Function() // null contructor
	{
		super();

		id = "";
		line = 0;
	}

	/**
	 * The first Function made for an id is kept in the unit's map and works out its trace level;
	 * later ones with the same id copy that level. Everything runs under the class lock because
	 * the map and the prefix tables are shared.
	 */
	public Function(entryOf cv, String id, Unit unit) // construct function
	{
		synchronized (Function.class)
		{

			Function function = null;

			if (unit._functions == null) unit._functions = new HashMap(31);

			if ((function = (Function) unit._functions.get(id)) == null)
				unit._functions.put(id, this);

			if (function == null)
			{
				// see if component has a new trace value

				if (_fcomps != null && _fcomps.size() > 0)
				{
					String key;

					Iterator i = _fcomps.keySet().iterator();

					// A key matches when the component name starts with it. Every match overwrites
					// _trace, so with overlapping keys the winner depends on the HashMap's
					// iteration order. Unit matches run after component matches, and function
					// matches run last, so the more specific table overrides.
					while (i.hasNext())
						if (unit.comp.regionMatches(0, (key = (String) i.next()), 0, key.length()))
							_trace = (Integer) _fcomps.get(key);
				}

				// see if unit has a new trace value

				if (_funits != null && _funits.size() > 0)
				{
					String key;

					Iterator i = _funits.keySet().iterator();

					while (i.hasNext())
						if (unit.file.regionMatches(0, (key = (String) i.next()), 0, key.length()))
							_trace = (Integer) _funits.get(key);
				}

				// check if function changes trace level...

				if (_ffuncs != null)
				{
					String reqFunction = null;

					// Function keys are matched against "file.id"; for example, unit file "A" and
					// id "f()" give "A.f()". Without a file name, the bare id is matched.
					if (unit.file != null)
					{
						RasStringBuffer buffer = RasStringBuffer.make();

						buffer.append(unit.file);
						buffer.append(".");
						buffer.append(id);

						reqFunction = buffer.toString();

						RasStringBuffer.release(buffer);
					}
					else
						reqFunction = id;

					if (_ffuncs.size() > 0)
					{
						String key;

						Iterator i = _ffuncs.keySet().iterator();

						while (i.hasNext())
							if (reqFunction.regionMatches(0, (key = (String) i.next()), 0, key.length()))
								_trace = (Integer) _ffuncs.get(key);
					}
				}

				// With no match in any table, the global level applies.
				if (_trace == null) _trace = _global;
			}
			else // function already in map
				_trace = function._trace;

			_trace = new Integer(_trace.intValue()); // new int object

			//*** Fill in class members ***

			_unit = unit;
			this.id = id;
			line = 0;

			entryClass = cv; // entry or exit class
			_entry = new Integer(entryClass.value());
		}
	}

	/**
	 * An Entry record is written only when tracing is enabled, the entry class is set and is not
	 * NoTrace, its bits overlap the level, and Flow is selected. Records go to the spooler when
	 * there is one; otherwise they are written on the calling thread.
	 */
	public static Function entry(Function fp) // enter function item
	{
		//  if tracing enabled for "Function Flow" and the entry parm matches a bit set in trace prefs

		if (isEnabled() != false && fp.entryClass != null && fp.entryClass != entryOf.NoTrace
				&& (fp.entryClass.value() & fp._trace.intValue()) != 0 && fp.isTracing(classOf.Flow)) // enter function and matches
		{
			Item ep = Item.make(Item.Entry, fp, null);

			if (logspooler != null)
				logspooler.additem(ep);
			else
				ep.trace();
		}

		return fp;
	}

	/**
	 * Uses the same conditions as entry(), so an entry record and its exit record appear together
	 * or not at all.
	 */
	public void exit()
	{
		//  if tracing enabled for "Function Flow" and the entry parm matches a bit set in trace prefs

		if (isEnabled() != false && entryClass != null && entryClass != entryOf.NoTrace && (entryClass.value() & _trace.intValue()) != 0
				&& isTracing(classOf.Flow)) // exit function and matches 
		{
			Item ep = Item.make(Item.Exit, this, null);

			if (logspooler != null)
				logspooler.additem(ep);
			else
				ep.trace();
		}
	}

	public void print(String message) // print function trace message
	{
		if (isEnabled() != false) // trace message
		{
			Item ep = Item.make(Item.Print, this, message);

			if (logspooler != null)
				logspooler.additem(ep);
			else
				ep.trace();
		}
	}

	public void create(String message) // create phase only msg
	{
		if (isEnabled() != false) // trace message
		{
			Item ep = Item.make(Item.Print, this, message);

			if (logspooler != null)
				logspooler.additem(ep);
			else
				ep.trace();
		}
	}

	/**
	 * The message is written first; the stack is then printed into the shared buffer, which is
	 * reset afterwards so the next dump starts empty.
	 */
	public void print(Throwable throwable, boolean trace) // trace exception message + stack dump
	{
		if (throwable != null && isEnabled() != false) // trace message
		{
			// print exception message

			Item ep = Item.make(Item.Print, this, throwable.getMessage());


			if (logspooler != null)
				logspooler.additem(ep);
			else
				ep.trace();

			// print exception stack trace

			if (trace == true) // exception stack trace enabled
			{

				if (stackBuffer == null) stackBuffer = new ByteArrayOutputStream();
				if (stackWriter == null) stackWriter = new PrintWriter(stackBuffer);

				throwable.printStackTrace(stackWriter);

				stackWriter.flush();

				String stack = stackBuffer.toString();

				if (stack != null)
				{
					ep = Item.make(Item.Print, this, stack);

					if (logspooler != null)
						logspooler.additem(ep);
					else
						ep.trace();
				}

				stackBuffer.reset();
			}
		}
	}

	/**
	 * True when the class bits overlap the level and the entry class is either 0 or overlaps the
	 * level too. For example, with level 0x0C and class 0x04, entry 0x08 gives true and entry 0x01
	 * gives false.
	 */
	public boolean isTracing(classOf classval) // is class selected within unit trace mask
	{
		synchronized (Function.class)
		{
			//     function's entry mask bits   ... and trace mask bits and function's entry bits

			if (((classval.value() & _trace.intValue()) != 0) // trace class selected within function/unit trace mask
					&& (entryClass.value() == 0 // no entry values
					|| (entryClass.value() & _trace.intValue()) != 0))
				return true;
			else
				return false;
		}
	}

	/**
	 * Any exception raised while building the trace text, such as one from toString, is swallowed,
	 * and the value is still returned.
	 */
	public Object exitFunction(Object objval)
	{
		try
		{
			exitFunction(objval, false);
		}
		catch (Exception e)
		{
			// ignore, can't trace value
		}

		return objval;
	}

	/**
	 * Unlike exit(), this does not check isEnabled here; print() checks it. Unless full is set,
	 * text over 32 characters is shortened to its first 16 and last 16 characters joined by "...",
	 * with line breaks and tabs turned into spaces. A 40-character value keeps characters 0-15 and
	 * 24-39. Text of 32 characters or fewer keeps its line breaks.
	 */
	public Object exitFunction(Object objval, boolean full)
	{
		// if tracing enabled for exit class and the entry parm matches a bit set in trace prefs...

		if (entryClass != entryOf.NoTrace && (entryClass.value() & _trace.intValue()) != 0 // exit function and matches 
				&& isTracing(classOf.Flow))
		{
			RasStringBuffer buffer = RasStringBuffer.make().append("Exit: ");

			if (objval != null)
			{
				String sval = objval.toString();

				if (sval != null)
				{
					int vlen = sval.length();

					if (vlen > 32)
					{
						if (full)
							buffer.append(sval);
						else
						{
							String head = sval.substring(0, 16).replace('\n', ' ').replace('\r', ' ').replace('\t',
									' ');

							String tail = sval.substring(vlen - 16, vlen).trim().replace('\n', ' ')
									.replace('\r', ' ').replace('\t', ' ');

							buffer.append(head).append("...").append(tail);
						}
					}
					else
						buffer.append(sval);
				}
				else
					buffer.append(" null");
			}
			else
				buffer.append(" null");

			print(buffer.toString());

			RasStringBuffer.release(buffer);
		}

		return objval;
	}

	/**
	 * Each overload returns its argument unchanged, so a caller can write return
	 * _f_.exitFunction(value).
	 */
	public boolean exitFunction(boolean boolval)
	{
		// if tracing enabled for exit class and the entry parm matches a bit set in trace prefs...

		if (entryClass != entryOf.NoTrace && (entryClass.value() & _trace.intValue()) != 0 // exit function and matches 
				&& isTracing(classOf.Flow))
		{
			RasStringBuffer buffer = RasStringBuffer.make().append("Exit ");

			if (boolval) buffer.append("true");
			else
				buffer.append("false");

			print(buffer.toString());

			RasStringBuffer.release(buffer);
		}

		return boolval;
	}

	public byte exitFunction(byte byteval)
	{
		// if tracing enabled for exit class and the entry parm matches a bit set in trace prefs...

		if (entryClass != entryOf.NoTrace && (entryClass.value() & _trace.intValue()) != 0 // exit function and matches 
				&& isTracing(classOf.Flow))
		{
			RasStringBuffer buffer = RasStringBuffer.make().append("Exit (byte) ");

			buffer.append(byteval);

			print(buffer.toString());

			RasStringBuffer.release(buffer);
		}

		return byteval;
	}

	public short exitFunction(short shortval)
	{
		// if tracing enabled for exit class and the entry parm matches a bit set in trace prefs...

		if (entryClass != entryOf.NoTrace && (entryClass.value() & _trace.intValue()) != 0 // exit function and matches 
				&& isTracing(classOf.Flow))
		{
			RasStringBuffer buffer = RasStringBuffer.make().append("Exit (short) ");

			buffer.append(shortval);

			print(buffer.toString());

			RasStringBuffer.release(buffer);
		}

		return shortval;
	}

	public char exitFunction(char charval)
	{
		// if tracing enabled for exit class and the entry parm matches a bit set in trace prefs...

		if (entryClass != entryOf.NoTrace && (entryClass.value() & _trace.intValue()) != 0 // exit function and matches 
				&& isTracing(classOf.Flow))
		{
			RasStringBuffer buffer = RasStringBuffer.make().append("Exit (char) ");

			buffer.append(charval);

			print(buffer.toString());

			RasStringBuffer.release(buffer);
		}

		return charval;
	}

	public int exitFunction(int intval)
	{
		// if tracing enabled for exit class and the entry parm matches a bit set in trace prefs...

		if (entryClass != entryOf.NoTrace && (entryClass.value() & _trace.intValue()) != 0 // exit function and matches 
				&& isTracing(classOf.Flow))
		{
			RasStringBuffer buffer = RasStringBuffer.make().append("Exit (int) ");

			buffer.append(intval);

			print(buffer.toString());

			RasStringBuffer.release(buffer);
		}

		return intval;
	}

	public float exitFunction(float floatval)
	{
		// if tracing enabled for exit class and the entry parm matches a bit set in trace prefs...

		if (entryClass != entryOf.NoTrace && (entryClass.value() & _trace.intValue()) != 0 // exit function and matches 
				&& isTracing(classOf.Flow))
		{
			RasStringBuffer buffer = RasStringBuffer.make().append("Exit (float) ");

			buffer.append(floatval);

			print(buffer.toString());

			RasStringBuffer.release(buffer);
		}

		return floatval;
	}

	public double exitFunction(double doubleval)
	{
		// if tracing enabled for exit class and the entry parm matches a bit set in trace prefs...

		if (entryClass != entryOf.NoTrace && (entryClass.value() & _trace.intValue()) != 0 // exit function and matches 
				&& isTracing(classOf.Flow))
		{
			RasStringBuffer buffer = RasStringBuffer.make().append("Exit (double) ");

			buffer.append(doubleval);

			print(buffer.toString());

			RasStringBuffer.release(buffer);
		}

		return doubleval;
	}

	public long exitFunction(long longval)
	{
		// if tracing enabled for exit class and the entry parm matches a bit set in trace prefs...

		if (entryClass != entryOf.NoTrace && (entryClass.value() & _trace.intValue()) != 0 // exit function and matches 
				&& isTracing(classOf.Flow))
		{
			RasStringBuffer buffer = RasStringBuffer.make().append("Exit (long) ");

			buffer.append(longval);

			print(buffer.toString());

			RasStringBuffer.release(buffer);
		}

		return longval;
	}
}
