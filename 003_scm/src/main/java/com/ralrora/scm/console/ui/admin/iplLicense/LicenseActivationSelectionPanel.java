/*
 * Builds a license-activation wizard page with a top banner, a description, two mutually exclusive
 * radio choices (activate a new license or renew), and a footer whose link label opens a help URL.
 * The constructor calls initPanel, which places the banner north and the center panel built by
 * getCenterPanel. getCenterPanel groups the radio buttons, stacks the rows between glue, and
 * applies the wizard font. The dialog reads the choice through isActivateNewLicenseSelected and
 * can preset it through setSelcectActivateNewLicenseOption, while isValidated reports the page
 * valid unconditionally.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.common.i18n.MessageResources;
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

public class LicenseActivationSelectionPanel extends JPanel
{
	private final static long serialVersionUID = 1L;
	private final static MessageResources MSGRES = MessageResources.getInstance();
	private final static String ADMINDIALOG = "com.ralrora.scm.console.ui.admin.dlg.admindialog";

	/**
	 * Field initializers run before the constructor body, so these components already exist when
	 * initPanel lays them out and setWizardFont styles them.
	 */
	private DescriptionTextArea desc = new DescriptionTextArea(MSGRES.getString(ADMINDIALOG, "LicenseActivationSelectionPanel.topdesc"));
	private JRadioButton jBNewLicense = new JRadioButton(MSGRES.getString(ADMINDIALOG, "LicenseActivationSelectionPanel.rbActivate"));
	private JRadioButton jBRRenewal = new JRadioButton(MSGRES.getString(ADMINDIALOG, "LicenseActivationSelectionPanel.rbRenewal"));
	private JLabel jLblTitle = new JLabel();

	// ///////////////////////////////////////////////////////////////////
	//
	// Constructors
	//
	// ///////////////////////////////////////////////////////////////////
	public LicenseActivationSelectionPanel(LicenseActivationWizardDialog parent)
	{
		// The whole component tree is built here at construction, so later calls only read or
		// change the radio state.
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

		// Uses the welcome page's title key, so this banner shows the same text as the welcome
		// page's non-renewal title.
		title = MSGRES.getString(ADMINDIALOG, "LicenseActivationWelcomePanel.title");

		JPanel headPanel = UIUtilities.getTopBannerWithLogo(ConsoleMain.class, "CDWTopBanner_580.jpg", title, "");

		this.add(headPanel, BorderLayout.NORTH);
		this.add(getCenterPanel(), BorderLayout.CENTER);
	}

	private JPanel getCenterPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());

		// Grouping makes the two buttons exclusive, and preselecting the new-license option keeps
		// exactly one selected, so a false result from isActivateNewLicenseSelected means renewal
		// is chosen.
		ButtonGroup buttongroup = new ButtonGroup();
		buttongroup.add(jBNewLicense);
		buttongroup.add(jBRRenewal);
		jBNewLicense.setSelected(true);

		// Incremented after each add, giving every component its own row in a single column: glue
		// 0, description 1, buttons 2, glue 3, footer 4, glue 5.
		int y = 0;

		// Two rows in one column with a 15-pixel vertical gap between the two options.
		JPanel buttonpanel = new JPanel(new GridLayout(2, 1, 0, 15));

		// Putting the button at WEST keeps it at its preferred width and left-aligned instead of
		// stretched across the row.
		JPanel newpanel = new JPanel(new BorderLayout());
		newpanel.add(jBNewLicense, BorderLayout.WEST);

		JPanel renewalpanel = new JPanel(new BorderLayout(10, 0));
		renewalpanel.add(jBRRenewal, BorderLayout.WEST);

		buttonpanel.add(newpanel);
		buttonpanel.add(renewalpanel);

		// The glue rows are the only ones with weighty 1, so extra height is split evenly above
		// the description, between the buttons and the footer, and below the footer, while the
		// content rows keep their preferred heights.
		panel.add(Box.createGlue(), new GridBagConstraints(0, y++, 1, 1, 1, 1, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(desc, new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.NORTH,
                                               GridBagConstraints.HORIZONTAL, new Insets(8, 25, 10, 25), 0, 0));
        // A left inset of 40 against the description's 25 indents the radio buttons 15 pixels
        // further than the text above them.
        panel.add(buttonpanel, new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.NORTH,
                                                      GridBagConstraints.BOTH, new Insets(15, 40, 0, 25), 0, 0));
		panel.add(Box.createGlue(), new GridBagConstraints(0, y++, 1, 1, 1, 1, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(createFooterPanel(), new GridBagConstraints(0, y++, 1, 1, 1, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(8, 25, 10, 25), 0, 0));
		panel.add(Box.createGlue(), new GridBagConstraints(0, y++, 1, 1, 1, 1, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		setWizardFont();
		
		return panel;
	}
	
	/**
	 * Footer layout: the bottom description and a spacer go north, a static label goes west, and a
	 * nested center panel holds the link label at its west edge so it sits right after that label.
	 */
	private JPanel createFooterPanel()
	{
		JPanel footer = new JPanel(new BorderLayout());
		footer.setOpaque(false);
		// Tags the panel with a style-class name as a Swing client property, which only matters to
		// code that reads that property.
		footer.putClientProperty("cssClass", "LicenseActivationSelectionPanelFooter"); //$NON-NLS-1$

		JPanel infopanel = new JPanel(new BorderLayout()); 
		infopanel.add(new DescriptionTextArea(MSGRES.getString(ADMINDIALOG, "LicenseActivationSelectionPanel.bottomdesc")), BorderLayout.NORTH);
		// A label holding one space reserves roughly one text line of gap under the description.
		infopanel.add(new JLabel(" "), BorderLayout.SOUTH); 
		footer.add(infopanel, BorderLayout.NORTH);
		
		footer.add(new JLabel(MSGRES.getString(ADMINDIALOG, "LicenseActivationSelectionPanel.footer3")),BorderLayout.WEST);
		
		JPanel footerSouthCenter = new JPanel(new BorderLayout());
		footer.add(footerSouthCenter, BorderLayout.CENTER);
		footerSouthCenter.setOpaque(false);
		footerSouthCenter.putClientProperty("cssClass", "LicenseActivationSelectionPanelFooterCenter"); //$NON-NLS-1$
		
		String link = MSGRES.getString(ADMINDIALOG, "LicenseActivationSelectionPanel.footer3Link");
		JLabel jLblVisitForMoreInfoLink =  IPLLicenseHandler.createLinkLabel(link);
		footerSouthCenter.add(jLblVisitForMoreInfoLink,BorderLayout.WEST);
		// The 2-pixel left padding separates the link text from the label before it.
		jLblVisitForMoreInfoLink.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
		jLblVisitForMoreInfoLink.addMouseListener(new MouseAdapter()
		{
		    public void mouseClicked(MouseEvent e)
		    {
		    	// A click opens the fixed help URL constant held by HelpUtil, not a value taken
		    	// from the link text.
		    	HelpUtil.showURL(HelpUtil.HELP_UTIL_URL_footer3LinkURL);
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
		// Nothing on this page can be invalid, because the button group always holds one
		// selection.
		return true;
	}
	
    public boolean isActivateNewLicenseSelected()
    {
        return jBNewLicense.isSelected();
    }
	
    /**
     * Passing false selects renewal, and the button group clears the other option, so exactly one
     * stays selected.
     */
    protected void setSelcectActivateNewLicenseOption(boolean selected)
    {
        if (selected)
        {
            jBNewLicense.setSelected(true);
        }
        else
        {
            jBRRenewal.setSelected(true);
        }
    }
    
    private void setWizardFont()
    {
    	// Uses the dialog's shared content font so this page matches the other wizard pages.
    	Font font = LicenseActivationWizardDialog.WIZARD_CONTENT_FONT;
    	desc.setFont(font);
    	jLblTitle.setFont(font);
    	jBNewLicense.setFont(font);
    	jBRRenewal.setFont(font);
    	jLblTitle.setFont(font);
    }
}
