/*
 * Shows an undecorated, non-closable progress window with a bold title, a message and a progress
 * bar, centred relative to the parent frame across screens. In determinate mode the bar runs from
 * 0 to 100 and callers drive it through updateProgress; otherwise it animates indeterminately.
 * setVisible is overridden so that under AjaxSwing the window only changes visibility when the
 * client's browser update interval is positive.
 */
package com.ralrora.scm.console.ui.dlg;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.core.ClientAgent;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.border.Border;

public class SimpleProgressDlg extends JDialog {

	private static final long serialVersionUID = 1L;
	private boolean isDeterminate = false;
    private static final int MAX_PROGRESS = 100;
    private JProgressBar progressBar;

    public SimpleProgressDlg(Frame frame, String title, String message, boolean modal) {
        this(frame, title, message, modal, false);
    }
    
    public SimpleProgressDlg(Frame frame, String title, String message, boolean modal, boolean isDeterminate) {
        // The title is not passed to JDialog; since the window is undecorated, initialize draws it
        // as a label instead.
        super(frame, modal);
        this.isDeterminate = isDeterminate;
        setUndecorated(true);
        initialize(title, message);
        setResizable(false);
        // With DO_NOTHING_ON_CLOSE the window only goes away when code calls setVisible(false) or
        // dispose.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        UiUtilities.centerComponentInMultiGraphicsDevice(this, frame);
    }

    /**
     * Only meaningful in determinate mode, where for example 50 fills half of the 0..100 bar.
     */
    public void updateProgress(int progress) {
        if (this.progressBar != null)
            this.progressBar.setValue(progress);
    }
    
    protected void initialize(String title, String message) {
        JLabel titleLabel = new JLabel(title);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, titleLabel.getFont().getSize()+3f));
        titleLabel.setBackground(Color.CYAN);
        // The leading newline leaves a blank line between the title and the message.
        JTextArea txtArea = new DescriptionTextArea("\n" + message, 5, 35);

        progressBar = new JProgressBar();
        if (this.isDeterminate)
            progressBar.setMaximum(MAX_PROGRESS);
        else
            progressBar.setIndeterminate(true);

        Border raised = BorderFactory.createRaisedBevelBorder();
        Border lowered = BorderFactory.createLoweredBevelBorder();
        Border compound = BorderFactory.createCompoundBorder(raised, lowered);
        JPanel panel = new JPanel(new VerticalFlowLayout(0, 0));
        panel.setBorder(BorderFactory.createCompoundBorder(compound, BorderFactory.createEmptyBorder(10, 30, 30, 30)));
        panel.add(titleLabel);
        panel.add(txtArea);
        panel.add(progressBar);
        getContentPane().add(panel);
        pack();
    }

    public void setVisible(boolean b) {
        if (!AjaxSwingManager.isAjaxSwingRunning()) {
            super.setVisible(b);
        } else {
            ClientAgent clientAgent = ClientAgent.getCurrentInstance();
            // An interval of 0 or less makes every call a no-op, hiding included, so under
            // AjaxSwing a shown window cannot then be hidden through setVisible.
            if (clientAgent.getUpdateBrowserInterval() > 0) {
                super.setVisible(b);
            }
        }
    }
}
