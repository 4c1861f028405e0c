/*
 * Creates a component whose class name is the node's window type, loading it with a new
 * CPanelClassLoader on each call and instantiating it through a no-argument constructor.
 */
package candle.kjr.panel;

import javax.swing.JComponent;

class JUnknownProducer extends CPanelComponentProducer
{
    public JUnknownProducer()
    {
        super();

        name = "JUnknown";
    }

    public JComponent build(CPanelTreeNode  node,
		    	    CPanelDialog   dialog,
		    	    boolean	   nested,
		    	    CPanel         panel)
    {
        Class loadedClass = null;
        JComponent rval = null;
        CPanelClassLoader loader = new CPanelClassLoader();

        try
        {
            loadedClass = loader.loadClass(node.getWindowType(), true);
            // A null class leaves rval null, so the caller gets null without any message.
            if (loadedClass != null)
                rval = (JComponent)loadedClass.newInstance();
        }
        catch (Exception e)
        {
            // Load failure, construction failure and a non-JComponent class all end here with null
            // returned; the class itself is printed only when loading succeeded.
            System.out.println("could not load '" + node.getWindowType() + "'");
            if (loadedClass != null)
                System.out.println("xx = " + loadedClass.toString());
        }

	return rval;
    }
}
