package candle.kjr.swing;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * A simple JLabel with an animator thread. Note that once a Thread is started,
 * you have to manually stop the animation. If the label has no icon yet, the
 * setImage method sets a new ImageIcon; otherwise it replaces the image of the
 * current ImageIcon.
 */
public class AnimatedLabel extends JLabel implements Animated {
  /**
   * Constructor for AnimatedLabel.
   */
  public AnimatedLabel() {
    super();
  }

  public AnimatedLabel(String args) {
    super(args);
  }

  public AnimatedLabel(Icon args) {
    super(args);
  }

  public AnimatedLabel(String arg, int arg1) {
    super(arg, arg1);
  }

  public AnimatedLabel(Icon arg1, int arg2) {
    super(arg1, arg2);
  }

  public AnimatedLabel(String arg1, Icon arg2, int arg3) {
    super(arg1, arg2, arg3);
  }

  public Image getImage() {
    Image image = null;
    Icon icon = getIcon();
    if (icon != null && icon instanceof ImageIcon) {
      image = ((ImageIcon)icon).getImage();
    };
    return image;
  }

  /**
   * If the current icon is an Icon other than ImageIcon, the image is not applied.
   */
  public void setImage(Image image) {
    Icon icon = getIcon();
    if (icon != null) {
      if (icon instanceof ImageIcon) {
        ((ImageIcon)icon).setImage(image);
      }
    } else {
      setIcon(new ImageIcon(image));
    };
  }

  /**
   * The first call creates and starts a thread named "Animator". Later calls, while that thread is
   * still recorded, resume it instead of creating another.
   */
  public void start() {
    if (animator == null) {
      animator = new Thread(this, "Animator");
      animator.start();
    } else {
      animator.resume();
    };
  }

  /**
   * Clearing the field is what ends run(). The interrupt only cuts the current 100 ms sleep short.
   */
  public void stop() {
    if (animator != null) {
      animator.interrupt();   // run() ends once this is no longer the animator
      animator = null;
    };

  }

  public void update(Graphics g) {
    paint(g);
  }

  /**
   * Repaints about ten times a second while this thread is still the recorded animator. After
   * stop() there is at most one more repaint before the loop exits.
   */
  public void run() {
    while(animator == Thread.currentThread()) {
      try {
        // update at rate of ten times a second
        Thread.sleep(100);
      } catch (InterruptedException e) {
      };
      repaint();
    }
  }

  /**
   * Volatile so the animator thread sees stop() clearing it.
   */
  private volatile Thread animator = null;
}
