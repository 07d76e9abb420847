/*
 * Modal dialog that shows one requirement template in full: its localized name, its last-modified
 * time in long local format, and its description in a scrollable text area. The constructor passes
 * the owner frame, title and modal flag to DialogBase, then builds the contents. Overrides turn
 * off the OK and Help buttons and supply the cancel button's text.
 */
package com.ralrora.scm.console.ui.policy.hi;

import com.ralrora.scm.common.configobject.schema.HiReqTemplate;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class HITemplateDescDlg extends DialogBase
{
	private static final long serialVersionUID = -1394167210390258237L;

	public HITemplateDescDlg(HiReqTemplate hireqtemplate)
	{
		super(Manager.getFrame(), MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.hi.hi",
			"HITemplateDescDlg.title.title"), true);

		initialize(hireqtemplate);
	}

	protected boolean isOkButtonShown()
	{
		return false;
	}

	protected boolean isHelpButtonShown()
	{
		return false;
	}
	
	protected String getCancelButtonText()
	{
		return UIText.get(519);
	}

	/**
	 * Order matters: contents go in first, then pack sizes the dialog to them, and only then can
	 * centering use the final size.
	 */
	private void initialize(HiReqTemplate hireqtemplate)
	{
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(getMainPanel(hireqtemplate), BorderLayout.CENTER);
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

		pack();

		UiUtilities.centerComponent(this);
	}

	private JPanel getMainPanel(HiReqTemplate hireqtemplate)
	{
		JLabel name =
			new JLabel(HIOnlineHandler.getInstance().getI18nContent(
				hireqtemplate.getName()));
		name.setFont(UIFontUtilities.TITLE_FONT);

		// LONG date and LONG time in the zone from Utility.getLocalTimeZone; the template's
		// last-modified value is read as epoch milliseconds.
		DateFormat formatter =
			DateFormat.getDateTimeInstance(
				DateFormat.LONG,
				DateFormat.LONG);
		formatter.setTimeZone(Utility.getLocalTimeZone());
		String dateTime =
			formatter.format(new Date(hireqtemplate.getLastModifiedTime()
				.longValue()));

		// MessageFormat inserts the formatted date string into the bundle's last-modified pattern.
		JLabel modTime =
			new JLabel(MessageFormat.format(MessageResources.getInstance()
				.getString(
					"com.ralrora.scm.console.ui.policy.hi.hi",
					"HITemplateDescDlg.label.LastModified"), dateTime));
		modTime.setFont(UIFontUtilities.SUBTITLE_FONT);

		JTextArea description =
			new DescriptionTextArea(HIOnlineHandler.getInstance().getI18nContent(
				hireqtemplate.getOptDescription()));
		// 50 columns by 8 rows sets the text area's preferred size, which pack uses; longer text
		// scrolls.
		description.setColumns(50);
		description.setRows(8);

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(name, new GridBagConstraints(
			0, 
			0, 
			1,
			1,
			0.0,
			0.0,
			GridBagConstraints.WEST,
			GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0),
			0,
			0));
		panel.add(modTime, new GridBagConstraints(
			0,
			1,
			1,
			1,
			0.0,
			0.0,
			GridBagConstraints.WEST,
			GridBagConstraints.NONE,
			new Insets(5, 5, 0, 0),
			0,
			0));
		// Only the scroll pane has weights, so it takes any extra space when the dialog is
		// resized.
		panel.add(new JScrollPane(description), new GridBagConstraints(
			0,
			2,
			1,
			1,
			1.0,
			1.0,
			GridBagConstraints.CENTER,
			GridBagConstraints.BOTH,
			new Insets(5, 0, 5, 0),
			0,
			0));
		return panel;
	}

}
