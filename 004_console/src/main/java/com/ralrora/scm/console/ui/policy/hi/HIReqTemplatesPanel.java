/*
 * Shows the host integrity requirement template groups of a library as a column of per-group
 * panels in a scroll pane, below a description and a bold total label. The constructor builds the
 * empty layout, and the first call to setObject fills the scroll pane from the library's group
 * vector. The isSet flag makes every later setObject call do nothing. Each group panel keeps its
 * position in that vector, which setIndTemplateText uses to find it and which its link passes to
 * the parent dialog's setTreeSelectedNode.
 */
package com.ralrora.scm.console.ui.policy.hi;

import com.ralrora.scm.common.configobject.schema.HiReqTemplateGroup;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateGroupArray;
import com.ralrora.scm.common.configobject.schema.HiReqTemplateLibrary;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.console.logicobject.HostIntegrityTemplateLibraryObject;
import com.ralrora.scm.console.ui.policy.explorer.common.TitledPolicyExplorerPanel;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.HyperlinkPane;
import com.ralrora.scm.util.HTMLUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Panel listing the host integrity requirement template groups.
 */
public class HIReqTemplatesPanel extends TitledPolicyExplorerPanel
{

	private static final long serialVersionUID = 3026710772803240449L;

	/**
	 * One bundle serves both the outer panel and the nested group panels for every label and link
	 * text.
	 */
	private static final MessageResourcesFile MSG_RES =
		new MessageResourcesFile(
			"com.ralrora.scm.console.ui.policy.hi.hi");

	private JPanel jPTemplate;

	/**
	 * Built as a field initializer so createTemplatePanel can style and place it; it shows the
	 * zero-selected text until setTotalLabel replaces it.
	 */
	private JLabel jLTotal = new JLabel(MSG_RES.getString("HIReqTemplatesPanel.label.ZeroTemplatesSel"));

	/**
	 * Placed in the layout while still empty; setObject later fills it through updateScrollPane.
	 */
	private JScrollPane scrollpane = new JScrollPane();

	/**
	 * Group panels in the same order as the group vector, so list position equals the index each
	 * panel was built with; setIndTemplateText relies on this.
	 */
	private ArrayList<JPanel> indpanel = new ArrayList<JPanel> ();

	/**
	 * Becomes true after the first setObject call, even when the library has no groups, so the
	 * panel is filled at most once.
	 */
	private boolean isSet = false;

	public HIReqTemplatesPanel()
	{

		initialize();

	}

	/**
	 * @param newLibObj
	 */
	public void setObject(HostIntegrityTemplateLibraryObject newLibObj)
	{
		if (!isSet)
		{
			// The cast requires the schema object to be a HiReqTemplateLibrary; any other type
			// throws ClassCastException.
			HiReqTemplateLibrary existingLib =
				(HiReqTemplateLibrary) newLibObj.getSchemaObj();
			HiReqTemplateGroupArray hiArray =
				existingLib.getOptHiReqTemplateGroupArray();
			// The group array and its vector are both optional; if either is null the scroll pane
			// stays empty but isSet is still set.
			if (hiArray != null)
			{
				Vector<HiReqTemplateGroup> hireq = hiArray.getHiReqTemplateGroup();
				if (hireq != null)
				{
					Iterator<HiReqTemplateGroup> it =hireq.iterator();
					HiReqTemplateGroup hireqtemplategroup;
					IndReqTemplatePanel p;
					// Counts groups as they are read: the third group gets index 2 and is stored
					// at indpanel position 2.
					int i = 0;
					while (it.hasNext())
					{
						hireqtemplategroup = it.next();
						p = new IndReqTemplatePanel(i, hireqtemplategroup);
						indpanel.add(p);
						i++;
					}
					// Runs once, after all group panels exist, so the scroll pane gets the whole
					// list in one pass.
					updateScrollPane(scrollpane, indpanel);
				}
			}

			isSet = true;
			updateUI(); // update immediately
		}

	}

	public void setTotalLabel(String text)
	{
		jLTotal.setText(text);
	}

