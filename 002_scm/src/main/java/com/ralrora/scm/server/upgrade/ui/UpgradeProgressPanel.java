package com.ralrora.scm.server.upgrade.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.util.SwingWorker;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;

/**
 * Wizard stage 6. When focused it starts the upgrade and polls the task for progress and messages
 * on a Swing timer.
 */
public class UpgradeProgressPanel extends AbstractUpgradeWizardPane {
	/**
	 * Marker inside a progress message that asks for the current last line of output to be
	 * replaced rather than appended to.
	 */
	public static final String EDIT_CURRENTLINE_TAG = "<EDITLINE>";
	private static final long serialVersionUID = 1L;

	private JLabel upgradeLabel = new JLabel(MessageResources.getInstance().getString(
			"com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.label"));
	private JLabel upgradeSubLabel = new JLabel(MessageResources.getInstance().getString(
			"com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.subLabel"));
	private String message = ""; //$NON-NLS-1$
	private JProgressBar progressBar;
	/**
	 * Poll interval in milliseconds, which is 600.
	 */
	public static final int ONE_SECOND = 600;
	private Timer timer;
	private UpgradeTask task = null;

	private JTextArea taskOutput;

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss"); //$NON-NLS-1$

	private MainFrame mainFrame = null;

	public UpgradeProgressPanel(MainFrame mainFrame) {
		super();
		try {
			this.mainFrame = mainFrame;
			// Any exception here is only printed; task or the UI can then be left null or
			// incomplete.
			task = new UpgradeTask(mainFrame.getConfigData());
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() {
		this.setLayout(new GridBagLayout());
		upgradeLabel.setFont(UIFontUtilities.TITLE_FONT);
		// The maximum is also refreshed on every poll, since the task length is read again each
		// time.
		progressBar = new JProgressBar(0, UpgradeTask.getLengthOfTask());
		progressBar.setValue(0);
		progressBar.setStringPainted(true);
		taskOutput = new JTextArea(4, 20);
		taskOutput.setMargin(new Insets(5, 5, 5, 5));
		taskOutput.setEditable(false);
		taskOutput.setCursor(null);
		taskOutput.setWrapStyleWord(true);
		taskOutput.setLineWrap(true);
		taskOutput.setColumns(160);
		JLabel dummy = new JLabel();
		taskOutput.setFont(dummy.getFont());

		taskOutput.setText(message);
		taskOutput.setBackground(progressBar.getBackground());
		JScrollPane jScrollPane1 = new JScrollPane();
		UiUtilities.setupScrollPane(jScrollPane1, taskOutput);
		add(upgradeLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 20, 10, 20), 0, 0));
		add(upgradeSubLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 20, 10, 20), 0, 0));
		add(progressBar, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 20, 10, 20), 0, 0));
		add(jScrollPane1, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(10, 20, 10, 20), 0, 0));
	}

	@Override
	public int getCurrentStage() {
		return 6;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrora.scm.server.upgrade.ui.AbstractUpgradeWizardPane#
	 * setFocus()
	 */
	@Override
	public void setFocus() {
		// Each call creates a new timer and starts another upgrade worker, so call it once per
		// upgrade.
		timer = new Timer(ONE_SECOND, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				// A Swing Timer already fires on the event thread; invokeLater only defers the
				// refresh until pending events are done.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {

						// First of all update the progress bar that is
						// independent
						// of current message
						UpgradeProgressPanel.this.pullAndShowLatestProgressMessage();
					}
				});
			}
		});
		timer.start();
		launchUpgradeThread();
	}

	/**
	 * This method generate the correct text to display based on message
	 */
	public static String getDisplayText(String rawMessage) {
		// Messages without the tag are returned unchanged. Each line is cleaned separately; for
		// example "a<EDITLINE>b<EDITLINE>c\nd" becomes "ac\nd".
		StringBuilder cookedMessage = new StringBuilder(rawMessage);

		if (rawMessage.contains(EDIT_CURRENTLINE_TAG)) {
			/**
			 * Process the tag and construct cooked message that will be
			 * displayed
			 */
			cookedMessage = new StringBuilder();
			String LINEFEED = "\n";

			/**
			 * A multi-line message is processed line by line
			 */
			if (rawMessage.contains(LINEFEED)) {
				// The lookbehind split keeps each "\n" at the end of its line, so joining the
				// pieces restores the line breaks.
				String[] lines = rawMessage.split("(?<=" + LINEFEED + ")");
				for (String line : lines) {
					cookedMessage.append(removeStaleTags(line));
				}
			} else {
				cookedMessage.append(removeStaleTags(rawMessage));
			}
		} else {
			cookedMessage.append(rawMessage);
		}
		return cookedMessage.toString();
	}

	private static String removeStaleTags(String rawMessage) {
		String latestMsg = rawMessage;

		if (rawMessage.contains(EDIT_CURRENTLINE_TAG)) {
			latestMsg = "";
			/**
			 * Keep the text before the first tag and after the last tag
			 */
			int beginIndex = rawMessage.indexOf(EDIT_CURRENTLINE_TAG);
			// Text between the first and last tag is dropped: "ab<EDITLINE>cd<EDITLINE>ef" gives
			// "abef". A tag at index 0 just leaves the prefix empty.
			if (beginIndex > 0) {
				latestMsg = rawMessage.substring(0, beginIndex);
			}
			beginIndex = rawMessage.lastIndexOf(EDIT_CURRENTLINE_TAG);
			latestMsg += rawMessage.substring(beginIndex + EDIT_CURRENTLINE_TAG.length());
		}
		return latestMsg;
	}

	/**
	 * Runs on the event thread. fetchMessage returning null means there is no new text, and then
	 * only the bar is updated.
	 */
	private void pullAndShowLatestProgressMessage() {
		// This is independent of whether we have progress message or not
		this.progressBar.setMaximum(UpgradeTask.getLengthOfTask());
		this.progressBar.setValue(UpgradeTask.getCurrent());

		// Show the latest progress message
		String s = this.task.fetchMessage();
		if (s != null) {
			/**
			 * Special processing if we have found tags
			 * 
			 * If the text contains EDIT_CURRENTLINE_TAG, then replace the
			 * current progress text that is being added to form new
			 * 
			 */
			s = processControlTags(s);
			this.taskOutput.append(s);
			// Moving the caret to the end keeps the newest output scrolled into view.
			this.taskOutput.setCaretPosition(this.taskOutput.getDocument().getLength());
		}
	}

	private String processControlTags(String rawMessage) {
		String cookedMessage = rawMessage;

		if (rawMessage.contains(EDIT_CURRENTLINE_TAG)) {
			cookedMessage = getDisplayText(rawMessage);

			/**
			 * Since we have found the tag that asks for edit of current line.
			 * We should remove the text from beginning of current line to the
			 * end of text in the text area.
			 */
			int length = this.taskOutput.getDocument().getLength();
			// The text after the last newline is cut before the new text is appended. If the only
			// newline is at index 0, or there is none, nothing is cut.
			if (length > 0) {

				try {
					String text = this.taskOutput.getDocument().getText(0, length);
					int posLF = text.lastIndexOf("\n");
					if (posLF > 0) {
						this.taskOutput.setText(text.substring(0, posLF + 1));
						this.taskOutput.setCaretPosition(posLF + 1);
					}
				} catch (BadLocationException e) {
				}
			}
		}
		return cookedMessage;
	}

	/**
	 * Launch the upgrade task on another thread.
	 */
	private void launchUpgradeThread() {
		// Show the wait cursor.
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// task.go() runs in construct, away from the timer refreshes, so the panel keeps updating
		// while the upgrade runs.
		SwingWorker worker = new SwingWorker("Upgrade") {
			@Override
			public Object construct() {
				/**
				 * This is the main processing of upgrade. This thread will
				 * control the server upgrade until its completion.
				 */
				task.go();
				return null;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see com.ralrora.scm.util.SwingWorker#finished()
			 */
			@Override
			public void finished() {
				Toolkit.getDefaultToolkit().beep();
				// The timer is stopped before one last pull, so messages queued after the final
				// tick are still shown before the final panel opens.
				timer.stop();
				UpgradeProgressPanel.this.pullAndShowLatestProgressMessage();
				// Restore the default cursor
				UpgradeProgressPanel.this.setCursor(null);
				UpgradeProgressPanel.this.mainFrame.doInitFinalPanel(UpgradeProgressPanel.this.task.getUpgradeStatus(),
						UpgradeProgressPanel.this.task.isbShowByPassProxyKB(),
						UpgradeProgressPanel.this.task.isbShowSSLKB(),
						UpgradeProgressPanel.this.task.getServiceInstallState());
			}
		};
		worker.start();
	}

	@Override
	public void saveStage() {
	}
}
