package candle.kjr.example;

import candle.kjr.panel.CPanel;
import candle.kjr.panel.PanelDataPool;
import candle.kjr.util.PanelLoader;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * The library's example: a panel built from its XML definition, filled from
 * a PanelDataPool and shown in a frame. When the frame closes, the panel's
 * values are read back into the pool and its current values are printed.
 */
public class PanelExample
{
    static final String[] FIELDS = { "name", "enabled", "level", "interval" };

    public static void main(String[] args)
    {
        final CPanel panel = new PanelLoader().getPanel("candle/kjr/example/ExamplePanel.xml", true);
        final PanelDataPool pool = new PanelDataPool();
        pool.setInitialValue("name", "Example");
        pool.setDefaultValue("name", "");
        pool.setInitialValue("enabled", Boolean.TRUE);
        pool.setDefaultValue("enabled", Boolean.FALSE);
        pool.setInitialValue("level", new Integer(40));
        pool.setDefaultValue("level", new Integer(50));
        pool.setInitialValue("interval", new Integer(90));
        pool.setDefaultValue("interval", new Integer(60));
        panel.setData(pool);

        JFrame frame = new JFrame("candle.kjr panel example");
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                panel.getData();
                for (int i = 0; i < FIELDS.length; i++)
                    System.out.println(FIELDS[i] + " = " + pool.getCurrentValue(FIELDS[i]));
            }
        });
        frame.getContentPane().add(panel);
        frame.pack();
        frame.setVisible(true);
    }
}
