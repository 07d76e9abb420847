/*
 * Dialog that shows a wrapped message, a progress line, a progress bar and an optional Cancel
 * button, all driven through the SimpleProgressDisplay calls. The bar starts indeterminate.
 * enablePercentage switches it to a 0-100 value and supplies a map from progress message to target
 * percentage, which setProgressMessage uses to move the bar forward. The window's own close
 * control does nothing, so the dialog ends only through cancel(), stop() or the Cancel button, and
 * isCancelled tells the caller which way it ended. start() shows the dialog, and for a modal
 * dialog that call blocks until it is disposed.
 */
package com.ralrora.scm.common.ui;

import com.ralrora.scm.common.i18n.MessageResources;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class SimpleProgressDlg extends JDialog implements SimpleProgressDisplay {

    private static final long serialVersionUID = 1L;
    private static final int DEFAULT_TEXTAREA_ROWS = 3;
    /**
     * The constructor overwrites the row count, and jbInit replaces the 30 columns with 40.
     */
    private JTextArea txtArea = new JTextArea(SimpleProgressDlg.DEFAULT_TEXTAREA_ROWS, 30);
    private JProgressBar progressBar = new JProgressBar();
    /**
     * Initial text that jbInit copies into txtArea; setText later changes the shown text without
     * updating this field.
     */
    private String message = "";
    private boolean isCancelled = false;
    private JTextArea progressDesc = new JTextArea(2, 40);
    private JButton cancelButton;
    /**
     * Kept so that jbInit can choose the border that matches whether a title bar exists.
     */
    private boolean bTitleBar = true;
    /**
     * Starts empty, so until enablePercentage supplies a map, each setProgressMessage only adds
     * one to the bar.
     */
    private HashMap<String, Integer> progressInfo = new HashMap<String, Integer>();

    public SimpleProgressDlg(final Frame frame, final String title, final String message, final boolean modal,
        final int rows)
    {
        this(frame, title, message, modal, rows, true);
    }

    public SimpleProgressDlg(final Frame frame, final String title, final String message, final boolean modal)
    {
        this(frame, title, message, modal, SimpleProgressDlg.DEFAULT_TEXTAREA_ROWS);
    }

    public SimpleProgressDlg(final Frame frame, final String title, final String message, final boolean modal,
        final boolean bTitleBar)
    {
        this(frame, title, message, modal, SimpleProgressDlg.DEFAULT_TEXTAREA_ROWS, bTitleBar);
    }

    public SimpleProgressDlg(final Frame frame, final String title, final String message, final boolean modal,
        final int rows, final boolean bTitleBar)
    {
        super(frame, title, modal);
        this.txtArea.setRows(rows);
        this.message = message;
        // Must run before jbInit, because the pack() there makes the dialog displayable, and Swing
        // refuses to change decoration on a displayable dialog.
        this.setUndecorated(!bTitleBar);
        this.bTitleBar = bTitleBar;
        this.jbInit();
        this.setResizable(false);
        // Together with the empty windowClosing handler, this keeps the close control from
        // dismissing the dialog, so isCancelled stays false unless cancel() runs.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(final WindowEvent e) {
                // Closing is ignored; the dialog is closed through cancel() or stop().
            }
        });
        // Null centers the dialog on the screen, not on the owner frame.
        setLocationRelativeTo(null);
    }

    /*
     * (non-Javadoc)
     * @see com.ralrora.scm.common.ui.SimpleProgressDisplay#setText(java.lang.String)
     */
    @Override
    public void setText(final String text) {
        this.txtArea.setText(text);
    }

    // Component initialization.
    private void jbInit() {
        final JPanel descPanel = new JPanel(new GridBagLayout());
        this.txtArea.setFont(descPanel.getFont());
        this.txtArea.setText(this.message);
        this.txtArea.setColumns(40);
        this.txtArea.setEditable(false);
        this.txtArea.setWrapStyleWord(true);
        this.txtArea.setLineWrap(true);
        this.txtArea.setOpaque(false);
        this.txtArea.setBackground(this.progressBar.getBackground());
        this.txtArea.setSize(this.txtArea.getPreferredSize());
        descPanel.add(this.txtArea, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        final JPanel barPanel = new JPanel(new GridBagLayout());
        // Stays indeterminate until enablePercentage; the 0-100 range is what the map values and
        // done() assume.
        this.progressBar.setIndeterminate(true);
        this.progressBar.setMinimum(0);
        this.progressBar.setMaximum(100);
        this.progressDesc.setFont(descPanel.getFont());
        this.progressDesc.setEditable(false);
        this.progressDesc.setBackground(barPanel.getBackground());
        this.progressDesc.setWrapStyleWord(true);
        this.progressDesc.setLineWrap(true);
        // Pins the preferred size at its 2-row by 40-column value, so long progress messages do
        // not change the layout size.
        this.progressDesc.setPreferredSize(this.progressDesc.getPreferredSize());
        this.progressDesc.setOpaque(false);
        this.progressDesc.setBorder(new EmptyBorder(0, 0, 0, 0));
        barPanel.add(this.progressDesc, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));
        barPanel.add(this.progressBar, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
        descPanel.add(barPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        final JPanel buttonPanel = new JPanel(new BorderLayout());

        this.cancelButton = new JButton(MessageResources.getInstance().getString("com.ralrora.scm.common.ui.ui",
            "SimpleProgressDlg.btnCancel"));
        this.cancelButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                SimpleProgressDlg.this.cancel();
            }
        });
        buttonPanel.add(this.cancelButton, BorderLayout.EAST);
        // Cancel starts hidden and disabled, and callers must call setCancelVisible and
        // setCancelEnabled to offer it.
        this.cancelButton.setEnabled(false);
        this.cancelButton.setVisible(false);
        descPanel.add(buttonPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        if (this.bTitleBar) {
            descPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 10, 20));
        }
        else {
            // Without a title bar, the dialog draws its own outer border and uses larger padding.
            descPanel.setBorder(BorderFactory.createCompoundBorder(CustomLookAndFeel.UNDECORATED_DIALOG_BORDER,
                BorderFactory.createEmptyBorder(10, 30, 30, 30)));
        }
        this.getContentPane().setLayout(new BorderLayout());
        this.getContentPane().add(descPanel);
        // Must follow all the adds, so the dialog takes its size from the finished layout.
        this.pack();
    }

    /* (non-Javadoc)
	 * @see com.ralrora.scm.common.ui.SimpleProgressDisplay#setCancelVisible(boolean)
	 */
    @Override
	public void setCancelVisible(final boolean visible) {
        this.cancelButton.setVisible(visible);
    }

    /* (non-Javadoc)
	 * @see com.ralrora.scm.common.ui.SimpleProgressDisplay#setCancelEnabled(boolean)
	 */
    @Override
	public void setCancelEnabled(final boolean enabled) {
        this.cancelButton.setEnabled(enabled);
    }

    /* (non-Javadoc)
	 * @see com.ralrora.scm.common.ui.SimpleProgressDisplay#isCancelled()
	 */
    @Override
	public boolean isCancelled() {
        return this.isCancelled;
    }

    /* (non-Javadoc)
	 * @see com.ralrora.scm.common.ui.SimpleProgressDisplay#cancel()
	 */
    @Override
	public void cancel() {
        // The flag is set before dispose, so a caller resumed by a modal start() returning already
        // sees the cancellation.
        this.isCancelled = true;
        dispose();
    }

    /* (non-Javadoc)
	 * @see com.ralrora.scm.common.ui.SimpleProgressDisplay#stop()
	 */
    @Override
	public void stop() {
        // Disposes without touching isCancelled, so a finished run reads as not cancelled.
        dispose();
    }

    /* (non-Javadoc)
	 * @see com.ralrora.scm.common.ui.SimpleProgressDisplay#start()
	 */
    @Override
	public void start() {
        this.setVisible(true);
    }

    @Override
    public void setProgressMessage(final String pMessage) {
        this.progressDesc.setText(pMessage);
        // A message in the map moves the bar up to its target and never back: with "Copying"
        // mapped to 40, a bar at 25 goes to 40 while a bar at 60 stays. An unknown message adds
        // one, for example 40 to 41, and the bar clamps at its maximum of 100.
        if (this.progressInfo.containsKey(pMessage)) {
            if (this.progressBar.getValue() < (this.progressInfo.get(pMessage)).intValue()) {
                this.progressBar.setValue((this.progressInfo.get(pMessage)).intValue());
            }
        }
        else {
            this.progressBar.setValue(this.progressBar.getValue() + 1);
        }
    }

	@Override
	public void enablePercentage(HashMap<String, Integer> progressInfo) {
		// Replaces the map rather than merging into it, and needs a non-null map because
		// setProgressMessage calls containsKey on it.
		this.progressInfo = progressInfo;
		this.progressBar.setIndeterminate(false);
		// String painting shows the percentage text on the bar.
		this.progressBar.setStringPainted(true);
	}

	@Override
	public void done() {
		// Forces the bar to the top of its 0-100 range whatever messages were seen; it does not
		// close the dialog.
		this.progressBar.setValue(100);
	}
}
