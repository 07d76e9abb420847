/*
 * Shows an indeterminate progress bar under a read-only message while a SwingWorker runs, with a
 * cancel button, a run-in-background button, or both. The constructors only build and centre the
 * layout; the caller shows the dialog. Pressing cancel records the cancellation, flags the ICancel
 * object, interrupts the worker and disposes the dialog, which isCancelled then reports. Run in
 * background only hides the dialog and restores the main frame's default cursor, leaving the
 * worker running.
 */
package com.ralrora.scm.console.ui.dlg;

import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.UIText;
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

public class ProgressDlg extends JDialog {
	private static final long serialVersionUID = 1L;
	public static final int CANCEL_BUTTON = 1;
    public static final int RUN_IN_BACKGROUND_BUTTON = 2;
    public static final int ALL_BUTTONS = 3; //cancel button + run in background button
    
	private JPanel jPanel = new JPanel(new VerticalFlowLayout());
    private JPanel buttonPanel = new JPanel();
    private JTextArea txtArea = new DescriptionTextArea("",3, 30);
    private JButton stopBtn = new JButton(UIText.get(4621));
    private JButton runInBackgroundBtn = new JButton(UIText.get(4623));
    private JProgressBar progressBar = new JProgressBar();
    private String message = "";
    /**
     * Set only by the cancel button; cancel() disposes without touching it, so it stays false on
     * that path and after run in background.
     */
    private boolean isCancelled = false;
    private ICancel aCancelDlg = null;
    private SwingWorker worker = null;
    
    /**
     * Indeterminate mode.
     * @param frame Frame
     * @param aCancelDlg ICancel
     * @param worker SwingWorker
     * @param title String
     * @param message String
     * @param modal boolean
     */
    public ProgressDlg(Frame frame, 
                       ICancel aCancelDlg, 
                       SwingWorker worker, 
                       String title, 
                       String message, 
                       boolean modal) {
        // Delegates with option 1, CANCEL_BUTTON, so this form shows only the cancel button.
        this(frame, aCancelDlg, worker, title, message, modal, 1);
    }
    
    /**
     * Dialog under indeterminate mode with a choice of buttons.
     * 
     * @param frame Frame
     * @param aCancelDlg ICancel
     * @param worker SwingWorker
     * @param title String
     * @param message String
     * @param modal boolean
     * @param buttonsOption int - can be CANCEL_BUTTON (1) or RUN_IN_BACKGROUND_BUTTON (2) or ALL_BUTTONS (3)
     */
    public ProgressDlg(Frame frame,
                       ICancel aCancelDlg,
                       SwingWorker worker,
                       String title, 
                       String message, 
                       boolean modal,
                       int  buttonsOption) {
        super(frame, title, modal);
        this.message = message;
        this.worker = worker;
        this.aCancelDlg = aCancelDlg;
        
        // Any exception while building the layout is printed and swallowed, so construction still
        // completes, possibly with a partly built dialog.
        try {
            jbInit(buttonsOption);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    private void jbInit(int buttonsOption) throws Exception {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        stopBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopBtnActionPerformed(e);
            }
        });
        runInBackgroundBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Manager.getFrame().setCursor(Cursor.getDefaultCursor());
                // Hiding rather than disposing keeps the dialog reusable and leaves the worker and
                // isCancelled untouched.
                setVisible(false);
            }
        });
        txtArea.setFont(jPanel.getFont());
        txtArea.setText(message);
        txtArea.setEditable(false);
        txtArea.setLineWrap(true);
        txtArea.setOpaque(false);
        // The text area is non-opaque and given the progress bar's background so it blends with
        // the panel behind it.
        txtArea.setBackground(progressBar.getBackground());
        jPanel.add(txtArea);
        progressBar.setPreferredSize(new Dimension(300,21));
        progressBar.setIndeterminate(true);
        // The 0..100 range has no visible effect while the bar is indeterminate; it only matters
        // if the bar is later switched to determinate.
        progressBar.setMinimum(0);
        progressBar.setMaximum(100);
        // Options are matched exactly: 3 adds both buttons, 2 only run in background, 1 only
        // cancel, and any other value leaves the button panel empty.
        if (buttonsOption == ALL_BUTTONS || buttonsOption == RUN_IN_BACKGROUND_BUTTON){
            buttonPanel.add(runInBackgroundBtn);
        }
        if (buttonsOption == ALL_BUTTONS || buttonsOption == CANCEL_BUTTON){
            buttonPanel.add(stopBtn);            
        }
        jPanel.add(progressBar);
        jPanel.add(buttonPanel);
        jPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));
        
        getContentPane().add(jPanel);
        pack();
        UiUtilities.centerComponent(this);
    }
    
    
    public boolean isCancelled() {
        return isCancelled;
    }
    
    public void cancel() {
        dispose();
    }
    
    /**
     * Replaces the border of the content panel and re-packs the dialog.
     */
    public void setBorder(Border border) {
    	jPanel.setBorder(border);
    	pack();
    }

    public void setButtonText(String text) {
        stopBtn.setText(text);
    }

    private void stopBtnActionPerformed(ActionEvent e) {
        isCancelled = true;
        // aCancelDlg and worker are used without null checks, so both must be non-null whenever
        // the cancel button is shown.
        aCancelDlg.setCancelSearch(true);
        worker.interrupt();
        dispose();
    }
    /**
     * Adds a listener alongside the built-in stop handler, so both run on each cancel click.
     */
    public void addStopActionListener(ActionListener listener){
        stopBtn.addActionListener(listener);
    }
}
