package candle.kjr.swing;

import candle.kjr.util.Threshold;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/*****************************************************************************
*  This is a JLabel that can show a colored box or a state image next to
* its text
****************************************************************************/
 public class StateLabel
        extends JLabel
{
  public static final String IBMCopyright = "Licensed Materials-Property of Example Corp\n5724-C04\nCopyright Example Corp 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Example Corp";

 /***************************************************************************
 *  This inner class is used to draw a simple square box in some color that
 * highlights an entry in one of the label's in this class
 ***************************************************************************/
  public class colorBox
         implements Icon
 {
   /**
    * Width and height both come from pixels, so the box is always square.
    */
   private int   pixels   = 0;
   private Color boxColor = null;

/*****************************************************************************
* Constructor for a new color box that will be painted by helper methods
*
* @param c color used to define the default color for the box
* @param size the width/length in pixels of the sized box
*****************************************************************************/
   colorBox( Color c, int size )
   {
     boxColor = c;
     pixels   = size;
   }

  public void paintIcon( Component c, Graphics g, int x, int y )
  {
    g.setColor( boxColor );
    // Drawn as a raised 3D square in the current color at the icon's top-left corner.
    g.fill3DRect( x, y, pixels, pixels, true );
  }
  public int getIconWidth()  { return pixels; }
  public int getIconHeight() { return pixels; }

 /***************************************************************************
 *  Change the current box color to something specified by a user on the UI.
 * Do so maintaining the existing size of the box
 *
 * @param c new color to set the box to
 * @return original color prior to the change
 ***************************************************************************/
   private Color setColor( Color c )
   {
     // Only the stored color changes; the label shows it on its next paint.
     Color hold = boxColor;
     boxColor = c;

     return hold;
   }
 /***************************************************************************
 *  get the current box color...no sense in polluting StateLabel
 *
 * @return color currently in effect for this box
 ***************************************************************************/
   private Color getColor()
   {
      return boxColor;
   }

 /***************************************************************************
 *  Resize the box from its default height to something that is dynamic and
 * changeable on the face of the UI
 *
 * @param h new height in pixels of the box
 * @return prior height in pixels for the box
 ***************************************************************************/
   private int setHeight( int h )
   {
     int hold = pixels;
     // Zero or negative heights leave the size unchanged; the old size is returned either way.
     pixels = (h > 0) ? h : pixels;

     return hold;
   }
 }

   private colorBox clrBox   = null;
   /**
    * Set only by the color and text constructor.
    */
   private int      fontHeight;
   private Font     textFontBold = new Font( "SansSerif", Font.BOLD, 12 );

   public StateLabel()
   {
     // Default: a white box with empty text.
     this( Color.white, "" );
   }

/***************************************************************************
* Constructor for a label with a color box sized to the font height
***************************************************************************/
   public StateLabel( Color c, String s )
   {
     super( s );
     // The box side matches the line height of the font in effect now; a later font change does
     // not resize it.
     fontHeight = ( getFontMetrics(getFont()).getHeight() );
     clrBox = new colorBox( c, fontHeight );

     this.setIcon( clrBox );
     this.setOpaque( true );
   }

  /*****************************************************************************
  * Entrypoint for an event within the DLE system
  *
  * @param threshold the threshold supplying the text, colors and image
  *****************************************************************************/
   public StateLabel( Threshold threshold )
   {
     // This constructor and the image one make no color box; the box methods then work on the
     // background and the icon.
     super( threshold.name() );
     this.setBorder( BorderFactory.createEmptyBorder(0,6,0,6) );

     this.setBackground( threshold.backgroundColor() );
     this.setForeground( threshold.foregroundColor() );
     this.setFont( textFontBold );

     Image img = threshold.eventImage();
     if (img != null)
     {
       ImageIcon imgIcon  = new ImageIcon( img );
       this.setIcon( imgIcon );
     }
     this.setOpaque( true );
   }

 /***************************************************************************
 * Entrypoint for an event within the routing system
 ***************************************************************************/
   public StateLabel( Image img, Color bkg )
   {
     // No text is set; the image, if any, is the only content.
     this.setBorder( BorderFactory.createEmptyBorder(0,6,0,6) );
     this.setBackground( bkg );

     if (img != null)
     {
       ImageIcon imgIcon  = new ImageIcon( img );
       this.setIcon( imgIcon );
     }
     this.setOpaque( true );
   }
/*****************************************************************************
* Change the current box color to something to contrast it with the row
* coloring of the table
*
* @param c new color to set the box to
* @return original color prior to the change
*****************************************************************************/
   public Color setBoxColor( Color c )
   {
     Color hold = null;

     // Without a color box the background stands in for the box color, and the old background is
     // returned.
     if (clrBox != null)
       hold = clrBox.setColor( c );
     else
     {
       hold = this.getBackground();
       this.setBackground(c);
     }

     return hold;
   }
 /***************************************************************************
 *  get the current box color...no sense in polluting StateLabel
 *
 * @return color currently in effect for this box
 ***************************************************************************/
   public Color getBoxColor()
   {
     return (clrBox != null) ? clrBox.getColor() : this.getBackground();
   }

  /*****************************************************************************
  * Resize the box from its default height to something that is dynamic and
  * changeable on the face of the UI
  *
  * @param percent specified percentage to resize the off the current size
  * @return prior height in pixels for the box
  *****************************************************************************/
   public int setBoxRelativeSize( int percent )
   {
     int curSize = getBoxSize();
     // Integer math truncates: 16 at 150 percent gives 24, 15 at 33 gives 4; 0 percent gives 0,
     // which the box ignores.
     return setBoxSize( (curSize * percent) / 100 );
   }
  /*****************************************************************************
  * Resize the box from its default height to something that is dynamic and
  * changeable on the face of the UI
  *
  * @param incrSize value to be adjust the icon size by
  * @return prior height in pixels for the box
  *****************************************************************************/
   public int setBoxIncrementalSize( int incrSize )
   {
     return setBoxSize( getBoxSize() + incrSize );
   }
  /*****************************************************************************
  * Resize the box from its default height to something that is dynamic and
  * changeable on the face of the UI
  *
  * @param newSize new height in pixels of the box
  * @return prior height in pixels for the box
  *****************************************************************************/
   public int setBoxSize( int newSize )
   {
     // Without a color box nothing is resized; the current icon height, or 0 without an icon, is
     // returned.
     return ( clrBox != null ) ?
              clrBox.setHeight( newSize ) : ( this.getIcon() != null ) ? this.getIcon().getIconHeight() : 0;
   }
  /*****************************************************************************
  * Return the size of the current color box in effect for this box
  *
  * @return the current height and widht in pixels for this box
  *****************************************************************************/
   public int getBoxSize()
   {
     // Falls back the same way: the icon height without a box, 0 without any icon.
     return ( clrBox != null ) ?
              clrBox.getIconHeight() : ( this.getIcon() != null ) ? this.getIcon().getIconHeight() : 0;
   }
}
