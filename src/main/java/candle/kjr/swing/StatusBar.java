package candle.kjr.swing;

import candle.kjr.resources.KjrImageBundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * StatusBar manages components in a flush-left, flush-right
 * manner. Left components are added in the order added from left to right,
 * though inserts may be performed. Right components are laid out with the
 * first added being flush-right, each later component being placed to
 * the left of the preceding component. 
 *
 */
public class StatusBar extends JPanel
{
    /**
     * Trace unit under which every traced method of this class records entry and exit.
     */
    static Unit unit = new Unit("StatusBar", "candle.kjr.swing", "1.6.1.1");
    
    public static final int LEFT      = 0;
    public static final int RIGHT     = 1;

    // slot sizing methods
    public static final int FIXED   = 0;
    public static final int FLOAT   = 1;
    public static final int PERCENT = 2;
    
    /**
     * The component is placed at the left of its slot.
     */
    public static final int LEFT_JUSTIFIED   = 0;

    /**
     * The component is placed at the right of its slot, preceded by
     *   a blank filler label.
     */
    public static final int RIGHT_JUSTIFIED  = 1;

    /**
     * leftComponents and leftHandles are parallel arrays: the handle at index i belongs to the
     * component at index i. Both are null until the first add on that side, and null again after
     * cleanup.
     */
    private Array leftComponents  = null;
    private Array rightComponents = null;
    private Array leftHandles  = null;
    private Array rightHandles = null;

    private Font  stdFont = null;
    
    /**
     * Set while updateLayout places the left slots. It is true when the last active left slot
     * takes extra width, so the right side then needs no filler label.
     */
    private boolean lastLeftWasFloat = false;
    
    /**
     * Handle class is used as an identifier of the component which is added
     *   to StatusBar.
     */
    private class Handle
    {
        int position;
        int index;
        int width;
        int height;
        int method; // FIXED, FLOAT, PERCENT
        int slotPosition;
        boolean isActive;
        /**
         * A new handle floats, is active and left-justified. A width of 0 means no size has been
         * set, and wrap then leaves the slot at its natural size.
         */
        Handle(int position, int index)
        {
            this.position = position;
            this.index    = index;
            this.width    = 0;
            this.height   = 0;
            this.method   = FLOAT;
            this.isActive = true;
            this.slotPosition = LEFT_JUSTIFIED;
        }

        /**
         * Handles are equal when they are on the same side at the same index, regardless of size,
         * method or state.
         */
        public boolean equals(Object o)
        {
            if (o == this)
                return true;
            
            boolean retval = false;
            
            if (o instanceof Handle)
            {
                Handle h = (Handle) o;
                if (h.position == position && h.index == index)
                {
                    retval = true;
                }
            }

            return retval;
        }

        public String toString()
        {
            StringBuffer buf = new StringBuffer("StatusBar handle: ");
            buf.append("index=" + index);
            buf.append(", position=" + 
                       ((position == RIGHT) ? "Right" : "Left"));
            buf.append(", width=" + width);
            buf.append(", height=" + height);
            buf.append(", sizing method=" +
                       ((method == FIXED) ? "Fixed" : "Float") );
            buf.append(", slot position=" +
                       ((slotPosition == LEFT_JUSTIFIED)
                       ? "LEFT_JUSTIFIED" : "RIGHT_JUSTIFIED") );
            buf.append(", Slot is ");
            if (!isActive) buf.append("not ");
            buf.append("active");
            return buf.toString();
        }
    }

    /**
     * Creates an empty status bar.
     */
    public StatusBar()
    {
        super();
        Function trace = unit.entry(entryOf.Public, "StatusBar()");

        // This font is returned by getFont and applied to every component each time the layout is
        // rebuilt.
        stdFont = new Font("dialog", Font.PLAIN, 12);
        setLayout(new GridBagLayout());
        trace.exit();
    }

