package candle.kjr.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JComponent;
import javax.swing.SpringLayout;

/**
 * The class should be used to draw background image.
 * it uses image of any form and also intelligently
 * resizes image to fit panel bounds.
 */
public class ImagePanel extends JComponent {
   private SpringLayout layout = null;
   private Image image = null;
   private Image scaledImage = null;

/**
 * Create image panel using specific image
 * @param image requested image
 */
   public ImagePanel(Image image) {
       this.image = image;
       // The unscaled image is painted until the first setBounds with a positive size.
       this.scaledImage = image;
       layout = new SpringLayout();
       // Image.getWidth and getHeight return -1 while the size is not yet known, so the image
       // should be loaded before this call.
       setPreferredSize(new Dimension(image.getWidth(null), image.getHeight(null)));
       setLayout(layout);
   }

/**
 * Overriden method. Resize image to fit panel size.
 * @param x x scaled image
 * @param y y scaled image
 * @param width width scaled image
 * @param height height scaled image
 */
   public void setBounds(int x, int y, int width, int height) {
      // Both dimensions are given, so the image is stretched to fill the panel regardless of its
      // aspect ratio.
      if (width > 0 && height > 0)   // nothing to scale to while collapsed
         scaledImage = image.getScaledInstance(width,height,Image.SCALE_SMOOTH);
      super.setBounds(x, y, width, height);
   }

/**
 * Override compnent drawing to draw image.
 * @param g current graphics
 */
   public void paintComponent(Graphics g) {
      g.drawImage(scaledImage, 0, 0, this);   // repainted once the scaled image is ready
   }

/**
 * Constraints-based component addition.
 * @param component specific component
 * @param x x feasible component
 * @param y y feasible component
 */
   public void addComponentAt(JComponent component, int x, int y) {
      add(component);
      // Children are made transparent so the background image shows through them.
      component.setOpaque(false);
      // x and y are pixel offsets from the panel's left and top edges.
      layout.putConstraint(SpringLayout.WEST, component, x, SpringLayout.WEST, this);
      layout.putConstraint(SpringLayout.NORTH, component, y, SpringLayout.NORTH, this);
   }

}
