/*
 * Trace unit that registers itself in Client's shared _comps map as component name to a map of
 * file name to Unit; for a given file within a component, the first Unit keeps the slot. When
 * _fcomps is set, init also picks the trace setting from the component, then the file, then the
 * global value. entry hands out a Function for a name and calls Function.entry on it.
 */
package candle.kjr.trace;

import java.util.HashMap;

public class Unit extends Client
{
  public static final String IBMCopyright =
    "Licensed Materials-Property of Acme\n"
         + "5724-C04\n"
         + "Copyright Acme Ltd 1998,2013 All Rights Reserved\n"      
         + "US Govt Users Restricted Rights-Use,duplication or\n"     
         + "disclosure restricted by GSA ADP Schedule Contract w/Acme Ltd";
  public int       version;
  public String    file;
  public String    date;
  public String    time;
  public String    level;
  public String    comp;
  protected HashMap _functions  = null;

  /**
   * Fills in defaults but does not register the unit in _comps.
   */
  public Unit()
  {
    version = 1;
    file = "(unknown)";
    date = "";
    time = "";
    level = "";
    comp = "(unknown)";
  }

  public Unit(String file)
  {
    if (file == null) file = "(unknown)";
    init( file, "(unknown)", "");

  }

  /**
   * A null file or level becomes "(unknown)"; comp may stay null.
   */
  public Unit(String file, String comp, String level)
  {
    if (file  == null) file  = "(unknown)";
    if (level == null) level = "(unknown)";

    init( file, comp, level);
  }

  public Unit( String file, String level)
  {
    if (file  == null) file  = "";
    if (level == null) level = "";
    init( file, "(unknown)", level );
  }

  /**
   * Splits the class name at its last dot. Example: candle.kjr.trace.TraceTest gives unit
   * "TraceTest" and component "candle.kjr.trace"; a class with no package, such as Foo, gives unit
   * "Foo" and component "(unknown)".
   */
  public Unit( Class c, String level) {

    String name = c.getName();
    
    int ind = name.lastIndexOf('.');
    boolean found = (ind > 0);
    
    String unit_name   = (found) ? name.substring(ind+1) : name;
    String package_name = (found) ? name.substring(0, ind) : "(unknown)";
    if (level  == null) level  = "";
    init( unit_name, package_name, level );

  }
  
  private void init( String file, String comp, String level)
  {
    Object  obj;

    // Maps are created lazily: the outer one with capacity 31, each component's file map with 101.
    if (_comps == null) _comps = new HashMap(31);
    obj = (HashMap)_comps.get(comp);
    if (obj == null) obj = new HashMap(101);
    if (((HashMap)obj).get(file) == null) ((HashMap)obj).put(file, this);
    // With a null comp, the new file map is never stored, so the unit is not reachable through
    // _comps.
    if (comp != null && _comps.get(comp) == null) _comps.put(comp, obj);
    // Lookup order: the component's entry in _fcomps, then the file's entry in _funits, then
    // _global. If _funits is null, _trace keeps the null result of the component lookup; if
    // _fcomps is null, _trace is left as it was.
    if (_fcomps != null && comp != null && ((_trace = (Integer)_fcomps.get(comp)) == null))
    {
      if (_funits != null && ((_trace = (Integer)_funits.get(file)) == null)) _trace = _global;
    }

    version = 1;
    this.file = file;
    this.level = level;
    date = "";
    time = "";
    this.comp = comp;

  }  //  init

  public Function entry(entryOf what, String name)
  {
    Function func;
    // Reuses a Function already stored in _functions under this name; otherwise a new one is built
    // for this unit.
    if (_functions == null || (func = (Function)_functions.get(name)) == null)
    {
      func = new Function(what, name, this);
    }
    Function.entry( func);
    return( func );
  }

  public HashMap getFunctions() { return _functions; }
}
