package candle.kjr.util;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Pair;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 *   
 * The Interpreter is a utility class containing methods for introspection against
 *    fields and methods of other classes and runnable code.  Currently, there
 *    are methods for interpreting and loading constant field values and invoking methods.
 */

public class Interpreter
{
public static final String IBMCopyright = "Copyright Example Vendor Corp. All Rights Reserved.";
static Unit unit=null;                                      // Trace variables
static{unit = new Unit("Interpreter","candle.kjr.util","1.3");};

/**
 *   Invokes a method without arguments on the given target
 *   @param qualifiedName qualified name of the method
 *   @param target object the method is invoked on (null for static methods)
 *   @return Object that was returned from the method or null in the event a failure
 */

public static Object invokeMethod(String qualifiedName,
                                  Object target) 
{
	Function f = unit.entry(entryOf.Public, "invokeMethod(String,Object)");

	Object result=null;
	// Splits at the last '.', so "java.lang.System.gc" calls gc on java.lang.System; a name
	// without '.' returns null and invokes nothing.
	Pair pair = splitQualifiedName(qualifiedName);
	if (pair != null) 
	{
	    result = Interpreter.invokeMethod((String) pair.first, 
                                          (String) pair.second, 
                                          target);
	}
	
   return f.exitFunction(result);
}

/**
 *   Invokes a method using an Object array of arguments
 *   @param qualifiedName qualified name of the method
 *   @param args Object array of arguments
 *   @param target object the method is invoked on (null for static methods)
 *   @return Object that was returned from the method or null in the event a failure
 */

public static Object invokeMethod(String qualifiedName,
                                  Object[] args,
                                  Object target) 
{
	Function f = unit.entry(entryOf.Public, "invokeMethod(String,Object[],Object)");

	Object result=null;

	Pair pair = splitQualifiedName(qualifiedName);
	if (pair != null) 
	{
	    result = Interpreter.invokeMethod((String) pair.first, 
                                          (String) pair.second, 
                                          args,
                                          target);
	}
  return f.exitFunction(result);
}

/**
 *   Invokes a method using an Object array of arguments
 *   @param qualifiedName qualified name of the method
 *   @param args Object array of arguments
 *   @param argClass Class array for object's represented in args array
 *   @param target object the method is invoked on (null for static methods)
 *   @return Object that was returned from the method or null in the event a failure
 */

public static Object invokeMethod(String qualifiedName, 
                                  Object[] args, 
                                  Class[] argClass,
                                  Object target) 
{
	Function f = unit.entry(entryOf.Public, "invokeMethod(String,Object[],Class[],Object)");

	Object result=null;

	Pair pair = splitQualifiedName(qualifiedName);
	if (pair != null) 
	{
	    result = Interpreter.invokeMethod((String) pair.first, 
                                          (String) pair.second, 
                                          args,
                                          argClass,
                                          target);
	}

   return f.exitFunction(result);
}

/**
 *   Invokes a method without arguments and returns the result
 *   @param className name of the class containing the method
 *   @param methodName name of the method on the class
 *   @param target object the method is invoked on (null for static methods)
 *	@return Object that was returned from the method
 */	
public static Object invokeMethod(String className, 
                                  String methodName, 
                                  Object target)
{
	Function f = unit.entry(entryOf.Public, "invokeMethod(String,String,Object)");

	Object result=null;

	// An empty argument array selects the method with no parameters.
	result = Interpreter.invokeMethod(className, methodName, new Object[0], target);

   return f.exitFunction(result);
}

/**
 *   Invokes a method and returns the result
 *   @param className name of the class containing the method
 *   @param methodName name of the method on the class
 *   @param args Object array of arguments
 *   @param target object the method is invoked on (null for static methods)
 *	@return Object that was returned from the method
 */	
public static Object invokeMethod(String className, 
                                  String methodName, 
                                  Object[] args,
                                  Object target)
{
	Function f = unit.entry(entryOf.Public, "invokeMethod(String,String,Object[],Object)");

	Object result=null;

    // Parameter types are the runtime classes of args, and getMethod matches them exactly: an
    // Integer argument never finds an int or Number parameter. A null args array or element throws
    // NullPointerException here, outside any catch.
    Class[] argClass = new Class[args.length];
    for(int i=0; i<argClass.length; i++) argClass[i] = args[i].getClass();
	result = Interpreter.invokeMethod(className, methodName, args, argClass, target);

   return f.exitFunction(result);
}

/**
 *   Invokes a method and returns the result
 *   @param className name of the class containing the method
 *   @param methodName name of the method on the class, or null to construct the class
 *   @param args Object array of arguments
 *   @param argClass Class array for object's represented in args array
 *   @param target object the method is invoked on (null for static methods)
 *	@return Object that was returned from the method or null in the event of failure
 */	
public static Object invokeMethod(String className, 
                                  String methodName, 
                                  Object[] args, 
                                  Class[] argClass,
                                  Object target)
{
	Function f = unit.entry(entryOf.Public, "invokeMethod(String,String,Object[],Class[],Object)");

	Object result=null;

	try
	{
		// Failures of Class.forName and getMethod fall to the outer catch, are logged as a class
		// lookup failure, and leave result null.
		Class myClass = Class.forName(className);

		// A null methodName constructs the class through its public constructor matching argClass;
		// target is then ignored.
		if (methodName == null)
			try
			{
			    result = myClass.getConstructor(argClass).newInstance(args);
			}
			catch(Exception e)
			{	
				if(f.isTracing(classOf.Detail)) f.print("EXCEPTION:Exception --> failure constructing class: " + className + "; " + e);	
			}
		else
		{
			// getMethod sees public methods only, inherited ones included.
			Method method = myClass.getMethod(methodName, argClass);
			Class returnType = method.getReturnType();
			try
	    	{
				// A void method leaves result null, the same as a method that returned null or
				// failed; callers cannot tell these apart.
				if (!returnType.equals(void.class))
	    	    	result = method.invoke(target, args);
	    		else
	        		method.invoke(target, args);
			}
			catch(Exception e)
			{
				if(f.isTracing(classOf.Detail)) f.print("EXCEPTION:Exception --> failure invoking method: " + className + "::" + methodName + "; " + e);
			}
		}	
	}
	catch(Exception e)
	{
		if(f.isTracing(classOf.Detail)) f.print("EXCEPTION:Exception --> failure locating class: " + className + "; " + e);
	}

   return f.exitFunction(result);
}

/**
 *   Returns an Object representing a field (primitives are wrapped)
 *   @param qualifiedName qualified name of the field (className.fieldName)
 *   @return an Object of the field's value
 */
public static Object getValue(String qualifiedName, Object base)
{
	// base is the instance to read from and is ignored for static fields; the name is split at its
	// last '.'.
	Function f = unit.entry(entryOf.Public, "getValue(String,Object)");

	Object result=null;

	Pair pair = splitQualifiedName(qualifiedName);
	if (pair != null)
		result = Interpreter.getValue((String) pair.first, (String) pair.second,base);

   return f.exitFunction(result);
}
/**
 *   Returns an Object representing a field (primitives are wrapped)
 *   @param className name of the class containing the field
 *   @param fieldName name of the field on the class
 *   @return an Object of the field's value
 */
public static Object getValue(String className, String fieldName, Object base)
{
   	Function f = unit.entry(entryOf.Public, "getValue(String,String,Object)");

	Object result=null;

	// A null class or field name returns null without any lookup.
	if ((className != null) && (fieldName != null))
	{
		try
		{
			if(f.isTracing(classOf.Detail)) f.print("getValue parms: Class: " + className + ", Field: " + fieldName + ", target: " + base); 
			Class myClass = Class.forName(className);
		    // getField sees public fields only, inherited ones included.
		    Field myField = myClass.getField(fieldName);
		    Class myType = myField.getType();

			if(f.isTracing(classOf.Detail)) f.print("...getValue reflected parms: Class: " + myClass.getName() + ", Field: " + myField.getName() + ", type: " + myType.getName()); 

			// Each primitive is read with its typed getter and boxed; any other type, arrays
			// included, is returned as the field's reference.
			if (myType == boolean.class) 
				result = myField.getBoolean(base) ? Boolean.TRUE : Boolean.FALSE;
			else if (myType == byte.class)
				result = new Byte(myField.getByte(base));
			else if (myType == char.class)
				result = new Character(myField.getChar(base));
			else if (myType == double.class)
				result = new Double(myField.getDouble(base));
			else if (myType == float.class)
				result = new Float(myField.getFloat(base));
			else if (myType == int.class)
				result = new Integer(myField.getInt(base));
			else if (myType == long.class)
				result = new Long(myField.getLong(base));
			else if (myType == short.class)
				result = new Short(myField.getShort(base));
			else
				result = myField.get(base);
		   }
		   catch (Exception e)
		   {
     			if(f.isTracing(classOf.Detail))f.print("Exception caught in getValue(): " + e);
		   }

		if(f.isTracing(classOf.Detail)) f.print("...result: " + result);	
   	}

   	return f.exitFunction(result);
}

/**
 *   Splits a qualified method or field name into a class and method or field name
 *   @param qualifiedName fully qualified name (e.g., Interpreter.getValue)
 *   @return a Pair (first = class name, second = method or field name), or null if there is no '.'
 */
public static Pair splitQualifiedName(String qualifiedName)
{
	Function f = unit.entry(entryOf.Public, "splitQualifiedName(String)");

	Pair pair = null;
	if (qualifiedName != null)
	{
	    // Splitting at the last '.' keeps package qualifiers in the class part: "a.b.C.f" gives
	    // "a.b.C" and "f".
	    int idx = qualifiedName.lastIndexOf('.');
	    if (idx != -1)
	    {
	        String className = qualifiedName.substring(0, idx);
	        String methodName = qualifiedName.substring(idx + 1);
	        pair = new Pair(className, methodName);
	    }
	}
   return (Pair) f.exitFunction(pair);
}
}  // end class
