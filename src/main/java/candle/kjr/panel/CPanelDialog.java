package candle.kjr.panel;

import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrBundle;
import candle.kjr.resources.KjrIds;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Holds a panel definition (handler class name, tree root, names, resource limits) and a table of
 * component producers keyed by window type. createPanel turns the definition into a CPanel, which
 * getTopPanel then returns.
 */
public class CPanelDialog implements KjrIds, Serializable {
	public static final String IBMCopyright = 
			"Licensed Materials-Property of IBM\n" +
			"5724-C04\n" +
			"Copyright IBM Corp 1998,2013 All Rights Reserved\n" +
			"US Govt Users Restricted Rights-Use,duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract w/IBM Corp";
	
	/**
	 * Transient, so it is null after deserialization; createPanel reloads it before use.
	 */
	private transient Bundle bundle = KjrBundle.getBundle();
	
    private Hashtable context;
    private String handlerClassName = null;
    private CPanelHandler handlerClass = null;
    private String panelName = null;
    private String prefixName = null;
    private int maxResourceNumber = 0;
    private String panelToolTipText = null;
    private String panelIconID = null;
    private CPanelTreeNode mainWindow = null;
    private CPanel topPanel = null;
    /**
     * Maps a window type to its newest producer. Older producers for the same name hang off its
     * previous field.
     */
    private Hashtable producers = new Hashtable();
    private JUnknownProducer theUnknownProducer = null; 

	/**
	 * layout manager enumerations
	 */
	public final static int FLOW_LAYOUT = 1;
	public final static int CARD_LAYOUT = 2;
	public final static int BORDER_LAYOUT = 3;
	public final static int GRID_LAYOUT = 4;
	public final static int GRID_BAG_LAYOUT = 5;

	private static Unit unit = null;
	static {
	  unit =  new Unit("CPanel", "candle.kjr.panel", "1.1.1.5");
	}

	/**
	 * Default constructor; registers the built-in component producers.
	 */
	public CPanelDialog() {
		// Built-in producers come first, so a later add under the same name shadows one of them
		// and remove brings it back.
		add(new BackArrowButtonProducer(),"BackArrowButton");
		add(new CheckBoxListProducer(),"CheckBoxList");
		add(new ForwardArrowButtonProducer(),"ForwardArrowButton");
		add(new UpArrowButtonProducer(),"UpArrowButton");
		add(new DownArrowButtonProducer(),"DownArrowButton");	
		add(new ColorComboBoxProducer(),"ColorComboBox");
		add(new DurationSpinnerProducer(),"DurationSpinner");
		add(new FixedLengthTextAreaProducer(),"FixedLengthTextArea");
		add(new FixedLengthTextFieldProducer(),"FixedLengthTextField");
		add(new JButtonProducer(),"JButton");
		add(new JCheckBoxProducer(),"JCheckBox");
		add(new JComboBoxProducer(),"JComboBox");
		add(new JSliderProducer(),"JSlider");
		add(new JLabelProducer(),"JLabel");
		add(new JListProducer(),"JList");
		add(new JPanelProducer(),"JPanel");
		add(new JRadioButtonProducer(),"JRadioButton");
		add(new JScrollPaneProducer(),"JScrollPane");
		add(new JTextAreaProducer(),"JTextArea");
		add(new JTextFieldProducer(),"JTextField");
		add(new JTreeProducer(),"JTree");
		add(new MinuteDurationSpinnerProducer(),"MinuteDurationSpinner");
		add(new StateLabelProducer(),"StateLabel");
		add(new JTableProducer(),"JTable");
		add(new JTabbedPaneProducer(),"JTabbedPane");
		add(new JSplitPaneProducer(),"JSplitPane");
		add(new TivoliSplitPaneProducer(),"TivoliSplitPane");
		add(new WrappingTextAreaProducer(),"WrappingTextArea");
		
		// Fallback for any window type that has no registered producer.
		theUnknownProducer = new JUnknownProducer();
	}

	/**
	 * Get all the keys of the components
	 * @return panel component keys
	 */
	public Enumeration getAllKeys() {
		return producers.keys();
	}

	/**
	 * Add a new key-panel component pair
	 * @param producer producer
	 * @param name name
	 */
	public void add(CPanelComponentProducer producer,String name) {
		// Re-registering a name stacks the new producer on the old one instead of discarding it.
		if (producers.containsKey(name))
			producer.previous = (CPanelComponentProducer) producers.get(name);

		producers.put(name,producer);
	}

	/**
	 * Remove a previous key-panel component pair.
	 * @param name name
	 */
	public void remove(String name) {
		CPanelComponentProducer producer;

		// Pops only the newest producer. If it had none below it, the name becomes unregistered
		// and processWindow falls back to the unknown producer.
		if (producers.containsKey(name))
		{
			producer = (CPanelComponentProducer) producers.get(name);
			producers.remove(name);
			if (producer.previous != null)
				producers.put(name,producer.previous);
		}
	}