    /**
     * Release resources.
     */
    public void cleanup()
    {
        Function trace = unit.entry(entryOf.Public, "cleanup()");

        // The arrays for each side are created together, so checking the component array also
        // covers the handle array.
        if ( leftComponents != null )
        {
            leftComponents.clear();
            leftComponents = null;
            leftHandles.clear();
            leftHandles = null;
        }
        if ( rightComponents != null )
        {
            rightComponents.clear();
            rightComponents = null;
            rightHandles.clear();
            rightHandles = null;
        }
        trace.exit();
    }

    /**
     * Finds the handle associated with the <code>component</code>
     *   passed into this method. The component must be previously
     *   added before <code>findComponent</code> will find the handle.
     */
    public Object findComponent(Component component, int position)
    {
        // Stays null when the side has no components or the component is not found there. An
        // invalid position throws instead.
        Object handle = null;
        Function trace = unit.entry(entryOf.Public,"findComponent(Component,Object)");

        switch( position )
        {
            case LEFT:
            {
                if ( leftComponents != null )
                {
                    int index = leftComponents.indexOf(component);
                    if ( index != -1 )
                    {
                        handle = (Handle) leftHandles.at(index);
                    }
                }
                break;
            }
            case RIGHT:
            {
                if ( rightComponents != null )
                {
                    int index = rightComponents.indexOf(component);
                    if ( index != -1 )
                    {
                        handle = (Handle) rightHandles.at(index);
                    }
                }
                break;
            }
            default:
            {
                throw new IllegalArgumentException(
                    "Position must be LEFT or RIGHT");
            }
        }
        return(trace.exitFunction(handle));
    }

    /**
     * Add a component to the status line. If <code>position</code>
     *   has already been used the <code>component</code> will be
     *   appended onto the end of the first contiguous <code>position</code>
     *   items. If no such components are in the list
     *   the <code>component</code> will become the new first component
     *   of all operations using this <code>position</code>.
     * @param position <code>LEFT</code> or <code>RIGHT</code>
     * @return the handle assigned to this component
     */
    public Object addComponent(Component component, int position)
    {
        // Defaults to a left-justified slot appended after the existing components on that side.
        return(addComponent(component, position, LEFT_JUSTIFIED, false));
    }
        
    /**
     * Add a component to the status line. If <code>position</code>
     *   has already been used the <code>component</code> will be
     *   appended onto the end of the first contiguous <code>position</code>
     *   items. If no such components are in the list
     *   the <code>component</code> will become the new first component
     *   of all operations using this <code>position</code>.
     * @param position <code>LEFT</code> or <code>RIGHT</code>
     * @return the handle assigned to this component
     */
    public Object addComponent(Component component, int position,
                               int slotPosition)
    {
        return(addComponent(component, position, slotPosition, false));
    }
        
