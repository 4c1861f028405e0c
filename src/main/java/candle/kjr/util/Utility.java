package candle.kjr.util;

import candle.kjr.JR_Utility;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.resources.KjrBundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EmptyStackException;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.swing.JOptionPane;

/**
 * <!-- Begin Official Content --> The Utility class contains
 * methods used throughout the application to perform various
 * "utility" oriented functions.<BR>
 * <!-- End Official Content --> <BR>
 */
public class Utility
{
  static Unit unit = null;
  static
  {
    unit = new Unit("Utility", "candle.kjr.util", "1.24");
  }

  private static final String IBMCopyright = "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

  /**
   * Indicates if collection is unsorted
   */
  public static final int UNSORTED = -1;
  private static final String IMAGES = "images";
  /**
   * Parent frames for prompts, newest on top. The dialogs in this class only peek, so callers must
   * pair each pushFrame with a popFrame.
   */
  private static Stack _stack = new Stack();
  /**
   * On by default. Every dialog in this class sets it back to true through beep(true).
   */
  private static boolean _beeps = true;
  /** Provides access to shared localized resources */
  public static Bundle bundle = KjrBundle.getBundle();
  /**
   * Loaded during class initialization; if the bundle is missing, ResourceBundle throws and the
   * Utility class cannot be used at all.
   */
  public static ResourceBundle msgBundle = ResourceBundle.getBundle("candle.kjr.resources.KjrMessageBundle");

  /**
   * Computed on the first URL_To_LanguagePackLocale call and reused for the rest of the run.
   */
  private static String TEPS_BASE_URL = null;

  /**
   * Method beep.
   */
  public static void beep()
  {
    if (_beeps)
    {
      Toolkit.getDefaultToolkit().beep();
    }
  }

  /**
   * Method beep.
   * 
   * @param state
   */
  public static void beep(boolean state)
  {
    // The new state persists and affects every later beep() call, not just this one.
    setBeeps(state);
    beep();
  }

  /**
   * Method confirmAction.
   * 
   * @param title
   * @param text
   * @param type
   * @return int
   */
  public static int confirmAction(String title,
                                  String text,
                                  int type)
  {
    int choice = JOptionPane.CANCEL_OPTION;
    String result = "?";
    Frame frm = null;
    try
    {
      // Parent the dialog on the most recently pushed frame so nested prompts stack on top of the
      // one that launched them.
      frm = (Frame) _stack.peek();
    }
    catch (EmptyStackException ese)
    {
      // No frame has been pushed, so a new Frame on the screen under the mouse pointer becomes the
      // parent.
      frm = new Frame(JR_Utility.getGraphicsConfigurationForCurrentMousePosition());
    }
    finally
    {
      // Runs whether or not a frame was found. beep(true) also re-enables beeping for all later
      // calls.
      Utility.beep(true);
      choice = JOptionPane.showConfirmDialog(frm,
                                             text,
                                             title,
                                             type);

      switch (choice)
      {
        case JOptionPane.CANCEL_OPTION:
          result = "Cancel";
          break;
        case JOptionPane.CLOSED_OPTION:
          result = "Window Closed";
          break;
        case JOptionPane.NO_OPTION:
          result = "No";
          break;
        case JOptionPane.OK_OPTION:
          // OK_OPTION and YES_OPTION share the value 0, so the dialog type decides which label
          // applies.
          result = (type == JOptionPane.OK_CANCEL_OPTION) ? "OK" : "Yes";
          break;
        default:
          result = String.valueOf(choice);
      }
    }
    // Returns the raw JOptionPane code, for example CLOSED_OPTION (-1) when the user closes the
    // window.
    return choice;
  }

