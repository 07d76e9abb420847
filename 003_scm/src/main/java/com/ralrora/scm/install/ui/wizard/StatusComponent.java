/*
 * Shows one install item as three stacked rows: a name with a status icon, a progress image, and a
 * message area that starts hidden. A caller supplies three lists: item icons, progress images and
 * messages. updateStatus then walks an index through these lists, or jumps to the last entry of
 * each when finishing. The number of progress images can differ from the number of steps.
 * getUpdateStep and convertIndex scale the step index into the image list by the ratio
 * images/steps.
 */
package com.ralrora.scm.install.ui.wizard;

import com.ralrora.scm.install.ui.ReadOnlyTextArea;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This component sets the status of components
 * using images and messages.
 */
public class StatusComponent extends JPanel {
	private static final long serialVersionUID = 1L;
	private String itemName = "";
	private JLabel itemLabel = null;
	private JLabel progressLabel = null;
	private ReadOnlyTextArea messageLabel = null;

	private ImageIcon itemIcon = null;
	private ImageIcon progIcon = null;
	private String currentMessageString = "";
	/**
	 * These lists are filled by copying from the caller's lists; until that happens they are
	 * empty, and updateStatus cannot pick anything from them.
	 */
	private List<Object> itemIcons = new ArrayList<Object>();
	private List<Object> progressIcons = new ArrayList<Object>();
	private List<Object> messageList = new ArrayList<Object>();
	/**
	 * Step position into messageList; progressIcons is indexed by its scaled value instead.
	 */
	private int currentIndex = 0;
	/**
	 * Starts at 1 so the ratio in getUpdateStep has a nonzero divisor before setTotalSteps is
	 * called.
	 */
	private int total_steps = 1;
	private int total_images = 0;
	private int total_msgs = 0;
	private double step_gap = 0;
	private boolean finished = false;

	public StatusComponent(String item,ImageIcon icon, String msg) {
		setItemName(item);
		itemIcon = icon;
		// updateMessageStatus works before initialize because getMessageLabel creates the label
		// lazily; the item and progress update methods use their fields directly and need
		// initialize to have run.
		updateMessageStatus(msg);
		initialize();
	}

	public StatusComponent(String name, ImageIcon icon, ImageIcon ic) {
		setItemName(name);
		itemIcon = icon;
		progIcon = ic;
		initialize();
	}

