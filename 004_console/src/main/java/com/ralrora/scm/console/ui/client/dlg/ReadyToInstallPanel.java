/*
 * Builds the last wizard step before finishing: a summary of the target group, its protection
 * features, an optional bottom list and a closing instruction. initialize creates the labels, top
 * panel, text areas and a bordered scroll pane, and saves that pane's border; getCenterPanel lays
 * them out. setTopDesc fills in the group sentence and an HTML feature list. setChoice swaps the
 * label texts and toggles the scroll-pane border, and setBottomDesc fills the bottom area.
 * updateUIForSepCommunicationUpdater overrides the top text and both labels for a separate
 * communication-updater group.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.util.HTMLUtilities;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

public class ReadyToInstallPanel extends ClientInstallationWizard
{
	private final static MessageResources MSGRES = MessageResources.getInstance();
	private final static String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";
	/**
	 * Template whose {0} placeholder setTopDesc fills with the group name.
	 */
	private final static String strTop = MSGRES.getString(CLIENTDIALOG, "ReadyToInstallPanel.descriptionTop");
	private final static String strTopSepCommunicationUpdater =
	                MSGRES.getString(CLIENTDIALOG, "ReadyToInstallPanel.descriptionTopSepCommunicationUpdater");
	private final static String title = MSGRES.getString(CLIENTDIALOG, "ReadyToInstallPanel.title");

	private JLabel jLbChoice;
	private JLabel jLbClickFinish;
	private JPanel topPanel;
	private DescriptionTextArea descTop;
	private JEditorPane featureTop;

	private DescriptionTextArea descBottom;
	private JScrollPane jsp;
	private Border border;

	/**
	 * Install-method codes accepted by setChoice; only the two custom values change the label
	 * texts.
	 */
	public final static int TYPE_EMAIL = 1;
	public final static int TYPE_REMOTE = 2;
	public final static int TYPE_CUSTOM_SINGLE = 3;
	public final static int TYPE_CUSTOM_SEPERATE = 4;

	public ReadyToInstallPanel(InstallClientWizardDialog wizard, boolean isSMB)
	{
		super(wizard, isSMB);
	}

	protected void initialize()
	{
		super.initialize();

		jLbChoice = new JLabel(MSGRES.getString(CLIENTDIALOG, "ReadyToInstallPanel.lblCustomSeperate"));
		jLbClickFinish = new JLabel(MSGRES.getString(CLIENTDIALOG, "ReadyToInstallPanel.lblClickFinishEmail"));
		topPanel = new JPanel(new BorderLayout());
		descTop = new DescriptionTextArea();
		featureTop = new JEditorPane();
		descBottom = new DescriptionTextArea();
		jsp = new JScrollPane(descBottom);
		// The scroll pane's default border is kept so that setChoice can put it back after
		// clearing it.
		border = jsp.getBorder();
	}

	protected String getTitleDescription()
	{
		return "";
	}

	protected String getTitle()
	{
		return title;
	}

	protected JPanel getCenterPanel() {

		Insets insets = new Insets(0,5,0,5);
		featureTop.setMargin(insets);
		featureTop.setEditable(false);
		// Non-editable and non-opaque, so the HTML feature list reads as static text over the
		// panel background.
		featureTop.setOpaque(false);

		descTop.setMargin(insets);

		descBottom.setMargin(insets);

		final JPanel centerPanel = new JPanel();

		centerPanel.setLayout(new GridBagLayout());

		
		// The top area takes 0.3 of the spare height; insertToLogo is the inherited inset shared
		// with the choice label row.
		centerPanel.add(topPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.3, GridBagConstraints.NORTHWEST,
			GridBagConstraints.BOTH, insertToLogo, 0, 0));
		
		jLbChoice.setFont(jLbChoice.getFont().deriveFont(Font.BOLD));
		
		// The choice label and bottom list (rows 2 and 3) are added only inside this callback, so
		// whether they appear depends on AjaxSwingCommonUtil.executeIfWebConsoleIsNotRunning; the
		// finish label in row 4 is added in every case.
		AjaxSwingCommonUtil.executeIfWebConsoleIsNotRunning(
			() -> {
				centerPanel.add(jLbChoice,
					new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, insertToLogo, 0, 0));
				centerPanel.add(jsp, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.7, GridBagConstraints.WEST, GridBagConstraints.BOTH,
					new Insets(0, 25, 5, 50), 0, 0));
				});

		jLbClickFinish.setFont(jLbClickFinish.getFont().deriveFont(Font.BOLD));
		centerPanel.add(jLbClickFinish, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.7, GridBagConstraints.WEST, GridBagConstraints.BOTH,
			new Insets(0, 25, 10, 50), 0, 0));

		return centerPanel;
	}

	/**
	 * listProtectionNames must not be null, because the for-each loop dereferences it.
	 */
	public void setTopDesc(String strGroupName, List<? extends Object> listProtectionNames)
	{
		descTop.setText(MessageFormat.format(strTop, new Object[] {strGroupName}));

		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("<HTML><BODY><DIV " + HTMLUtilities.WIZARD_CONTENT_STYLE_STD + "\">");

		strBuilder.append("<UL>");
		// Each String becomes a list item, each non-empty List becomes a nested list of its items,
		// and any other element is skipped; for A, [a1, a2], B the result is item A, then a nested
		// list of a1 and a2, then item B.
		for (Object objFeature : listProtectionNames)
		{
			if (objFeature instanceof List<?>)
			{
				List<?> lstSubFeatures = (List<?>) objFeature;
				if (lstSubFeatures.size() > 0)
				{
					strBuilder.append("<UL>");

					for (Object strSubFeature : lstSubFeatures)
						strBuilder.append("<LI >" + strSubFeature + "</LI>");

					strBuilder.append("</UL>");
				}
			}

			if (objFeature instanceof String)
				strBuilder.append("<LI >" + objFeature + "</LI>");
		}
		strBuilder.append("</UL>");

		strBuilder.append("</DIV></BODY></HTML>");

		// The content type is set before setText so that the string is parsed as HTML rather than
		// shown as plain text.
		featureTop.setContentType("text/html");
		featureTop.setText(strBuilder.toString());

		// Container.add first removes a component from its current parent, so repeated calls move
		// descTop and featureTop back into the same slots instead of adding them twice.
		topPanel.add(descTop, BorderLayout.NORTH);
		topPanel.add(featureTop, BorderLayout.CENTER);
	}

	public void setChoice(int choice)
	{
		switch(choice)
		{
			// Remote and email choices keep the label texts set in initialize or by an earlier
			// call.
			case TYPE_REMOTE:
			case TYPE_EMAIL:
			break;
			case TYPE_CUSTOM_SINGLE:{
				jLbChoice.setText( MSGRES.getString(CLIENTDIALOG, "ReadyToInstallPanel.lblCustomSingle") );
				jLbClickFinish.setText( MSGRES.getString(CLIENTDIALOG, "ReadyToInstallPanel.lblClickFinishSingle") );
			}
			break;
			case TYPE_CUSTOM_SEPERATE:{
				jLbChoice.setText( MSGRES.getString(CLIENTDIALOG, "ReadyToInstallPanel.lblCustomSeperate") );
				jLbClickFinish.setText( MSGRES.getString(CLIENTDIALOG, "ReadyToInstallPanel.lblClickFinishSeperate") );
			}
			break;
		}

		// Custom choices drop the scroll-pane border; every other value, including unknown ones,
		// restores the border saved in initialize.
		if (choice == TYPE_CUSTOM_SEPERATE || choice == TYPE_CUSTOM_SINGLE)
			jsp.setBorder(null);
		else
			jsp.setBorder(border);
	}

	public void setBottomDesc(List<String> listEntries)
	{
		StringBuilder strBuilder = new StringBuilder();

		// Each entry ends with a newline, so entries show one per line; an empty list clears the
		// area, and a null list throws NullPointerException.
		for (String strEntry : listEntries)
			strBuilder.append(strEntry + "\n");
		
		descBottom.setText(strBuilder.toString());
	}

	/**
	 * Updates the description and labels for a separate communication updater group.
	 * @param strGroupName
	 */
	public void updateUIForSepCommunicationUpdater(String strGroupName)
	{

		// Uses the separate communication-updater template instead of strTop; the feature list in
		// featureTop is left as it is.
		descTop.setText(MessageFormat.format(strTopSepCommunicationUpdater, new Object[] {strGroupName}));
		topPanel.add(descTop, BorderLayout.NORTH);

		jLbChoice.setText( MSGRES.getString(CLIENTDIALOG, "ReadyToInstallPanel.lblSepCommunicationUpdater") );
		jLbClickFinish.setText( MSGRES.getString(CLIENTDIALOG, "ReadyToInstallPanel.lblClickFinishSepCommunicationUpdater") );
		// The border is cleared here, the same way setChoice clears it for the custom choices.
		jsp.setBorder(null);
	}
}
