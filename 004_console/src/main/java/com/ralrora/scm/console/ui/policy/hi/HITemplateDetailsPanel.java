/*
 * Shows one template group: its description, a bold count of templates selected across all groups,
 * and a scrollable list with one panel per template. Each template panel shows the name with an
 * access-flag icon, the last-modified time, an HTML description cut to a fixed length, and Add and
 * Remove buttons. Add and Remove record the template id in the shared HIOnlineHandler under a
 * group key derived from the panel index, then refresh the buttons, push a new total text through
 * the handler and set the parent dialog's OK button. A link on long descriptions opens
 * HITemplateDescDlg for that template.
 */
package com.ralrora.scm.console.ui.policy.hi;

import com.syveza.sepm.ajaxswing.support.components.JEditorPane;
import com.ralrora.scm.common.configobject.schema.HiReqTemplate;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateGroup;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibrary;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.HostIntegrityTemplateLibraryObject;
import com.ralrora.scm.console.ui.policy.explorer.common.TitledPolicyExplorerPanel;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * This is the panel for details.
 * 
 */
public class HITemplateDetailsPanel extends TitledPolicyExplorerPanel
{

	private static final long serialVersionUID = -5796309235785156799L;

	private JLabel totaltemplatesLbl = new JLabel();

	/**
	 * Panel index from the caller; the group position is this value minus two, both for the lookup
	 * and for the handler's group key.
	 */
	private int index = 0;

	public HITemplateDetailsPanel(int index, HostIntegrityTemplateLibraryObject newLibObj)
	{
		this.index = index;
		initialize(newLibObj);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize(HostIntegrityTemplateLibraryObject newLibObj)
	{
		// the group position is the panel index minus two
		HiReqTemplateLibrary existingLib = (HiReqTemplateLibrary)newLibObj.getSchemaObj();
		// With index 3 this reads the group at position 1; an index below 2 gives a negative
		// position.
		HiReqTemplateGroup group = existingLib.getOptHiReqTemplateGroupArray().getHiReqTemplateGroup(index-2);
		setMainComponent(getPanel(group), HIOnlineHandler.getInstance().getI18nContent(group.getName()));
	}
	
	private JPanel getPanel(HiReqTemplateGroup group)
	{
		DescriptionTextArea desc = new DescriptionTextArea(HIOnlineHandler.getInstance().getI18nContent(
				group.getOptDescription()));
		// A 1 by 1 minimum size lets the description shrink instead of holding the panel wide.
		desc.setMinimumSize(new Dimension(1, 1));

		totaltemplatesLbl.setFont(totaltemplatesLbl.getFont().deriveFont(Font.BOLD));
		// The global count is read once here; later changes arrive through setTemplateLabel.
		totaltemplatesLbl.setText(MessageFormat.format(MessageResources
				.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.hi.hi",
						"HITemplateDetailsPanel.label.TotalTemplatesSelected"),
				new Object[]
				{ Integer.valueOf(HIOnlineHandler.getInstance().getGlobalCount()) }));

	
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		panel.add(desc, new GridBagConstraints(
			0,
			0,
			1,
			1,
			1.0,
			0.0,
			GridBagConstraints.CENTER,
			GridBagConstraints.HORIZONTAL,
			new Insets(5, 5, 0, 5),
			0,
			0));
		panel.add(totaltemplatesLbl, new GridBagConstraints(
			0,
			1,
			1,
			1,
			0.0,
			0.0,
			GridBagConstraints.EAST,
			GridBagConstraints.NONE,
			new Insets(5, 5, 0, 5),
			0,
			0));
		panel.add(new JSeparator(), new GridBagConstraints(
			0,
			2,
			1,
			1,
			1.0,
			0.0,
			GridBagConstraints.CENTER,
			GridBagConstraints.HORIZONTAL,
			new Insets(5, 5, 0, 5),
			0,
			0));
		
		panel.add(getScrollPane(group), new GridBagConstraints(
			0,
			3,
			1,
			1,
			1.0,
			1.0,
			GridBagConstraints.CENTER,
			GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0),
			0,
			0));

