package candle.kjr.panel;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

/**
 * Class loading helper for CPanel.
 * 
 * @version 1.2
 */
class CPanelClassLoader 
	{
	
	public static final String IBMCopyright =
		"Licensed Materials-Property of Sample Vendor\n" +
		"0000-000\n" +
		"Copyright Sample Vendor All Rights Reserved\n" +
		"Restricted Rights-Use,duplication or\n" +
		"disclosure restricted by contract with Sample Vendor";

	static Unit unit = null;
	static{unit = new Unit("CPanelClassLoader", "candle.kjr.panel", "1.2");}

	static final long serialVersionUID = 262144L;


   /**
    * Loads the class with the specified name.
    * @throws ClassNotFoundException If class cannot be found.
    */
public Class loadClass(String className, boolean resolveIt) throws ClassNotFoundException
	{
	Function f = unit.entry(entryOf.Public, "CPanelClassLoader(name,resolve)");

	Class c = null;

	try
		{
		// Class.forName loads through the defining loader of this class and runs static
		// initializers. A missing class reaches the caller as ClassNotFoundException.
		c = Class.forName(className);
		}
	catch (ClassNotFoundException cnfe)
		{
		throw cnfe;
		}

	return((Class)f.exitFunction(c));
	}

}
