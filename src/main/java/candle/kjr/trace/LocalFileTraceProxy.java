/*
 * Writes trace lines to a file, or to standard output when no file name is given or the file
 * cannot be opened; the other proxy calls do nothing.
 */
package candle.kjr.trace;

import java.applet.Applet;
import java.io.FileWriter;
import java.io.PrintWriter;

public class LocalFileTraceProxy implements TraceProxy
{
	public final static String IBMCopyright = "Licensed Materials-Property of Example Vendor\n5724-C04\nCopyright Example Vendor 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Vendor";

	/**
	 * Static, so only the first constructed proxy opens a writer; later ones just replace _file.
	 */
	static PrintWriter _writer = null;
	static String _file = null;

	public LocalFileTraceProxy(String file)
	{
		//***
		//*** a null trace file name sends the trace
		//*** text to standard output.
		//***

		_file = file;

		if (_writer == null)
		{
			if (file == null)
				_writer = new PrintWriter(System.out, true);
			else
			{
				try
				{
					_writer = new PrintWriter(new FileWriter(file), true);
				}
				catch (Exception exception)
				{
				}
			}
		}
	}

	public void initialize(Applet applet)
	{
	}

	public int report_new_client(String classname, String hostname)
	{
		return 0;
	}

	public void report_name(int cid, String classname, String hostname)
	{
	}

	/**
	 * A null _file sends text to standard output, even if the writer was opened on a file earlier.
	 */
	public void print_text(String text)
	{
		if ((_writer != null) && (_file != null))
			_writer.println(text);
		else
			System.out.println(text);
	}

	public void end_client(int code)
	{
	}
}