  /**
   * Converts a Class reference into a relative path name.
   * <P>
   * It simply takes the Class's package name, and replaces
   * the '.' by '/'
   * 
   * @param clazz
   * 
   * @return a site-relative path
   */
  public static String getClassBase(Class clazz)
  {
    String base = null;

    if (clazz != null)
    {
      int index = 0;

      // rip off the class name, and adjust to the URL syntax
      String name = clazz.getName();
      // Strips the simple class name, e.g. "candle.kjr.util.Utility" becomes "candle/kjr/util". A
      // class with no package keeps its bare name. A null class yields null.
      if ((index = name.lastIndexOf('.')) >= 0) name = name.substring(0,
                                                                      index);

      base = name.replace('.', '/');
    }

    return base;
  }

  /**
   * Converts a Class reference into a fully qualified Java
   * resource name within the class structure.
   * <P>
   * The base location is the "entrypoint" to the package
   * where the IMAGES subdirectory must exist.<BR>
   * The class reference is simply passed to getClassBase()
   * to get the path, and the "/images" is appended.
   * 
   * @param the
   * class being referenced.
   * @return a multi-part class path
   */
  public static String getImageBase(Class clazz)
  {
    String base = null;

    if (clazz != null)
    {
      // E.g. "candle/kjr/util/images".
      base = getClassBase(clazz) + '/' + IMAGES;
    }

    return base;
  }

  /**
   * Appends the filename to the result of getImageBase<BR>
   * This is to create a complete resource name for a
   * particular image.
   * 
   * @param the
   * class being referenced
   * @param the
   * base name for the image (or other resource)
   * @return a multi-part class path with filename
   */
  public static String getImageFile(Class clazz,
                                    String filename)
  {
    String base = getImageBase(clazz);
    if (base != null && filename != null)
    {
      // A null filename leaves just the image base. A null class gives null.
      base = base + '/' + filename;
    }

    return base;
  }

  /**
   * Method getRelativePath.
   * 
   * @param url
   * @param target
   * @return String
   */
  public static String getRelativePath(URL url,
                                       String target)
  {
    // Uses the URL's path as the source, with '|' read as a drive colon for file URLs.
    return Utility.getRelativePath(Utility.getStandardFilename(url), target);
  }

  /**
   * Method getRelativePath.
   * 
   * @param source
   * @param target
   * @return String
   */
  public static String getRelativePath(String source,
                                       String target)
  {

    // Stays empty when either argument is null.
    StringBuffer path = new StringBuffer();

    if (source != null && target != null)
    {
      String up = "../", current = ".";

      // Break source into tokens
      File srcFile = new File(source.trim());
      // Both paths become absolute with '/' separators, so they compare token by token.
      source = Utility.getStandardFilename(srcFile);
      if (srcFile.isDirectory())
      {
        if (!source.endsWith("/"))
        {
          source += "/";
        }
        // The trailing "." counts the directory itself as a level. The countTokens() > 1 tests
        // below never consume this last token.
        source += current;
      }
      else
      {
        int idx;

        // For a file, the name is replaced by "." so only its folders count. E.g. "/a/b/c.txt"
        // becomes "/a/b/.".
        if ((idx = source.lastIndexOf("/")) > 0)
        {
          source = source.substring(0, idx);
          source += "/.";
        }
      }
      StringTokenizer srcTokens = new StringTokenizer(source, "/");

      // Break target into tokens
      File tgtFile = new File(target.trim());
      target = Utility.getStandardFilename(tgtFile);
      if (tgtFile.isDirectory())
      {
        if (!target.endsWith("/"))
        {
          target += "/";
        }
        target += current;
      }
      StringTokenizer tgtTokens = new StringTokenizer(target, "/");

      // Compare tokens
      String token = srcTokens.nextToken();
      // Roots must match, ignoring case. Otherwise no relative path exists and the absolute target
      // is returned.
      if (token.equalsIgnoreCase(tgtTokens.nextToken()))
      {
        // Skips the shared folders. E.g. source "/a/b/c.txt" and target "/a/d/e.txt" diverge at
        // b/d and yield "../d/e.txt".
        while (srcTokens.countTokens() > 1 && tgtTokens.countTokens() > 1)
        {
          token = srcTokens.nextToken();
          String tgtToken = tgtTokens.nextToken();
          if (!token.equalsIgnoreCase(tgtToken))
          {
            // One "../" covers the mismatched source folder, and the mismatched target folder is
            // entered directly.
            path.append(up);
            path.append(tgtToken + "/");
            break;
          }
        }

        // Each remaining source folder, apart from the trailing name or ".", adds one more level
        // up.
        while (srcTokens.countTokens() > 1)
        {
          srcTokens.nextToken();
          path.append(up);
        }

        while (tgtTokens.hasMoreTokens())
        {
          token = tgtTokens.nextToken();
          if (tgtTokens.hasMoreTokens())
          {
            path.append(token + "/");
          }
          else if (!token.equals(current))
          {
            path.append(token);
          }
        }
      }
      else
      {
        // Holds the standardized absolute target with '/' separators, not the caller's raw string.
        path.append(target.trim());
      }
    }

    return path.toString();
  }

