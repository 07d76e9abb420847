package com.ralrora.scm.console.ui.policy.explorer.whitelist;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * This is the dialog for showing the progress of importing a file fingerprint image, executing the importing worker.
 */
public class InProgressDlg extends JDialog {
    /** the button to stop the worker. */
    private JButton jBStop = new JButton(UIText.get(4620));

    /** the progress bar. */
    private JProgressBar jProgressBar = new JProgressBar();

    /** the message to show. */
    private JTextArea jTAMessage = new JTextArea(10, 40);

    /** the panel to hold all components. */
    private JPanel mainPanel = new JPanel();

    /** the static image. */
    private JLabel exportImageLabel = new JLabel(ConsoleMain.EXPORT_PACKAGES_IMAGE);

    /** the flag of allowing the importing to be cancelled. */
    private boolean canCancelled = true;

    /** the flag of the importing is cancelled or not. */
    private boolean isCancelled = false;

    /** the importing worker. */
    private WhiteListWorker worker;

    /**
     * The default Constructor with the give worker and dialog title.
     *
     * @param worker The importing worker.
     * @param title The dialog title.
     */
    public InProgressDlg(WhiteListWorker worker, String title) {
        // The dialog is modal and ignores the window close button, so it can only be left through
        // the stop button.
        super(Manager.frame, title, true);
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.worker = worker;
        this.initialize();
        UIUtilities.centerDlg(this);
        this.pack();
    }

    /**
     * Show a message.
     *
     * @param str The message to show.
     */
    public void appendMessage(String str) {
         // After each message the text area scrolls to its last line so the newest progress stays
         // visible.
         jTAMessage.append(str + System.getProperty("line.separator"));
         try {
            jTAMessage.scrollRectToVisible(jTAMessage.modelToView(
                jTAMessage.getLineStartOffset(jTAMessage.getLineCount() - 1)));
         } catch (Exception e) {

         }
    }

    /**
     * Judge the importing is cancelled or not.
     *
     * @return The flag of being cancelled.
     */
    public boolean isCancelled() {
        return isCancelled;
    }

    /**
     * Stop the importing.
     */
    public void stop() {
        // The cancelled flag is set only while cancelling is allowed; the dialog is closed either
        // way, which is also how the Close button works after finishing.
        if (canCancelled) {
            isCancelled = true;
        }
        this.dispose();
    }

    /**
     * Set the flag of allowing the importing to be cancelled.
     *
     * @param status The flag of allowing the importing to be cancelled.
     */
    public void setButtonEnabled(boolean status) {
        this.canCancelled = status;
        jBStop.setEnabled(status);
    }

    /**
     * Set the progress value.
     *
     * @param value The progress value.
     */
    public void setProgress(int value) {
         jProgressBar.setValue(value);
    }

    /**
     * Show the finished message for success or failure.
     *
     * @param success The flag of the importing is successful or not.
     * @param msg The finished message.
     */
    public void showFinished(boolean success, String msg) {
        // Once finished, pressing the button only closes the dialog and no longer marks the work
        // cancelled.
        canCancelled = false;
        Image theImage = Toolkit.getDefaultToolkit().getImage(
                ConsoleMain.class.getResource(success ? "tasklist_result_ok.gif" : "tasklist_result_error.gif"));
        // replace the empty pane with the new content
        mainPanel.remove(exportImageLabel);
        mainPanel.remove(jProgressBar);
        // The result label takes row 0, where the image used to be, once the image and progress
        // bar are removed.
        mainPanel.add(
            new JLabel(msg, new ImageIcon(theImage), SwingConstants.CENTER) ,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(0,0,0,0), 0, 0)
        );
        mainPanel.validate();
        jBStop.setEnabled(true);
        jBStop.setText(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer", "InProgressDlg.btnClose"));
    }

    /**
     * Initialize the components, and then layout them by GridBagLayout.
     */
    private void initialize() {

        jBStop.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stop();
            }
        });

        jTAMessage.setEditable(false);
        // The maximum of 10 matches the step values the worker passes, which run from 1 up to 10
        // when done.
        jProgressBar.setMaximum(10);

        mainPanel.setLayout(new GridBagLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
        mainPanel.add(
            exportImageLabel ,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0,0,0,0), 150, 80)
        );

        mainPanel.add(
            jProgressBar,
            new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0,0,0,0), 0, 0)
        );

        mainPanel.add(
            new JLabel(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.explorer.explorer", "InProgressDlg.lbMessages")),
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10,0,0,0), 0, 0)
        );
        mainPanel.add(
            new JScrollPane(jTAMessage),
            new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0,0,0,0), 0, 0)
        );

        mainPanel.add(jBStop , new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(10,0,0,0), 0, 0)
        );

        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(mainPanel, BorderLayout.CENTER);
    }

}
