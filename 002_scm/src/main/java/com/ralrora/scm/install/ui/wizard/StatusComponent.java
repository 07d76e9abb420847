/*
 * Shows one installer stage as a three-row panel: a label with the stage name and its state icon,
 * a label holding a progress icon, and a hidden read-only text area holding the current message.
 * Callers build it, then pass in lists of item icons, progress icons and messages; the progress
 * and message setters show the first entry of their list right away. Each updateStatus call moves
 * a step counter forward or back, scales it onto the progress icon list by the ratio of icon count
 * to step count, and shows the matching icon and message; a finishing call shows the last entry of
 * every list instead. Icon updates use the label fields directly, so they rely on initialize
 * having run, which both constructors do.
 */
package com.ralrora.scm.install.ui.wizard;

import com.ralrora.scm.common.ui.ReadOnlyTextArea;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class StatusComponent extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Display text of the first row, and also the key under which StatusUpdatePanel stores this
	 * component.
	 */
	private String itemName = "";
	private JLabel itemLabel = null;
	private JLabel progressLabel = null;
	private ReadOnlyTextArea messageLabel = null;

	private ImageIcon itemIcon = null;
	private ImageIcon progIcon = null;

	private String currentMessageString = "";

	private List<Object> itemIcons = new ArrayList<Object>();
	private List<Object> progressIcons = new ArrayList<Object>();
	private List<Object> messageList = new ArrayList<Object>();

	/**
	 * Step counter moved by updateStatus; it indexes the message list directly and, after scaling
	 * in convertIndex, the progress icon list. It is kept at zero or above.
	 */
	private int currentIndex = 0;

	private int total_steps = 1;
	private int total_images = 0;
	private int total_msgs = 0;
	/**
	 * Zero means not yet computed: getUpdateStep fills it on first use, and setTotalSteps resets
	 * it so a new step count takes effect.
	 */
	private double step_gap = 0;

	/**
	 * Rewritten by every updateStatus call; while false, convertIndex pulls an index that reaches
	 * the icon count back by one.
	 */
	private boolean finished = false;

	public StatusComponent(String item, ImageIcon icon, String msg) {
		super();
		this.setItemName(item);
		this.itemIcon = icon;

		// Runs before initialize, so getMessageLabel creates the text area here with msg already
		// stored, and initialize then adds that same instance.
		this.updateMessageStatus(msg);

		initialize();
	}

	public StatusComponent(String name, ImageIcon icon, ImageIcon ic) {
		super();
		this.setItemName(name);
		this.itemIcon = icon;
		this.progIcon = ic;

		initialize();
	}

	private void initialize() {
		this.setLayout(new GridBagLayout());
		this.add(getItemLabel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 2, 0, 0), 0, 0));
		this.add(getProgressLabel(), new GridBagConstraints(0, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 20, 0, 0), 0, 0));
		this.add(getMessageLabel(), new GridBagConstraints(0, 2, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 20, 0, 0), 0, 0));

		this.setOpaque(false);

		initStatus();

		this.revalidate();
	}

	private void initStatus() {
		// The icon lists are still empty when the constructors get here, so a null icon makes
		// get(0) throw; the message is printed and the field stays null. The labels were already
		// built in initialize from the fields as they were then.
		try {
			// update status with the first icon
			if (this.itemIcon == null)
				this.itemIcon = (ImageIcon) itemIcons.get(0);
			if (this.progIcon == null)
				this.progIcon = (ImageIcon) progressIcons.get(0);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

		this.revalidate();

	}

	public void setTotalSteps(int n) {
		this.total_steps = n;
		this.step_gap = 0;
	}

	/**
	 * @return the itemLabel
	 */
	private JLabel getItemLabel() {
		if (itemLabel == null) {
			itemLabel = new JLabel(this.getItemName(), itemIcon,
					SwingConstants.LEADING);

		}
		return itemLabel;
	}

	/**
	 * @return the progressLabel
	 */
	private JLabel getProgressLabel() {
		if (progressLabel == null) {
			progressLabel = new JLabel("", progIcon, SwingConstants.LEADING);
		}
		return progressLabel;
	}

	/**
	 * @return the messageLabel
	 */
	private ReadOnlyTextArea getMessageLabel() {
		if (messageLabel == null) {
			messageLabel = new ReadOnlyTextArea(this,
					getCurrentMessageString());
			// Created hidden; later updates only change its text.
			messageLabel.setVisible(false);
		}
		return messageLabel;
	}

	/**
	 * Goes through the lazy getter, so unlike updateStatusMessage it also works before initialize.
	 */
	public void updateMessageStatus(String msg) {
		this.currentMessageString = msg;
		this.getMessageLabel().setText(msg);
	}

	public void updateProgressStatus(ImageIcon icon) {
		this.progIcon = icon;
		this.progressLabel.setIcon(icon);
		this.progressLabel.revalidate();
	}

	public void updateItemStatus(ImageIcon icon) {
		this.itemIcon = icon;
		this.itemLabel.setIcon(icon);
		this.itemLabel.revalidate();
	}

	public void setItemIcons(List<Object> list) {
		this.itemIcons.clear();
		this.itemIcons.addAll(list);
	}

	public List<Object> getItemIcons() {
		return itemIcons;
	}

	public void setProgressIcons(List<Object> itemIcons) {
		this.progressIcons.clear();
		this.progressIcons.addAll(itemIcons);
		// The icon count is the numerator of getUpdateStep; an empty list leaves the shown icon as
		// it was.
		this.total_images = this.progressIcons.size();

		if (total_images > 0) {
			this.updateProgressStatus((ImageIcon) this.progressIcons.get(0));
		}
	}

	public List<Object> getProgressIcons() {
		return progressIcons;
	}

	/**
	 * @param statusMessages
	 *            the messageList to set
	 */
	public void setMessageList(List<Object> statusMessages) {
		this.messageList.clear();
		this.messageList.addAll(statusMessages);
		this.total_msgs = this.messageList.size();

		if (total_msgs > 0) {
			this.updateMessageStatus(this.messageList.get(0).toString());
		}
	}

	/**
	 * @return the messageList
	 */
	public List<Object> getMessageList() {
		return messageList;
	}

	/**
	 * @param currentMessageString
	 *            the currentMessageString to set
	 */
	public void setCurrentMessageString(String currentMessageString) {
		this.currentMessageString = currentMessageString;
	}

	public void updateStatusMessage(String msg) {
		this.currentMessageString = msg;
		this.messageLabel.setText(msg);

	}

	/**
	 * @return the currentMessageString
	 */
	public String getCurrentMessageString() {
		return currentMessageString;
	}

	/**
	 * @param itemName
	 *            the itemName to set
	 */
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	/**
	 * @return the itemName
	 */
	public String getItemName() {
		return itemName;
	}

	/**
	 * A step of zero or more moves one step forward and a negative step moves one back, whatever
	 * its size. Any out-of-range index or empty list throws, and the catch prints the message
	 * while currentIndex keeps its new value.
	 */
	public void updateStatus(int step, boolean fin) {
		try {

			this.setFinished(fin);

			if (fin) {
				// With the panel's item list of bullet then check, the last entry is the check
				// icon.
				this.updateItemStatus((ImageIcon) this.itemIcons
						.get(this.itemIcons.size() - 1));
				this.updateProgressStatus((ImageIcon) this.progressIcons
						.get(this.progressIcons.size() - 1));

				this.updateStatusMessage(this.messageList.get(
						this.messageList.size() - 1).toString());

				System.out.println("Last stage is next, updating title icon-> "
						+ itemIcon.getImage().getSource().toString()
						+ "; prog icon -> " + progIcon.getDescription());

			} else {
				if (step >= 0) {
					currentIndex++;
				} else {
					currentIndex--;
				}

				if (currentIndex < 0)
					currentIndex = 0;

				// For example, with 11 icons and 5 steps the gap is 2.2, so currentIndex 3 gives
				// 6.6, which becomes icon 6.
				int realStep = convertIndex(currentIndex);

				ImageIcon ic = (ImageIcon) this.progressIcons.get(realStep);
				String msg = this.messageList.get(currentIndex).toString();

				// While progressing, the first item icon is always shown.
				this.updateItemStatus((ImageIcon) this.itemIcons.get(0));
				this.updateProgressStatus(ic);
				this.updateStatusMessage(msg);

				this.revalidate();
			}
		} catch (Exception ex) {
			System.out.println(ex.getLocalizedMessage());
		}
	}

	public double getUpdateStep() {
		// Examples: 11 icons over 11 steps gives 1.0; over 5 steps it gives 2.2. With zero steps
		// the double division gives infinity or NaN instead of throwing.
		if (step_gap == 0)
			step_gap = (double) (this.total_images) / this.total_steps;
		return step_gap;
	}

	private int convertIndex(int currentIndex2) {
		double retVal = currentIndex2 * getUpdateStep();

		// With a gap of 2.2, index 5 gives 11.0, which is not below 11 icons, so icon 10 (the
		// last) is used while unfinished. The int cast truncates toward zero.
		if ((retVal >= total_images) && (!isFinished()))
			return (int) (retVal - 1);

		return (int) retVal;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public boolean isFinished() {
		return finished;
	}

}