	private void initialize() {
		setLayout(new GridBagLayout());
		add(getItemLabel(), new GridBagConstraints(0, 0, 1, 1, 1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 0), 0, 0));
		add(getProgressLabel(), new GridBagConstraints(0, 1, 1, 1, 1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 0), 0, 0));
		add(getMessageLabel(), new GridBagConstraints(0, 2, 1, 1, 1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 0), 0, 0));
		setOpaque(false);
		initStatus();
		revalidate();
	}

	/**
	 * During construction the icon lists are still empty, so a null icon makes get(0) throw. The
	 * catch prints the message and the icon stays as it was.
	 */
	private void initStatus() {
		try {
			if(itemIcon == null) {
				itemIcon = (ImageIcon)itemIcons.get(0);
			}
			if(progIcon == null) {
				progIcon = (ImageIcon)progressIcons.get(0);
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		revalidate();
	}

	public void setTotalSteps(int n) {
		total_steps = n;
		// Clearing the cached gap makes getUpdateStep recompute it from the new step count.
		step_gap = 0;
	}

	private JLabel getItemLabel() {
		if(itemLabel == null) {
			itemLabel = new JLabel(getItemName(), itemIcon, SwingConstants.LEADING);
		}
		return itemLabel;
	}

	private JLabel getProgressLabel() {
		if(progressLabel == null) {
			progressLabel = new JLabel("",progIcon, SwingConstants.LEADING);
		}
		return progressLabel;
	}

	private ReadOnlyTextArea getMessageLabel() {
		if(messageLabel == null) {
			messageLabel = new ReadOnlyTextArea(this, getCurrentMessageString());
			// The message row is created hidden; setting its text does not make it visible.
			messageLabel.setVisible(false);
		}
		return messageLabel;
	}


	public void updateMessageStatus(String msg) {
		currentMessageString = msg;
		getMessageLabel().setText(msg);
	}

	public void updateProgressStatus(ImageIcon icon) {
		progIcon = icon;
		progressLabel.setIcon(icon);
		progressLabel.revalidate();
	}

	public void updateItemStatus(ImageIcon icon) {
		itemIcon = icon;
		itemLabel.setIcon(icon);
		itemLabel.revalidate();
	}

	/**
	 * @param list the itemIcons to set
	 */
	public void setItemIcons(List<Object> list) {
		// The contents are copied, so later changes to the caller's list do not reach this
		// component.
		itemIcons.clear();
		itemIcons.addAll(list);
	}

	/**
	 * @return the itemIcons
	 */
	public List<Object> getItemIcons() {
		// Returns the internal list itself, so caller edits change what later updates pick.
		return itemIcons;
	}

	/**
	 * @param icons the progressIcons to set
	 */
	public void setProgressIcons(List<Object> icons) {
		progressIcons.clear();
		progressIcons.addAll(icons);
		// Loading a non-empty image list immediately shows its first image.
		total_images = progressIcons.size();
		if(total_images > 0) {
			updateProgressStatus((ImageIcon) progressIcons.get(0));
		}
	}

	/**
	 * @return the progressIcons
	 */
	public List<Object> getProgressIcons() {
		return progressIcons;
	}

	/**
	 * @param statusMessages the messageList to set
	 */
	public void setMessageList(List<Object> statusMessages) {
		messageList.clear();
		messageList.addAll(statusMessages);
		total_msgs = messageList.size();
		// Loading a non-empty message list immediately shows its first message, as text via
		// toString.
		if(total_msgs > 0) {
			updateMessageStatus(messageList.get(0).toString());
		}
	}

	/**
	 * @return the messageList
	 */
	public List<Object> getMessageList() {
		return messageList;
	}

	/**
	 * @param currentMessageString the currentMessageString to set
	 */
	public void setCurrentMessageString(String currentMessageString) {
		this.currentMessageString = currentMessageString;
	}

	public void updateStatusMessage(String msg) {
		currentMessageString = msg;
		messageLabel.setText(msg);
	}


	/**
	 * @return the currentMessageString
	 */
	public String getCurrentMessageString() {
		return currentMessageString;
	}

	/**
	 * @param itemName the itemName to set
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
	 * When fin is true, the last entry of each list is shown; the item icon list is expected to
	 * end with the finished icon. Otherwise the index moves one step forward for step >= 0, or one
	 * back for a negative step, and is clamped at 0. Any exception, such as an index past a list's
	 * end, is printed and swallowed, and whatever updates already ran stay in place.
	 */
	public void updateStatus(int step, boolean fin) {
		try {
			setFinished(fin);
			if(fin) {
				updateItemStatus((ImageIcon) itemIcons.get(itemIcons.size()-1));
				updateProgressStatus((ImageIcon) progressIcons.get(progressIcons.size()-1));
				updateStatusMessage(messageList.get(messageList.size()-1).toString());
				System.out.println("Last stage is next, updating title icon-> " +
						itemIcon.getImage().getSource().toString() + "; prog icon -> " + progIcon.getDescription());
			} else {
				// Get next icon in list, if step is positive
				currentIndex += ((step >= 0) ? 1 : -1);
				if(currentIndex < 0) {
					currentIndex = 0;
				}
				int realStep = convertIndex(currentIndex);

				ImageIcon ic = (ImageIcon)progressIcons.get(realStep);

				String msg = messageList.get(currentIndex).toString();
				// While running, the item always shows its first icon.
				updateItemStatus((ImageIcon) itemIcons.get(0));
				updateProgressStatus(ic);
				updateStatusMessage(msg);
				revalidate();
			}
		} catch (Exception ex) {
			System.out.println(ex.getLocalizedMessage());
		}
	}

	/**
	 * The gap is computed lazily and cached. With 11 images and 5 steps it is 2.2; with 11 and 11
	 * it is 1.0. While total_images is 0 the result stays 0 and is recomputed on every call.
	 */
	public double getUpdateStep() {
		if(step_gap == 0) {
			step_gap = ((double)total_images / (double) total_steps);
		}
		return step_gap;
	}

	// Maps a step index onto a position in the progress image list
	private int convertIndex(int index) {
		// With a gap of 2.2, index 3 gives 6.6, which truncates to 6. Index 5 gives 11.0, which is
		// not below 11 images, so when not finished it becomes 10, the last valid image.
		double retVal = index * getUpdateStep();
		if(retVal >= total_images && !isFinished()) {
			return (int) (retVal - 1);
		}
		return (int) retVal;
	}

	/**
	 * @param finished the finished to set
	 */
	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	/**
	 * @return the finished
	 */
	public boolean isFinished() {
		return finished;
	}
}