  /**
   * Method getStandardFilename.
   * 
   * @param file
   * @return String
   */
  public static String getStandardFilename(File file)
  {
    String filename = "";

    if (file != null)
    {
      // Resolved against the working directory. A null file gives "".
      filename = file.getAbsolutePath().replace('\\', '/');
    }

    return filename;
  }

  /**
   * Method getStandardFilename.
   * 
   * @param filename
   * @return String
   */
  public static String getStandardFilename(String filename)
  {
    String path = "";

    if (filename != null)
    {
      // Only the separators change; relative paths stay relative.
      path = filename.replace('\\', '/');
    }

    return path;
  }

  /**
   * Method getStandardFilename.
   * 
   * @param url
   * @return String
   */
  public static String getStandardFilename(URL url)
  {
    String path = "";

    if (url != null)
    {
      String protocol = url.getProtocol();
      // Includes any query part. Non-file URLs are returned unchanged.
      path = url.getFile();

      if (protocol.startsWith("file"))
      {
        path = path.replace('\\', '/');
        // Turns "/C|/dir/x" into "/C:/dir/x", so the drive check below applies.
        path = path.replace('|', ':');
        // drop the leading slash in front of a drive letter
        int slash = path.indexOf(':');
        // Removes the leading '/' only when a colon appears after it. "/C:/dir/x" becomes
        // "C:/dir/x", while plain "/dir/x" is kept as is.
        if (slash > 0)
        {
          if (path.startsWith("/"))
          {
            path = path.substring(1);
          }
        }
      }
    }

    return path;
  }

  /**
   * Method getThreadId. Returns the thread ID
   * 
   * @return String
   */
  public static String getThreadId()
  {
    return Thread.currentThread().getName();
  }

  /**
   * Method isBeeps.
   * 
   * @return boolean
   */
  public static boolean isBeeps()
  {
    return _beeps;
  }

  /**
   * Prints a message to the log file (or console). The
   * message is prepended with the time of the call.
   * 
   * @param the
   * message to be logged.
   */
  public static void log(String message)
  {
    // E.g. "14:03:07.042 message".
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS ");
    sdf.setTimeZone(TimeZone.getDefault());
    String time = sdf.format(new Date());

    // Newlines become spaces so each message stays on one line. A null message throws.
    System.out.println(time + message.replace('\n', ' '));
  }

  /**
   * The KJR prompts need to work nested, meaning if one
   * prompt launches another prompt, that all prompts lay
   * on top of the previous one, thus reminding the user of
   * previous actions. Your specific prompts should only
   * really be launched off of a child frame of the main
   * application frame.
   * 
   * @return the the last valid Frame for use in a prompt
   */
  public static Frame popFrame()
  {
    Frame frame = null;

    try
    {
      // Returns null instead of throwing when no frame has been pushed.
      frame = (Frame) _stack.pop();

    }
    catch (EmptyStackException ese)
    {
    }
    finally
    {
    }

    return frame;
  }

