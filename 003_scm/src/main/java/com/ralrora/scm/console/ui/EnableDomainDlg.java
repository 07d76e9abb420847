/*
 * Dialog that lets the user pick one domain from a combo box and enable it. The constructor turns
 * the supplied rows into DropdownItem entries and lays out a description, a label and the combo
 * above DialogBase's button panel. commit takes the selected item's value as the domain id and
 * passes it to GUIManager.enableDomain, showing a localized error dialog if that throws
 * ConsoleException.
 */
package com.ralrora.scm.console.ui;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.query.DropdownItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EnableDomainDlg extends DialogBase
{

	private static final long	serialVersionUID	= 9187199574206757132L;

	/**
	 * Filled once in initialize and read by commit.
	 */
	JComboBox<Object> domainList = null;

	private static MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.ui.ui");
	
	/**
	 * Layout is built immediately, so the list must be complete when the dialog is constructed.
	 */
	public EnableDomainDlg(String title, Object[] list)
	{
		super(Manager.getFrame(), title, true, false);
		initialize(list);
	}

	private void initialize(Object[] list)
	{
		this.getContentPane().setLayout(new BorderLayout());
		// The preferred size is set before pack, so the packed dialog starts at 250 by 100.
		this.getContentPane().setPreferredSize(new Dimension(250, 100));

		JPanel contentPanel = new JPanel();
		contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		contentPanel.setLayout(new GridBagLayout());

		JLabel descLabel = new JLabel(MSGRES.getString("EnableDomainDlg.descriptionLabel")); //$NON-NLS-1$
		JLabel listLabel = new JLabel(MSGRES.getString("EnableDomainDlg.domainLabel")); //$NON-NLS-1$
		domainList = getDomainList(list);

		// Row 0 holds the description across two columns; row 1 holds the label, then the combo,
		// which stretches with weightx 1.0.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.gridwidth = 2;
		constraints.gridheight = 1;
		constraints.insets = new Insets(10, 5, 5, 5);
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		contentPanel.add(descLabel, constraints);

		constraints.gridwidth = 1;
		constraints.gridx = 0;
		constraints.gridy = 1;
		contentPanel.add(listLabel, constraints);

		constraints.gridx = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(10, 5, 20, 5);
		contentPanel.add(domainList, constraints);

		getContentPane().add(contentPanel, BorderLayout.CENTER);

		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

		pack();
		UiUtilities.centerComponent(this);
	}

	protected void commit()
	{
		try
		{
			// The value is cast to String, so the DropdownItems built in getDomainList must carry
			// string values.
			DropdownItem item = (DropdownItem)domainList.getSelectedItem();
		    String domainId = (String)item.getValue();
		    GUIManager.enableDomain(domainId);
		}
		catch (ConsoleException e)
		{
			UIUtilities.showErrorDialog(MSGRES.getString("EnableDomainDlg.failToEnableDomain")); //$NON-NLS-1$ 
		}
	}


	/**
	 * Each element must be a String array with at least two entries; its first and second strings
	 * are passed, in that order, to the DropdownItem constructor.
	 */
	private JComboBox<Object> getDomainList(Object[] list)
	{
		List<DropdownItem> items = new ArrayList<DropdownItem>();
		for (Object obj : list)
		{
			String[] info = (String[])obj;
			DropdownItem item = new DropdownItem(info[0],info[1]);
			items.add(item);
		}

		return new JComboBox<Object>(items.toArray());
	}
}