    /**
     * Add a component to the status line. If <code>position</code>
     *   has already been used the <code>component</code> will be
     *   appended onto the end of the first contiguous <code>position</code>
     *   items. If no such components are in the list
     *   the <code>component</code> will become the new first component
     *   of all operations using this <code>position</code>.
     * @param position <code>LEFT</code> or <code>RIGHT</code>
     * @param atFront if <code>true</code> then the component is put
     *   into the container before any other component at this end. Otherwise
     *   the <code>component</code> is appended after the components
     *   already at this end
     * @return the handle assigned to this component
     */
    public Object addComponent(Component component, int position,
                               int slotPosition, boolean atFront)
    {
        Handle handle = null;
        Function trace =
            unit.entry(entryOf.Public, "addComponent(Component,Object,int,boolean");

        Array components = null;
        switch(position)
        {
            case LEFT:
            {
                if ( leftComponents == null )
                {
                    leftComponents = new Array();
                    leftHandles    = new Array();
                }
                components = leftComponents;

                // Adding a component that is already present makes no duplicate. Its handle is
                // reused and resized from the component's preferred size plus the same 10-pixel
                // padding that setSlotSize adds. For example, a preferred width of 50 gives a
                // width of 60.
                int index = components.indexOf(component);
                if ( index != -1 )
                {
                    // component has already been added, update handle size
                    // from its preferred size
                    handle = (Handle) leftHandles.at(index);
                    Dimension size = component.getPreferredSize();
                    handle.width  = size.width + 10;
                    handle.height = size.height;
                }
                else
                {
                    if ( atFront )
                    {
                        // pushFront moves every existing component on this side one place to the
                        // right. Each handle's index is bumped so it keeps pointing at its own
                        // component.
                        for (int i = 0; i < leftHandles.size(); i++)
                            ((Handle) leftHandles.at(i)).index++;   // earlier handles keep their slots
                        components.pushFront(component);
                        handle = new Handle(LEFT,0);
                        leftHandles.pushFront(handle);
                    }
                    else
                    {
                        components.add(component);
                        // An appended component sits at the last index, so its handle takes size -
                        // 1.
                        handle = new Handle(LEFT,leftComponents.size() - 1);
                        leftHandles.add(handle);
                    }
                }
                break;
            }
            case RIGHT:
            {
                if ( rightComponents == null )
                {
                    rightComponents = new Array();
                    rightHandles    = new Array();
                }
                components = rightComponents;

                int index = components.indexOf(component);
                if ( index != -1 )
                {
                    // component has already been added, update handle size
                    // from its preferred size
                    handle = (Handle) rightHandles.at(index);
                    Dimension size = component.getPreferredSize();
                    handle.width  = size.width + 10;
                    handle.height = size.height;
                }
                else
                {
                    if ( atFront )
                    {
                        for (int i = 0; i < rightHandles.size(); i++)
                            ((Handle) rightHandles.at(i)).index++;   // earlier handles keep their slots
                        components.pushFront(component);
                        handle = new Handle(RIGHT,0);
                        rightHandles.pushFront(handle);
                    }
                    else
                    {
                        components.add(component);
                        handle = new Handle(RIGHT,rightComponents.size() - 1);
                        rightHandles.add(handle);
                    }
                }
                break;
            }
            default:
            {
                throw new IllegalArgumentException(
                    "Position must be LEFT or RIGHT");
            }
        }

        // A re-added component is made active again, even if it had been removed, and its slot
        // position is replaced.
        handle.isActive = true;
        handle.slotPosition = slotPosition;

        // The whole bar is rebuilt on every add.
        updateLayout();
        
        return(trace.exitFunction(handle));
    }
    
    /**
     * Set the size of the slot identified by the handle. Ten pixels are
     * added to the width of <code>size</code>.
     *
     * @param handleObject The token returned when the component was
     * added.
     *
     * @param size The size of the slot.
     *
     * @param method Sizing method:
     *   <UL>
     *     <LI>FIXED</LI>
     *     <LI>FLOAT</LI>
     *     <LI>PERCENT</LI>
     *   </UL>
     */
    public void setSlotSize(Object handleObject, Dimension size, int method)
    {
        unit.entry(entryOf.Public, "setComponent(Object,Component");

        if (handleObject == null)
        {
            throw new NullPointerException("Object handle must be specified");
        }
        if ( handleObject instanceof Handle )
        {
            Handle handle = (Handle) handleObject;
            handle.method = method;
            // Height is stored as given. Width gets 10 pixels of padding: a size of 50x20 becomes
            // a 60x20 slot.
            handle.height = size.height;
            size = new Dimension(size.width + 10, size.height);   // the caller's Dimension is left alone
            
            switch( method )
            {
                case FIXED:
                case FLOAT:
                {
                    handle.width = size.width;
                    break;
                }
                case PERCENT:
                {
                    // width is capped at 100 pixels
                    handle.width = size.width <= 100 ? size.width : 100;
                    break;
                }
                default:
                {
                    throw new IllegalArgumentException("Invalid sizing method");
                }
            }
            updateLayout();
        }
        else
        {
            throw new IllegalArgumentException("Invalid handle");
        }
    }
    
