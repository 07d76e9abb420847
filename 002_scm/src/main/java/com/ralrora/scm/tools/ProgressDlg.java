package com.ralrora.scm.tools;

import com.ralrora.scm.common.ui.UIFontUtilities;

import java.awt.Dimension;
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

/**
 * 
 * Create a dialog that pops up during long operations to indicate that 
 * something is happening and shows progress of deterministic operations 
 */
@SuppressWarnings("serial")
public class ProgressDlg extends JDialog {

	private static final long serialVersionUID = 1L;
	private boolean isDeterminate;
	
	// This is used only when the dialog is determinate i.e. isDeterminate is true
	private static final int MAX_PROGRESS = 100;
	private JProgressBar progressBar;

	/**
     * Display progress dialog with indeterminate progress bar
     * 
     * @param title    Title of the dialog
     * @param message  Message that is displayed in the dialog
     * @param modal    Should the dialog be modal?
     */
	public ProgressDlg(JFrame frame, String title, String message, boolean modal) {
		this(frame, title, message, modal, false);
	}
	
	
    /**
     * Display progress dialog
     * 
     * @param title    Title of the dialog
     * @param message  Message that is displayed in the dialog
     * @param modal    Should the dialog be modal?
     * @param isDeterminate   If set to true, then progress bar will display progress  
     */
	public ProgressDlg(JFrame frame, String title, String message, boolean modal, boolean isDeterminate) {
		super(frame, modal);
		this.isDeterminate = isDeterminate;
		// Undecorated and DO_NOTHING_ON_CLOSE, so the user cannot close or move it; the caller
		// must dispose it.
		setUndecorated(true);
        // initialize ends with pack(), so getSize() below returns the real size; centring must
        // come after it.
        initialize(title, message);
        setResizable(false);
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        
        //If the frame is obscured by the taskbar, move it out but make sure it's on screen
        Dimension dlgSize = this.getSize();
        // Clamps to the screen so the centred location never goes negative.
        if (dlgSize.height > screenSize.height)
            dlgSize.height = screenSize.height;
       
        if (dlgSize.width > screenSize.width)
            dlgSize.width = screenSize.width;
        
        // Now place it centered
        this.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);      
     }
     
	public void updateProgress(int progress) {
		// Calling this on an indeterminate bar still sets a value but shows no visible change.
		if (progressBar != null) {
			progressBar.setValue(progress);
		}
	}
     
    private void initialize(String title, String message) {
    	JLabel titleLabel = new JLabel(title);
    	titleLabel.setFont(UIFontUtilities.TITLE_FONT);
    	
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
        // The raised-then-lowered bevel frames the undecorated window; the empty border adds 30 px
        // padding on the sides and bottom.
        panel.setBorder(BorderFactory.createCompoundBorder(compound, BorderFactory.createEmptyBorder(0, 30, 30,30)));
               
        panel.add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(20, 0, 0, 0), 0, 0));        
        panel.add(new JLabel(message), new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(20, 0, 0, 0), 0, 0));
        
        // Only the bar has weightx, so it stretches to the panel width while the labels keep their
        // natural size.
        panel.add(progressBar,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0,
                        GridBagConstraints.CENTER,
                        GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 20, 0), 0, 0));  

        getContentPane().add(panel);
        pack() ;
    }
}
