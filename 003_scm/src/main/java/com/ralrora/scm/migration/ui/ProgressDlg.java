package com.ralrora.scm.migration.ui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.Border;

/**
 * Undecorated modal dialog, centred on the screen, that shows a title, a status line, a progress
 * bar and the current path.
 */
public class ProgressDlg extends JDialog {
	
    private static final long serialVersionUID = 1L;
	
    private boolean isDeterminate;
    private static final int MAX_PROGRESS = 100;

    private JProgressBar progressBar;
    /**
     * A single space keeps the label's preferred height above zero, so pack() reserves a line for
     * it before any text arrives.
     */
    private JLabel status = new JLabel(" ");
    private JLabel pathLbl = new JLabel(" ");


    /**
     * Creates an instance of a progress dialog.
     *
     * @param title the title of this dialog
     * @param isDeterminate true to display a progress bar that shows an accurate status
     *                      of migration by the percentage.  false to show an indeterminate
     *                      status of an ongoing operation that does not show its exact percentage.
     */
    public ProgressDlg(Frame frame, String title, boolean isDeterminate) {
        // Modal: setVisible(true) blocks the calling thread until the dialog is hidden, so updates
        // must come from another thread.
        super(frame, true);
        this.isDeterminate = isDeterminate;
        // Must come before initialize(), whose pack() makes the dialog displayable. After that,
        // setUndecorated throws IllegalComponentStateException.
        setUndecorated(true);
        initialize(title);
        setResizable(false);
        // The user cannot close the dialog, so the owner must hide or dispose it when the work
        // ends.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlgSize = getSize ();
        if (dlgSize.height > screenSize.height) {
            dlgSize.height = screenSize.height;
        }
        if (dlgSize.width > screenSize.width) {
            dlgSize.width = screenSize.width;
        }
        // Centres the packed size, clamped to the screen. Example: a 1024x768 screen and a 400x150
        // dialog give a location of (312, 309).
        setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
    }


    /*****************

        public

     *****************/


    /**
     * Updates the progress bar by the given percent.
     *
     * @param progress the percent to update the progress bar.
     *                 ranging from 0 to 100.
     */
    public void updateProgress(int progress) {
        if (progressBar != null) {
            // In determinate mode the bar's model keeps values within 0..100. In indeterminate
            // mode the value is stored but the bar keeps animating.
            progressBar.setValue(progress);
        }
    }

    /**
     * Updates the status label.
     *
     * @param message the text to update the status label with
     */
    public void updateStatus(String message) {
        status.setText(message);
    }

    /**
     * Updates the label displaying the current path being copied.
     *
     * @param path the text to update the label with
     */
    public void updatePath(String path) {
        pathLbl.setText(path);
    }


    /*****************

        private

     *****************/


    /**
     * Initializes the dialog.
     */
    private void initialize(String title) {
        progressBar = new JProgressBar();
        if (isDeterminate) {
            progressBar.setMaximum(MAX_PROGRESS);
        }
        else {
            progressBar.setIndeterminate(true);
        }

        Border raised = BorderFactory.createRaisedBevelBorder();
        Border lowered = BorderFactory.createLoweredBevelBorder();
        Border compound = BorderFactory.createCompoundBorder(raised, lowered);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createCompoundBorder(compound, BorderFactory.createEmptyBorder(10, 30, 30, 30)));
        panel.add(new JLabel(title),
                  new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
        panel.add(status,
                  new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
        panel.add(progressBar,
                  new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 20, 0), 0, 0));
        panel.add(pathLbl,
                  new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        getContentPane().add(panel);
        pack();
    }
}