    /**
     * Set component that will be added in the handle "deck" slot.
     *
     * @param handle The token returned when the deck component was
     * added.
     * @param component The component to set in the "deck" slot.
     */
    public void setComponent(Object handle, Component component)
    {
        // Defaults to a left-justified slot.
        setComponent( handle, component, LEFT_JUSTIFIED );
    }
    
    /**
     * Set component that will be added in the handle "deck" slot.
     *
     * @param handleObject The token returned when the deck component was
     * added.
     * @param component The component to set in the "deck" slot.
     */
    public void setComponent(Object handleObject, Component component,
                             int slotPosition)
    {
        Function trace =
            unit.entry(entryOf.Public, "setComponent(Object,Component, int)");
        
        if (handleObject == null || component == null )
        {
            throw new NullPointerException(
                "Slot handle and Component must be specified");
        }
        if ( handleObject instanceof Handle )
        {
            Handle handle = (Handle) handleObject;
            handle.slotPosition = slotPosition;
            Array components = null;
            
            if ( handle.position == LEFT )
            {
                components = leftComponents;
            }
            else
            {
                components = rightComponents;
            }
            // The new component replaces the old one at the handle's index. The handle keeps its
            // size, method and active state.
            components.put(handle.index,component);
            updateLayout();
        }
        else
        {
            throw new IllegalArgumentException("slot handle is not a StatusBar.Handle");
        }
        trace.exit();
    }
    
    /**
     * Remove component from the status line. This confers upon the
     * GUI the ability to turn a component off on event without
     * repackaging the status line from scratch.
     */
    public void removeComponent(Object handle)
    {
        Function trace =
            unit.entry(entryOf.Public, "removeComponent(Object)");
        
        if (handle == null)
        {
            throw new NullPointerException("Slot handle must be specified");
        }
        if (handle instanceof Handle)
        {
            ((Handle) handle).isActive = false;
            updateLayout();
        }
        else
        {
            throw new IllegalArgumentException("handle is not a StatusBar.Handle");
        }
        trace.exit();
    }
    
    /**
     * Remove component from the status line. This confers upon the
     * GUI the ability to turn a component off on event without
     * repackaging the status line from scratch.
     */
    public void removeComponent(Component component, int position)
    {
        Function trace =
            unit.entry(entryOf.Public, "removeComponent(Component)");
        
        if (component == null)
        {
            throw new NullPointerException("Component to remove must be specified");
        }
        
        Handle handle = null;

        switch( position )
        {
            case LEFT:
            {
                if ( leftComponents != null )
                {
                    int index = leftComponents.indexOf(component);
                    if ( index != -1 )
                    {
                        handle = (Handle) leftHandles.at(index);
                    }
                }
                break;
            }
            case RIGHT:
            {
                if ( rightComponents != null )
                {
                    int index = rightComponents.indexOf(component);
                    if ( index != -1 )
                    {
                        handle = (Handle) rightHandles.at(index);
                    }
                }
                break;
            }
            default:
            {
                throw new IllegalArgumentException(
                    "Position must be LEFT or RIGHT");
            }
        }
        
        // A component not found on that side is silently ignored.
        if (handle != null)
        {
            removeComponent(handle);
        }
        trace.exit();
    }
    
    /**
     * Return a font object to be set for components as they are
     *   added to this panel.
     */
    public Font getFont()
    {
        return( stdFont );
    }

    /**
     * The image to tile into the inner portion of the status bar.
     */
    private static final ImageIcon tiledImage =
        new ImageIcon(KjrImageBundle.getBundle().getImage("KJR205"));

    /**
     * The border color between the status bar and panel contents.
     */
    private static final Color BORDER_COLOR = new Color(153,153,153);
    
