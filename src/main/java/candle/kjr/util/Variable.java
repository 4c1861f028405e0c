package candle.kjr.util;

/**
 * A named value, written as name=value.
 */

public class Variable
{
  /**
   * <code>DELIMITER</code>
   */
  public static final char DELIMITER = '=';

  private String _name = null;
  private Object _value = "";

  /**
   * Parses a name=value statement.
   */

  public Variable(String statement)
  {
    super();
    _name = "<unnamed>";
    _value = "";

    if (statement != null)
    {
      int index = 0;
      String value = null;

      index = statement.indexOf(Variable.DELIMITER);
      // Splits only at the first '=': "a=b=c" gives name "a" and value "b=c". A statement starting
      // with '=' becomes a name with an empty value.
      if (index > 0)
      {
        value = statement.substring(index);
        _name = statement.substring(0, index);

        _name = _name.trim(); // this is not optional!

        // "a=" keeps the empty value. The value is not trimmed, so "a = b" stores " b".
        if (value.length() > 1)
        {
          _value = value.substring(1);
        }
      }
      else
      {
        _name = statement.trim();
      }
    }
  }

  /**
   * Creates a variable with the given name and value.
   */

  public Variable(String name,
                  Object value)
  {
    super();

    // A null name throws here. A null value is stored as "".
    _name = name.trim();
    setValue(value);
  }

  /**
   * Compares with another Variable by its string form, or
   * with any other object by the name.
   */

  public boolean equals(Object o)
  {
    boolean flag = false;

    if (o != null)
    {
      if (o instanceof Variable)
      {
        Variable ov = (Variable) o;

        // Variables compare by "name=value", so values are compared through their toString().
        flag = (this.toString().equals(ov.toString())) ? true : false;
      }
      else
      {
        // Matches a String equal to the name.
        flag = (_name.equals(o)) ? true : false;
      }
    }

    return flag;
  }

  /**
   * Equal variables hash alike, by their string form.
   */
  public int hashCode()
  {
    // Changes whenever the value changes, so a Variable should not be modified while it is used as
    // a hash key.
    return toString().hashCode();
  }

  /**
   * Method getName.
   * 
   * @return String
   */
  public String getName()
  {
    return _name;
  }

  /**
   * Method getValue.
   * 
   * @return Object
   */
  public Object getValue()
  {
    return _value;
  }

  /**
   * Method setValue.
   * 
   * @param value
   */
  public void setValue(Object value)
  {
    _value = (value != null) ? value : "";
  }

  /**
   * <!-- Begin Official Content --> Returns string
   * representation of this object.
   * <!-- End Official Content --> <BR>
   */

  public String toString()
  {
    StringBuffer buffer = new StringBuffer();

    buffer.append(_name);
    buffer.append(DELIMITER);
    buffer.append(_value);

    return buffer.toString();
  }
}
