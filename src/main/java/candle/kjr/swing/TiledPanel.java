package candle.kjr.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Fills its clip with a tiled image on Windows and a flat color elsewhere, then draws an optional
 * one-pixel frame.
 */
public class TiledPanel extends JComponent {

// Members
   private Image                image;
   private Color                bColor;
   private TexturePaint         texture;

// This needs to be set to true ONLY if running on a Windows machine

   private static boolean doTexture = System.getProperty("os.name","").indexOf("Windows") != -1;

// When no texture is drawn, a background of light lavender is used
//
// bColor can be null if no frame is desired

   public TiledPanel(ImageIcon theImage)
   {
      this(theImage,null);
      return;
   }

   public TiledPanel(ImageIcon theImage,
                     Color bColor)
   {
      setOpaque(false);
      this.image  = theImage.getImage();
      this.bColor = bColor;
   }

   public void paintComponent(Graphics g) {
      Graphics2D g2d = (Graphics2D) g;
      try {
         if (doTexture) {
            // A null texture means that it has to be created.  Otherwise, reuse
            // the existing one.
            if (texture == null) {
               // Built once from the image size at first paint; if building fails, texture stays
               // null and the next paint tries again.
               BufferedImage bufferedImage =
                                (BufferedImage) createImage(image.getWidth(this),
                                image.getHeight(this));
               Rectangle bufferedImageBounds = bufferedImage.getRaster().getBounds();

               // Draw the preset background color into bufferedImage
               Graphics backg = bufferedImage.getGraphics();
               backg.setColor(new Color(213,216,225));
               backg.fillRect(bufferedImageBounds.x,
                              bufferedImageBounds.y,
                              bufferedImageBounds.width,
                              bufferedImageBounds.height);

               // Draw the image into bufferedImage
               backg.drawImage(image,0,0,this);
               texture = new TexturePaint(bufferedImage, bufferedImageBounds);
            }
            g2d.setPaint(texture);
            g2d.fill(g2d.getClip());
         } else {
            g2d.setColor(new Color(213,216,225));
            g2d.fill(g2d.getClip());
         }

         if (bColor != null) {
            g.setColor(bColor);
            // Width-1 and height-1 keep the frame inside the bounds.
            g.drawRect(0,0,getWidth()-1,getHeight()-1);
         }
      } catch (Exception e) {
         // Any painting exception is ignored, leaving whatever was drawn so far.
         ;
      }
   }
}
