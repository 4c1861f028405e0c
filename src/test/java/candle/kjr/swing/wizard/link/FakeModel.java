/*
 * Stands in for the application's model in the link wizard tests: an in-memory workplace with two
 * links, one source and one target, which logs each add, replace and remove as a string in calls.
 * The constructor seeds links 5 and 6 and marks ids 1, 5 and 6 as used, so addLink refuses an id
 * already in usedIds and stores a fresh one. The source's selector panel writes the picked target
 * and view into the slide's data pool when Pick is pressed, then makes the slide read its data and
 * resync. Setting noLinkList makes getLinkList return null.
 */
package candle.kjr.swing.wizard.link;

import candle.kjr.model.AttributePeer;
import candle.kjr.model.ExpressionPeer;
import candle.kjr.model.FilterPeer;
import candle.kjr.model.Identifiable;
import candle.kjr.model.LinkPeer;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.LinkTargetPeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelBaseHandler;
import candle.kjr.panel.PanelDataPool;
import candle.kjr.swing.wizard.Slide;

import com.objectspace.jgl.Pair;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/** The application's model as the tests play it: links, one source, targets and their expressions, in memory. */
class FakeModel
{
    /**
     * Base for the links, source and target: an id, name and description with plain accessors;
     * toString gives the name, which is the text lists and tables show.
     */
    static class Thing implements Identifiable
    {
        Object id;
        String name;
        String description;

        Thing(Object id, String name) { this.id = id; this.name = name; }
        public Object getId() { return id; }
        /**
         * Stores the boxed int, so an id set here compares equal to the Integer ids held in
         * usedIds.
         */
        public void setId(int n) { id = Integer.valueOf(n); }
        public String getName() { return name; }
        public void setName(String n) { name = n; }
        public String getDescription() { return description; }
        public void setDescription(String d) { description = d; }
        public String toString() { return name; }
    }

    /** An expression kept as text; its terms come from a small tree. */
    static class Expression implements ExpressionPeer
    {
        String text = "";

        /**
         * Builds a fresh tree on each call: root "terms" with one branch "attributes" holding the
         * leaves "cpu" and "disk".
         */
        public JTree getNextTermTree()
        {
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("terms");
            DefaultMutableTreeNode attributes = new DefaultMutableTreeNode("attributes");
            attributes.add(new DefaultMutableTreeNode("cpu"));
            attributes.add(new DefaultMutableTreeNode("disk"));
            root.add(attributes);
            return new JTree(root);
        }

        public void freeNextTermTree() { }

        /**
         * Appends the node's text with no separator and returns a pair whose second item, "term "
         * plus the node, is the text the test later finds as a shortcut button's tooltip;
         * inserting "cpu" after "cpu >" gives "cpu >cpu".
         */
        public Pair insertTerm(Object node)
        {
            text = text + node;
            return new Pair(null, "term " + node);
        }

        /**
         * The pair holds the text and its length, e.g. ("cpu > 90", 8).
         */
        public Pair toExternalString() { return new Pair(text, Integer.valueOf(text.length())); }
        public void setFromExternalString(String s) { text = s; }
        public void selectTermAt(int position) { }

        /**
         * Accepts only a word, one space, one of <, > or =, one space and digits, such as "cpu >
         * 90", and then returns "true"; anything else, such as "cpu >", throws, which the test
         * expects to be shown as a syntax error message.
         */
        public Object evaluate() throws Exception
        {
            if (!text.matches("\\w+ [<>=] \\d+"))
                throw new Exception("syntax");
            return "true";
        }
    }

    /**
     * Each link owns one Expression made with it, so makeExpression and the panel data pool both
     * hand out that same object and any edit shows up in expression.text.
     */
    static class Link extends Thing implements LinkPeer
    {
        Object sourceId;
        Object targetId;
        Object selectionMode;
        Vector filters = new Vector();
        Expression expression = new Expression();

        Link(Object id, String name, Object sourceId, Object targetId)
        {
            super(id, name);
            this.sourceId = sourceId;
            this.targetId = targetId;
        }

        public Object getSourceId() { return sourceId; }
        public void setSourceId(Object id) { sourceId = id; }
        public Object getTargetId() { return targetId; }
        public void setTargetId(Object id) { targetId = id; }
        public Object getSelectionMode() { return selectionMode; }
        public void setDefaultSelectionMode() { selectionMode = "single"; }
        public Vector getFilters() { return filters; }

        /**
         * Seeds the pool's "expression" entry with this link's own Expression.
         */
        public PanelDataPool makePanelDataPool()
        {
            PanelDataPool pool = new PanelDataPool();
            pool.setInitialValue("expression", expression);
            return pool;
        }

        public void cleanup() { }
    }

    /**
     * Keeps whatever view and selection mode it is given, so a test can read target.view after
     * picking.
     */
    static class Target extends Thing implements LinkTargetPeer
    {
        Object view;
        Object mode;

        Target(Object id, String name) { super(id, name); }
        public void setView(Object view) { this.view = view; }
        public void setSelectionMode(Object mode) { this.mode = mode; }
    }

    static class Attribute implements AttributePeer
    {
        final String name;
        Attribute(String name) { this.name = name; }
        public String toString() { return name; }
    }

    /**
     * A plain holder for one filter row; the tests only check that the operator and connector ints
     * come back unchanged.
     */
    static class Filter implements FilterPeer
    {
        AttributePeer attribute;
        int operator;
        Object value;
        int connector;