  /**
   * Produces a simple Java prompt dialog with the given
   * title and text to name and describe what is being
   * prompted for, offering the given choices.
   * <P>
   * Returns null if the user cancels the prompt.
   * 
   * @param the
   * title of the prompt.
   * @param the
   * text describing what is being prompted for.
   * @param the
   * choices to select from.
   * @return the selected choice
   * @see promptValue
   */
  public static String promptChoice(String title,
                                    String text,
                                    String[] choices)
  {
    String result = null;
    Frame frm = null;
    try
    {
      frm = (Frame) _stack.peek();
    }
    catch (EmptyStackException ese)
    {
      frm = new Frame(JR_Utility.getGraphicsConfigurationForCurrentMousePosition());
    }
    finally
    {
      Utility.beep(true);

      // choices[0] is preselected, so a null or empty array throws. A cancel returns null.
      result = (String) JOptionPane.showInputDialog(frm,
                                                    text,
                                                    title,
                                                    JOptionPane.QUESTION_MESSAGE,
                                                    null,
                                                    choices,
                                                    choices[0]);
    }

    // Cancelled prompts log "(null)".
    Utility.log('[' + title + "] " + text + " (" + result + ')');

    return result;
  }

  /**
   * Produces a simple Java prompt dialog with the given
   * title and text to name and describe what is being
   * prompted for.<BR>
   * Returns null if the user cancels the prompt.
   * 
   * @param the
   * title of the prompt.
   * @param the
   * text describing what is being prompted for.
   * @return the value entered
   * @see promptChoice
   */
  public static String promptValue(String title,
                                   String text)
  {
    String result = null;
    Frame frm = null;
    try
    {
      frm = (Frame) _stack.peek();
    }
    catch (EmptyStackException ese)
    {
      frm = new Frame(JR_Utility.getGraphicsConfigurationForCurrentMousePosition());
    }
    finally
    {
      Utility.beep(true);

      result = JOptionPane.showInputDialog(frm,
                                                    text,
                                                    title,
                                                    JOptionPane.QUESTION_MESSAGE);
    }

    Utility.log('[' + title + "] " + text + " (" + result + ')');

    return result;
  }

  /**
   * Add the frame to the stack of valid prompting frames.<BR>
   * 
   * @see promptValue
   * @see promptChoice
   */
  public static void pushFrame(java.awt.Frame frame)
  {
    _stack.push(frame);
  }

  /**
   * Sets the Beeps.
   * 
   * @param beeps The beeps to set
   */
  public static void setBeeps(boolean beeps)
  {
    _beeps = beeps;
  }

  /**
   * Show an error with the default error caption.
   * <P>
   * The error text is printed to an error dialog, and the
   * dialog's result is also printed to the log (or
   * console).
   * 
   * @param the
   * text of the error.
   * @see showError
   */
  public static void showError(String text)
  {
    showError(Utility.bundle.getString("KJRy001029"), text); //$NON-NLS-1$
  }

  /**
   * Show an error with the given caption.
   * <P>
   * The error text is printed to an error dialog, and the
   * dialog's result is also printed to the log (or
   * console).
   * 
   * @param the
   * caption of the error dialog.
   * @param the
   * text of the error.
   */
  public static void showError(String caption,
                               String text)
  {
    Frame frm = null;
    try
    {
      frm = (Frame) _stack.peek();
    }
    catch (EmptyStackException ese)
    {
      frm = new Frame(JR_Utility.getGraphicsConfigurationForCurrentMousePosition());
    }
    finally
    {
      Utility.beep(true);
      JOptionPane.showMessageDialog(frm,
                                    text,
                                    caption,
                                    JOptionPane.ERROR_MESSAGE);
    }

    Utility.log('[' + caption + "] " + text);
  }

