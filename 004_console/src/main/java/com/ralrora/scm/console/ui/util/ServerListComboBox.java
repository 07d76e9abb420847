/*
 * Combo box of SemServerList entries, optionally followed by one localized string entry from the
 * uiutil bundle. A shared renderer shows each server list by its name and the string entry as it
 * is. getSelectedSemServerList and setSelectedServerListId read and set the selection by server
 * list, passing over the string entry.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class ServerListComboBox extends JComboBox<Object> {

	private static final long serialVersionUID = 1L;

	public ServerListComboBox() {
		super();
		// A renderer setup failure is logged instead of propagating out of the constructor.
		try {
			jbInit();
		} catch (Exception e) {
			LoggerUtilities.logException(e);
		}
	}

	private void jbInit() throws Exception {
		setRenderer(new ServerListRenderer(this));
	}

	/**
	 * Fetches the server lists from SoftwarePackageHandler and adds them followed by the string
	 * entry; a failing fetch propagates to the caller.
	 */
	public void initWithDefaultSL() throws Exception {
		ArrayList<SemServerList> listServerLists = SoftwarePackageHandler
				.getServerList(true);

		init(listServerLists, true);
	}

	/**
	 * Appends to the current items without clearing them, so calling init twice duplicates
	 * entries. A null list adds no server lists, and null entries are skipped.
	 */
	public void init(ArrayList<SemServerList> listSemServerLists,
			boolean allowEmptyServerList) {
		int len = (listSemServerLists == null) ? 0 : listSemServerLists.size();
		for (int i = 0; i < len; i++) {
			SemServerList list = listSemServerLists.get(i);
			if (list != null) {
				this.addItem(list);
			}
		}
		if (allowEmptyServerList) {
			this.addItem(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.util.uiutil",
					"ServerListComboBox.donotConnectServer"));
		}
	}

	/**
	 * Returns null when nothing is selected or the string entry is selected.
	 */
	public SemServerList getSelectedSemServerList() {
		Object o = this.getSelectedItem();
		if ((o == null) || !(o instanceof SemServerList)) {
			return null;
		} else {
			return (SemServerList) o;
		}
	}

	/**
	 * Selects the first entry whose id equals the given one; a null or empty id, or no match,
	 * leaves the selection unchanged. Entries that are not SemServerList are printed to standard
	 * output and skipped. The result is true on every path.
	 */
	public boolean setSelectedServerListId(String id) {
		SemServerList serverList;

		ComboBoxModel<Object> model = this.getModel();
		if ((id != null) && (id.length() > 0)) {
			Object o;
			int i;
			for (i = 0; i < model.getSize(); i++) {
				o = model.getElementAt(i);
				if (o != null) {
					if (!(o instanceof SemServerList)) {
						System.out
								.println("ServerListComboBox>> setSelectedServerListId: i="
										+ i + ", class=" + o.getClass().getName());
					} else {
						serverList = (SemServerList) o;
						if (serverList.getId().equals(id)) {
							this.setSelectedIndex(i);
							return true;
						}
					}
				}
			}
		}
		return true;
	}

	private static class ServerListRenderer implements ListCellRenderer<Object> {
		JComboBox<Object> box = null;
		private BasicComboBoxRenderer renderer = new BasicComboBoxRenderer();

		public ServerListRenderer(JComboBox<Object> box) {
			this.box = box;
		}

		/**
		 * One BasicComboBoxRenderer is reused for every cell. It takes the combo's enabled state
		 * and shows the server list name or the string text, with empty text for null or other
		 * values. When selected, it uses the look-and-feel list selection background.
		 */
		public Component getListCellRendererComponent(
				JList<? extends Object> list, Object value, int index,
				boolean isSelected, boolean hasFocus) {
			boolean listEnabled = box.isEnabled();
			renderer.setEnabled(listEnabled);

			String text = "";
			if (value != null) {
				if (value instanceof String) {
					text = (String) value;
				} else if (value instanceof SemServerList) {
					SemServerList semServerList = (SemServerList) value;
					text = semServerList.getName();
				}
			}
			renderer.setText(text);
			renderer.setBackground(isSelected ? UIManager
					.getColor("List.selectionBackground") : list
					.getBackground());
			return renderer;
		}
	}

}