        public AttributePeer getAttribute() { return attribute; }
        public void setAttribute(AttributePeer a) { attribute = a; }
        public int getOperator() { return operator; }
        public void setOperator(int o) { operator = o; }
        public Object getValue() { return value; }
        public void setValue(Object v) { value = v; }
        public int getConnector() { return connector; }
        public void setConnector(int c) { connector = c; }
    }

    /** Its target selector: a panel whose Pick button chooses the target, as the application's handler does. */
    class Source extends Thing implements LinkSourcePeer
    {
        Source(Object id, String name) { super(id, name); }

        /**
         * The handler keeps the data pool it is given in a one-element array, because the listener
         * made now must reach a pool that only arrives later through setData; pool[0] stays null
         * until then. Pressing Pick stores the target and "Table view" in the pool, then calls
         * getData and requestSync on the slide stored in context under "slide", which must be a
         * LinkTargetSlide.
         */
        public CPanel getLinkTargetSelectorPanel(final Hashtable context)
        {
            final CPanel panel = new CPanel();
            final PanelDataPool[] pool = new PanelDataPool[1];
            CPanelBaseHandler handler = new CPanelBaseHandler() {
                public void setData(Object data) { pool[0] = (PanelDataPool) data; }
                public void getData() { }
            };
            // The handler and the panel are tied both ways, so the panel can pass its data pool to
            // the handler's setData.
            handler.savePanelReference(panel);
            panel.setClassHandler(handler);
            JButton pick = new JButton("Pick " + target.getName());
            pick.setName("pickTarget");
            pick.addActionListener(e -> {
                pool[0].setCurrentValue("target", target);
                pool[0].setCurrentValue("view", "Table view");
                ((LinkTargetSlide) context.get("slide")).getData();
                ((Slide) context.get("slide")).requestSync();
            });
            panel.add(pick);
            return panel;
        }
    }

    /**
     * The only source and target, with ids "S1" and "T1"; the workplace lookups compare against
     * these.
     */
    final Source source = new Source("S1", "Server");
    final Target target = new Target("T1", "Disk workspace");
    final List<LinkPeer> links = new ArrayList<LinkPeer>();
    /**
     * Workplace changes in call order, e.g. "add 1", "replace Renamed", "remove Other".
     */
    final List<String> calls = new ArrayList<String>();
    boolean noLinkList;                   // the workplace has no link list to give
    /**
     * Ids that addLink treats as taken.
     */
    final List<Object> usedIds = new ArrayList<Object>();

    /**
     * Id 1 is marked used without any link in the list, so a new link first tried with id 1 is
     * refused.
     */
    FakeModel()
    {
        links.add(new Link(Integer.valueOf(5), "Existing", source.getId(), target.getId()));
        links.add(new Link(Integer.valueOf(6), "Other", source.getId(), target.getId()));
        usedIds.add(Integer.valueOf(1));          // taken by a link of another source
        usedIds.add(Integer.valueOf(5));
        usedIds.add(Integer.valueOf(6));
    }

    /**
     * First link whose name matches exactly, or null.
     */
    Link link(String name)
    {
        for (LinkPeer l : links)
            if (l.getName().equals(name))
                return (Link) l;
        return null;
    }

    final WorkplacePeer workplace = new WorkplacePeer() {
        // A blank link with null id, name, source and target, for the wizard to fill in.
        public LinkPeer makeLink() { return new Link(null, null, null, null); }
        public FilterPeer makeFilter() { return new Filter(); }
        public ExpressionPeer makeExpression(LinkPeer link) { return ((Link) link).expression; }
        // Returns a peer only for the matching id; any other id, null included, gives null.
        public LinkSourcePeer getLinkSource(Object id) { return source.getId().equals(id) ? source : null; }
        public LinkTargetPeer getLinkTarget(Object id) { return target.getId().equals(id) ? target : null; }

        public Identifiable getIdentifiableObject(Object id)
        {
            return source.getId().equals(id) ? source : target.getId().equals(id) ? target : null;
        }

        // Builds a new list each call from the current links, so a list fetched after removeLink
        // no longer holds the removed link.
        public JList getLinkList(LinkSourcePeer s)
        {
            if (noLinkList)
                return null;
            DefaultListModel model = new DefaultListModel();
            for (LinkPeer l : links)
                model.addElement(l);
            return new JList(model);
        }

        // Expects a list built by getLinkList, whose model is a DefaultListModel.
        public void insertElementAt(JList list, Object value, int index)
        {
            ((DefaultListModel) list.getModel()).insertElementAt(value, index);
        }

        // A value that is not a link, such as a text entry inserted into the list, gives null.
        public LinkPeer getLink(JList list, Object value) { return value instanceof LinkPeer ? (LinkPeer) value : null; }

        // Logs the attempt first, so refused ids appear in calls as well; returns 2 for an id
        // already used, and 0 after recording the id and storing the link.
        public int addLink(LinkPeer link)
        {
            calls.add("add " + link.getId());
            if (usedIds.contains(link.getId()))
                return 2;
            usedIds.add(link.getId());
            links.add(link);
            return 0;
        }

        // Only logs the name and stores nothing, so edits are seen only on the link object itself.
        public void replaceLink(LinkPeer link) { calls.add("replace " + link.getName()); }

        public void removeLink(LinkPeer link)
        {
            calls.add("remove " + link.getName());
            links.remove(link);
        }

        // A label reading "info " plus the id, which the instruction panel test reads back.
        public JComponent makeInformationPanel(String infoId) { return new JLabel("info " + infoId); }
        public void destroyInformationPanel(JComponent panel) { }
    };
}
