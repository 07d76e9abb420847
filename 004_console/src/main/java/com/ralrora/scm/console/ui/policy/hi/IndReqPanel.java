/*
 * Panel showing one HiReqTemplate: its localized name with a flag icon, its last-modified time, an
 * HTML description cut to a fixed length with a link to the full text, and add and remove buttons.
 * The buttons record or drop the template id in the shared HIOnlineHandler singleton.
 * selectedTypeChanged then refreshes the buttons and writes the handler's global selected count
 * into the description slot for this panel's index. It also enables the parent dialog's OK button
 * only while that count is above zero.
 */
package com.ralrora.scm.console.ui.policy.hi;

import com.ralrora.scm.common.configobject.schema.HiReqTemplate;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.HTMLUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class IndReqPanel extends JPanel {
	/**
	 * Number of description characters shown; longer text is cut at this length and followed by
	 * "..." and the seeMore link.
	 */
	private final static int DESCRIPTION_COUNT = 235;

	private JLabel jLSelected = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "HITemplateDetailsPanel.label.ItemSelected"));

	private JButton jBAdd = new JButton(UIText.get(0));

	private JButton jBRemove = new JButton(UIText.get(4354));

	/**
	 * Only the DETAILS fragment of this link matters: the hyperlink listener checks getRef and
	 * opens the details dialog, and it does not load the URL itself.
	 */
	private String seeMore = "<a href=\"http://aaa.html#DETAILS\">"
			+ MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "HITemplateDetailsPanel.html.SeeMoreDetails")
			+ "</a>";

	private HiReqTemplate hireqtemplate;

	private HIOnlineHandler hiOnlineHandler;

	/**
	 * Position of this panel. The handler's add and remove calls use index - 2 as the key, while
	 * setDescText uses index itself; for example, index 5 stores the id under "3".
	 */
	private int index = 0;

	/**
	 * initialize must run first because selectedTypeChanged uses hiOnlineHandler, which is set
	 * there. The panel always starts in the unselected state.
	 */
	public IndReqPanel(HiReqTemplate req, int index) {
		hireqtemplate = req;
		this.index = index;

		initialize();

		selectedTypeChanged(false);
	}

	private void initialize() {
		hiOnlineHandler = HIOnlineHandler.getInstance();

		setLayout(new BorderLayout());

		add(getInnerPanel(), BorderLayout.CENTER);
	}

	private JPanel getInnerPanel() {
		// Long date and time in the default locale; getLastModifiedTime must be non-null because
		// longValue is called on it.
		java.text.DateFormat df = java.text.DateFormat.getDateTimeInstance(
				java.text.DateFormat.LONG, java.text.DateFormat.LONG);
		String timeString = df.format(new Date(hireqtemplate
				.getLastModifiedTime().longValue()));

		JLabel lastTimeModified = new JLabel(MessageFormat.format(MessageResources
				                                                  .getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "HITemplateDetailsPanel.label.LastModTime"),
				new Object[] { timeString }));
		lastTimeModified.setFont(lastTimeModified.getFont()
				.deriveFont(Font.BOLD));

		// Four rows, each spanning both grid columns: the title anchored left, the time anchored
		// right, and the description and buttons stretched to full width.
		JPanel upperPanel = new JPanel(new GridBagLayout());
		upperPanel.setBackground(Color.WHITE);
		upperPanel.add(getTitlePanel(), new GridBagConstraints(0, 0, 2, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 5, 2, 5), 0, 0));
		upperPanel.add(lastTimeModified, new GridBagConstraints(0, 1, 2, 1,
				0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));
		upperPanel.add(getDescriptionPane(), new GridBagConstraints(0, 2, 2, 1,
				1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(2, 5, 2, 5), 0, 0));
		upperPanel.add(getButtonPanel(), new GridBagConstraints(0, 3, 2, 1,
				1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 5, 2, 5), 0, 0));

		return upperPanel;
	}

	private JPanel getTitlePanel() {
		JLabel title = new JLabel(hiOnlineHandler.getI18nContent(hireqtemplate
				.getName()));

		title.setFont(title.getFont().deriveFont(Font.BOLD, 14f));

		JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		titlePanel.setBackground(Color.WHITE);
		titlePanel.add(title);
		titlePanel.add(new JLabel(getImageIcon()));

		return titlePanel;
	}

	private JEditorPane getDescriptionPane() {
		final JEditorPane jEPDescription = new HiTemplateHTMLPane("text/html",
				getDescription());

		jEPDescription.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				try {
					if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
						String ref = e.getURL().getRef();
						// Only activating a link whose fragment is DETAILS opens the full
						// description; other links are ignored.
						if (ref == null || !"DETAILS".equals(ref))
							return;

						new HITemplateDescDlg(hireqtemplate).setVisible(true);
					}
				} catch (Exception ex) {
					// Any failure while opening the details dialog is shown as an error, and the
					// frame then switches to its login panel.
					JOptionPane.showMessageDialog(
									Manager.frame,
									ex.getMessage(),
									MessageResources
											.getInstance()
											.getString("com.ralrora.scm.console.ui.policy.hi.hi", "HITemplateDetailsPanel.title.ConsoleError"),
									JOptionPane.ERROR_MESSAGE);

					Manager.frame.showLoginPanel();
				}
			}
		});

		return jEPDescription;
	}

	private Box getButtonPanel() {
		jLSelected.setFont(jLSelected.getFont().deriveFont(Font.BOLD));

		jBAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Registers this template's id under the key index - 2, then flips the panel to
				// the selected state so that only jBRemove is enabled.
				hiOnlineHandler.add(Integer.toString(index
						- 2),
						hireqtemplate.getId());
				selectedTypeChanged(true);
			}
		});

		jBRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hiOnlineHandler.remove(Integer.toString(index
						- 2), hireqtemplate
						.getId());
				selectedTypeChanged(false);
			}
		});

		UIUtilities.fitJComponent(new JButton[] { jBAdd, jBRemove });

		Box box = Box.createHorizontalBox();
		box.add(Box.createHorizontalGlue());
		box.add(jLSelected);
		box.add(Box.createHorizontalStrut(3));
		box.add(jBAdd);
		box.add(Box.createHorizontalStrut(3));
		box.add(jBRemove);

		return box;
	}

	/**
	 * Keeps exactly one of jBAdd and jBRemove enabled and shows jLSelected only when selected. The
	 * count comes from the handler, so it covers every panel, not just this one. A count of 0
	 * turns the parent's OK button off, and the step is skipped when there is no parent dialog.
	 */
	private void selectedTypeChanged(boolean selected) {
		jBAdd.setEnabled(!selected);
		jBRemove.setEnabled(selected);

		jLSelected.setVisible(selected);

		hiOnlineHandler.setDescText(index, MessageFormat.format(
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.hi", "HITemplateDetailsPanel.label.TotalTemplatesSelected"),
				new Object[] { new Integer(hiOnlineHandler.getGlobalCount()) }));

		HIOnlineUpdatingDlg upDlg = hiOnlineHandler.getParentDlg();
		if (upDlg != null)
			upDlg.resetOKButton(hiOnlineHandler.getGlobalCount() > 0 ? true
					: false);
	}

	/**
	 * Returns null for a missing or empty description. For example, a 300-character text becomes
	 * its first 235 characters plus "..." and the seeMore link, while text of 235 characters or
	 * fewer is kept whole. The result is wrapped as an HTML document for the pane.
	 */
	private String getDescription() {
		String newdesc, desc = hiOnlineHandler.getI18nContent(hireqtemplate
				.getOptDescription());

		if (desc == null || desc.length() == 0)
			return null;

		if (desc.length() > DESCRIPTION_COUNT)
			newdesc = desc.substring(0, DESCRIPTION_COUNT)
					+ "..." + seeMore;
		else
			newdesc = desc;

		return HTMLUtilities.HTML_DOCUMENT_BEGIN + newdesc
				+ "</BODY></HTML>";
	}

	private ImageIcon getImageIcon() {
		// A missing access flag is treated as NORMAL. NEW and CHANGED get their own icons, and any
		// other value gets the normal one.
		Integer accessFlag = hireqtemplate.getOptAccessFlag();

		if (accessFlag == null)
			accessFlag = HiReqTemplate.NORMAL;

		ImageIcon icon = null;

		if (accessFlag == HiReqTemplate.NEW)
			icon = HIOnlineHandler.flagImageNew;
		else if (accessFlag == HiReqTemplate.CHANGED)
			icon = HIOnlineHandler.flagImageChanged;
		else
			icon = HIOnlineHandler.flagImageNormal;

		return icon;
	}
}
