/*
 * Shows a message above an indeterminate progress bar, with a cancel button, a run-in-background
 * button or both, picked by a button mask. Cancel marks the dialog cancelled, calls
 * setCancelSearch(true) on the ICancel callback, interrupts the given SwingWorker and disposes the
 * dialog. Run in background only restores the frame's default cursor and hides the dialog.
 * Construction lays out, sizes and centers the dialog but does not show it, and any exception
 * while building is logged and the constructor still returns.
 */
package com.ralrora.scm.console.ui.dlg;

import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.SwingWorker;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.border.Border;

//A dlg with a progress bar scrolling back and forth
public class ProgressDlg extends JDialog {
    private static final long serialVersionUID = 1L;
    /**
	 * Constants to use for the button mask.
	 */
	public static final int CANCEL_BUTTON = 1;
	public static final int RUN_IN_BACKGROUND_BUTTON = 2;
	/**
	 * ALL_BUTTONS is 3, and jbInit compares the mask by equality, so only 1, 2 and 3 add buttons;
	 * any other value, such as 0, shows none.
	 */
	public static final int ALL_BUTTONS = CANCEL_BUTTON | RUN_IN_BACKGROUND_BUTTON;
	
    private JPanel jPanel = new JPanel(new VerticalFlowLayout());
    private JPanel buttonPanel = new JPanel(); 
    private JTextArea txtArea= new DescriptionTextArea("", 3, 30);
    private JButton stopBtn = new JButton(UIText.get(4621));
    private JButton runInBackgroundBtn = new JButton(UIText.get(4623));
    private JProgressBar progressBar = new JProgressBar();
    private String message = "";
    /**
     * Set only by the stop button; cancel() and closing the window leave it false.
     */
    private boolean isCancelled = false;
    private ICancel aCancelDlg = null;
	private SwingWorker worker = null;
    
    public ProgressDlg(Frame frame, ICancel aCancelDlg, SwingWorker worker, String title, String message, boolean modal)
    {
    	this(frame,aCancelDlg, worker, title, message, modal, CANCEL_BUTTON);
    }

    public ProgressDlg(Frame frame, ICancel aCancelDlg, SwingWorker worker, 
    					String title, String message, boolean modal, int buttonMask)
    {
        super(frame, title, modal);
        this.message = message;
        this.worker = worker;
        this.aCancelDlg = aCancelDlg;

        try {
            jbInit(buttonMask);
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
    }

    private void jbInit(int buttonMask) throws Exception
    {
    	// Closing through the window frame just disposes, without notifying aCancelDlg or
    	// interrupting the worker.
    	this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        
        stopBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopBtnActionPerformed(e);
            }
        });

        runInBackgroundBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	Manager.getFrame().setCursor(Cursor.getDefaultCursor());
            	// Hiding rather than disposing leaves the dialog alive, so cancel() can still
            	// dispose it later.
            	setVisible(false);
            }
        });
        
        txtArea.setFont(jPanel.getFont());
        txtArea.setText(message);
        txtArea.setEditable(false);
        txtArea.setLineWrap(true);
        txtArea.setOpaque(false);
        txtArea.setBackground(progressBar.getBackground());
        jPanel.add(txtArea);
        
        progressBar.setPreferredSize(new Dimension(300, 21));
        progressBar.setIndeterminate(true);
        progressBar.setMinimum(0);
        // The range matters only if the bar is switched to determinate mode.
        progressBar.setMaximum(100);
        
        // Only display the buttons according to button mask
        if ((buttonMask == ALL_BUTTONS) || (buttonMask == RUN_IN_BACKGROUND_BUTTON)) {
        	buttonPanel.add(runInBackgroundBtn);
        	// Making it the default button lets Enter run the task in the background.
        	UiUtilities.setDefaultButton(this, runInBackgroundBtn);
        	
        }
        if ((buttonMask == ALL_BUTTONS) || (buttonMask == CANCEL_BUTTON)) {
	        buttonPanel.add(stopBtn);
        }
        
        jPanel.add(progressBar);
        jPanel.add(buttonPanel);
        jPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 0 ,20));
        getContentPane().add(jPanel);
        // pack sets the final size before centering, which needs that size.
        pack();
        UiUtilities.centerComponent(this);
        
    }
    
    public boolean isCancelled()
    {
        return isCancelled;
    }

    public void cancel()
    {
        // Disposes without setting isCancelled or touching the worker.
        dispose();
    }

    public void setBorder(Border border)
    {
        jPanel.setBorder(border);
        pack();
    }
    
    public void setButtonText(String text)
    {
        stopBtn.setText(text);
    }

    private void stopBtnActionPerformed(ActionEvent e) {
        isCancelled = true;
        // aCancelDlg and worker are dereferenced unconditionally, so a null for either throws
        // NullPointerException here when the user cancels.
        aCancelDlg.setCancelSearch(true);
        worker.interrupt();
        dispose();
    }
    
    public void addStopActionListener(ActionListener listener)
    {
        stopBtn.addActionListener(listener);
    }
   
}
