/*
 * Final page of the license activation wizard: a banner whose title depends on whether the parent
 * dialog runs a renewal, above a read-only HTML pane. The constructor builds the layout once,
 * creating the message pane lazily while assembling the center panel. The pane stays empty until
 * updateActivatedLicenseNumber fills it with the activated-license count and a more-info link.
 * Clicking that link opens a help page through HelpUtil.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.util.HyperlinkPane;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * This class is the final panel for license activation wizard
 * 
 */
public class LicenseActivationFinishedPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String ADMINDIALOG = "com.ralrora.scm.console.ui.admin.dlg.admindialog";

	private LicenseActivationWizardDialog parent = null;
	private JEditorPane messagePane = null;

	/**
	 * Constructor
	 * @param parent
	 */
	public LicenseActivationFinishedPanel(LicenseActivationWizardDialog parent) {
		super( );
		// The parent must be stored before initPanel, which reads its renewal flag to choose the
		// banner title.
		this.parent   = parent;
		initPanel();
	}

	public void updateActivatedLicenseNumber(final int num){
		// Replaces the pane's whole HTML each call; the pane already exists because the
		// constructor built it.
		messagePane.setText(getActivatedContent(num));
	}
	
	private String getActivatedContent(final int num){
		// Passing the count as a String makes MessageFormat insert it as plain text, so 1000 stays
		// "1000" rather than "1,000".
		Object[] formatArgs = new String[] { String.valueOf(num) };
		String messageTemplate = MSGRES.getString(ADMINDIALOG, "LicenseActivationFinishedPanel.newlicenseActivated1");
		// Chooses the plural template only above one: num 1 uses newlicenseActivated1, num 3 uses
		// newlicenseActivated2, and 0 or negatives fall back to the first.
		if(num > 1)
			messageTemplate = MSGRES.getString(ADMINDIALOG, "LicenseActivationFinishedPanel.newlicenseActivated2");
		
		String numberText = MessageFormat.format(messageTemplate, formatArgs);
		String text = MSGRES.getString(ADMINDIALOG, "LicenseActivationFinishedPanel.moreInfo");
		text += " ";

		String link = MSGRES.getString(ADMINDIALOG, "LicenseActivationFinishedPanel.moreInfoLink");
		String url = MSGRES.getString(ADMINDIALOG, "LicenseActivationFinishedPanel.moreInfoLinkURL");
		
		String linkText = text + "<a style=\"color:blue\" href=\"" + url + "\">" + link + "</a>";

		String html = "<html><body><table style=\"width:99%;\"><tr>"
				+ numberText + "</tr><tr>" + linkText + "</tr></table></body></html>";
		
		return html;
	}

	/**
	 * Adds various components to the panel.
	 */
	private void initPanel() {
        
		this.setLayout(new BorderLayout( ));
		
		String title = null;
		
		if (this.parent.isRenewalFlow()) {
			title = MSGRES.getString(ADMINDIALOG,"LicenseActivationWelcomePanel.renewalTitle");
		} else {
			title = MSGRES.getString(ADMINDIALOG,"LicenseActivationWelcomePanel.title");
		}
		JPanel headPanel = UIUtilities.getTopBannerWithLogo(ConsoleMain.class, "CDWTopBanner_580.jpg", title  , "");
		
        this.add(headPanel, BorderLayout.NORTH);
        this.add(getCenterPanel( ), BorderLayout.CENTER);
        
        // Must run after getCenterPanel, since messagePane is null until getLinkPanel creates it.
        setWizardFont();
	}

	private JPanel getCenterPanel( ) {
    	int y = 0;
        final JPanel panel = new JPanel(new GridBagLayout( ));
        panel.add(getLinkPanel( ),     new GridBagConstraints(0, y++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,   GridBagConstraints.HORIZONTAL, new Insets( 8, 25, 10, 25), 0, 0));
        // The glue's vertical weight of 1.0 takes all spare height, holding the message pane at
        // the top.
        panel.add(Box.createGlue( ),      new GridBagConstraints(0, y++, 1, 1, 1.0, 1.0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH,       new Insets( 0,  0, 0,  0),  0, 0));
        return panel;
	}

	private JEditorPane getLinkPanel( ){
		if(this.messagePane == null){
			this.messagePane = new HyperlinkPane();
			this.messagePane.setContentType("text/html");
			// Copies the panel's background so the pane blends into it.
			this.messagePane.setBackground(this.getBackground());
			this.messagePane.setEditable(false);
			this.messagePane.addHyperlinkListener(new HyperlinkListener() {
				@Override
				public void hyperlinkUpdate(HyperlinkEvent e) {
					if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
						// Opens HelpUtil's fixed URL constant, whatever href the clicked anchor
						// carries.
						HelpUtil.showURL(HelpUtil.HELP_UTIL_URL_moreInfoLinkURL);
					}
				}
			});
		}
		return this.messagePane;
	}
	
	private void setWizardFont() {
		Font font = LicenseActivationWizardDialog.WIZARD_CONTENT_FONT;
		messagePane.setFont(font);
	}
}
