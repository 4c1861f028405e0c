package candle.kjr.swing;

import candle.kjr.model.ExpressionPeer;
import candle.kjr.model.LinkPeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.CPanelComponentProducer;
import candle.kjr.panel.CPanelDialog;
import candle.kjr.panel.CPanelTreeNode;
import candle.kjr.panel.PanelDataPool;
import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrBundle;
import candle.kjr.resources.KjrIds;
import candle.kjr.swing.wizard.Slide;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.DList;
import com.objectspace.jgl.DListIterator;
import com.objectspace.jgl.Pair;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
* This panel is an Expression Builder. The elements here are components of an expression for a
* Link target value; they are picked from a tree of terms or from a toolbar of recently used
* shortcuts.
*/

public class ExpressionBuilderPanelHandler extends CPanelBaseHandler implements KjrIds {

	private static Unit unit = null;
	static {

		unit = new Unit("ExpressionBuilderPanelHandler", "candle.kjr.swing", "1.2");
	}

	public void afterDataLoaded() {}

	public boolean isValid() {

		return true;
	}

	/** ****************** ExpressionBuilder dialog ******************* */

	public void beforePanelBuilt(CPanelDialog dlg) {
		// The producers must be registered before the panel is built so the "ValueTree" and
		// "ToolBar" components can be created by name.
		super.beforePanelBuilt(dlg);

		if (context != null) {
			_slide = (Slide) context.get("slide");
			_workplace = (WorkplacePeer) context.get("workplace");
			_link = (LinkPeer) context.get("link");
		}

		dlg.add(new ValueTreeProducer(), "ValueTree");
		dlg.add(new ToolBarProducer(), "ToolBar");
	}

