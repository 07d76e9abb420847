/*
 * Builds the first wizard page, which offers two ways to get a license: the IPL option, selected
 * by default, or importing a license file. The import row also carries a help label. The owning
 * dialog must be passed in, because its isRenewalFlow answer picks the banner title while the
 * panel is being constructed. Below the choices, a footer shows a process description, a label and
 * a link that opens a purchase link through HelpUtil. The wizard reads the choice through
 * isIPLSelected and can force the import option through selectImportLicenseFileRaddioButton.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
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

public class LicenseActivationWelcomePanel extends JPanel {
	
	/**
	 * auto generated serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String ADMINDIALOG = "com.ralrora.scm.console.ui.admin.dlg.admindialog"; 
	/**
	 * This reference is used during construction to choose the title. A null dialog would fail at
	 * isRenewalFlow inside initPanel.
	 */
	private LicenseActivationWizardDialog parent = null;
		
	private DescriptionTextArea desc = new DescriptionTextArea(MSGRES.getString(ADMINDIALOG, "LicenseActivationWelcomePanel.description"));
	private JRadioButton jBIPL = new JRadioButton(MSGRES.getString(ADMINDIALOG, "LicenseActivationWelcomePanel.IPL"));
	private JRadioButton jBImport = new JRadioButton(MSGRES.getString(ADMINDIALOG, "LicenseActivationWelcomePanel.Import"));
	private JLabel jLblHelpLink = null;
	
	private DescriptionTextArea processdesc = new DescriptionTextArea(MSGRES.getString(ADMINDIALOG, "LicenseActivationWelcomePanel.processdescription"));
	private JLabel footer3 = new JLabel(MSGRES.getString(ADMINDIALOG, "LicenseActivationWelcomePanel.footer3"));
	
	/**
	 * IPL Panel
	 * @param parent
	 */
	public LicenseActivationWelcomePanel(LicenseActivationWizardDialog parent) {
		// The dialog must be stored before initPanel runs, because initPanel reads it right away
		// to choose the title.
		this.parent = parent;
		initPanel();
	}
	
	/**
	 * init all panels in the/this Panel
	 */
	private void initPanel() {
		setLayout(new BorderLayout());
		
		String title =  null;		
		// In the renewal flow the banner gets the renewal title, and otherwise the standard
		// welcome title. The rest of the page is the same in both flows.
		if(parent.isRenewalFlow()) {
			title = MSGRES.getString(ADMINDIALOG, "LicenseActivationWelcomePanel.renewalTitle");	
		}
		else
			title = MSGRES.getString(ADMINDIALOG, "LicenseActivationWelcomePanel.title");
		
		JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, "");			
		add(headPanel, BorderLayout.NORTH);
			
		add(getCenterPanel(), BorderLayout.CENTER);
	}
	
	/**
	 *  Get the center panel on the Panel
	 * @return
	 */
	private JPanel getCenterPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		
		//Manage the radio button group 
		ButtonGroup buttongroup = new ButtonGroup();
		// Both buttons share one group, so selecting the import button, as
		// selectImportLicenseFileRaddioButton does, clears the IPL button.
		buttongroup.add(jBIPL);
		buttongroup.add(jBImport);
		
		//Default is the first one
		jBIPL.setSelected(true);
		
		// The help label is placed in the CENTER of the import row, next to its button with a
		// 10-pixel gap set by the BorderLayout on that row, so it takes the rest of the row's
		// width.
		jLblHelpLink = IPLLicenseHandler.getslfFileHelpLabel();
		
		int y = 0;
		
		JPanel buttonpanel = new JPanel(new GridLayout(2,1,0,15));
		
		JPanel iplpanel = new JPanel(new BorderLayout());	
		iplpanel.add(jBIPL, BorderLayout.WEST);
		
		JPanel slfpanel = new JPanel(new BorderLayout(10, 0));	
		slfpanel.add(jBImport,BorderLayout.WEST);
		slfpanel.add(jLblHelpLink, BorderLayout.CENTER);
		
		buttonpanel.add(iplpanel);
		buttonpanel.add(slfpanel);		
		
		// Rows 0, 3 and 5 are glue with weighty 1.0 and share any extra height. The description,
		// buttons and footer keep their preferred heights.
		panel.add(Box.createGlue(), new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTH,
    			GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(desc, new GridBagConstraints(0, y++, 1, 1, 1.0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(8, 25, 10, 25), 0, 0));
		
		panel.add(buttonpanel, new GridBagConstraints(0, y++, 1, 1, 1.0, 0, GridBagConstraints.NORTH, 
				GridBagConstraints.BOTH, new Insets(15, 40, 0, 25), 0, 0));		
		
		panel.add(Box.createGlue(), new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTH,
    			GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		panel.add(createFooterPanel(), new GridBagConstraints(0, y++, 1, 1, 1.0, 0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(8, 25, 10, 25), 0, 0));
		panel.add(Box.createGlue(), new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTH,
    			GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		
		return panel;
	}	
	
	/**
	 * Sub Panel for footer items.
	 * @return
	 */
	private JPanel createFooterPanel() {
		JPanel footer = new JPanel(new BorderLayout());
		footer.setOpaque(false);
		footer.putClientProperty("cssClass", "LicenseActivationWelcomePanelFooter");
		
		JPanel infopanel = new JPanel(new BorderLayout());
		// processdesc and footer3 are fields, so each footer build adds these same instances. The
		// footer is built once per panel, from the constructor.
		infopanel.add(processdesc, BorderLayout.NORTH);
		
		// A single-space label leaves about one text line of space under the process description.
		infopanel.add(new JLabel(" "), BorderLayout.SOUTH);
		
		footer.add(infopanel, BorderLayout.NORTH);
		
		JLabel footerColumnOne = footer3;
		footer.add(footerColumnOne, BorderLayout.WEST);
		
		JPanel footerSouthCenter = new JPanel(new BorderLayout());
		footer.add(footerSouthCenter, BorderLayout.CENTER);
		footerSouthCenter.setOpaque(false);
		footerSouthCenter.putClientProperty("cssClass", "LicenseActivationWelcomePanelFooterCenter");
		
		String link = MSGRES.getString(ADMINDIALOG, "LicenseActivationWelcomePanel.footer3Link");	
		HtmlEnabledJLabel jLblVisitForMoreInfoLink = IPLLicenseHandler.createLinkLabel(link);	
		footerSouthCenter.add(jLblVisitForMoreInfoLink, BorderLayout.WEST);		
		// A 2-pixel left gap separates the link from footer3.
		jLblVisitForMoreInfoLink.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
		jLblVisitForMoreInfoLink.addMouseListener(new MouseAdapter() {
	        public void mouseClicked(MouseEvent e) {
	        	// A click opens the purchase link that HelpUtil supplies, not a fixed URL
	        	// constant.
	        	HelpUtil.showPurchaseDynamicLink();	     
	        }
		});
		
		return footer;
}	
	
	/**
	 * Always true, so this page places no condition on moving to the next step.
	 */
	public boolean isValidated(){
		return true;
	}
	
	/**
	 * @return whether the IPL radio button is selected
	 */
	public boolean isIPLSelected(){
		return jBIPL.isSelected();
	}
	
	/**
	 * select Import license file
	 */
	public void selectImportLicenseFileRaddioButton(){
		jBImport.setSelected(true);
	}
}