	/**
	 * Remove all previous key-(panelcomponent chain) pairs
	 * @param name name
	 */
	public void removeAll(String name) {
		// Drops the whole stacked chain at once, including the built-in producer.
		if (producers.containsKey(name))
			producers.remove(name);
	}

	/**
	 * See if producer already exists
	 * @param name name
	 * @return If exists, return true.  Otherwise return false.
	 */
	public boolean alreadyExists(String name) {
		if (producers.containsKey(name))
			return true;
		else 
			return false;
	}

	/**
	 * Set the class to be dispatched to when actions are performed
	 * @param className class name
	 */
	public void setHandlerClassName(String className) {
		handlerClassName = className;
	}

	/**
	 * Get the name of the handler class
	 * @return String
	 */
	public String getHandlerClassName() {
		return handlerClassName;
	}

	/**
	 * If you are hand-coding the tree, this will set the
	 * root of the tree.
	 * @param mw class to contain all of the decoded windows
	 */
	public void setMainWindow(CPanelTreeNode mw) {
		mainWindow = mw;
	}

	/**
	 * Set the icon ID of this panel (as known in this.bundle)
	 */
	public void setIconID(String id) {
		panelIconID = id;
	}
	
	/**
	 * Get the icon ID of this panel (as known in this.bundle)
	 */
	public String getIconId() {
		return panelIconID;
	}

	/**
	 * Set the text to be used for the tooltip of this panel
	 */
	public void setLongName(String name) {
		panelToolTipText = name;
	}
	
	/**
	 * Get the text to be used for the tooltip of this panel
	 */
	public String getLongName() {
		return panelToolTipText;
	}		

	/**
	 * Set the name of this panel
	 * @param name name 
	 */
	public void setName(String name) {
		panelName = name;
	}

	/**
	 * Sets the case-dependent message domain for the panel.
	 * This is used to locate resources in the appropriate 
	 * *.properties message file.
	 * @param name String
	 */
	public void setPrefixName(String name) {
		prefixName = name;
	}

	/**
	 * Set maximum resource number allocated to this panel;
	 * unparsable values are ignored
	 * @param number String
	 */
	public void setMaxResnum(String number) {
		int i;

		try {
			// A null or non-numeric string throws inside the try and leaves the previous value.
			// For example "12" sets 12, while "x" keeps the old value.
			i = Integer.parseInt(number);
			maxResourceNumber = i;
		} catch (Exception e) {
		}
	}

	/**
	 * Set maximum resource number allocated to this panel
	 * @param number int
	 */
	public void setMaxResnum(int number) {
		maxResourceNumber = number;
	}


	/**
	 * Get maximum resource ID allocated to this panel
	 * @return int
	 */
	public int getMaxResnum() {
		return maxResourceNumber;
	}

	/**
	 * Get the name of this panel
	 * @return String
	 */
	public String getName() {
		return panelName;
	}

	/**
	 * get the prefix name of resource identification
	 * @return name
	 */
	public String getPrefixName() {
		return prefixName;
	}

	/**
	 * get the main window of this panel dialog
	 * @return main window
	 */
	public CPanelTreeNode getMainWindow() {
		return mainWindow;
	}

	/**
	 * Dump the definition of the panel to system.out
	 */
	public void dump() {
		if (handlerClassName != null)
			System.out.println("Handler:  " + handlerClassName);
		else
			System.out.println("Unknown handler");

		if (mainWindow != null)
			mainWindow.dump(0);
	}

	/**
	 * Create a panel (without a button-panel) based on
	 * the current definition of
	 * this panel.
	 */
	public void create() {
		createPanel(false);
	}

	/**
	 * Create a panel
	 * @param aContext context
	 * @param buttonPanel true=create buttons on panel; false=don't
	 */
	public void create(Hashtable aContext, boolean buttonPanel) {
		context = aContext;
		createPanel(buttonPanel);
	}

	/**
	 * create the panel (optionally with a button-panel)
	 * based on the current definition of this panel
	 * @param buttonPanel true=create buttons on panel; false=don't
	 */
	public void createWithButtons(boolean buttonPanel) {
		createPanel(buttonPanel);
	}

	
	
	/**
	 * Free up any resources used with the panel
	 */
	public void cleanup() {
		// After this call producers is null, so add, remove, alreadyExists, getAllKeys and
		// createPanel can no longer be used on this object.
		Function function = unit.entry(entryOf.Public,"cleanup()");
		
		/**
		 * Cleanup the top panel first, then the context and the handler.
		 */
		if (topPanel != null) {
			topPanel.removeAll();
			topPanel.cleanup();
			topPanel=null;
			// The handler is cleaned up below only when no top panel was built.
			handlerClass = null; // the top panel has cleaned up its handler
		}
		
		if (context != null) {
			// The table passed to create is cleared in place, so the caller's map and the
			// handler's view of it are emptied too.
			context.clear();
			context = null;
		}

		if (handlerClass != null) {
			handlerClass.cleanup();
			handlerClass = null;
		}
		
		if (producers != null) {
			producers.clear();
			producers = null;
		}

		mainWindow = null;
		
		function.exit();
	}

