package candle.kjr.swing.wizard;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * One page of a WizardDialog, shown under its label in the wizard's card
 * layout.
 */
public abstract class Slide extends JPanel {
  private WizardDialog wizard;
  private String label;

  public Slide(WizardDialog wizard, String label) {
    this.wizard = wizard;
    this.label = label;
  }

  public String getLabel() {
    return label;
  }

  /** The slide's image; null shows the wizard's own image. */
  public ImageIcon getImage() {
    return null;
  }

  /** An inactive slide is skipped by Back and Next. */
  public boolean isActive() {
    return true;
  }

  /** Called by Next before the slide is shown; false keeps the current slide. */
  public boolean prepare() {
    return true;
  }

  /** Brings the wizard's buttons in line with the slide. */
  public abstract void synchronize(JButton delete, JButton back, JButton next, JButton finish);

  /** Asks the wizard to synchronize its buttons. */
  public void requestSync() {
    if (wizard != null) {
      wizard.synchronize();
    }
  }

  public void cleanup() {
    wizard = null;
  }
}