  /**
   * Show information with the default caption.
   * <P>
   * The information is printed to an information dialog,
   * and the dialog's result is also printed to the log (or
   * console).
   * 
   * @param the
   * text of the information.
   * @see showInfo
   */
  public static void showInfo(String text)
  {
    showInfo(Utility.bundle.getString("KJRy001030"), text); //$NON-NLS-1$
  }

  /**
   * Show information with the given caption.
   * <P>
   * The information is printed to an information dialog,
   * and the dialog's result is also printed to the log (or
   * console).
   * 
   * @param the
   * caption of the information.
   * @param the
   * text of the information.
   */
  public static void showInfo(String caption,
                              String text)
  {
    Frame frm = null;
    try
    {
      frm = (Frame) _stack.peek();
    }
    catch (EmptyStackException ese)
    {
      frm = new Frame(JR_Utility.getGraphicsConfigurationForCurrentMousePosition());
    }
    finally
    {
      Utility.beep(true);
      JOptionPane.showMessageDialog(frm,
                                    text,
                                    caption,
                                    JOptionPane.INFORMATION_MESSAGE);
    }

    Utility.log('[' + caption + "] " + text);
  }

  /**
   * Show a warning with the default warning caption.
   * <P>
   * The warning text is printed to a warning dialog, and the
   * dialog's result is also printed to the log (or
   * console).
   * 
   * @param the
   * text of the warning.
   * @see showWarning
   */
  public static void showWarning(String text)
  {
    showWarning(Utility.bundle.getString("KJRy001031"), text); //$NON-NLS-1$
  }

  /**
   * Show a warning with the given caption.
   * <P>
   * The warning text is printed to a warning dialog, and
   * the dialog's result is also printed to the log (or
   * console).
   * 
   * @param the
   * caption of the warning dialog.
   * @param the
   * text of the warning.
   */
  public static void showWarning(String caption,
                                 String text)
  {
    Frame frm = null;
    try
    {
      frm = (Frame) _stack.peek();
    }
    catch (EmptyStackException ese)
    {
      frm = new Frame(JR_Utility.getGraphicsConfigurationForCurrentMousePosition());
    }
    finally
    {
      Utility.beep(true);
      JOptionPane.showMessageDialog(frm,
                                    text,
                                    caption,
                                    JOptionPane.WARNING_MESSAGE);
    }

    Utility.log('[' + caption + "] " + text);
  }

  /**
   * Looks for a localized copy of a file below a base URL
   * and returns the base that holds it.
   * <P>
   * Unless the locale is English or empty,
   * base/&lt;locale&gt;/file is checked first, then
   * base/&lt;language&gt;/file. The first one that answers
   * HTTP OK gives the base extended by that locale or
   * language. Otherwise base/file is checked, and the base
   * itself is returned if it exists.
   * 
   * @param base
   * URL to be checked
   * @param file
   * appended to the base to form a new URL or a resource.
   * @param locale
   * to test
   * @return the base url based on the locale requested, or
   * null if nothing was found
   */
  public static String getLocalizedBaseURL(String base,
                                           String file,
                                           Locale locale)
  {
    return getLocalizedBaseURL(base, file, locale, false);
  }

