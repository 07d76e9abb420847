/*
 * Shows a borderless dialog with a bold title, a message line and a progress bar, centered on the
 * screen; it cannot be closed from the window. The bar keeps animating unless isDeterminate is
 * set, in which case it runs from 0 to MAX_PROGRESS and updateProgress moves it. The constructor
 * must store isDeterminate before calling initialize, which reads the flag and packs the dialog so
 * that getSize returns the size used for centering.
 */
package com.ralrora.scm.tools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.Border;

public class ProgressDlg extends JDialog {
    private static final long serialVersionUID = 1L;
    
    private boolean isDeterminate;
    /**
     * Callers of a determinate dialog pass percentages, since the bar's maximum is set to this
     * value and its minimum stays 0.
     */
    private static final int MAX_PROGRESS = 100;
    private JProgressBar progressBar ;
    
    public ProgressDlg(JFrame frame, String title, String message, boolean modal) {
        // Dialogs built with this constructor use an indeterminate bar.
        this(frame, title, message, modal, false);
    }
    
    public ProgressDlg(JFrame frame, String title, String message, boolean modal, boolean isDeterminate) {
        super(frame, modal);
        
        this.isDeterminate = isDeterminate;
        
        setUndecorated(true);
        initialize(title, message);
        setResizable(false);
        // Close requests are ignored, so the code that shows the dialog must dispose of it.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        // Place dialog at center of the screen
        Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dlgSize = getSize();
        
        if (dlgSize.height > screenSize.height) {
            dlgSize.height = screenSize.height;
        }
        if (dlgSize.width > screenSize.width) {
            dlgSize.width = screenSize.width;
        }
        
        // For example, a 1920x1080 screen and a 400x150 dialog give a location of (760, 465).
        setLocation((screenSize.width-dlgSize.width)/2,(screenSize.height-dlgSize.height)/2);
        
    }
    
    public void updateProgress(int progress) {
        if (progressBar != null) {
            // The progress bar's range model clamps values outside 0 to 100.
            progressBar.setValue(progress);
        }
    }
    
    private void initialize(String title, String message) {
        
        JLabel titleLabel = new JLabel(title);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 14.0f));

        progressBar = new JProgressBar();
        
        if (isDeterminate) {
            progressBar.setMaximum(MAX_PROGRESS);
        } else {
            progressBar.setIndeterminate(true);
        }
        
        Border raised = BorderFactory.createRaisedBevelBorder();
        Border lowered = BorderFactory.createLoweredBevelBorder();
        Border compound = BorderFactory.createCompoundBorder(
            raised, lowered);
	    
        JPanel panel = new JPanel(new GridBagLayout());
        
        // The beveled frame encloses 30 px of padding on the left, bottom and right; the space at
        // the top comes from the title's 20 px inset.
        panel.setBorder(BorderFactory.createCompoundBorder(
            compound, BorderFactory.createEmptyBorder(0, 30, 30, 30)));
        
        panel.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
        
        panel.add(new JLabel(message), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 0), 0, 0));
        
        // The weight of 1.0 and the horizontal fill let the bar stretch across the panel while
        // both labels stay left-aligned.
        panel.add(progressBar, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, 
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 20, 0), 0, 0));
        
        getContentPane().add(panel);
        // Sizes the dialog to its preferred size; the constructor's centering depends on this.
        pack();
        
    }

}
