package candle.kjr.swing;

import java.awt.Image;

/**
 * A component that shows an animated image on its own thread.
 */
public interface Animated extends Runnable {
  public Image getImage();

  public void setImage(Image image);

  public void start();

  public void stop();
}