  /**
   * Looks for a localized copy of a file below a base URL
   * and returns the base that holds it.
   * <P>
   * Unless the locale is English or empty,
   * base/&lt;locale&gt;/file is checked first, then
   * base/&lt;language&gt;/file. The first one that answers
   * HTTP OK gives the base extended by that locale or
   * language. Otherwise base/file is checked, and the base
   * itself is returned if it exists.
   * <P>
   * If isAdvice is true, the last check uses
   * base/en_US/file instead, and base + "en_US/" is
   * returned if it exists.
   * 
   * @param base URL to be checked
   * 
   * @param file appended to the base URL
   * 
   * @param the locale to test
   * @param isAdvice whether to fall back to the en_US subdirectory
   * @return the base URL that matches a locale string, or
   * null if nothing was found
   */
  public static String getLocalizedBaseURL(String base,
                                           String file,
                                           Locale locale,
                                           boolean isAdvice)
  {
    URL url = null;
    Function function = Utility.unit.entry(entryOf.Public, "getLocalizedBaseURL(String, String, locale, boolean)");

    if (function.isTracing(classOf.Detail))
    {
      function.print("base: " + base + ", file: " + file);
      function.print("locale:  " + locale.toString());
      function.print("isAdvice:  " + isAdvice);
    }

    String b = null;

    // Probes use this normalized copy. Results are built from the caller's base as given.
    String found = base.replace('\\', '/');
    boolean slash = found.endsWith("/");
    // Probes always need exactly one '/' between the base and the next segment.
    if (!slash) found += "/";

    boolean en_US = false;
    // English or an empty locale skips both localized probes.
    if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage()) || locale.toString().trim().length() == 0)
    {
      en_US = true;
    }
    if (function.isTracing(classOf.Detail))
    {
      function.print("usEnglish = " + en_US);
    }

    if (!en_US)
    {
      try
      {
        // if the 'base/<locale>/<file>' exist, then we'll use this base, otherwise
        // we'll try to use another one
        url = new URL(found + locale.toString() + '/' + file);
        if (function.isTracing(classOf.Detail))
        {
          function.print("url = " + url.toString());
        }

        // A non-HTTP URL fails this cast. The ClassCastException is caught, and the step counts as
        // not found.
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        if (http != null)
        {
          http.connect();
          int code = http.getResponseCode();

          if (function.isTracing(classOf.Detail))
          {
            function.print("Response code: " + code);
          }

          if (code == HttpURLConnection.HTTP_OK)
          {
            // The result mirrors the base: a trailing slash is kept, and none is added if the base
            // had none.
            b = base
                + (slash ? locale.toString() + '/' : ('/' + locale.toString()));
          }
          http.disconnect();
        }

      }
      catch (ClassCastException cce)
      {
        if (function.isTracing(classOf.Error))
        {
          function.print(cce, true);
        }
      }
      catch (MalformedURLException e)
      {
        if (function.isTracing(classOf.Detail))
        {
          function.print(e, true);
        }
      }
      catch (IOException e)
      {
        if (function.isTracing(classOf.Detail))
        {
          function.print("Unable to find localized resource: " + found
                         + locale.toString()
                         + '/'
                         + file);
        }
      }
      catch (Exception e)
      {
        if (function.isTracing(classOf.Error))
        {
          function.print("Caught exception " + e
                         + "\nattempting to find localized resource: "
                         + found
                         + locale.toString()
                         + '/'
                         + file);
        }
      }
      finally
      {
      }
    }

    if (b == null && !en_US)
    {
      try
      {
        // fall back to 'base/<language>/<file>'
        url = new URL(found + locale.getLanguage() + '/' + file);
        if (function.isTracing(classOf.Detail))
        {
          function.print("url = " + url.toString());
        }

        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        if (http != null)
        {
          http.connect();

          if (function.isTracing(classOf.Detail))
          {
            function.print("Response code: " + http.getResponseCode());
          }

          if (http.getResponseCode() == HttpURLConnection.HTTP_OK)
          {
            b = base
                + (slash ? locale.getLanguage() + '/' : ('/' + locale.getLanguage()));
          }
          http.disconnect();
        }
      }
      catch (ClassCastException cce)
      {
        if (function.isTracing(classOf.Error))
        {
          function.print(cce, true);
        }
      }
      catch (MalformedURLException e)
      {
        if (function.isTracing(classOf.Detail))
        {
          function.print(e, true);
        }
      }
      catch (IOException e)
      {
        if (function.isTracing(classOf.Detail))
        {
          function.print("Unable to find localized resource: " + found
                         + locale.toString()
                         + '/'
                         + file);
        }
      }
      catch (Exception e)
      {
        if (function.isTracing(classOf.Error))
        {
          function.print("Caught exception: " + e
                         + "\nattempting to find localized resource(2): "
                         + found
                         + locale.toString()
                         + '/'
                         + file);
        }
      }
      finally
      {
      }
    }

    if (b == null)
    {
      try
      {
        // fall back to the unlocalized resource (or en_US for advice)
        url = null;
        // For advice, the final fallback is the en_US folder, not the bare base.
        if (isAdvice)
        {
          url = new URL(found + "en_US/" + file);
        }
        else
        {
          url = new URL(found + file);
        }

        if (function.isTracing(classOf.Detail))
        {
          function.print("url = " + url.toString());
        }

        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        if (http != null)
        {
          http.connect();

          if (function.isTracing(classOf.Detail))
          {
            function.print("Response code: " + http.getResponseCode());
          }

          if (http.getResponseCode() == HttpURLConnection.HTTP_OK)
          {
            if (isAdvice)
            {
              // Always ends with '/', unlike the locale and language results.
              b = base + (slash ? "en_US/" : "/en_US/");
            }
            else
            {
              b = base;
            }
          }
          http.disconnect();
        }
      }
      catch (ClassCastException cce)
      {
        if (function.isTracing(classOf.Error))
        {
          function.print(cce, true);
        }
      }
      catch (MalformedURLException e)
      {
        if (function.isTracing(classOf.Detail))
        {
          function.print(e, true);
        }
      }
      catch (IOException e)
      {
        if (function.isTracing(classOf.Detail))
        {
          function.print("Unable to find resource: " + found + file);
        }
      }
      catch (Exception e)
      {
        if (function.isTracing(classOf.Detail))
        {
          function.print("Caught exception " + e
                         + "\nattempting to find localized resource(3): "
                         + found
                         + file);
        }
      }
      finally
      {
      }
    }
    // Any failure or non-OK response in all probes leaves b null.
    if (function.isTracing(classOf.Detail)) function.print("localizedBase = '" + b + "'");
    return (String) function.exitFunction(b);
  }

  /**
   * Converts a URL into a LanguagePack locale
   * 
   * @param the URL
   * @return LanguagePack locale
   */
  public static String URL_To_LanguagePackLocale(String url)
  {
    String locale = null;

    Function function = Utility.unit.entry(entryOf.Public, "URL_To_LanguagePackLocale(String)");

    if (TEPS_BASE_URL == null)
    {
      // Every "classes/" is removed from the resource base URL.
      TEPS_BASE_URL = JR_Utility.getResourceBaseURL()
          .toString()
          .replaceAll("classes/", "");
    }

    if (url.startsWith("http://") && !url.startsWith(TEPS_BASE_URL))
    {
      url = url.substring(7);
    }

    if (!url.startsWith(TEPS_BASE_URL))
    {
      url = TEPS_BASE_URL + url;
    }

    Locale currentLocale = BundleManager.getCurrentLocale();
    // The URL must contain "/$_LOCALE_$/". Otherwise indexOf returns -1 and substring throws. E.g.
    // ".../help/$_LOCALE_$/a.htm" gives base ".../help" and file "a.htm".
    String base = url.substring(0, url.indexOf("/$_LOCALE_$/"));
    String file = url.substring(url.indexOf("$_LOCALE_$/") + "$_LOCALE_$/"
        .length());
    String lpBase = getLocalizedBaseURL(base, file, currentLocale);

    // The base has no trailing slash here, so the last segment of lpBase is the locale or
    // language, e.g. "fr_CA". It stays null when only the unlocalized file exists or nothing is
    // found.
    if (lpBase != null && !lpBase.equals(base))
    {
      int index = lpBase.lastIndexOf("/");
      locale = lpBase.substring(index + 1);
    }

    locale = (String) function.exitFunction(locale);

    return locale;
  }
}
