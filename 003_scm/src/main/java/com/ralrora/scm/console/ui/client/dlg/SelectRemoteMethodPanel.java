/*
 * Builds a wizard page offering two radio-button choices, with labels, title and description all
 * read from the client dialog resource bundle. The two buttons share a ButtonGroup, so choosing
 * one clears the other. Callers read the choice through isBrowseSelected and isFindSelected, which
 * query the buttons directly, and the page keeps no other state.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class SelectRemoteMethodPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private static final MessageResources MSGRES = MessageResources.getInstance();
	
	private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog"; //$NON-NLS-1$

	/**
	 * Starts selected, so together with the group exactly one choice is selected from the first
	 * display.
	 */
	private JRadioButton jRBBrowseNetwork = new JRadioButton(MSGRES.getString(CLIENTDIALOG, "SelectRemoteMethodPanel.browseNetwork"), true); //$NON-NLS-1$
	private JRadioButton jRBFindUnmanaged = new JRadioButton(MSGRES.getString(CLIENTDIALOG, "SelectRemoteMethodPanel.findUnmanaged")); //$NON-NLS-1$
	private ButtonGroup buttonGroup = new ButtonGroup();

	private DescriptionTextArea desc = new DescriptionTextArea(MSGRES.getString(CLIENTDIALOG, "SelectRemoteMethodPanel.description")); //$NON-NLS-1$
	
	public SelectRemoteMethodPanel(){
		initPanel();
	}
	
	private void initPanel(){
		String title = MSGRES.getString(CLIENTDIALOG, "SelectRemoteMethodPanel.title"); //$NON-NLS-1$
		String content = MSGRES.getString(CLIENTDIALOG, "SelectRemoteMethodPanel.titleDesc"); //$NON-NLS-1$

		JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);
		this.setLayout(new GridBagLayout());
		
		desc.setMargin(new Insets(0, 5, 0, 5));
		
		// Joining the group makes a click on one button clear the other, so isBrowseSelected and
		// isFindSelected never both return true.
		buttonGroup.add(jRBBrowseNetwork);
		buttonGroup.add(jRBFindUnmanaged);
		
		this.add(headPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(desc, new GridBagConstraints(0, 1, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(40, 45, 10, 50), 0, 0));
		// Both buttons get a 70-pixel left inset, further in than the description's 45, so they
		// sit indented beneath it.
		this.add(jRBBrowseNetwork, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 70, 0, 0), 0, 0));
		this.add(jRBFindUnmanaged, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 70, 0, 0), 0, 0));
		
		//add glue
		this.add(Box.createGlue(), new GridBagConstraints(0, 4, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}
	
	/**
	 * Reads the button's live state, so the answer reflects the last click rather than a stored
	 * value.
	 */
	public boolean isBrowseSelected(){
		return jRBBrowseNetwork.isSelected();
	}
	
	public boolean isFindSelected(){
		return jRBFindUnmanaged.isSelected();
	}
}
