/*
 * Builds a modal multi-step dialog: a side image and a CardLayout panel of Slide pages sit above a
 * row of Cancel, Delete, Back, Next, Finish and Help buttons. Slides are kept in a Vector in the
 * order added, and currentSlide indexes the one shown. Navigation skips slides whose isActive is
 * false. Button clicks reach actionPerformed, which picks a handler by the button's component
 * name. synchronize then works out the enabled buttons from the current position and lets the
 * current slide adjust them. cleanup releases panels, slides and buttons.
 */
package candle.kjr.swing.wizard;

import candle.kjr.JR_Utility;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.resources.KjrBundle;
import candle.kjr.resources.KjrIds;
import candle.kjr.resources.KjrImageBundle;
import candle.kjr.swing.BaseDialog;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public abstract class WizardDialog extends BaseDialog implements ActionListener, KjrIds {
  static Unit unit = new Unit("WizardDialog", "candle.kjr.swing.wizard", "1.4");

  private Bundle bundle = KjrBundle.getBundle();
  private Bundle imageBundle = KjrImageBundle.getBundle();

  /**
   * Static but reassigned by every constructor, so all instances share the most recently loaded
   * image; showSlide falls back to it when a slide has none.
   */
  private static ImageIcon defaultImage;

  private Vector slides = new Vector();
  /**
   * Index into slides of the slide on screen; showSlide and removeSlide keep it in step with the
   * card shown.
   */
  private int currentSlide = 0;
  private JPanel mainPanel;
  private JLabel currentImage;
  private JPanel cardPanel;
  private CardLayout cardPanelLayout;

  private JButton cancel;
  private JButton delete;
  private JButton back;
  private JButton next;
  private JButton finish;
  private JButton help;

  public WizardDialog(Container owner, String title, Applet helpApplet) {
    super(owner, true);
    JComponent body = (JComponent)getContentPane();

    Rectangle virtbounds = getGraphicsConfiguration().getBounds();
    Dimension size = new Dimension(770, 590);

    GridBagConstraints constraints = new GridBagConstraints();

    defaultImage = new ImageIcon(imageBundle.getImage("KJR200A") );

    // Clamps the fixed 770x590 size to the screen, e.g. on a 640x480 screen both dimensions shrink
    // to 640x480, before centring.
    if(size.height > virtbounds.height) {
      size.height = virtbounds.height;
    }
    if(size.width > virtbounds.width) {
      size.width = virtbounds.width;
    }
    setSize(size);
    JR_Utility.centerComponentOnScreen(this, size, virtbounds);

    setResizable(true);
    setTitle(title);


    // Each button gets a component name below; actionPerformed dispatches on those names, so a
    // name and its check there must match.
    addControl(cancel = new JButton(bundle.getMnemonicString("KJR020").toString()));
    cancel.setName("WizardDialog._cancel");
    cancel.addActionListener(this);


    addControl(delete = new JButton(bundle.getMnemonicString("KJR049A").toString()));
    delete.setName("WizardDialog._delete");
    delete.setEnabled(false);
    delete.setMnemonic(bundle.getMnemonic("KJR049A"));
    delete.addActionListener(this);

    addControl(back = new JButton(bundle.getMnemonicString("KJR049B").toString()));
    back.setName("WizardDialog._back");
    back.setMnemonic(bundle.getMnemonic("KJR049B"));
    back.addActionListener(this);

    addControl(next = new JButton(bundle.getMnemonicString("KJR049C").toString()));
    next.setName("WizardDialog._next");
    next.setMnemonic(bundle.getMnemonic("KJR049C"));
    next.addActionListener(this);

    addControl(finish = new JButton(bundle.getMnemonicString("KJR049D").toString()));
    finish.setName("WizardDialog._finish");
    finish.setMnemonic(bundle.getMnemonic("KJR049D"));
    finish.addActionListener(this);

    addControl(help = new JButton(bundle.getMnemonicString("KJRa048").toString()));
    help.setName("WizardDialog._help");
    help.setMnemonic(bundle.getMnemonic("KJRa048"));
    help.addActionListener(this);


    JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 7) );

    controlPanel.add(cancel);
    controlPanel.add(delete);
    controlPanel.add(new JSeparator());
    controlPanel.add(back);
    controlPanel.add(next);
    controlPanel.add(new JSeparator());
    controlPanel.add(finish);
    controlPanel.add(help);


    // Create slide image panel

    currentImage = new JLabel(defaultImage);
    currentImage.setBorder(BorderFactory.createLoweredBevelBorder());

    // Create card panel for slides

    cardPanel = new JPanel(new CardLayout() );
    cardPanel.setName("WizardDialog._panel");
    cardPanel.setBorder(BorderFactory.createEmptyBorder(2, 12, 2, 3));
    cardPanelLayout = (CardLayout) cardPanel.getLayout();

    // Create main panel

    mainPanel = new JPanel(new GridBagLayout() );
    mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));


    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;

    // The image sits in column 0 at its natural size with zero weight, while the card panel spans
    // columns 1-2 with full weight and takes all extra space on resize.
    mainPanel.add(currentImage, constraints);

    constraints.anchor = GridBagConstraints.CENTER;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.gridwidth = 2;
    constraints.gridheight = 1;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
 
    mainPanel.add(cardPanel, constraints);

    body.setLayout(new BorderLayout() );
    body.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

    body.add(mainPanel, BorderLayout.CENTER);
    body.add(controlPanel, BorderLayout.SOUTH);
  }

  /**
   * The layout steps rerun so the card panel widens into the space freed when the image is hidden.
   */
  public void setImageVisible(boolean visible) {
    currentImage.setVisible(visible);
    mainPanel.doLayout();
    mainPanel.invalidate();
    mainPanel.validate();
    mainPanel.repaint();
  }

  /**
   * Unrecognised names fall through to ready() with no handler run.
   */
  public void actionPerformed(ActionEvent e) {
    String action = ((Component)e.getSource()).getName();

    busy();

    if(action.equals("WizardDialog._cancel") ) {
      doCancel(e);
    }
    else if(action.equals("WizardDialog._delete") ) {
      doDelete(e);
    }
    else if(action.equals("WizardDialog._back") ) {
      doBack(e);
    }
    else if(action.equals("WizardDialog._next") ) {
      doNext(e);
    }
    else if(action.equals("WizardDialog._finish") ) {
      doFinish(e);
    }
    else if(action.equals("WizardDialog._help") ) {
      doHelp(e);
    }

    ready();
  }

  /**
   * Returns the slide's position in the list, or -1 for null. The label doubles as the CardLayout
   * key that showSlide uses, so each slide needs its own label.
   */
  public int addSlide(Slide slide) {
    int pos = -1;

    busy();

    if(slide != null) {
      pos = slides.size();

      cardPanel.add(slide, slide.getLabel() );

      slides.addElement(slide);
    }

    ready();

    return pos;
  }

  /**
   * Goes through the cancel button so closing takes the same actionPerformed path as a user click.
   */
  public void close() {
    cancel.doClick();
  }

  /**
   * Cleans up each slide and nulls every field. synchronize checks slides for null, so after this
   * it skips its button updates.
   */
  public void cleanup() {
    Function function = unit.entry(entryOf.Public, "cleanup()");

    super.cleanup();

    cancel.removeActionListener(this);
    delete.removeActionListener(this);
    back.removeActionListener(this);
    next.removeActionListener(this);
    finish.removeActionListener(this);
    help.removeActionListener(this);

    if(mainPanel != null) {
      mainPanel.removeAll();
      mainPanel = null;
    }

    if(cardPanel != null) {
      cardPanel.removeAll();
      cardPanel = null;
    }

    if(slides != null) {
      Enumeration e = slides.elements();
      while(e.hasMoreElements() ) {
        ((Slide)e.nextElement() ).cleanup();
      }
      slides.removeAllElements();
      slides = null;
    }

    bundle = null;
    imageBundle = null;
    currentImage = null;
    cardPanelLayout = null;

    cancel = null;
    delete = null;
    back = null;
    next = null;
    finish = null;
    help = null;

    function.exit();
  }

  /**
   * Returns true and does nothing here; doDelete ignores the result.
   */
  public boolean delete(Slide slide) {
    boolean ok = true;

    return ok;
  }

  public void doBack(ActionEvent e) {
    Slide slide = getPreviousSlide();

    if(slide != null) {
      showSlide(slide);
    }
  }

  public void doCancel(ActionEvent e) {
    close(0);
    end();
  }

  public void doDelete(ActionEvent e) {
    delete(getCurrentSlide() );
  }

  /**
   * The dialog closes with code 1 only if finish accepts the current slide; here finish always
   * returns true.
   */
  public void doFinish(ActionEvent e) {
    if(finish(getCurrentSlide() ) ) {
      close(1);
      end();
    }
  }

  public void doHelp(ActionEvent e) {
    HelpManager.loadTopic("kfw.dialog.linkwizard", null);
  }

  /**
   * The next active slide is shown only if its prepare() returns true; otherwise the current slide
   * stays.
   */
  public void doNext(ActionEvent e) {
    Slide slide = getNextSlide();
     
    if((slide != null) && slide.prepare() ) {
      showSlide(slide);
    }
  }

  public boolean finish(Slide slide) {
    boolean ok = true;

    return ok;
  }

  /**
   * Returns null when the index is out of range, e.g. with no slides or after showSlide stored -1.
   */
  public Slide getCurrentSlide() {
    Slide slide = null;

    if((currentSlide >= 0) && (currentSlide < slides.size() ) ) {
      slide = (Slide)slides.elementAt(currentSlide);
    }

    return slide;
  }

  /**
   * The loop starts i at -1 so the pre-increment tests index 0 first. The result is the first
   * active slide, or null if none is active.
   */
  public Slide getFirstSlide() {
    Slide slide = null;

    for(int i = -1; ++i < slides.size(); ) {
      slide = (Slide)slides.elementAt(i);

      if(slide.isActive() ) {
        break;
      }
      else {
        slide = null;
      }
    }

    return slide;
  }

  public Slide getLastSlide() {
    Slide slide = null;

    for(int i = slides.size(); --i >= 0; ) {
      slide = (Slide)slides.elementAt(i);

      if(slide.isActive() ) {
        break;
      }
      else {
        slide = null;
      }
    }

    return slide;
  }

  /**
   * Scans forward from currentSlide + 1. Example: with four slides, current 1 and slide 2
   * inactive, slide 3 is returned if it is active.
   */
  public Slide getNextSlide() {
    Slide slide = null;

    for(int i = currentSlide; ++i < slides.size(); ) {
      slide = (Slide)slides.elementAt(i);

      if(slide.isActive() ) {
        break;
      }
      else {
        slide = null;
      }
    }

    return slide;
  }

  /**
   * The extra bound on size keeps the scan inside the list when currentSlide is past the end. With
   * current 0 the first decrement gives -1 and null is returned.
   */
  public Slide getPreviousSlide() {
    Slide slide = null;

    for(int i = currentSlide; (--i >= 0) && (i < slides.size() ); ) {
      slide = (Slide)slides.elementAt(i);

      if(slide.isActive() ) {
        break;
      }
      else {
        slide = null;
      }
    }

    return slide;
  }

  public int getSlideCount() {
    return slides.size();
  }

  /**
   * The enumeration walks the live Vector, so adding or removing slides during iteration affects
   * it.
   */
  public Enumeration getSlides() {
    return slides.elements();
  }

  /**
   * Slides not in the list are ignored. Removing the shown slide shows the first card and resets
   * the index to 0; removing an earlier one shifts the index down, e.g. current 3 becomes 2 after
   * removing position 1.
   */
  public void removeSlide(Slide slide) {
    int pos = -1;

    if((pos = slides.indexOf(slide) ) >= 0) {
      cardPanel.remove(slide);
      slides.removeElementAt(pos);
      slide.cleanup();

      if(currentSlide == pos) {
        cardPanelLayout.first(cardPanel);

        currentSlide = 0;
      }
      else if(currentSlide > pos) {
        currentSlide--;   // the slide shown moved up one place
      }
    }
  }

  /**
   * Showing the first active slide and syncing buttons must happen before super.setVisible,
   * because a modal dialog blocks inside that call until it closes.
   */
  public void setVisible(boolean visible) {
    if(visible) {
      showSlide(getFirstSlide() );

      synchronize();
    }

    super.setVisible(visible);
  }

  /**
   * Null is ignored. A slide not in the list still becomes the visible card but sets currentSlide
   * to -1, so later forward scans start from index 0.
   */
  public void showSlide(Slide slide) {
    if(slide != null) {
      ImageIcon image = null;

      if((image = slide.getImage() ) == null) {
        image = defaultImage;
      }
      currentImage.setIcon(image);

      cardPanelLayout.show(cardPanel, slide.getLabel() );

      currentSlide = slides.indexOf(slide);
    }
  }

  /**
   * Nothing changes while busy. Finish is enabled only when the current slide is the last active
   * one; when both are null it is also enabled. The slide gets the final say over the four
   * buttons.
   */
  public void synchronize() {
    super.synchronize();

    if(!isBusy() ) {
      if(slides != null) {
        Slide slide = getCurrentSlide();

        back.setEnabled(getPreviousSlide() != null);
        next.setEnabled(getNextSlide() != null);
        finish.setEnabled(slide == getLastSlide() );

        if(slide != null) {
          slide.synchronize(delete, back, next, finish);
        }

        help.setEnabled(true);
      }
    }
  }
}