		return panel;
	}

	/**
	 * Every template panel gets the same panel index, so its buttons key the handler by this
	 * group.
	 */
	private JScrollPane getScrollPane(HiReqTemplateGroup group)
	{
		List<JPanel> list = new ArrayList<JPanel>();
		for (Iterator<HiReqTemplate> it = group.getHiReqTemplate().iterator(); it.hasNext();)
		{
			HiReqTemplate hireqtemplate = it.next();
			list.add(new IndReqPanel(hireqtemplate,index));
		}
		JScrollPane pane = new JScrollPane();
		updateScrollPane(pane, list);
		return pane;
	}

	public void setTemplateLabel(String text)
	{
		totaltemplatesLbl.setText(text);
	}

	/**
	 * One template's row: title with flag icon, modified time, truncated description, and the
	 * selection controls.
	 */
	static class IndReqPanel extends JPanel
	{
		private static final long serialVersionUID = 5508792347715379258L;

		/**
		 * Maximum characters of localized description shown inline; a 300-character description
		 * shows its first 235 characters, then "...", then the see-more link.
		 */
		private static final int DESCRIPTION_COUNT = 235;

		private JLabel jLSelected = new JLabel(MessageResources.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.policy.hi.hi",
						"HITemplateDetailsPanel.label.ItemSelected"));

		private JButton jBAdd = new JButton(UIText.get(0));

		private JButton jBRemove = new JButton(UIText.get(4354));

		/**
		 * Link appended to truncated descriptions; its DETAILS fragment is what the description
		 * listener checks before opening the detail dialog.
		 */
		private String seeMore = "<a href=\"http://aaa.html#DETAILS\">" + 
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi",
			"HITemplateDetailsPanel.html.SeeMoreDetails") + "</a>";

		private HiReqTemplate hireqtemplate;

		/**
		 * Fetched in initialize before the inner panel is built, because the button listeners and
		 * selectedTypeChanged use it.
		 */
		private HIOnlineHandler hiOnlineHandler;

		private int index = 0;

		public IndReqPanel(HiReqTemplate hireqtemplate, int parentindex)
		{
			this.hireqtemplate = hireqtemplate;
			this.index = parentindex;
			initialize();
			// Every new row starts unselected: Add enabled, Remove disabled, selected label
			// hidden; this call also pushes the total text and sets the OK button.
			selectedTypeChanged(false);
		}

		private void initialize()
		{
			hiOnlineHandler = HIOnlineHandler.getInstance();
			setLayout(new BorderLayout());
			add(getInnerPanel(), BorderLayout.CENTER);
		}

		private JPanel getInnerPanel()
		{
			DateFormat df =
				DateFormat.getDateTimeInstance(
					DateFormat.LONG,
					DateFormat.LONG);
			df.setTimeZone(Utility.getLocalTimeZone());
			String dateStr = df.format(new Date(hireqtemplate.getLastModifiedTime().longValue()));
			JLabel modTime = new JLabel(MessageFormat.format(MessageResources
					.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.hi.hi",
							"HITemplateDetailsPanel.label.LastModTime"),
					new Object[]
					{ dateStr }));
			modTime.setFont(modTime.getFont().deriveFont(Font.BOLD));

			JPanel panel = new JPanel(new GridBagLayout());
			// Rows: title and icon, modified time at the right, stretched description, then the
			// button box.
			panel.add(getTitlePanel(), new GridBagConstraints(
				0,
				0,
				2,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(2, 5, 2, 5),
				0,
				0));
			panel.add(modTime, new GridBagConstraints(
				0,
				1,
				2,
				1,
				0.0,
				0.0,
				GridBagConstraints.EAST,
				GridBagConstraints.NONE,
				new Insets(2, 5, 2, 5),
				0,
				0));
			panel.add(getDescriptionPane(), new GridBagConstraints(
				0,
				2,
				2,
				1,
				1.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(2, 5, 2, 5),
				0,
				0));
			panel.add(getButtonPanel(), new GridBagConstraints(
				0,
				3,
				2,
				1,
				1.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets(2, 5, 2, 5),
				0,
				0));

			return panel;
		}

		private JPanel getTitlePanel()
		{
			JLabel title =
				new JLabel(HIOnlineHandler.getInstance().getI18nContent(
					hireqtemplate.getName()));
			title.setFont(UIFontUtilities.TITLE_FONT);
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING));
			panel.add(title);
			panel.add(new JLabel(getImageIcon()));

			return panel;
		}

		private JEditorPane getDescriptionPane()
		{
			JEditorPane pane =
				new HiTemplateHTMLPane(
					"text/html",
					getDescription());
			pane.addHyperlinkListener(new HyperlinkListener()
			{
				public void hyperlinkUpdate(HyperlinkEvent e)
				{
					try
					{
						if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
						{
							// getRef returns the URL fragment, so only the DETAILS link opens the
							// detail dialog.
							String url = e.getURL().getRef();
							if (url != null && "DETAILS".equals(url))
							{
								HITemplateDescDlg dlg =
									new HITemplateDescDlg(hireqtemplate);
								dlg.setVisible(true);
							}
						}
					} catch (Exception ex)
					{
						JOptionPane.showMessageDialog(
							Manager.getFrame(),
							ex.getMessage(),
							MessageResources
								.getInstance()
								.getString(
									"com.ralrora.scm.console.ui.policy.hi.hi",
									"HITemplateDetailsPanel.title.ConsoleError"),
							JOptionPane.ERROR_MESSAGE);
						Manager.getFrame().showLoginPanel();
					}
				}
			});

			return pane;
		}

		private Box getButtonPanel()
		{
			jLSelected.setFont(jLSelected.getFont().deriveFont(Font.BOLD));

			jBAdd.addActionListener(new ActionListener()
			{

				public void actionPerformed(ActionEvent e)
				{
					// The group key is the group position as a string: with panel index 4,
					// template ids go under "2".
					hiOnlineHandler.add((Integer.toString(index-2)), hireqtemplate.getId());
					selectedTypeChanged(true);

				}

			});

			jBRemove.addActionListener(new ActionListener()
			{

				public void actionPerformed(ActionEvent e)
				{
					hiOnlineHandler.remove(Integer.toString(index-2), hireqtemplate.getId());
					selectedTypeChanged(false);
				}

			});

			// Both buttons are passed together so UIUtilities.fitJComponent can adjust them as a
			// pair.
			UIUtilities.fitJComponent(new JButton[]
			{ jBAdd, jBRemove });

			// Leading glue pushes the label and buttons to the right edge, with 3-pixel gaps
			// between them.
			Box panel = Box.createHorizontalBox();
			panel.add(Box.createHorizontalGlue());
			panel.add(jLSelected);
			panel.add(Box.createHorizontalStrut(3));
			panel.add(jBAdd);
			panel.add(Box.createHorizontalStrut(3));
			panel.add(jBRemove);
			return panel;
		}

		/**
		 * Add and Remove are kept opposite to each other, and the selected label is visible only
		 * while selected.
		 */
		private void selectedTypeChanged(boolean isSelected)
		{
			jBAdd.setEnabled(!isSelected);
			jBRemove.setEnabled(isSelected);
			jLSelected.setVisible(isSelected);

			// The refreshed total goes through the handler with this panel's index, so the handler
			// can update the matching label.
			hiOnlineHandler.setDescText(index, MessageFormat.format(
				MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.hi.hi",
					"HITemplateDetailsPanel.label.TotalTemplatesSelected"),
				new Object[]
				{ Integer.valueOf(hiOnlineHandler.getGlobalCount()) }));
			HIOnlineUpdatingDlg dlg = hiOnlineHandler.getParentDlg();

			// The OK button is enabled only while at least one template is selected across all
			// groups; with no parent dialog only the row's own controls change.
			if (dlg != null)
				dlg.resetOKButton(hiOnlineHandler.getGlobalCount() > 0);
		}

		private String getDescription()
		{
			String description =
				HIOnlineHandler.getInstance().getI18nContent(
					hireqtemplate.getOptDescription());

			// A null or empty description returns null instead of an empty HTML document.
			if (description == null || description.length() == 0)
				return null;

			// The cut is made on the localized text before the HTML wrapper is added, so the 235
			// counts only description characters.
			if (description.length() > DESCRIPTION_COUNT)
				description =
					description.substring(0, DESCRIPTION_COUNT) + "..."
						+ seeMore;

			return HTMLUtilities.HTML_DOCUMENT_BEGIN + description
				+ "</BODY></HTML>";
		}

		private ImageIcon getImageIcon()
		{
			Integer flagvalue = hireqtemplate.getOptAccessFlag();
			// A missing access flag counts as NORMAL.
			if (flagvalue == null)
				flagvalue = HiReqTemplate.NORMAL;
			ImageIcon imageIcon = null;
			// Comparing intValue values avoids the identity test that == on two Integer objects
			// would make; any value other than NEW or CHANGED gets the normal icon.
			if (flagvalue.intValue() == HiReqTemplate.NEW.intValue())
			{
				imageIcon = HIOnlineHandler.flagImageNew;
			} else if (flagvalue.intValue() == HiReqTemplate.CHANGED.intValue())
			{
				imageIcon = HIOnlineHandler.flagImageChanged;
			} else
			{
				imageIcon = HIOnlineHandler.flagImageNormal;
			}
			return imageIcon;
		}
	}

}
