/*
 * Configures and drives a process-wide trace facility: a static TraceProxy receives every line
 * written through print_raw, and initialize picks it as either a remote proxy class loaded by name
 * or a LocalFileTraceProxy. Settings come from applet parameters when an applet is given, and from
 * system properties otherwise. initialize then prints a header of sorted system properties,
 * applies the filter, may redirect System.err into the proxy, may start a daemon LogSpooler
 * thread, and registers a shutdown hook. _parse turns the filter text into a global level plus
 * level maps keyed by name prefix for components, units and functions, and setParams pushes those
 * bit masks down to every registered Unit and Function. A proxy must be set before setParams runs,
 * because _parse does nothing while isEnabled is false.
 */
package candle.kjr.trace;

import com.objectspace.jgl.Queue;

import java.applet.Applet;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class Client {
    public static final String IBMCopyright = "Licensed Materials-Property of ACME\n5724-C04\nCopyright ACME Corp 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/ACME Corp";

    /**
     * Trace-class bits occupy the low eight bits, DETAIL 1 through TIME 128, and EVERYTRACE (255)
     * is all of them together.
     */
    public static final int NONE = 0;
    public static final int DETAIL = 1;
    public static final int ERROR = 2;
    public static final int FLOW = 4;
    public static final int INPUT = 8;
    public static final int METRICS = 16;
    public static final int OUTPUT = 32;
    public static final int STATE = 64;
    public static final int TIME = 128;
    public static final int EVERYTRACE = 255;
    /**
     * Entry-class bits sit above the trace bits: PUBLIC 512 + RESTRICTED 1024 + PRIVATE 2048 +
     * MINOR 4096 = EVERYENTRY 7680, and ALL is 255 + 7680 = 7935.
     */
    public static final int MINOR = 4096;
    public static final int PRIVATE = 2048;
    public static final int PUBLIC = 512;
    public static final int RESTRICTED = 1024;
    public static final int EVERYENTRY = 7680;
    public static final int ALL = 7935;

    // External API properties (applet parameters or system properties)
    public static final String modeProp = new String("kjr.trace.mode");
    public static final String fileProp = new String("kjr.trace.file");
    public static final String paramsProp = new String("kjr.trace.params");
    public static final String threadProp = new String("kjr.trace.thread");
    public static final String priorityProp = new String("kjr.trace.priority");
    public static final String qdepthProp = new String("kjr.trace.qdepth");
    /**
     * Only ever read from system properties, never from applet parameters; getDefaultBrowser
     * returns what was read.
     */
    public static final String browserProp = new String("kjr.browser.default");
    public static final String nameProp = new String("kjr.trace.client_name");

    /**
     * initialize(Applet) compares the mode setting with this case-insensitively; any other
     * non-null mode selects local tracing.
     */
    public static final String remoteValue = new String("REMOTE");
    public static final String localValue = new String("LOCAL");

    public static final String redirectProp = new String("kjr.trace.redirect");
    /**
     * Matched case-insensitively against both the redirect setting and the thread setting.
     */
    public static final String yesValue = new String("YES");

    /**
     * Fragments assembled into the startup banner lines; stars opens each banner line just before
     * the client code.
     */
    public static final String thoutput = " (threaded output)";
    public static final String syoutput = " (synchronous output)";
    public static final String thoptions = ") Trace options are:";
    public static final String trmode = ") Trace mode: ";
    public static final String to = " to ";
    public static final String tosysout = " to System.out";
    public static final String trparams = ") Trace parameters: ";

    public static final String unknown = "(unknown)";
    public static final String unavailable = "(unavailable)";
    public static final String stars = " *** (";

    /**
     * Scratch buffer shared by every banner and header line; each use resets its length to zero
     * before appending, so earlier text never carries into the next line.
     */
    public static final StringBuffer printRaw = new StringBuffer();
    /**
     * logspooler and logthread are set together by initialize when the thread setting is absent or
     * YES; a non-null logthread is what isThreaded and the banner report as threaded output.
     */
    static LogSpooler logspooler = null;
    /**
     * The single sink for all trace text; null means tracing is disabled, which makes print_raw a
     * no-op and makes _parse skip all parsing.
     */
    static TraceProxy traceProxy = null;
    static Thread logthread = null;
    /**
     * Holds the shutdown hook registered most recently by initialize, which is the one terminate
     * removes.
     */
    static Thread watcher = null;
    static ByteArrayOutputStream stackBuffer = null;
    static PrintWriter stackWriter = null;
    static String traceparams, defaultBrowser;

    /**
     * Default level given to every unit before component and unit filters apply; setParams resets
     * it to EVERYENTRY (7680) before each parse.
     */
    protected static Integer _global = new Integer(EVERYENTRY);
    /**
     * Filter maps keyed by name prefix (component, unit, and unit.function), each mapped to an
     * Integer level; _parse creates them lazily and setParams clears them.
     */
    protected static HashMap _fcomps = null;
    protected static HashMap _funits = null;
    protected static HashMap _ffuncs = null;
    /**
     * Registered components: component name to a HashMap of unit name to Unit, walked by setParams
     * and by the getComps, getUnits and getFunctions iterators.
     */
    protected static HashMap _comps = null;

    protected static final int COMP_INITIAL_CAPACITY = 31;
    protected static final int UNIT_INITIAL_CAPACITY = 101;
    protected static final int FUNC_INITIAL_CAPACITY = 31;

    /**
     * Per-instance trace level, set through setTraceLevel and read through traceLevel.
     */
    protected Integer _trace;

    /**
     * _clientcodeToHex caches the hex form of the code; setClientCode updates both together.
     */
    protected static int _clientcode = 0;
    protected static String _clientcodeToHex = Integer.toHexString(_clientcode);
    protected static String _clientname = unknown;
    protected static String _hostname = unavailable;
    protected static java.applet.Applet _applet = null;

    /**
     * Delegates with the default remote proxy class name.
     */
    public static void setRemoteTrace(Applet source, String clientname) {
        setRemoteTrace( source, clientname, "candle.fw.util.RemoteTraceProxy" );
    }

    /**
     * The client name is replaced only when a non-null one is given. The proxy class is loaded by
     * name, built with its no-argument constructor and cast to TraceProxy. Any Exception on that
     * path, including a failed cast or an exception from initialize, or a NoClassDefFoundError,
     * falls back to a LocalFileTraceProxy with a null file.
     */
    public static void setRemoteTrace(Applet source, String clientname,
                                      String RemoteProxyClassName) {
        // Set up parameters for remote trace mode
        if (clientname != null) {
            _clientname = clientname;
        }

        // Load the RemoteTraceProxy class if we can, assume remote tracing
        // Otherwise we are local
        Class remote;
        try {
            remote = Class.forName(RemoteProxyClassName);
            traceProxy = (TraceProxy) remote.newInstance();
            traceProxy.initialize(source);
        }
        catch (Exception re) {
            // traceProxy may already hold the remote instance if its initialize threw, so this
            // call replaces it.
            setLocalTrace(null);
        }
        catch (NoClassDefFoundError nedf) {
            setLocalTrace(null);
        }
    }

    /**
     * Sets up tracing from explicit arguments; system properties can override the file and the
     * filter unless override is true. The proxy is decided first. Then the header is printed and
     * the filter applied, followed in order by optional System.err redirection, the optional
     * spooler thread, the banner lines and the shutdown hook.
     */
    public static void initialize(boolean remote, Applet source,
                                  String local_file, String filter_in, String remoteProxyClassName, boolean override) {
        String thread = null;
        String clientname = null;
        String redirect = null;
        String qdepth = null;
        String priority = null;
        String mode = null;

        _applet = source;

        // Thread, name, redirect and queue-depth settings come from the applet when one is given;
        // the default browser is read only when there is none.
        if (source != null) {
            thread = source.getParameter(threadProp);
            clientname = source.getParameter(nameProp);
            redirect = source.getParameter(redirectProp);
            qdepth = source.getParameter(qdepthProp);
        }
        else {
            thread = System.getProperty(threadProp);
            clientname = System.getProperty(nameProp);
            redirect = System.getProperty(redirectProp);
            qdepth = System.getProperty(qdepthProp);
            defaultBrowser = System.getProperty(browserProp);
        }

        // The mode property is read from system properties even when an applet is present.
        mode = System.getProperty(modeProp);

        int priorityInt = Thread.NORM_PRIORITY;

        // A set mode property wins unless override is true: tracing goes locally to the file
        // property, and local_file is reassigned so the banner names that file, or System.out if
        // the property is absent.
        if (!override && mode != null) {
            setLocalTrace(local_file = System.getProperty(fileProp));   // Mode set through system property; trace locally
        }
        else if (remote == true) {
            setRemoteTrace(source, clientname, remoteProxyClassName);
        }
        else if (local_file != null) {
            // An empty name leaves traceProxy as it already was, which may be null and then leaves
            // tracing disabled.
            if (local_file.equals("")) {
                // empty file name: no trace proxy is set up here
            }
            else if (override || System.getProperty(fileProp) == null) {
                setLocalTrace(local_file);
            }
            else {
                setLocalTrace(local_file = System.getProperty(fileProp));
            }
        }
        else {
            // With no file, the LocalFileTraceProxy gets null, and the banner reports this as
            // output to System.out.
            setLocalTrace(null);
        }

        // The header goes out only after the proxy is chosen, because print_raw writes nothing
        // while traceProxy is null.
        printHeader();

        // The filter follows the same precedence as the file, and filter_in is reassigned so the
        // banner shows the filter actually applied. setParams must come after the proxy setup
        // because _parse parses only while isEnabled is true.
        if (override || System.getProperty(paramsProp) == null) {
            setParams(filter_in);
        }
        else {
            setParams(filter_in = System.getProperty(paramsProp));
        }

        // Redirection is always attempted when no applet is given, and otherwise only when the
        // redirect setting equals YES in any case.
        boolean doRedirect = false;
        if (source == null)
        {
            doRedirect = true;
        }

        if (redirect != null)
        {
            if (redirect.equalsIgnoreCase(yesValue))
            {
                doRedirect = true;
            }
        }

        if (doRedirect == true) {
            try {
                // The redirector keeps the proxy current at this moment; a later setLocalTrace or
                // setRemoteTrace does not reach it.
                System.setErr(new ErrorRedirector(traceProxy));
            }
            catch (Exception e) {
                // In applets, System can't reset the standard streams
            }
        }

        // An absent thread setting counts as YES, so a spooler thread starts by default; any other
        // value keeps output synchronous.
        if (thread == null || thread.equalsIgnoreCase(yesValue)) {
            int qdepthInt = 0;

            logspooler = new LogSpooler();
            logthread = new Thread(logspooler, "LogSpooler");

            // An unparsable queue depth leaves qdepthInt at 0.
            if (qdepth != null) {
                try { qdepthInt = Integer.parseInt(qdepth); }
                catch (Exception e) {}
            }

            // Priority text is clamped into Thread.MIN_PRIORITY..Thread.MAX_PRIORITY, so 15
            // becomes 10 and 0 becomes 1; unparsable text keeps NORM_PRIORITY.
            if (priority != null) {
                Integer priorityVal = null;
                try {
                    priorityVal = Integer.valueOf(priority);
                    if (priorityVal.intValue() > Thread.MAX_PRIORITY)
                        priorityVal = new Integer(Thread.MAX_PRIORITY);
                    if (priorityVal.intValue() < Thread.MIN_PRIORITY)
                        priorityVal = new Integer(Thread.MIN_PRIORITY);
                    priorityInt = priorityVal.intValue();
                } catch (NumberFormatException nfe) {}
            }

            // The spooler receives the priority and queue depth before its thread starts; as a
            // daemon, the thread does not keep the JVM running at exit.
            logspooler.allowDynamicPriority(priorityInt, qdepthInt);
            logthread.setDaemon(true);
            logthread.setPriority(priorityInt);
            logthread.start();
        }

        String tracetype = null;
        // logthread is static, so a spooler started by an earlier initialize call also makes this
        // call report threaded output.
        if (logthread != null)
            tracetype = thoutput;
        else
            tracetype = syoutput;

        // Trace options are:
        printRaw.setLength(0);
        // All banner lines share one layout of stars, client code, then a label; with client code
        // 0 this line reads " *** (0) Trace options are:".
        printRaw.append(stars).append(_clientcode).append(thoptions);
        print_raw(printRaw.toString());

        if (remote == true) {
            // Trace mode: REMOTE
            printRaw.setLength(0);
            printRaw.append(stars).append(_clientcode)
                    .append(trmode).append(remoteValue).append(stars).append(tracetype);
            print_raw(printRaw.toString());
        }
        else {
            String tracefile = ((local_file != null) ? (to + local_file) : (tosysout));
            // Trace mode: LOCAL
            printRaw.setLength(0);
            printRaw.append(stars).append(_clientcode).append(trmode)
                    .append(localValue).append(tracetype).append(tracefile);
            print_raw(printRaw.toString());
        }
        // Trace parameters:
        printRaw.setLength(0);
        printRaw.append(stars).append(_clientcode).
                append(trparams).append(filter_in);
        print_raw(printRaw.toString());
        // A new ShutdownWatcher is registered on every call and replaces the reference that
        // terminate uses.
        watcher = new ShutdownWatcher();
        Runtime.getRuntime().addShutdownHook(watcher);
    }

    /**
     * Delegates with the default remote proxy class name.
     */
    public static void initialize(boolean remote, Applet source,
                                  String local_file, String filter_in, boolean override) {
        initialize(remote, source, local_file, filter_in, "candle.fw.util.RemoteTraceProxy", override);
    }

    /**
     * Sets up tracing only from applet parameters, or from system properties when source is null,
     * with no caller overrides. A mode of REMOTE in any case selects the remote proxy, any other
     * mode selects a local file from the file setting, and no mode at all leaves traceProxy as it
     * was. Unlike the six-argument form, this one starts the spooler thread before printing the
     * header and applies the filter only when one is given.
     */
    public static void initialize(Applet source) {
        String mode = null;
        String localfile = null;
        String params = null;
        String thread = null;
        String clientname = null;
        String redirect = null;
        String qdepth = null;
        String priority = null;

        _applet = source;

        if (source != null) {
            mode = source.getParameter(modeProp);
            localfile = source.getParameter(fileProp);
            params = source.getParameter(paramsProp);
            thread = source.getParameter(threadProp);
            clientname = source.getParameter(nameProp);
            redirect = source.getParameter(redirectProp);
            qdepth = source.getParameter(qdepthProp);
        }
        else {
            mode = System.getProperty(modeProp);
            localfile = System.getProperty(fileProp);
            params = System.getProperty(paramsProp);
            thread = System.getProperty(threadProp);
            clientname = System.getProperty(nameProp);
            redirect = System.getProperty(redirectProp);
            qdepth = System.getProperty(qdepthProp);
            defaultBrowser = System.getProperty(browserProp);
        }

        boolean remote = false;

        int priorityInt = Thread.NORM_PRIORITY;

        if (mode != null) {
            if (mode.equalsIgnoreCase(remoteValue)) {
                remote = true;
                setRemoteTrace(source, clientname);
            }
            else {
                setLocalTrace(localfile);
            }
        }

        boolean doRedirect = false;
        if (source == null)
        {
            doRedirect = true;
        }

        if (redirect != null)
        {
            if (redirect.equalsIgnoreCase(yesValue))
            {
                doRedirect = true;
            }
        }

        if (doRedirect == true) {
            try {
                System.setErr(new ErrorRedirector(traceProxy));
            }
            catch (Exception e) {
                // In applets, System can't reset the standard streams
            }
        }

        if (thread == null || thread.equalsIgnoreCase(yesValue)) {
            int qdepthInt = 0;
            logspooler = new LogSpooler();
            logthread = new Thread(logspooler, "LogSpooler");
            if (qdepth != null) {
                try { qdepthInt = Integer.parseInt(qdepth); }
                catch (Exception e) {}
            }
            if (priority != null) {
                Integer priorityVal = null;
                try {
                    priorityVal = Integer.valueOf(priority);
                    if (priorityVal.intValue() > Thread.MAX_PRIORITY)
                        priorityVal = new Integer(Thread.MAX_PRIORITY);
                    if (priorityVal.intValue() < Thread.MIN_PRIORITY)
                        priorityVal = new Integer(Thread.MIN_PRIORITY);
                    priorityInt = priorityVal.intValue();
                } catch (NumberFormatException nfe) {}
            }
            logspooler.allowDynamicPriority(priorityInt, qdepthInt);
            logthread.setDaemon(true);
            logthread.setPriority(priorityInt);
            logthread.start();
        }

        printHeader();

        // With no filter setting the current levels stay as they are, and the parameters banner
        // then shows null.
        if (params != null) setParams(params);

        String tracetype = null;
        if (logthread != null)
            tracetype = thoutput;
        else
            tracetype = syoutput;
        // Trace options are:

        printRaw.setLength(0);
        printRaw.append(stars).append(_clientcode).append(thoptions);
        print_raw(printRaw.toString());
        if (remote == true) {
            // Trace mode: REMOTE
            printRaw.setLength(0);
            printRaw.append(stars).append(_clientcode).
                    append(trmode).append(remoteValue).append(tracetype);
            print_raw(printRaw.toString());
        }
        else {
            String tracefile = ((localfile != null) ? (to + localfile) : (tosysout));
            // Trace mode: LOCAL
            printRaw.setLength(0);
            printRaw.append(stars).append(_clientcode).
                    append(trmode).append(localValue).append(tracetype).append(tracefile);
            print_raw(printRaw.toString());
        }

        // Trace parameters:
        printRaw.setLength(0);
        printRaw.append(stars).append(_clientcode).
                append(trparams).append(params);
        print_raw(printRaw.toString());
        watcher = new ShutdownWatcher();
        Runtime.getRuntime().addShutdownHook(watcher);
    }

    /**
     * Prints an opening banner line, every system property as "key = value" in sorted order, and a
     * closing rule line; all of it goes through print_raw, so nothing appears without a proxy.
     */
    private static void printHeader()
    {
        printRaw.setLength(0);
        printRaw.append("==========================>  Wickco RAS1 Service Log  <==========================");
        print_raw(printRaw.toString());
        dumpSystemProperties();

        printRaw.setLength(0);
        printRaw.append("=================================================================================");
        print_raw(printRaw.toString());
    }

    /**
     * Builds a sorted Vector by insertion: each new "key = value" line goes before the first
     * existing line it does not exceed by String.compareTo, or at the end when it exceeds all of
     * them. Equal lines go in front of their match, and the work grows with the square of the
     * property count.
     */
    private static void dumpSystemProperties()
    {
        Properties sysprop = System.getProperties();
        Enumeration propEnum = sysprop.propertyNames();

        Vector sorted = new Vector();

        // sort the system properties
        while (propEnum.hasMoreElements())
        {
            String key = (String) propEnum.nextElement();
            String val = sysprop.getProperty(key);
            printRaw.setLength(0);
            printRaw.append(key).append(" = ").append(val);
            String out = printRaw.toString();

            int size = sorted.size();
            if(size==0)
            {
                sorted.addElement(out);
            }
            else
            {
                // shift the rest down
                int nPos = 0;
                for (nPos = 0; nPos < size; nPos++)
                {
                    String temp = (String) sorted.elementAt(nPos);
                    if(out.compareTo(temp)<=0)
                    {
                        sorted.insertElementAt(out, nPos);
                        break;
                    }
                }               
                // nPos equals size only when the loop ran to the end without inserting.
                if(nPos==size)
                {
                    sorted.addElement(out);
                }
            }
        }

        for(int i=0; i<sorted.size(); i++)
        {
            String out = (String)sorted.elementAt(i);
            print_raw(out);
        }
    }

    /**
     * Removes the shutdown hook and ignores any exception, such as one for a null watcher or for a
     * shutdown already in progress. If a spooler exists, it then waits 100 ms, queues
     * Item.make(-1, null, null) and joins the spooler thread for at most 5 seconds. Finally it
     * tells the proxy that this client code has ended.
     */
    public static void terminate() {
        try { Runtime.getRuntime().removeShutdownHook(watcher); }
        catch (Exception ioobe) {}

        if (logspooler != null) {
            try { Thread.sleep(100); }
            catch (InterruptedException ie) {}

            logspooler.additem(Item.make(-1, null, null));
            // An interrupt during the join is printed, and termination continues.
            try { logthread.join(5000); }
            catch (InterruptedException ie) {
                System.out.println(ie);
            }
        }
        if (isEnabled()) {
            traceProxy.end_client(_clientcode);
        }
    }

    public void setTraceLevel(Integer value) { _trace = value; }

    public static boolean isThreaded() {
        if (logthread != null) return true;
        return false;
    }

    public static String hostName() { return _hostname; }

    /**
     * Null is ignored; a new name is reported to the proxy together with the current client code
     * and client name.
     */
    public static void setHostName(String value) {
        if (value != null) {
            _hostname = value;
            if (traceProxy != null) {
                traceProxy.report_name(_clientcode, _hostname, _clientname);
            }
        }
    }

    public static String clientName() { return _clientname; }

    /**
     * Null is ignored; a new name is reported to the proxy together with the current client code
     * and host name.
     */
    public static void setClientName(String value) {
        if (value != null) {
            _clientname = value;
            if (traceProxy != null) {
                traceProxy.report_name(_clientcode, _hostname, _clientname);
            }
        }
    }

    /**
     * The hex cache is built from the code widened to long, so a negative code such as -1 becomes
     * ffffffffffffffff (16 digits), while the initial cache from Integer.toHexString has at most
     * 8.
     */
    public static void setClientCode(int code)
    {
        _clientcode = code;
        _clientcodeToHex = Long.toHexString(clientCode());
    }

    public static int clientCode() { return _clientcode; }

    public Integer traceLevel() { return _trace; }

    /**
     * Replaces any current proxy, remote or local; a null value is passed on to
     * LocalFileTraceProxy as it is.
     */
    public static void setLocalTrace(String value) {
        traceProxy = new LocalFileTraceProxy(value);
    }

    /**
     * Rebuilds every level from the filter text: the filter maps are cleared, _global is reset to
     * EVERYENTRY, and _parse refills them. Each registered unit then takes _global, then a
     * matching component filter, then a matching unit filter. Each of its functions starts from
     * the unit's final level and may take a matching ENTRY filter. A filter matches when the name
     * starts with its key; when several keys match, the last one met in HashMap iteration order
     * wins, and that order is unspecified. Any exception is printed and stops the walk.
     */
    public static void setParams(String params) {
        traceparams = params;
        String comp = null;
        String unit = null;
        String function = null;
        Unit _unit = null;
        Function _function = null;

        try {
            if (_fcomps != null && !_fcomps.isEmpty()) _fcomps.clear();
            if (_funits != null && !_funits.isEmpty()) _funits.clear();
            if (_ffuncs != null && !_ffuncs.isEmpty()) _ffuncs.clear();
            _global = new Integer(EVERYENTRY);
            _parse(null, "", params);
            Integer compvalue = null;
            Integer unitvalue = null;
            Integer functionvalue = null;
            if (_comps != null && _comps.size() > 0) {
                Iterator complist = _comps.keySet().iterator();
                while (complist.hasNext()) {
                    comp = (String)complist.next();
                    compvalue = null;

                    // compvalue is reset per component, so a component with no matching filter
                    // never inherits the previous component's value.
                    if (_fcomps != null && _fcomps.size() > 0) {
                        Iterator filterlist = _fcomps.keySet().iterator();
                        while (filterlist.hasNext()) {
                            String compfilter = (String)filterlist.next();
                            if (comp.regionMatches(0, compfilter, 0, compfilter.length())) {
                                compvalue = (Integer) _fcomps.get(compfilter);
                            }
                        }
                    }
                    HashMap tmp_units = (HashMap) _comps.get(comp);
                    if (tmp_units != null && tmp_units.size() > 0) {
                        Iterator unitlist = tmp_units.keySet().iterator();
                        while(unitlist.hasNext()) {
                            unit = (String)unitlist.next();
                            if (unit != null)
                            {
                                _unit = null;
                                if (unit != null)
                                {
                                    if (tmp_units != null) _unit = (Unit) tmp_units.get(unit);
                                }

                                if (_unit != null)
                                {
                                    // unitvalue is reset per unit, so each unit is matched against
                                    // the unit filters on its own.
                                    unitvalue = null;

                                    // Example: filter "ERROR (UNIT:Foo FLOW)" leaves _global at
                                    // 7682 (7680|2) and stores Foo as 7686 (7682|4). A unit FooBar
                                    // in a component with no component filter ends at 7686, and
                                    // any other such unit ends at 7682.
                                    _unit.setTraceLevel(_global);
                                    if (compvalue != null) _unit.setTraceLevel(compvalue);

                                    if (_funits != null && _funits.size() > 0) {
                                        Iterator ufilterlist = _funits.keySet().iterator();
                                        while (ufilterlist.hasNext()) {
                                            String ufilter = (String)ufilterlist.next();
                                            if (unit.regionMatches(0, ufilter, 0, ufilter.length())) {
                                                unitvalue = (Integer) _funits.get(ufilter);
                                            }
                                        }
                                    }

                                    if (unitvalue != null) _unit.setTraceLevel(unitvalue);
                                    if (_unit._functions != null && _unit._functions.size() > 0) {
                                        Iterator funclist = _unit._functions.keySet().iterator();
                                        while (funclist.hasNext()) {
                                            function = (String)funclist.next();
                                            if (function != null) {
                                                _function = (Function) _unit._functions.get(function);
                                                if (_function != null)
                                                {
                                                    functionvalue = null;
                                                    // Functions inherit the unit's final level before
                                                    // any ENTRY filter is tried.
                                                    _function.setTraceLevel(_unit.traceLevel());
                                                    if (_ffuncs != null && _ffuncs.size() > 0) {
                                                        Iterator ffilterlist = _ffuncs.keySet().iterator();
                                                        while(ffilterlist.hasNext()) {
                                                            String ffilter = (String)ffilterlist.next();
                                                            // ENTRY keys are matched against "unit.function", so
                                                            // the key Foo.op matches function opA in unit Foo.
                                                            if ((unit + "." + function).regionMatches(0, ffilter, 0, ffilter.length())) {
                                                                functionvalue = (Integer) _ffuncs.get(ffilter);
                                                            }
                                                        }
                                                    }
                                                    if (functionvalue != null) _function.setTraceLevel(functionvalue);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }

        // Printed whether or not parsing or the walk succeeded.
        print_raw(" *** (RAS1 Tracing has been modified: New Filter: " + params);
    }

    public static String params() { return traceparams; }

    public static String getDefaultBrowser() { return defaultBrowser; }

    public static boolean isEnabled()
    {
        if (traceProxy != null) return true;
        return false;
    }

    /**
     * Expects _comps to exist already; returns null for an unknown component.
     */
    public static Iterator getUnits(String comp) {
        HashMap tmp_units = (HashMap) _comps.get(comp);
        if (tmp_units != null) return tmp_units.keySet().iterator();
        return null;
    }

    public static Iterator getComps() {
        if (_comps != null) return _comps.keySet().iterator();
        return null;
    }

    /**
     * Returns null when unit is null or when the component or unit is unknown.
     */
    public static Iterator getFunctions(String comp, String unit) {
        Unit _unit = null;

        HashMap tmp_units = (HashMap) _comps.get(comp);

        if (unit != null && tmp_units != null) _unit = (Unit) tmp_units.get(unit);
        if (_unit != null) return _unit.getFunctions().keySet().iterator();
        return null;
    }

    /**
     * Parses one filter text and records its level under key in hm, or in _global when hm is null.
     * It returns false on unbalanced parentheses or unrecognized text, and only returns true while
     * no proxy is set. The starting level is the one already stored for key, else _global. Words
     * and parenthesized groups are read left to right, and each word ORs its bits in. A group
     * (COMP:name ...), (UNIT:name ...) or (ENTRY:name ...) recurses with its own words into
     * _fcomps, _funits or _ffuncs.
     */
    protected static boolean _parse(HashMap hm, String key, String value) {
        boolean retval = true;

        if (isEnabled()) {
            Integer tmp_level = new Integer(0);
            Integer tmp_key = 0;

            if (hm != null) {
                if (hm.containsKey(key)) {
                    tmp_level = (Integer) hm.get(key);
                }
                else {
                    tmp_level = _global;
                }
            }
            else {
                tmp_level = _global;
            }

            int left1 = 0;
            int right1 = 0;

            String keytext = value.trim();

            // Deletes the first space of any double space and the space before ':' or ')',
            // repeating until none remain; "( UNIT : Foo  ERROR )" becomes "( UNIT: Foo ERROR)".
            while (((left1 = keytext.indexOf("  ")) >= 0) || ((left1 = keytext.indexOf(" :")) >= 0) || ((left1 = keytext.indexOf(" )")) >= 0)) {
                keytext = keytext.substring(0, left1) + keytext.substring(left1+1);
            }

            // Then deletes the space after ':' or '(', which turns the example into "(UNIT:Foo
            // ERROR)".
            while (((left1 = keytext.indexOf(": ")) >= 0) || ((left1 = keytext.indexOf("( ")) >= 0)) {
                left1++;
                keytext = keytext.substring(0, left1) + keytext.substring(left1+1);
            }

            // Remaining spaces become '|' and a trailing '|' is added, so every word ends in '|',
            // the last one included: "(UNIT:Foo|ERROR)|".
            keytext = keytext.replace(' ', '|');
            keytext += "|";

            while (retval && keytext.length() > 0) {
                // A group runs to the first ')', so groups cannot nest. A group whose prefix is
                // not COMP:, UNIT: or ENTRY:, or that has no word after its name, such as
                // "(UNIT:Foo)", is skipped without error.
                if (keytext.charAt(0) == '(') {
                    right1 = keytext.indexOf(')');
                    if (right1 > 0) {
                        String tmp_key1 = keytext.substring(1, right1);
                        keytext = keytext.substring(right1+1);

                        if (tmp_key1.regionMatches(true, 0, "COMP:", 0, 5)) {
                            left1 = 5;
                            String tmp_key2 = tmp_key1.substring(left1);

                            right1 = tmp_key2.indexOf('|');
                            if (right1 > 0) {
                                tmp_key1 = tmp_key2.substring(0, right1);
                                tmp_key2 = tmp_key2.substring(right1+1);

                                if (_fcomps == null) _fcomps = new HashMap();
                                // Words already read at top level become the global level before
                                // the group is parsed, so the group starts from them; in "ERROR
                                // (UNIT:Foo FLOW)" Foo starts at 7682, not 7680.
                                if (tmp_level.intValue() != 0 && hm == null) _global = tmp_level;
                                retval = _parse(_fcomps, tmp_key1, tmp_key2);
                            }
                        }
                        else if (tmp_key1.regionMatches(true, 0, "UNIT:", 0, 5)) {
                            left1 = 5;
                            String tmp_key2 = tmp_key1.substring(left1);

                            right1 = tmp_key2.indexOf('|');
                            if (right1 > 0) {
                                tmp_key1 = tmp_key2.substring(0, right1);
                                tmp_key2 = tmp_key2.substring(right1+1);

                                if (_funits == null) _funits = new HashMap();
                                if (tmp_level.intValue() != 0 && hm == null) _global = tmp_level;
                                retval = _parse(_funits, tmp_key1, tmp_key2);
                            }
                        }
                        else if (tmp_key1.regionMatches(true, 0, "ENTRY:", 0, 6)) {
                            left1 = 6;
                            String tmp_key2 = tmp_key1.substring(left1);

                            right1 = tmp_key2.indexOf('|');
                            if (right1 > 0) {
                                tmp_key1 = tmp_key2.substring(0, right1);
                                tmp_key2 = tmp_key2.substring(right1+1);

                                if (_ffuncs == null) _ffuncs = new HashMap();
                                if (tmp_level.intValue() != 0 && hm == null) _global = tmp_level;
                                retval = _parse(_ffuncs, tmp_key1, tmp_key2);
                            }
                        }
                    }
                    else {
                        System.out.println("ERROR: Unbalanced parentheses in 'COMP' or 'UNIT' group");
                        retval = false;
                    }
                }
                else if (keytext.regionMatches(true, 0, "DETAIL|", 0, 7)) {
                    left1 = 7;

                    keytext = keytext.substring(left1);
                    if ((tmp_level.intValue() & EVERYTRACE) == EVERYTRACE) {
                        tmp_key = new Integer(tmp_level.intValue() ^ EVERYTRACE);
                        tmp_level = tmp_key;
                    }
                    tmp_key = new Integer(tmp_level.intValue() | DETAIL);
                    tmp_level = tmp_key;
                }
                else if (keytext.regionMatches(true, 0, "ERROR|", 0, 6)) {
                    left1 = 6;
                    keytext = keytext.substring(left1);
                    if ((tmp_level.intValue() & EVERYTRACE) == EVERYTRACE) {
                        tmp_key = new Integer(tmp_level.intValue() ^ EVERYTRACE);
                        tmp_level = tmp_key;
                    }
                    tmp_key = new Integer(tmp_level.intValue() | ERROR);
                    tmp_level = tmp_key;
                }
                else if (keytext.regionMatches(true, 0, "FLOW|", 0, 5)) {
                    left1 = 5;
                    keytext = keytext.substring(left1);
                    if ((tmp_level.intValue() & EVERYTRACE) == EVERYTRACE) {
                        tmp_key = new Integer(tmp_level.intValue() ^ EVERYTRACE);
                        tmp_level = tmp_key;
                    }
                    tmp_key = new Integer(tmp_level.intValue() | FLOW);
                    tmp_level = tmp_key;
                }
                else if (keytext.regionMatches(true, 0, "INPUT|", 0, 6)) {
                    left1 = 6;
                    keytext = keytext.substring(left1);
                    if ((tmp_level.intValue() & EVERYTRACE) == EVERYTRACE) {
                        tmp_key = new Integer(tmp_level.intValue() ^ EVERYTRACE);
                        tmp_level = tmp_key;
                    }
                    tmp_key = new Integer(tmp_level.intValue() | INPUT);
                    tmp_level = tmp_key;
                }
                else if (keytext.regionMatches(true, 0, "METRICS|", 0, 7)) {
                    left1 = 7;
                    keytext = keytext.substring(left1);
                    if ((tmp_level.intValue() & EVERYTRACE) == EVERYTRACE) {
                        tmp_key = new Integer(tmp_level.intValue() ^ EVERYTRACE);
                        tmp_level = tmp_key;
                    }
                    tmp_key = new Integer(tmp_level.intValue() | METRICS);
                    tmp_level = tmp_key;
                }
                else if (keytext.regionMatches(true, 0, "OUTPUT|", 0, 7)) {
                    left1 = 7;
                    keytext = keytext.substring(left1);
                    if ((tmp_level.intValue() & EVERYTRACE) == EVERYTRACE) {
                        tmp_key = new Integer(tmp_level.intValue() ^ EVERYTRACE);
                        tmp_level = tmp_key;
                    }
                    tmp_key = new Integer(tmp_level.intValue() | OUTPUT);
                    tmp_level = tmp_key;
                }
                else if (keytext.regionMatches(true, 0, "STATE|", 0, 6)) {
                    left1 = 6;
                    keytext = keytext.substring(left1);
                    if ((tmp_level.intValue() & EVERYTRACE) == EVERYTRACE) {
                        tmp_key = new Integer(tmp_level.intValue() ^ EVERYTRACE);
                        tmp_level = tmp_key;
                    }
                    tmp_key = new Integer(tmp_level.intValue() | STATE);
                    tmp_level = tmp_key;
                }
                else if (keytext.regionMatches(true, 0, "TIME|", 0, 5)) {
                    left1 = 5;
                    keytext = keytext.substring(left1);
                    if ((tmp_level.intValue() & EVERYTRACE) == EVERYTRACE) {
                        tmp_key = new Integer(tmp_level.intValue() ^ EVERYTRACE);
                        tmp_level = tmp_key;
                    }
                    tmp_key = new Integer(tmp_level.intValue() | TIME);
                    tmp_level = tmp_key;
                }
                else if (keytext.regionMatches(true, 0, "EVERYTRACE|", 0, 11)) {
                    left1 = 11;
                    keytext = keytext.substring(left1);
                    tmp_key = new Integer(tmp_level.intValue() | EVERYTRACE);
                    tmp_level = tmp_key;
                }
                else if (keytext.regionMatches(true, 0, "EVERYT|", 0, 7)) {
                    left1 = 7;
                    keytext = keytext.substring(left1);
                    tmp_key = new Integer(tmp_level.intValue() | EVERYTRACE);
                    tmp_level = tmp_key;
                }
                else if (keytext.regionMatches(true, 0, "MINOR|", 0, 6)) {
                    left1 = 6;
                    keytext = keytext.substring(left1);
                    if ((tmp_level.intValue() & EVERYENTRY) == EVERYENTRY) {
                        tmp_key = new Integer(tmp_level.intValue() ^ EVERYENTRY);
                        tmp_level = tmp_key;
                    }
                    tmp_key = new Integer(tmp_level.intValue() | MINOR);
                    tmp_level = tmp_key;
                }
                else if (keytext.regionMatches(true, 0, "PRIVATE|", 0, 8)) {
                    left1 = 8;
                    keytext = keytext.substring(left1);
                    if ((tmp_level.intValue() & EVERYENTRY) == EVERYENTRY) {
                        tmp_key = new Integer(tmp_level.intValue() ^ EVERYENTRY);
                        tmp_level = tmp_key;
                    }
                    tmp_key = new Integer(tmp_level.intValue() | PRIVATE);
                    tmp_level = tmp_key;
                }
                else if (keytext.regionMatches(true, 0, "PUBLIC|", 0, 7)) {
                    left1 = 7;
                    keytext = keytext.substring(left1);
                    if ((tmp_level.intValue() & EVERYENTRY) == EVERYENTRY) {
                        tmp_key = new Integer(tmp_level.intValue() ^ EVERYENTRY);
                        tmp_level = tmp_key;
                    }
                    tmp_key = new Integer(tmp_level.intValue() | PUBLIC);
                    tmp_level = tmp_key;
                }
                else if (keytext.regionMatches(true, 0, "RESTRICTED|", 0, 11)) {
                    left1 = 11;
                    keytext = keytext.substring(left1);
                    if ((tmp_level.intValue() & EVERYENTRY) == EVERYENTRY) {
                        tmp_key = new Integer(tmp_level.intValue() ^ EVERYENTRY);
                        tmp_level = tmp_key;
                    }
                    tmp_key = new Integer(tmp_level.intValue() | RESTRICTED);
                    tmp_level = tmp_key;
                }
                else if (keytext.regionMatches(true, 0, "EVERYENTRY|", 0, 11)) {
                    // EVERYENTRY and its short form EVERYE set all four entry bits and clear
                    // nothing.
                    left1 = 11;
                    keytext = keytext.substring(left1);
                    tmp_key = new Integer(tmp_level.intValue() | EVERYENTRY);
                    tmp_level = tmp_key;
                }
                else if (keytext.regionMatches(true, 0, "EVERYE|", 0, 7)) {
                    left1 = 7;
                    keytext = keytext.substring(left1);
                    tmp_key = new Integer(tmp_level.intValue() | EVERYENTRY);
                    tmp_level = tmp_key;
                }
                else if (keytext.regionMatches(true, 0, "ALL|", 0, 4)) {
                    // ALL sets both groups of bits, giving at least 7935.
                    left1 = 4;
                    keytext = keytext.substring(left1);
                    tmp_key = new Integer(tmp_level.intValue() | ALL);
                    tmp_level = tmp_key;
                }
                else if (keytext.charAt(0) == '|') {
                    // Separators are skipped one at a time.
                    left1 = 1;
                    keytext = keytext.substring(left1);
                }
                else {
                    // Any other text stops parsing at this level, and the false result ends every
                    // enclosing loop through retval.
                    System.out.println("ERROR: Unrecognized text in trace options - " + value);
                    retval = false;
                    break;
                }
            }

            // Only a non-zero level is stored.
            if (tmp_level.intValue() != 0) {
                if (hm != null) {
                    hm.put(key, tmp_level);
                }
                else {
                    _global = tmp_level;
                }
            }
        }
        return retval;
    }

    /**
     * Sends text straight to the proxy with no level check; it does nothing while no proxy is set.
     */
    public static void print_raw(String msg) {
        if (traceProxy != null) {
            traceProxy.print_text(msg);
        }
    }

    /**
     * Pooled wrapper around a StringBuffer. make takes a released buffer when one is available, or
     * builds a new one, and release clears the buffer and returns it to the pool. A buffer must
     * not be used after release, because the next make hands the same object to another caller.
     * The pool is shared across threads, and every access locks on the pool itself.
     */
    protected static class RasStringBuffer
    {
        private static Queue rasBufferPool = new Queue();

        public static RasStringBuffer make()
        {
            return make((String)null);
        }

        public static RasStringBuffer make(String str)
        {
            RasStringBuffer rasStringBuffer = null;
            synchronized(rasBufferPool)
            {
               if (!rasBufferPool.isEmpty())
      {
                  rasStringBuffer = (RasStringBuffer) rasBufferPool.pop();
                  // A pooled buffer was emptied on release, so appending the seed gives the same
                  // content as a new buffer built from it.
                  if (str != null)
                     rasStringBuffer.append(str);
               }
               else
               {
                  rasStringBuffer = new RasStringBuffer((str == null) ? "" : str);
               }
            }
            return rasStringBuffer;
        }

        public static void release(RasStringBuffer msb)
        {
           synchronized(rasBufferPool)
            {
               msb.myBuffer.setLength(0);
               rasBufferPool.add(msb);
            }
        }

        public RasStringBuffer append(String s)
        {
            // Null strings are ignored rather than appended as "null".
            if (s != null)
                myBuffer.append(s);
        return this;
        }

        public RasStringBuffer append(long l)
        {
            myBuffer.append(l);
        return this;
        }

        public RasStringBuffer append(int i)
        {
            myBuffer.append(i);
        return this;
        }

        public RasStringBuffer append(char c)
        {
            myBuffer.append(c);
        return this;
        }

        public RasStringBuffer append(float f)
        {
            myBuffer.append(f);
        return this;
        }

        public RasStringBuffer append(double d)
        {
            myBuffer.append(d);
        return this;
        }

        public int length() {
            return myBuffer.length();
        }

        public String toString()
        {
            return myBuffer.toString();
        }

        /**
         * Equality and hash delegate to the inner StringBuffer, which keeps Object's identity
         * semantics, so two wrappers are equal only when they share one buffer, not when their
         * text matches.
         */
        public boolean equals(Object obj)
        {
            return (obj instanceof RasStringBuffer) && myBuffer.equals(((RasStringBuffer) obj).myBuffer);
        }

        public int hashCode()
        {
            return myBuffer.hashCode();
        }

        private RasStringBuffer(String str)
        {
            myBuffer = new StringBuffer(str);
        }

        private RasStringBuffer()
        {
            this("");
        }

        private StringBuffer myBuffer;

    }

    /**
     * A PrintStream that collects whatever is written to it and hands it to a TraceProxy one line
     * at a time. Every print and write override adds to lineBuffer. println sends the pending text
     * plus its argument as one line, and flush sends any unterminated remainder. After close the
     * proxy is dropped, and println falls back to System.out.
     */
    private static class ErrorRedirector extends PrintStream {
        private TraceProxy traceProxy = null;
        private String lineBuffer = null;
        /**
         * Set only through setError; checkError reports it after flushing.
         */
        private boolean trouble = false;

        public ErrorRedirector(TraceProxy localTraceProxy) {
            // The null output stream gives PrintStream a target, while the print and write paths
            // here are overridden.
            super(OutputStream.nullOutputStream());
            traceProxy = localTraceProxy;
        }

        /**
         * Pending text without a line end is sent as its own line and then dropped; with no proxy
         * it is kept.
         */
        public void flush() {
            if (traceProxy != null) {
                if (lineBuffer != null) {
                    traceProxy.print_text(lineBuffer);
                }
                lineBuffer = null;
            }
        }

        public void close() {
            flush();
            traceProxy = null;
        }

        public boolean checkError() {
            flush();
            return trouble;
        }

        protected void setError() { trouble = true; }

        public void write(int bwrite) { print((char) bwrite); }

        /**
         * Each byte is cast to one char with no charset decoding; the text is buffered like any
         * print and only leaves on println or flush.
         */
        public void write(byte [] buf, int offset, int number) {
            StringBuffer tempBuffer = new StringBuffer(number);
            tempBuffer.setLength(number);
            int tempCount;
            for (tempCount = 0; tempCount < number; tempCount++) {
                tempBuffer.setCharAt(tempCount, (char)buf[offset+tempCount]);
            }
            print(tempBuffer.toString());
        }

        public void print(boolean boo) { print(boo ? "true" : "false"); }
        public void print(char c) { print(String.valueOf(c)); }
        public void print(int i) { print(String.valueOf(i)); }
        public void print(long l) { print(String.valueOf(l)); }
        public void print(float f) { print(String.valueOf(f)); }
        public void print(double d) { print(String.valueOf(d)); }
        public void print(char [] s) {  print(String.valueOf(s)); }
        public void print(Object obj) { print(String.valueOf(obj)); }

        /**
         * A null argument is added as the text "null".
         */
        public void print(String s) {
            if (lineBuffer == null) {
                lineBuffer = new String();
            }
            lineBuffer += String.valueOf(s);
        }

        public void println() { println(""); }
        public void println(boolean bool) { println(String.valueOf(bool)); }
        public void println(char c) { println(String.valueOf(c)); }
        public void println(int i) { println(String.valueOf(i)); }
        public void println(long l) { println(String.valueOf(l)); }
        public void println(float f) { println(String.valueOf(f)); }
        public void println(double d) { println(String.valueOf(d)); }
        public void println(char [] s) { println(String.valueOf(s)); }
        public void println(Object obj) { println(String.valueOf(obj)); }

        public void println(String text) {
            // Locks on the stream so that the buffered prefix and its line go out together and the
            // buffer is emptied under the same lock.
            synchronized(this) {
                String tempString = null;
                if (lineBuffer != null)
                {
                    tempString = lineBuffer + String.valueOf(text);
                    lineBuffer = null;
                }
                else
                {
                    tempString = String.valueOf(text);
                }
                if (traceProxy != null)
                {
                    traceProxy.print_text(tempString);
                }
                else
                {
                    System.out.println(tempString);
                }
            }
        }
    }
}