	/**
	 * Create a panel based on the current definition of this panel (optionally
	 * with a button-panel)
	 * @param buttonPanel true=create buttons on panel; false=don't
	 */
	public void createPanel(boolean buttonPanel) {
		// The handler is created and told about the dialog before any component exists. Only
		// create(Hashtable, boolean) sets the context; the other entry points pass whatever
		// context is already held, possibly null.
		JPanel buttonJPanel;
		
		try	{
			/**
			 * Load and instantiate the handler class, if one is named;
			 * any failure leaves the panel without a handler.
			 */
			if (handlerClassName != null) {
					CPanelClassLoader loader = new CPanelClassLoader();
					Class aClass = null;
					try {
						// The class needs a public no-argument constructor and must implement
						// CPanelHandler. Otherwise the exception is caught and the panel is built
						// without a handler.
						aClass = loader.loadClass(handlerClassName,true);
						if (aClass != null) {
							handlerClass = (CPanelHandler) aClass.newInstance();
							if (handlerClass != null) {
								handlerClass.setContext(context);
								handlerClass.beforePanelBuilt(this);
							}
						} else
							handlerClass = null;
					} catch (Exception e) {
						handlerClass = null;
					}
			} else
				handlerClass = null;

			/**
			 * Create the window from the root-node of the tree
			 */
			if (mainWindow != null) {
					topPanel = new CPanel();
					topPanel.setClassHandler(handlerClass);
					topPanel.setName(panelName);
					topPanel.setLongName(panelToolTipText);
					topPanel.setIconName(panelIconID);
					topPanel.setLayout(new BorderLayout());
					// The root node is the only one built with nested false.
					JComponent jc = processWindow(mainWindow,false,topPanel);

					/**
					 * Register the main window's component and, if present,
					 * its field number reference.
					 */
					topPanel.addComponent(mainWindow.getName(),jc);
					if (mainWindow.getFieldNumber() != null)
						topPanel.addFieldNumberReference(mainWindow.getFieldNumber(),mainWindow.getName());

					/**
					 * If you request buttons on the panel, attach them below the main component
					 */
					if (buttonPanel) {
						if (bundle == null) bundle = KjrBundle.getBundle(); // transient: null after deserialization
						JButton resetButton = new JButton(bundle.getString("KJRa046"));
						JButton defaultButton = new JButton(bundle.getString("KJRa047"));
						JButton helpButton = new JButton(bundle.getString("KJRa048"));
						// Registered under fixed names so the buttons can be looked up from the
						// panel.
						topPanel.addComponent("DEFAULT_RESET_BUTTON",resetButton);
						topPanel.addComponent("DEFAULT_DEFAULT_BUTTON",defaultButton);
						topPanel.addComponent("DEFAULT_HELP_BUTTON",helpButton);
						// The listeners capture this panel, so they keep acting on it even if
						// topPanel is later replaced or nulled.
						final CPanel panel = topPanel;
						resetButton.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								panel.resetData();
							}
						});
						defaultButton.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								panel.defaultData();
							}
						});
						buttonJPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
						buttonJPanel.add(resetButton);
						buttonJPanel.add(defaultButton);
						buttonJPanel.add(helpButton);
						// In BorderLayout the centre takes the remaining space, so the main
						// component keeps its preferred height and the button row fills the rest.
						topPanel.add(jc,BorderLayout.NORTH);
						topPanel.add(buttonJPanel,BorderLayout.CENTER);
						} else
							topPanel.add(jc,BorderLayout.CENTER);

					// The handler gets the panel reference before afterPanelBuilt, so that
					// callback can already reach the panel.
					if (handlerClass != null) { // Setup the return call back to this window before
						handlerClass.savePanelReference(topPanel);
						handlerClass.afterPanelBuilt(); // Do stuff after panel is built and before data
					}								// elements are filled in
			}
		} catch (Exception e) {
			// Errors are only printed, so a partly built topPanel may remain and the caller gets
			// no signal.
			e.printStackTrace();
		}
	}

	/**
	 * Get the currently built panel without reconstructing it.
	 * @return Current panel
	 */
	public CPanel getTopPanel() {
		return topPanel;
	}

	/**
	 * Build the component for a tree node with the producer registered
	 * for its window type, or the unknown producer if none is registered.
	 * @param node the tree node to build
	 * @param nested false for the main window, true for the nodes within it
	 * @param parent the panel that registers the components
	 * @return JComponent
	 */
	public JComponent processWindow(CPanelTreeNode node, boolean nested, CPanel parent) {
		JComponent rc;
		CPanelComponentProducer producer;

		// Window types are matched by exact key. A null type makes Hashtable throw
		// NullPointerException.
		if (producers.containsKey(node.getWindowType())) {
			producer =  (CPanelComponentProducer) producers.get(node.getWindowType());
			rc = producer.build(node,this,nested,parent);
		} else {
			rc = theUnknownProducer.build(node,this,nested,parent);
		}

		return rc;
	}

	/**
	 * 1L << 18 is 262144.
	 */
	static final long serialVersionUID = 1L << 18;
}
