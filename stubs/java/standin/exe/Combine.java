/*
 * Stand-in of combine.exe, the product's separate tool that combines extracted data (it can't be
 * had): a small window titled as that tool, open until it is closed. stubs/bin/combine.exe runs it.
 */
package standin.exe;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class Combine {

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("Combine extracted data");
            frame.add(new JLabel("Stand-in: the combine tool can't be had here.", SwingConstants.CENTER));
            frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            frame.setSize(400, 120);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }
}