    /**
     * Rebuilds the panel from the active left and right slots.
     */
    private void updateLayout()
    {
        Function trace = unit.entry(entryOf.Public, "removeComponent(Object)");

        // The bar is always rebuilt from scratch, so each active slot is wrapped in a new panel on
        // every change.
        removeAll();
        lastLeftWasFloat = false;   // decided anew by this layout's left slots
        // One constraints object is reused for every add. Each branch must set weightx, or the
        // previous component's weight carries over. With gridx RELATIVE, every component goes to
        // the right of the one added before it, in a single row.
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(1,1,1,1);

        if ( leftComponents != null )
        {
            int size = leftComponents.size();
            for ( int i=0; i< size; i++ )
            {
                Object obj = leftComponents.at(i);
                Handle handle = (Handle) leftHandles.at(i);
                if ( handle.isActive )
                {
                    Component comp = (Component) obj;
                    comp.setFont(stdFont);
                    // Only left components are forced to black text; right components keep their
                    // own foreground color.
                    comp.setForeground(Color.BLACK);
                    switch( handle.method )
                    {
                        case FIXED:
                        {
                            // element gets no extra space
                            gbc.weightx = 0;
                            lastLeftWasFloat = false;
                            break;
                        }
                        case FLOAT:
                        {
                            // must push next element to far right direction
                            gbc.weightx = 1.0;
                            lastLeftWasFloat = true;
                            break;
                        }
                        case PERCENT:
                        {
                            // must push next element to far right direction
                            gbc.weightx = 1.0;
                            lastLeftWasFloat = true;
                            break;
                        }
                    }
                    add(wrap(comp, handle),gbc);
                }
            }
        }
        if ( rightComponents != null )
        {
            int size = rightComponents.size();
            // Right components are placed from last added to first, so the first one added ends up
            // rightmost.
            for ( int i=size-1; i >= 0; i-- )
            {
                Object obj = rightComponents.at(i);
                Handle handle = (Handle) rightHandles.at(i);
                if ( handle.isActive )
                {
                    Component comp = (Component) obj;
                    comp.setFont(stdFont);
                    switch( handle.method )
                    {
                        case FIXED:
                        {
                            // a filler label takes the remaining space
                            if ( i == (size-1) && !lastLeftWasFloat )
                            {
                                JLabel dummy = new JLabel(" ");
                                gbc.weightx = 1.0;
                                add(dummy,gbc);
                            }
                            gbc.weightx = 0;
                            break;
                        }
                        case FLOAT:
                        {
                            // must push next element to far right direction
                            gbc.weightx = 1.0;
                            break;
                        }
                        case PERCENT:
                        {
                            // must push next element to far right direction
                            gbc.weightx = 1.0;
                            break;
                        }
                    }
                    add(wrap(comp, handle),gbc);
                }
            }
        }
        // Revalidating after removeAll and the new adds makes the rebuilt slots appear and lay out
        // at once.
        invalidate();
        validate();
        repaint();
        trace.exit();
    }

    /**
     * Wrap components that need wrapping.
     */
    protected JComponent wrap( Component comp, Handle handle)
    {
        Function trace = unit.entry(entryOf.Public, "wrap(Component,Handle)");

        // Each slot is drawn on the tiled background with the border color inside a 4-pixel empty
        // border.
        TiledPanel panel = new TiledPanel(tiledImage, BORDER_COLOR);
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(1,1,1,1);
        
        // Without a set size, the panel keeps its natural size from the wrapped component.
        if (handle.width != 0)
        {
            Dimension size = new Dimension(handle.width, handle.height);
            panel.setPreferredSize(size);
            // Setting the minimum as well as the preferred size keeps GridBagLayout from shrinking
            // the slot below the set size when space is short.
            panel.setMinimumSize(size);
            panel.setSize(size);
        }
        
        if ( handle.slotPosition == RIGHT_JUSTIFIED )
        {
            // filler label pushes the component to the right
            panel.add(new JLabel(" "),gbc);
            // The component takes no extra width and hugs the right edge, so the filler label
            // absorbs all spare space.
            gbc.weightx = 0;
            gbc.anchor = GridBagConstraints.EAST;
        }
        panel.add(comp,gbc);
        
        return((JComponent)trace.exitFunction(panel));
    }
}
