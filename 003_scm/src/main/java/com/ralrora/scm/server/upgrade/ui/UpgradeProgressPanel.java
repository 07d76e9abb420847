/*
 * Shows the upgrade's live progress on a wizard page: a bold title, a sub label, a progress bar
 * and a scrolling text log. When the page gets focus, setFocus starts a Swing timer that polls the
 * shared UpgradeTask counters and its next message every 600 ms, and it launches a background
 * worker that runs task.go(). A message carrying the EDITLINE tag replaces the log's unfinished
 * last line instead of adding to it. When the worker finishes, the timer stops, one last poll
 * shows the final status, and the results go to mainFrame.doInitFinalPanel.
 */
package com.ralrora.scm.server.upgrade.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.util.SwingWorker;

import java.awt.Cursor;
import java.awt.Font;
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

public class UpgradeProgressPanel extends AbstractUpgradeWizardPane {

	private static final long serialVersionUID = 1L;

	private JLabel upgradeLabel = new JLabel(
			MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.label"));

	private JLabel upgradeSubLabel = new JLabel(
			MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "ProgressPanel.subLabel"));

	private String message = "";

	/**
	 * Marker inside a progress message meaning its text should overwrite the log's current,
	 * unterminated line.
	 */
	public static final String EDIT_CURRENTLINE_TAG = "<EDITLINE>";

	private JProgressBar progressBar;

	public static final int ONE_SECOND = 600;

	private Timer timer;

	private UpgradeTask task = null;

	private JTextArea taskOutput;

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	private MainFrame mainFrame = null;

	public UpgradeProgressPanel(MainFrame mainFrame) {
		try {

			this.mainFrame = mainFrame;

			// The task is built from the configuration held by the main frame before jbInit runs,
			// so it already exists when setFocus starts it.
			task = new UpgradeTask(mainFrame.getConfigData());

			jbInit();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() {

		setLayout(new GridBagLayout());

		upgradeLabel.setFont(upgradeLabel.getFont().deriveFont(Font.BOLD, upgradeLabel.getFont().getSize() + 3.0f));

		// The bar's range comes from the task's static length, and each poll reads that length
		// again.
		progressBar = new JProgressBar(0, UpgradeTask.getLengthOfTask());
		progressBar.setValue(0);
		progressBar.setStringPainted(true);

		taskOutput = new JTextArea(4, 20);
		taskOutput.setMargin(new Insets(5, 5, 5, 5));
		taskOutput.setEditable(false);
		taskOutput.setCursor(null); // inherit the containing pane's cursor
		taskOutput.setWrapStyleWord(true);
		taskOutput.setLineWrap(true);
		taskOutput.setColumns(160);
		taskOutput.setFont(new JLabel().getFont()); // same font as label
		taskOutput.setText(message);
		taskOutput.setBackground(progressBar.getBackground()); // same color as labels

		JScrollPane jScrollPane1 = new JScrollPane(taskOutput);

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

	@Override
	public void setFocus() {

		// The timer is started before the worker, so polling is already running while the task
		// posts messages.
		timer = new Timer(ONE_SECOND, new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {

						pullAndShowLatestProgressMessage();

					}
				});

			}
		});
		timer.start();

		launchUpgradeThread();

	}

	/**
	 * The split uses a lookbehind on the line feed, so each piece keeps its trailing newline and
	 * appending the pieces restores the line breaks. Each piece then loses its tags through
	 * removeStaleTags. A message without the tag comes back unchanged.
	 */
	public static String getDisplayText(String rawMessage) {
		StringBuilder cookedMessage = new StringBuilder(rawMessage);
		if (rawMessage.contains(EDIT_CURRENTLINE_TAG)) {

			cookedMessage = new StringBuilder();
			String LINEFEED = "\n";
			if (rawMessage.contains(LINEFEED)) {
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

	/**
	 * Keeps the text before the first tag and the text after the last tag, and drops everything
	 * between them. Example: a<EDITLINE>b<EDITLINE>c plus a newline has its first tag at 1, so the
	 * prefix is "a". Its last tag is at 12, so skipping the 10-character tag continues from 22 and
	 * gives "ac" plus the newline.
	 */
	private static String removeStaleTags(String rawMessage) {
		String latestMsg = rawMessage;
		if (rawMessage.contains(EDIT_CURRENTLINE_TAG)) {
			latestMsg = "";
			int beginIndex = rawMessage.indexOf(EDIT_CURRENTLINE_TAG);
			if (beginIndex > 0)
				latestMsg = rawMessage.substring(0, beginIndex);
			beginIndex = rawMessage.lastIndexOf(EDIT_CURRENTLINE_TAG);
			latestMsg += rawMessage.substring(beginIndex + EDIT_CURRENTLINE_TAG.length());
		}
		return latestMsg;
	}

	private void pullAndShowLatestProgressMessage() {

		progressBar.setMaximum(UpgradeTask.getLengthOfTask());

		progressBar.setValue(UpgradeTask.getCurrent());

		// A null message leaves the log alone, and only the bar is refreshed.
		String s = task.fetchMessage();

		if (s != null) {

			s = processControlTags(s);

			taskOutput.append(s);
			// Moving the caret to the end keeps the scroll pane on the newest output.
			taskOutput.setCaretPosition(taskOutput.getDocument().getLength());

		}

	}

	/**
	 * For a tagged message, the log is cut back to just after its last line feed, and the caller
	 * then appends the stripped text. Example: a log of "step 1", newline, "Copying 10%" and a
	 * message of "<EDITLINE>Copying 20%" end as "step 1", newline, "Copying 20%". If there is no
	 * line feed, or it sits at position 0, nothing is cut.
	 */
	private String processControlTags(String rawMessage) {
		String cookedMessage = rawMessage; // tags can be merged and replaced based on EDITCURRENTLINE tags
		if (rawMessage.contains(EDIT_CURRENTLINE_TAG)) {
			cookedMessage = getDisplayText(rawMessage);
			int length = taskOutput.getDocument().getLength();
			if (length > 0) {
				try {
					String text = taskOutput.getDocument().getText(0, length);
					int posLF = text.lastIndexOf("\n");
					if (posLF > 0) {
						taskOutput.setText(text.substring(0, posLF + 1));
						taskOutput.setCaretPosition(posLF + 1);
					}
				} catch (BadLocationException e1) {

				}
			}
		}
		return cookedMessage;
	}

	private void launchUpgradeThread() {

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		SwingWorker worker = new SwingWorker("Upgrade") {
			public Object construct() {

				// Runs the whole upgrade off the event thread, so the timer can keep updating the
				// page.
				task.go();

				return null;
			}

			public void finished() {

				Toolkit.getDefaultToolkit().beep();
				// Polling stops first, then one explicit pull shows the closing messages and the
				// final counter.
				timer.stop();

				// Final status is here.
				pullAndShowLatestProgressMessage();

				setCursor(null); // turn off the wait cursor

				// Passes the task's upgrade status, its two display flags and the service install
				// state to the main frame for the final page.
				mainFrame.doInitFinalPanel(task.getUpgradeStatus(), task.isbShowByPassProxyKB(), task.isbShowSSLKB(),
						task.getServiceInstallState());

			}
		};

		worker.start();

	}

	@Override
	public void saveStage() {
	}
}
