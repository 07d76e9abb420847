/*
 * Mac variant of the IDS exception list dialog: it reports no browser-protection or browser IPS
 * exceptions, builds a severity-only filter bar, and fills the table with the Mac IPS metadata
 * events that pass the chosen severity filter. fiterTable reloads and filters the full event list
 * on each new selection and remembers the applied filter in curFilter2 to skip repeats. The link
 * panel shows one HTML link whose text comes from the localized bundle.
 */
package com.ralrora.scm.console.ui.policy.ids.dialog;

import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsMetadataEvent;
import com.ralrora.scm.console.ui.policy.ids.logicobject.MacIPSMetadataObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.MetadataEventFilter;
import com.ralrora.scm.console.ui.util.HTMLEditorPane;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class MacExceptionListDialog extends ExceptionListDialog {

	private static final long serialVersionUID = 1L;

	public MacExceptionListDialog(final javax.swing.JFrame owner, final java.lang.String title, final java.util.List<IdsMetadataEvent> data) throws java.awt.HeadlessException {
		super(owner, title, data);
	}

	@Override
	protected boolean isBrowserIPSExceptionSelected(final int[] indexList) {
		// Browser IPS handling does not apply here, so no selection ever counts as a browser IPS
		// exception.
		return false;
	}

	@Override
	protected boolean isBrowserProtectionIDS(final IdsMetadataEvent event) {
		return false;
	}

	@Override
	protected void getFilterComponents() {
		Color background = UIManager.getColor("TableHeader.background");
		javax.swing.JLabel showSeverityLbl = new javax.swing.JLabel(Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "ExceptionListDialog.ShowSeverity"));

		filterPanel.add(showSeverityLbl, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

		filterPanel.add(getSeverityList(), new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 15), 0, 0));

		// Wraps the filled grid-bag panel on the west side of a border-layout panel with the
		// table-header background, then replaces the filterPanel field, so later uses of
		// filterPanel get the wrapper.
		JPanel innerFilterPanel = new JPanel();
		innerFilterPanel.setLayout(new BorderLayout());
		innerFilterPanel.setBackground(background);
		filterPanel.setBackground(background);
		innerFilterPanel.add(filterPanel, BorderLayout.WEST);
		filterPanel = innerFilterPanel;
	}

	/**
	 * Filters the Mac IPS metadata events by the selected severity
	 */
	@Override
	protected void fiterTable() {
		MetadataEventFilter filter = (MetadataEventFilter) getSeverityList().getSelectedItem();
		// Compared by identity; reselecting the filter already applied does nothing.
		if (curFilter2 == filter) {
			return;
		}

		// Clears the rows and shows a count of 0 first, so a failed load leaves an empty table.
		getExceptionModel().removeAll();
		getNumberLbl().setText(String.valueOf(0));
		try {
			Vector<TableRow> resultData = new Vector<TableRow>();

			// Loads the whole Mac event list on every change instead of filtering the rows already
			// shown.
			java.util.List<IdsMetadataEvent> metadataEvents = MacIPSMetadataObject.getIdsMetadataEventList();
			for (IdsMetadataEvent event : metadataEvents) {
				if (filter.accept(event)) {
					resultData.add(event);
				}
			}
			getExceptionModel().setDataVector(resultData);
			getExceptionModel().sortTable(-1);
			getNumberLbl().setText(String.valueOf(resultData.size()));
		} catch (ConsoleException e) {
			LoggerUtilities.logException(e);
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "ExceptionListDialog.No_Metadata_File"));
		}
		// Recorded even after a load failure, so choosing the same filter again does not retry.
		curFilter2 = filter;
	}

	@Override
	protected javax.swing.JPanel getLinkPanel() {

		javax.swing.JPanel linkPanel = null;
		linkPanel = new javax.swing.JPanel();
		linkPanel.setLayout(new javax.swing.BoxLayout(linkPanel, javax.swing.BoxLayout.Y_AXIS));

		HTMLEditorPane linkPane = new HTMLEditorPane();
		String desc = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.ids.ids", "MacExceptionListDialog.linkText");
		// The suffix closes an anchor, body and html element, so ids_url1 is expected to open
		// them.
		linkPane.setText(ids_url1 + desc + "</a></body></html>");
		linkPanel.add(linkPane);
		return linkPanel;
	}
}