	/**
	 * The cast is needed because the list is typed as JPanel; an index outside the list throws
	 * IndexOutOfBoundsException, which includes any call made before setObject has added panels.
	 */
	public void setIndTemplateText(int index, String text)
	{
		((IndReqTemplatePanel)indpanel.get(index)).setTotalLabel(text);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize()
	{
		jPTemplate = createTemplatePanel();

		setMainComponent(jPTemplate, MSG_RES.getString("HIReqTemplatesPanel.title.HIRequirementTemplates"));

	}
	
	/**
	 * Creates the template panel.
	 * 
	 * @return the panel
	 */
	private JPanel createTemplatePanel()
	{
		DescriptionTextArea descArea = new DescriptionTextArea(MSG_RES.getString("HIReqTemplatesPanel.SelectTemplatesDesc"));
		// A minimum width of 1 lets the description shrink with the panel instead of holding it
		// wide, while keeping its own minimum height.
		descArea.setMinimumSize(new Dimension(1, descArea.getMinimumSize().height));
		
		jLTotal.setFont(jLTotal.getFont().deriveFont(Font.BOLD));
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);
		
		JPanel centerPanel = new JPanel(new GridBagLayout());
		centerPanel.setOpaque(false);
		
		// Rows: total label right-aligned at row 0, separator at row 1, scroll pane at row 2.
		centerPanel.add(jLTotal, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
			GridBagConstraints.EAST,
			GridBagConstraints.NONE,
			new Insets(5, 5, 0, 5),
			0,
			0));
		
		centerPanel.add(new JSeparator(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
			GridBagConstraints.CENTER,
			GridBagConstraints.HORIZONTAL,
			new Insets(5, 5, 0, 5),
			0,
			0));
		
		// Only this cell has vertical weight, so all spare height goes to the list of groups.
		centerPanel.add(scrollpane, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
			GridBagConstraints.CENTER,
			GridBagConstraints.BOTH,
			new Insets(0, 0, 0, 0),
			0,
			0));
		
		panel.add(descArea, BorderLayout.NORTH);
		panel.add(centerPanel, BorderLayout.CENTER);
		
		return panel;
	}

	/**
	 * One group: title and its own count on the first row, the HTML description across both
	 * columns, and the link in the right column below.
	 */
	private static class IndReqTemplatePanel extends JPanel
	{
		private static final long serialVersionUID = 1L;

		private JLabel jLTotal = new JLabel(MSG_RES.getString("HIReqTemplatesPanel.label.ZeroTemplatesSel"));

		private String templateLink =
			"<a href=\"http://aaa.html#DETAILS\">" + MSG_RES.getString("HIReqTemplatesPanel.html.SeeTemplates") + "</a>";

		private HiReqTemplateGroup hireqtemplate;

		/**
		 * Position of this group in the group vector, sent to the parent dialog when the link is
		 * clicked.
		 */
		private int index = 0;

		public IndReqTemplatePanel(int index, HiReqTemplateGroup hireqtemplate)
		{
			this.index = index;
			this.hireqtemplate = hireqtemplate;
			initialize();

		}

		public void setTotalLabel(String text)
		{
			this.jLTotal.setText(text);
		}

		/**
		 * This method initializes this
		 * 
		 * @return void
		 */
		private void initialize()
		{
			jLTotal.setFont(jLTotal.getFont().deriveFont(Font.BOLD));
			setLayout(new GridBagLayout());
			setOpaque(false);
			this.add(getTitleLabel(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
			this.add(jLTotal, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
			this.add(new HiTemplateHTMLPane("text/html", getDescription()), new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
			// Column 1 puts the link under the count label, at the right edge.
			this.add(getTemplateLinkPane(), new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 10, 5), 0, 0));

		}

		private JLabel getTitleLabel()
		{
			JLabel title =
				new JLabel(HIOnlineHandler.getInstance().getI18nContent(
					hireqtemplate.getName()));
			title.setFont(UIFontUtilities.TITLE_FONT);
			return title;
		}

		private JEditorPane getTemplateLinkPane()
		{
			// The link is wrapped in a complete HTML document so the pane renders it as HTML
			// rather than plain text.
			String link =
				HTMLUtilities.HTML_DOCUMENT_BEGIN + templateLink
					+ "</BODY></HTML>";

			HyperlinkPane pane = new HyperlinkPane();
			pane.setContentType("text/html");
			pane.setEditable(false);
			pane.setText(link);

			pane.addHyperlinkListener(new HyperlinkListener()
			{
				public void hyperlinkUpdate(HyperlinkEvent e)
				{
					// Only a click (ACTIVATED) selects the tree node; hover enter and exit events
					// are ignored, and the link target itself is not read.
					if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
					{
						HIOnlineUpdatingDlg parentdlg = HIOnlineHandler.getInstance().getParentDlg();
						
						parentdlg.setTreeSelectedNode(index);
					}
				}
			});

			return pane;
		}

		private String getDescription()
		{
			// The localized description is wrapped in an HTML body so the group's HTML pane can
			// render any markup in it.
			return HTMLUtilities.HTML_DOCUMENT_BEGIN
				+ HIOnlineHandler.getInstance().getI18nContent(
					this.hireqtemplate.getOptDescription())
				+ "</BODY></HTML>";
		}
	}

}
