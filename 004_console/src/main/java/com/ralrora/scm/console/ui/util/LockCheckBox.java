package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.console.ui.policy.av.common.AvConstants;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * If the lock is locked, the icon to be displayed will be a locked icon. It will be a
 * unlocked icon, if it's not locked. When ItemEvent is generated,
 * ItemListener will set the tool tip text to "Unlock" if the lock is locked
 * otherwise set it to "Lock".
 */
public class LockCheckBox extends JCheckBox {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a unlocked lock.
	 */
	public LockCheckBox() {
		this(false);
	}

	/**
	 * Creates a lock with the specified initial state.
	 * 
	 * @param selectedState
	 *            if true, lock is locked; unlocked otherwise
	 */
	public LockCheckBox(boolean selectedState) {
		this(selectedState, AvConstants.lockIcon, AvConstants.unlockIcon);
	}

	/**
	 * Creates a lock checkBox.
	 * 
	 * @param selectedIcon
	 *            the icon indicating the lock is locked (used instead of the
	 *            default)
	 * @param unselectedIcon
	 *            the icon indicating the lock is unlocked (used in instead of
	 *            the default)
	 */
	public LockCheckBox(ImageIcon selectedIcon, ImageIcon unselectedIcon) {
		this(false, selectedIcon, unselectedIcon);
	}

	/**
	 * Creates a lock with the specified initial state.
	 * 
	 * @param selectedState
	 *            if true, lock is locked; otherwise is unlocked
	 * @param selectedIcon
	 *            the icon indicating the lock is locked (used instead of the
	 *            default)
	 * @param unselectedIcon
	 *            the icon indicating the lock is unlocked (used in instead of
	 *            the default)
	 */
	public LockCheckBox(boolean selectedState, ImageIcon selectedIcon, ImageIcon unselectedIcon) {
		// The unselected icon is shown while unlocked, and the selected icon while locked.
		super(unselectedIcon);
		setSelectedIcon(selectedIcon);
		this.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent ie) {
				JComponent component = (JComponent) ie.getSource();
				int state = ie.getStateChange();
				if (state == ItemEvent.SELECTED) {
					// The tooltip names the action a click would perform: "Unlock" while locked,
					// "Lock" while unlocked.
					component.setToolTipText(AvConstants.unlockToolTip);
				} else {
					component.setToolTipText(AvConstants.lockToolTip);
				}
			}
		});

		// The listener fires here only when the state actually changes, so the tooltip is also set
		// explicitly below to cover an unchanged state.
		setSelected(selectedState);
		if (selectedState) {
			this.setToolTipText(AvConstants.unlockToolTip);
		} else {
			this.setToolTipText(AvConstants.lockToolTip);
		}
	}

}
