/*
 * Supplies the split-pane look so that each pane it renders uses a TivoliSplitPaneDivider in place
 * of the basic divider.
 */
package candle.kjr.swing.plaf;

import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class TivoliSplitPaneUI extends BasicSplitPaneUI {

   public TivoliSplitPaneUI() {
      super();
   }

   public BasicSplitPaneDivider createDefaultDivider() {
      return new TivoliSplitPaneDivider(this);
   }

   
}