	public void afterPanelBuilt() {
		super.afterPanelBuilt();

		// Components are looked up by name. A different component type under a name makes these
		// casts fail.
		_expressionText = (JTextArea) tPanel.getComponent("expressionText");
		_expressionText.setLineWrap(true);
		_expressionText.setWrapStyleWord(true);

		_clearButton = (JButton) tPanel.getComponent("clearButton");
		_testButton = (JButton) tPanel.getComponent("testButton");
		_valueTree = (JTree) tPanel.getComponent("valueTree");
		_toolBar = (JPanel) tPanel.getComponent("toolBar");

		_toolButtonListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The action command is the slot index set in the loop below, parsed back to index
				// _shortcuts.
				int i = (new Integer(e.getActionCommand())).intValue();
				_node = _shortcuts[i];
				addTerm(_node);
			}
		};

		// Every slot is pushed to the front, so the usage list runs 9..0. popBack in addTerm
		// therefore hands out slot 0 first, then 1, and so on.
		for (int i = 0; i < TOOL_SLOTS; i++) {
			JButton button = new JButton();
			_toolButtons[i] = button;
			_shortcuts[i] = null;

			// Need to mark the button as available.

			_shortcutUsageList.pushFront(new Integer(i));
			button.setActionCommand(String.valueOf(i));
			// Slot buttons stay hidden and disabled until addTerm assigns a term to them.
			button.setVisible(false);
			button.setEnabled(false);
			button.setMaximumSize(BUTTON_SIZE);
			button.setPreferredSize(BUTTON_SIZE);
			_toolBar.add(button);
			button.addActionListener(_toolButtonListener);
		}

		// actions
		_toolBar.add(Box.createHorizontalGlue());
		_clearButton.setMaximumSize(BUTTON_SIZE);
		_toolBar.add(_clearButton);
		_testButton.setMaximumSize(BUTTON_SIZE);
		_toolBar.add(_testButton);

		// wire up the events

		if (context != null && _valueTree != null) {

			_valueTreeListener = new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent e) {
					_node = getSelectedNode(_valueTree);
					// Only leaves add a term. Clearing the selection fires this listener again
					// with no selection, so that call adds nothing.
					if (_node != null && _valueTree.getModel().isLeaf(_node)) {
						addTerm(_node);
					}

					// after processing the event, clean up the tree
					_valueTree.clearSelection();
				}
			};
			_valueTree.addTreeSelectionListener(_valueTreeListener);

			_testButtonListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					testExpression(e);
				}
			};
			_testButton.addActionListener(_testButtonListener);

			_clearButtonListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					_expressionText.setText("");
					_expression.setFromExternalString(_expressionText.getText());
				}
			};
			_clearButton.addActionListener(_clearButtonListener);

			// the caret listener keeps the expression in sync with the text
			// and selects the term under the caret

			_caretListener = new CaretListener() {
				public void caretUpdate(CaretEvent e) {
					// updates of the expression are serialized on the expression itself

					synchronized (_expression) {
						// The text is parsed before the caret position is used, so the position
						// refers to the current text.
						_expression.setFromExternalString(_expressionText.getText());
						selectTermAt(e.getDot());
					}
				}
			};
			_expressionText.addCaretListener(_caretListener);

			_documentListener = new DocumentListener() {

				public void changedUpdate(DocumentEvent e) {

					// updates of the expression are serialized on the expression itself

					synchronized (_expression) {
						_expression.setFromExternalString(_expressionText.getText());
					}
				}

				public void insertUpdate(DocumentEvent e) {

					synchronized (_expression) {
						// Every edit re-parses the whole text into the expression.
						_expression.setFromExternalString(_expressionText.getText());
					}
				}

				public void removeUpdate(DocumentEvent e) {

					synchronized (_expression) {
						_expression.setFromExternalString(_expressionText.getText());
					}
				}
			};
			_expressionText.getDocument().addDocumentListener(_documentListener);
		}// end add listeners

	}// end afterPanelBuilt()

	// adds the specified term to the current expression

	private void addTerm(Object node) {

		// insertTerm returns an icon and tooltip for a shortcut, or null. toExternalString returns
		// the new text and caret offset.
		Pair tb = _expression.insertTerm(node);
		Pair undoTb = _expression.toExternalString();

		// show the updated text and caret position

		_expressionText.setText((String) undoTb.first);
		_expressionText.setCaretPosition((Integer) undoTb.second);
		_expressionText.repaint();

		if (tb != null) {
			// get the parameters from the Pair, and install into appropriate
			// KJR structures for display. If it already exists, just move it
			// to the front of the usage list.

			int n = -1;
			DListIterator iter = _shortcutUsageList.begin();
			Object shortcut;

			while (iter.hasMoreElements()) {
				int i = ((Integer) iter.get()).intValue();
				shortcut = _shortcuts[i];
				if ((shortcut != null) && shortcut.equals(node)) {

					n = i;

					_shortcutUsageList
							.pushFront(((Integer) _shortcutUsageList.remove(iter.index())));
					break;
				}
				iter.advance();
			}

			if (n == -1) {

				// reuse the least recently used slot

				Integer b = (Integer) _shortcutUsageList.popBack();
				_shortcutUsageList.pushFront(b);
				n = b.intValue();

				// store a reference to the original item in the
				// shortcuts table for recall

				_shortcuts[n] = node;

				// set its visual display

				_toolButtons[n].setVisible(true);
				_toolButtons[n].setEnabled(true);
				_toolButtons[n].setIcon((Icon) tb.first);
				_toolButtons[n].setToolTipText((String) tb.second);

			}// end new display
		}
	}

	// Selects the term at the given position in the text

	private void selectTermAt(int pos) {

		_expression.selectTermAt(pos);
	}

	/*
	 * Causes the tree to be expanded to show the key element nodes
	 */
	private void expandValueTree() {

		// Rows are renumbered as nodes open. Rows 2 and 3 are counted after row 0 has been
		// expanded, so this order matters.
		_valueTree.expandRow(0);
		_valueTree.expandRow(2);
		_valueTree.expandRow(3);
		return;
	}

	private void testExpression(ActionEvent e) {

		// have the expression peer evaluate the current expression
		// and show the result in a popup window.

		String msg = "";

		int status = JOptionPane.PLAIN_MESSAGE;
		Object o = null;

		try {
			// Any exception from evaluate is shown as a syntax error. A null result is shown as
			// the text "null".
			o = _expression.evaluate();

			if (o != null)

				msg = o.toString();

			else

				msg = "null";
		}

		catch (Exception x) {

			msg = _msgBundle.getString("MSG_SYNTAX_ERROR_TEXT");
		}

		JOptionPane.showMessageDialog(_slide, msg, _bundle.getString("KJRg002"), status);
		return;
	}

	/*
	 * Gets the selected object, which is just the object value attached to the item in the tree
	 */

	private Object getSelectedNode(JTree tree) {
		Object selected = null;

		TreePath tp = tree.getSelectionPath();

		if (tp != null) {

			selected = tp.getLastPathComponent();

		}

		return selected;
	}

	public void getData() {

		super.getData();
		return;
	}

	/**
	 * Expects an instance of {@link PanelDataPool}
	 */
	public void setData(Object data) {

		super.setData(data);

		if (data instanceof PanelDataPool) {

			_panelData = (PanelDataPool) data;

			// pull the data needed for this dialog.

			_expression = (ExpressionPeer) _panelData.getInitialValue("expression");

			/*
			 * At this point we have the model of the Expression. We need to put that model into the
			 * current state of the TextArea, so the Expression and the TextArea are in sync.
			 */

			Pair extern = _expression.toExternalString();

			// Setting the text fires the document listener, which syncs against the expression
			// just assigned.
			_expressionText.setText((String) extern.first);
			return;
		}

		else {

			_panelData = null;
		}

		return;
	}

	public void populate(JComponent cOrder) {

		return;
	}

	public void populate(JComboBox c) {
		return;
	}

	public boolean checkValidity(JTextComponent c) {
		return true;
	}

	public void cleanup() {

		Function U = unit.entry(entryOf.Public, "cleanup()");

		super.cleanup();

		if (_toolBar != null) {
			_toolBar.removeAll();
			_toolBar = null;

		}

		if (_shortcutUsageList != null) {

			_shortcutUsageList.clear();
			_shortcutUsageList = null;
		}

		if (_valueTree != null) {

			// Listeners are removed before the fields are set to null, so no event reaches a
			// cleared field.
			_valueTree.removeTreeSelectionListener(_valueTreeListener);
			_valueTreeListener = null;

			if (_expression != null)
				_expression.freeNextTermTree();

			_valueTree = null;
		}

		if (_clearButton != null) {

			_clearButton.removeActionListener(_clearButtonListener);
			_clearButtonListener = null;
			_clearButton = null;
		}

		if (_testButton != null) {

			_testButton.removeActionListener(_testButtonListener);
			_testButtonListener = null;
			_testButton = null;
		}

		if (_expressionText != null) {

			_expressionText.removeCaretListener(_caretListener);
			_caretListener = null;

			_expressionText.getDocument().removeDocumentListener(_documentListener);
			_documentListener = null;
			_expressionText = null;
		}

		// release internal objects here

		_bundle = null;
		_slide = null;
		_workplace = null;
		_link = null;
		_expression = null;

		_shortcuts = null;
		_toolButtonListener = null;
		_toolButtons = null;
		_node = null;
		_panelData = null;

		try {
			finalize();
		} catch (Throwable x) {
		}

		U.exit();
		return;

	}

	/* ***********************************************************************************
	 * Nested Classes
	 ************************************************************************************/

	/*
	 * Builds the tree of terms that can be added to the expression
	 */

	private class ValueTreeProducer extends CPanelComponentProducer {

		public ValueTreeProducer() {
			name = "ValueTree";
		}

		public JComponent build(CPanelTreeNode ctn, CPanelDialog dlg, boolean nested, CPanel host) {

			JComponent c = null;

			// Without a workplace, a plain JTree stands in and no expression is made here.
			if (_workplace == null)

				c = new JTree();

			else {

				_expression = _workplace.makeExpression(_link);

				// The expression supplies its own term tree. If that is null, build returns null.
				_valueTree = _expression.getNextTermTree();

				if (_valueTree != null) {

					_valueTree.getSelectionModel().setSelectionMode(
							TreeSelectionModel.SINGLE_TREE_SELECTION);
					_valueTree.setToolTipText(_msgBundle.getString("TREE_LINK_TARGET_PROPERTY_TIP"));

					// hide the root node

					_valueTree.setRootVisible(false);
					_valueTree.setShowsRootHandles(true);

					expandValueTree();
				}

				c = _valueTree;
			}

			return c;
		}
	}

	private class ToolBarProducer extends CPanelComponentProducer {

		public ToolBarProducer() {
			name = "ToolBar";
		}

		public JComponent build(CPanelTreeNode ctn, CPanelDialog dlg, boolean nested, CPanel host) {

			JPanel jp = new JPanel();
			// A horizontal BoxLayout lets the glue added in afterPanelBuilt push the clear and
			// test buttons to the right end.
			jp.setLayout(new BoxLayout(jp, BoxLayout.X_AXIS));

			return jp;
		}
	}

	/*
	 * Attributes
	 */

	private Bundle _bundle = KjrBundle.getBundle(); // default
	private ResourceBundle _msgBundle = ResourceBundle
			.getBundle("candle.kjr.resources.KjrMessageBundle");
	private JTextArea _expressionText;
	private CaretListener _caretListener;
	private DocumentListener _documentListener;

	// the object context for the dialog

	private Slide _slide;

	// makes the expression for the link

	private WorkplacePeer _workplace;

	// the context for the target of the expression editor.

	private LinkPeer _link;

	/*
	 * The model of the expression
	 */

	private ExpressionPeer _expression;

	/*
	 * The toolbar of shortcut buttons and actions
	 */

	private JPanel _toolBar;

	/*
	 * The tree that drives selection during expression building.
	 */

	private JTree _valueTree;
	private TreeSelectionListener _valueTreeListener;

	// The test button evaluates the expression

	private JButton _testButton;
	private ActionListener _testButtonListener;

	// The clear button lets the user start from scratch

	private JButton _clearButton;
	private ActionListener _clearButtonListener;
	private static final Dimension BUTTON_SIZE = new Dimension(16, 16);
	/**
	 * Size of both slot arrays and the number of entries in the usage list.
	 */
	private static final int TOOL_SLOTS = 10;
	private JButton _toolButtons[] = new JButton[TOOL_SLOTS];
	private Object _shortcuts[] = new Object[TOOL_SLOTS];

	// Shortcut slot numbers, most recently used first

	private DList _shortcutUsageList = new DList();

	// Only one listener handles all the buttons

	private ActionListener _toolButtonListener;
	private Object _node;

	private PanelDataPool _panelData;

}// end class
