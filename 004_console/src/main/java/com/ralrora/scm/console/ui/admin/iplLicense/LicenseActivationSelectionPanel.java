/*
 * Builds a wizard page that asks whether to activate a new license or renew an existing one, under
 * a title banner, with a description above the choices and a footer with a clickable link below
 * them. Both radio buttons share one ButtonGroup, so exactly one choice is on at a time, and new
 * activation starts selected. The wizard reads the choice through isActivateNewLicenseSelected and
 * can preset it through setSelcectActivateNewLicenseOption. isValidated always returns true, so
 * this page never stops the wizard from moving on.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.common.i18n.MessageResources;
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

/**
 * This panel enables to user select if new license will be activated or exist license to be renewed
 */
public class LicenseActivationSelectionPanel extends JPanel {
	
	/**
	 * auto generated serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String ADMINDIALOG = "com.ralrora.scm.console.ui.admin.dlg.admindialog"; 
		
	/**
	 * The description and both buttons are fields, built when the instance is created, so the
	 * query and setter methods can reach the same buttons that getCenterPanel puts on screen.
	 */
	private DescriptionTextArea desc = new DescriptionTextArea(MSGRES.getString(ADMINDIALOG, "LicenseActivationSelectionPanel.topdesc"));
	private JRadioButton jBNewLicense = new JRadioButton(MSGRES.getString(ADMINDIALOG, "LicenseActivationSelectionPanel.rbActivate"));
	private JRadioButton jBRRenewal = new JRadioButton(MSGRES.getString(ADMINDIALOG, "LicenseActivationSelectionPanel.rbRenewal"));
	
	/**
	 * IPL Panel
	 * @param parent
	 */
	public LicenseActivationSelectionPanel(LicenseActivationWizardDialog parent) {
		// The whole component tree is built during construction, so the buttons already exist and
		// hold their default before any caller asks for the selection.
		initPanel();
	}
	
	/**
	 * init all panels in the/this Panel
	 */
	private void initPanel() {
		setLayout(new BorderLayout());
		
		String title =  null;		
		// The banner title comes from the welcome panel's title key in the same resource bundle.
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
		// A single-column GridBagLayout with six rows: glue, description, buttons, glue, footer,
		// glue. The three glue rows each have weighty 1.0, so extra height is split evenly among
		// them and the content keeps its relative spacing instead of sticking to the top.
		JPanel panel = new JPanel(new GridBagLayout());
		
		//Manage the radio button group 
		ButtonGroup buttongroup = new ButtonGroup();
		// Putting both buttons in one group is what makes them mutually exclusive. Without it,
		// both could be selected and isActivateNewLicenseSelected would not settle the choice.
		buttongroup.add(jBNewLicense);
		buttongroup.add(jBRRenewal);
		
		//Default is the first one
		jBNewLicense.setSelected(true);
				
		// The row index is post-incremented on every add, so the rows come out as 0 to 5 in the
		// order they are added.
		int y = 0;
		
		// Two rows in one column, with 15 pixels between the new-license row and the renewal row.
		JPanel buttonpanel = new JPanel(new GridLayout(2,1,0,15));
		
		JPanel newpanel = new JPanel(new BorderLayout());	
		newpanel.add(jBNewLicense, BorderLayout.WEST);
		
		JPanel renewalpanel = new JPanel(new BorderLayout(10, 0));	
		renewalpanel.add(jBRRenewal, BorderLayout.WEST);
		
		buttonpanel.add(newpanel);
		buttonpanel.add(renewalpanel);		
		
		// The left and right insets of 25 on the text rows, and 40 on the button row, indent the
		// buttons further than the description and footer.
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
		// The client property tags the footer with a style class name, and setOpaque(false) lets
		// the parent background show through.
		footer.putClientProperty("cssClass", "LicenseActivationSelectionPanelFooter");
		
		JPanel infopanel = new JPanel(new BorderLayout());
		infopanel.add(new DescriptionTextArea(MSGRES.getString(ADMINDIALOG, "LicenseActivationSelectionPanel.bottomdesc")), BorderLayout.NORTH);
		
		// A single-space label adds about one text line of space between the bottom description
		// and the link row.
		infopanel.add(new JLabel(" "), BorderLayout.SOUTH);
		
		footer.add(infopanel, BorderLayout.NORTH);
		
		// In the footer's BorderLayout this label sits WEST and the link sits in the CENTER panel
		// right after it, so the two read as one line.
		JLabel footerColumnOne = new JLabel(MSGRES.getString(ADMINDIALOG, "LicenseActivationSelectionPanel.footer3"));
		footer.add(footerColumnOne, BorderLayout.WEST);
		
		JPanel footerSouthCenter = new JPanel(new BorderLayout());
		footer.add(footerSouthCenter, BorderLayout.CENTER);
		footerSouthCenter.setOpaque(false);
		footerSouthCenter.putClientProperty("cssClass", "LicenseActivationSelectionPanelFooterCenter");
		
		String link = MSGRES.getString(ADMINDIALOG, "LicenseActivationSelectionPanel.footer3Link");	
		JLabel jLblVisitForMoreInfoLink = IPLLicenseHandler.createLinkLabel(link);	
		footerSouthCenter.add(jLblVisitForMoreInfoLink, BorderLayout.WEST);		
		// A 2-pixel left border keeps the link from touching the label before it.
		jLblVisitForMoreInfoLink.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
		jLblVisitForMoreInfoLink.addMouseListener(new MouseAdapter() {
	        public void mouseClicked(MouseEvent e) {
	        	// A click anywhere on the link label opens the help URL constant from HelpUtil.
	        	HelpUtil.showURL(HelpUtil.HELP_UTIL_URL_footer3LinkURL);	     
	        }
		});
		
		return footer;
}	
	
	public boolean isValidated(){
		return true;
	}
	
	/**
	 * @return whether the new license radio button is selected
	 */
	public boolean isActivateNewLicenseSelected(){
		return jBNewLicense.isSelected();
	}
	
	/**
	 * select the new license option, or the renewal option otherwise
	 */
	protected void setSelcectActivateNewLicenseOption(boolean selected){
		// To pick renewal, the code selects the renewal button rather than clearing the
		// new-license one. The ButtonGroup then clears the other button, and the group never
		// leaves both off.
		if(selected){
			jBNewLicense.setSelected(true);
		}else{
			jBRRenewal.setSelected(true);
		}
	}
}
