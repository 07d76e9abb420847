/*
 * Builds the wizard's welcome page: a banner whose title depends on whether the dialog runs a
 * renewal flow, a description, two exclusive radio choices (IPL activation or importing a license
 * file) with a help label beside the import option, and a footer link that opens a purchase link.
 * The constructor stores the dialog and then calls initPanel, which reads parent.isRenewalFlow(),
 * so the dialog must be able to answer that before this panel is created. getCenterPanel builds
 * the rows and applies the wizard font last. The dialog reads the choice through isIPLSelected and
 * can switch to import through selectImportLicenseFileRaddioButton.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class LicenseActivationWelcomePanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	private final static MessageResources MSGRES = MessageResources.getInstance();
	private final static String ADMINDIALOG = "com.ralrora.scm.console.ui.admin.dlg.admindialog";
	/**
	 * Dereferenced during initPanel, so a null dialog makes the constructor throw a
	 * NullPointerException.
	 */
	private LicenseActivationWizardDialog parent = null;
	
	private DescriptionTextArea desc = new DescriptionTextArea(MSGRES.getString(ADMINDIALOG, "LicenseActivationWelcomePanel.description"));
	private JRadioButton jBIPL = new JRadioButton(MSGRES.getString(ADMINDIALOG, "LicenseActivationWelcomePanel.IPL"));
	private JRadioButton jBImport = new JRadioButton(MSGRES.getString(ADMINDIALOG, "LicenseActivationWelcomePanel.Import"));
	private JLabel jLblTitle = new JLabel();
	/**
	 * Stays null until getCenterPanel assigns it; setWizardFont sets its font, so it must run only
	 * after that assignment.
	 */
	private JLabel jLblHelpLink = null;
	// ///////////////////////////////////////////////////////////////////
	//
	// Constructors
	//
	// ///////////////////////////////////////////////////////////////////
	public LicenseActivationWelcomePanel(LicenseActivationWizardDialog parent)
	{
		// Must be assigned before initPanel, which reads the renewal flag from it.
		this.parent = parent;
		initPanel();
	}

	// ///////////////////////////////////////////////////////////////////
	//
	// Private
	//
	// ///////////////////////////////////////////////////////////////////
	private void initPanel()
	{
		this.setLayout(new BorderLayout());

		String title = null;

		// The renewal flow gets its own banner title; every other flow uses the standard welcome
		// title.
		if (this.parent.isRenewalFlow())
		{
			title = MSGRES.getString(ADMINDIALOG, "LicenseActivationWelcomePanel.renewalTitle");
		}
		else
		{
			title = MSGRES.getString(ADMINDIALOG, "LicenseActivationWelcomePanel.title");
		}

		JPanel headPanel = UIUtilities.getTopBannerWithLogo(ConsoleMain.class, "CDWTopBanner_580.jpg", title, "");

		this.add(headPanel, BorderLayout.NORTH);
		this.add(getCenterPanel(), BorderLayout.CENTER);
	}

	private JPanel getCenterPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());

		ButtonGroup buttongroup = new ButtonGroup();
		buttongroup.add(jBIPL);
		buttongroup.add(jBImport);
		// Preselecting IPL keeps one option always selected, so isIPLSelected returning false
		// means import was chosen.
		jBIPL.setSelected(true);
		// Assigned here, before setWizardFont runs at the end of this method, because setting the
		// font on a null label would fail.
		jLblHelpLink = IPLLicenseHandler.getslfFileHelpLabel();
		int y = 0;

		JPanel buttonpanel = new JPanel(new GridLayout(2, 1, 0, 15));

		JPanel iplpanel = new JPanel(new BorderLayout());
		iplpanel.add(jBIPL, BorderLayout.WEST);

		// The 10-pixel horizontal gap separates the import button from the help label placed in
		// the center.
		JPanel slfpanel = new JPanel(new BorderLayout(10, 0));
		slfpanel.add(jBImport, BorderLayout.WEST);
		slfpanel.add(jLblHelpLink, BorderLayout.CENTER);

		buttonpanel.add(iplpanel);
		buttonpanel.add(slfpanel);

		// Glue rows take all extra height (weighty 1) while description, buttons and footer keep
		// their preferred heights, keeping the content vertically spaced as on the selection page.
		panel.add(Box.createGlue(), new GridBagConstraints(0, y++, 1, 1, 1, 1, GridBagConstraints.SOUTH,
							GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(desc, new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.NORTH,
							GridBagConstraints.HORIZONTAL, new Insets(8, 25, 10, 25), 0, 0));
		panel.add(buttonpanel, new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.NORTH,
							GridBagConstraints.BOTH, new Insets(15, 40, 0, 25), 0, 0));
		
		panel.add(Box.createGlue(), new GridBagConstraints(0, y++, 1, 1, 1, 1, GridBagConstraints.SOUTH,
							GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		panel.add(createFooterPanel(), new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.NORTH, 
							GridBagConstraints.HORIZONTAL, new Insets(8, 25, 10, 25), 0, 0));
		
		panel.add(Box.createGlue(), new GridBagConstraints(0, y++, 1, 1, 1, 1, GridBagConstraints.SOUTH,
							GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// Must stay after the help label is created above, since it sets that label's font.
		setWizardFont();
		
		return panel;
	}
	
	private JPanel createFooterPanel()
    {
        JPanel footer = new JPanel(new BorderLayout());
        footer.setOpaque(false);
        footer.putClientProperty("cssClass", "LicenseActivationWelcomePanelFooter");
        
        JPanel infopanel = new JPanel(new BorderLayout());
        infopanel.add(new DescriptionTextArea(MSGRES.getString(ADMINDIALOG, "LicenseActivationWelcomePanel.processdescription")),
        				BorderLayout.NORTH);
        // A one-space label leaves about a text line of gap under the process description.
        infopanel.add(new JLabel(" "), BorderLayout.SOUTH); //$NON-NLS-1$
        footer.add(infopanel, BorderLayout.NORTH);
        
        footer.add(new JLabel(MSGRES.getString(ADMINDIALOG, "LicenseActivationWelcomePanel.footer3")),
                   BorderLayout.WEST);
        
        JPanel footerSouthCenter = new JPanel(new BorderLayout());
        footer.add(footerSouthCenter, BorderLayout.CENTER);
        footerSouthCenter.setOpaque(false);
        footerSouthCenter.putClientProperty("cssClass",
                                            "LicenseActivationWelcomePanelFooterCenter"); //$NON-NLS-1$
        String link = MSGRES.getString(ADMINDIALOG, "LicenseActivationWelcomePanel.footer3Link");
        HtmlEnabledJLabel jLblVisitForMoreInfoLink = IPLLicenseHandler.createLinkLabel(link);
        footerSouthCenter.add(jLblVisitForMoreInfoLink, BorderLayout.WEST);
        jLblVisitForMoreInfoLink.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
        // Unlike the selection page, a click here opens the purchase dynamic link through HelpUtil
        // instead of a fixed help URL.
        jLblVisitForMoreInfoLink.addMouseListener(new MouseAdapter()
        	{
        	    public void mouseClicked(MouseEvent e)
        	    {
        	    	HelpUtil.showPurchaseDynamicLink();
        	    }
        	});
        return footer;
    }
	// ///////////////////////////////////////////////////////////////////
	//
	// Public
	//
	// ///////////////////////////////////////////////////////////////////
	public boolean isValidated()
	{
		// Always valid, since the button group guarantees one choice is selected.
		return true;
	}

	public boolean isIPLSelected()
	{
		return jBIPL.isSelected();
	}
	
	/**
	 * Selecting import makes the button group clear the IPL option.
	 */
	public void selectImportLicenseFileRaddioButton()
	{
		jBImport.setSelected(true);
	}
	private void setWizardFont()
    {
    	Font font = LicenseActivationWizardDialog.WIZARD_CONTENT_FONT;
    	desc.setFont(font);
    	jLblTitle.setFont(font);
    	jBIPL.setFont(font);
    	jBImport.setFont(font);
    	jLblTitle.setFont(font);
    	jLblHelpLink.setFont(font);
    }
}
