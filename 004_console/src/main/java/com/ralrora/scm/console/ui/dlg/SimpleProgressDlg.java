package com.ralrora.scm.console.ui.dlg;

import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.ClientAgent;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * This is a dialog that displays the progress of a task whose degree of
 * completion may be unknown.
 */
public class SimpleProgressDlg extends JDialog
{
    private static final long serialVersionUID = 1L;
    // If true then the task's progress is actually tracked, if false then
    // a simple indeterminate progress bar is displayed.
    private boolean isDeterminate;

    /**
     * Determinate progress runs from 0 to 100, so 50 fills half the bar.
     */
    private static final int MAX_PROGRESS = 100;    
    
    private JProgressBar progressBar;
    
    public SimpleProgressDlg(Frame frame, String title, String message, boolean modal) {
    	this (frame, title, message, modal, false);
    }
    
    /**
     * Create a new simple progress dialog.
     * 
     * @param frame the owner frame
     * @param title the title of the dialog.
     * @param message the message to display in the dialog.
     * @param isDeterminate if true the dialog will track actual progress, otherwise only a bouncing 
     * progressbar will be displayed (which will not be accurate).
     * @param modal whether or not each dialog takes over event handling while it is open.
     */
    public SimpleProgressDlg(Frame frame, String title, String message, boolean modal, boolean isDeterminate) {
        super(frame, modal);
        this.isDeterminate = isDeterminate;
        // Must be called before the dialog becomes displayable, so it precedes pack() in
        // initialize().
        setUndecorated(true);
        initialize(title, message);
        setResizable(false);
        // The user cannot close it; the owner must hide or dispose it when the task ends.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        UiUtilities.centerComponentInMultiGraphicsDevice(this, frame);
    }

    /**
     * Notify the dialog of the latest progress.
     * 
     * @param progress The progress.
     */
    public void updateProgress(int progress) {
    	// Guards against calls made before initialize() creates the bar.
    	if (progressBar != null) {
    		progressBar.setValue(progress);
    	}
    }
    
    protected void initialize(String title, String message)
    {
        JLabel titleLabel = new JLabel(title);
        titleLabel.setFont(UIFontUtilities.TITLE_FONT);
        titleLabel.setBackground(Color.CYAN);
        // The leading newline leaves a blank line between the title and the message.
        JTextArea txtArea = new DescriptionTextArea("\n" + message, 5, 35);
        progressBar = new JProgressBar();
        //If we aren't determinate then we just want a bouncy progress bar
        if (isDeterminate) {
        	progressBar.setMaximum(MAX_PROGRESS);
        }else {
        	progressBar.setIndeterminate(true);
        }
        
        JPanel panel = new JPanel(new VerticalFlowLayout(0, 0));
        panel.setBorder(BorderFactory.createCompoundBorder(
                	CustomLookAndFeel.UNDECORATED_DIALOG_BORDER, 
            		BorderFactory.createEmptyBorder(10, 30, 30, 30)));
        panel.add(titleLabel);
        panel.add(txtArea);
        panel.add(progressBar);
        getContentPane().add(panel);
        pack();
        
        if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
        	// Remove the close button and icon when it is running on the client side.
        	getRootPane().setWindowDecorationStyle(JRootPane.NONE);
        }
    }
    
    @Override
    public void setVisible(boolean b) {
    	// Under AjaxSwing the dialog is shown only if the browser is set to refresh periodically;
    	// otherwise the call is ignored, hiding included.
    	if (!AjaxSwingCommonUtil.isAjaxSwingRunning()) {
    		super.setVisible(b);
    	}else if (ClientAgent.getCurrentInstance().getUpdateBrowserInterval() > 0){
    		super.setVisible(b);
    	}
    }
}
