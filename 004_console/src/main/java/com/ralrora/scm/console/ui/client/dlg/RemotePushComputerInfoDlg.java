/*
 * Shows read-only details for one computer from the remote-push list: host name, IP address,
 * description and protection state. The constructor stores the RemotePushComputerObject and calls
 * init. init fills the value areas, builds the system-requirements link, lays out the content and
 * button panels, then packs, centers and shows the dialog; when modal, the constructor returns
 * only after the dialog is closed. For a computer reported as unsupported, getContentPanel adds a
 * formatted legacy notice and the link. Clicking the link opens a URL built from the version and
 * language in a browser.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.ClientAgent;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.client.networkaudit.RemotePushComputerObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.URLUtility;
import com.ralrora.scm.util.Utility;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class RemotePushComputerInfoDlg extends DialogBase
{
	private static final long serialVersionUID = 1L;
	private  final static MessageResources MSGRES = MessageResources.getInstance();
	private final static String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";

	/**
	 * Template for the legacy notice: {0} takes the version text passed in, and {1} takes
	 * computer.getMaxSEPVersion().
	 */
	private  static String LEGACY_INFO = MSGRES.getString(CLIENTDIALOG, "RemotePushComputerInfoDlg.legacyInfoText");
		
	private RemotePushComputerObject computer = null;
    private JLabel jLblTitleName = new JLabel( MSGRES.getString(CLIENTDIALOG, "RemotePushComputerInfoDlg.titleName"));
    private JLabel jLblTitleIP = new JLabel ( MSGRES.getString(CLIENTDIALOG, "RemotePushComputerInfoDlg.titleIP"));
    private JLabel jLblTitleDesc = new JLabel ( MSGRES.getString(CLIENTDIALOG, "RemotePushComputerInfoDlg.titleDesc"));
    private JLabel jLblTitleProtection = new JLabel ( MSGRES.getString(CLIENTDIALOG, "RemotePushComputerInfoDlg.titleProtection"));
	private HtmlEnabledJLabel jLbSystemRequirementLink;
    private DescriptionTextArea jLblName = new DescriptionTextArea("", 30);
    private DescriptionTextArea jLblIP = new DescriptionTextArea("", 30);
    private DescriptionTextArea jLblDesc = new DescriptionTextArea("", 30);
    private DescriptionTextArea jLblProtection = new DescriptionTextArea("", 30);
		
	/**
	 * Starts with the raw template text; updateLegacyInfoText replaces it with the formatted
	 * notice.
	 */
	private DescriptionTextArea legacyInfoText = new DescriptionTextArea(LEGACY_INFO);
	
	    public RemotePushComputerInfoDlg(RemotePushComputerObject entry, JFrame frame, String title, boolean modal)
	    {
	    super(frame, title, modal);
	    // init dereferences computer, so entry must not be null.
	    computer = entry;
	    init();
	}

	protected void init()
	{		
		jLblName.setText(computer.getComputerNode().getHostName());
		jLblIP.setText(computer.getComputerNode().getIP());
		jLblDesc.setText(computer.getDescription());
		jLblProtection.setText(computer.getProtection());
		// The protection text is compared with UNPROTECTED so that unprotected computers show in
		// red; any other value keeps the default color.
		if(jLblProtection.getText().equals(RemotePushComputerObject.UNPROTECTED))
		{
			jLblProtection.setForeground(Color.RED);
		}
		
		String fmtString = MSGRES.getString(CLIENTDIALOG,"SystemRequirementLink.urlText");
		
		// The link must exist before getContentPanel runs below, because that method adds it for
		// unsupported computers.
		jLbSystemRequirementLink = new HtmlEnabledJLabel(getSystemRequirementLinkText(fmtString),true);
		jLbSystemRequirementLink.setIcon(ConsoleMain.whatsThisIcon);
		jLbSystemRequirementLink.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				showFeaturePanelHelp();
			}
		});
		
		Container ct = getContentPane();
		ct.setLayout(new GridBagLayout());
		ct.add(getContentPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, new Insets(20,0,30,0), 0, 0));
		ct.add(getButtonPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));

		pack();
		UiUtilities.centerComponent(this);
		// setVisible is the last step, after layout and centering; for a modal dialog it blocks
		// here until the user closes the dialog.
		setVisible(true);
	}
	
	protected void showFeaturePanelHelp()
	{
		String language = Utility.getLanguage();
		
		// Fills the URL template: {0} with the current server version constant and {1} with the UI
		// language.
		Object[] obj = { ServerVersion.CURRENT_CED_VERSION , language };
		String fmtString =  
		MessageFormat.format(MSGRES.getString(CLIENTDIALOG,"SystemRequirementLink.url"), obj);
		try 
		{
       	// Under AjaxSwing the URL opens in a new tab of the user's browser through ClientAgent;
       	// otherwise URLUtility.showURL opens it.
       	if (AjaxSwingCommonUtil.isAjaxSwingRunning()) 
			ClientAgent.getCurrentInstance().openInNewTab(fmtString);
       	else
       		URLUtility.showURL(fmtString);
     	} catch (Exception ex) 
    	{
     		// Any failure to open the URL is reported in an error dialog with no owner, and this
     		// dialog stays open.
     		JOptionPane.showMessageDialog(null, MSGRES.getString(CLIENTDIALOG,"InstallMethodsPanel.errorURL"),
	      		MSGRES.getString(CLIENTDIALOG,"InstallClientWizardDialog.error"), JOptionPane.ERROR_MESSAGE);
    	}
	}
	
	private String getSystemRequirementLinkText(String fmtString) 
	{
		StringBuffer strBuffDesc = new StringBuffer();
		// Wrapping the text in HTML tags lets the label render any markup in the resource text.
		strBuffDesc.append("<HTML><BODY>");
		strBuffDesc.append(fmtString);
		strBuffDesc.append("</BODY></HTML>");
		return strBuffDesc.toString();
	}

	/**
	 * With Help and Cancel both switched off, OK is the only button shown.
	 */
	public boolean isHelpButtonShown()
	{
		return false;
	}
	
	public boolean isCancelButtonShown()
	{
		return false;
	}

	public String getOkButtonText()
	{
		return UIText.get(519);
	}

    private JPanel getContentPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        // Horizontal gap between each title label and its value area.
        final int xspace = 15;

        /** Name */
        panel.add(jLblTitleName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 30, 0, 0), 0, 0));
        // Values get weightx 1.0 while titles get 0.0, so all extra width goes to the value
        // column.
        panel.add(jLblName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, xspace, 0, 50), 0, 0));

        /** IP */
        panel.add(jLblTitleIP, new GridBagConstraints(0, 1, 1, 1, 0.0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 30, 0, 0), 0, 0));
        panel.add(jLblIP, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, xspace, 0, 50), 0, 0));
        
        /** Protection */
       panel.add(jLblTitleProtection, new GridBagConstraints(0, 2, 1, 1, 0.0, 0, GridBagConstraints.WEST,
           GridBagConstraints.NONE, new Insets(5, 30, 0, 0), 0, 0));
       panel.add(jLblProtection, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
           GridBagConstraints.HORIZONTAL, new Insets(5, xspace, 0, 50), 0, 0));

        
        /** Description */
        panel.add(jLblTitleDesc, new GridBagConstraints(0, 3, 1, 1, 0.0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 30, 0, 0), 0, 0));
        panel.add(jLblDesc, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, xspace, 0, 50), 0, 0));

		// Unsupported computers get two extra rows, 4 and 5, each spanning both columns: the
		// legacy notice and the system-requirements link.
		if(computer.isUnsupported())
		{
		// client unsupported, place additional info below description
		panel.add(legacyInfoText, 
			new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(25, 30, 0, 30), 0, 0));
			
		// The computer's description text is passed as the {0} version argument of the notice.
		updateLegacyInfoText(computer.getDescription());	
			
	        //System requirements
    	    panel.add(jLbSystemRequirementLink, 
        	    new GridBagConstraints(0, 5, 2, 1, 0.0, 0, GridBagConstraints.WEST,
            	GridBagConstraints.HORIZONTAL, new Insets(5, 30, 0, 0), 0, 0));
		}

        return panel;
    }
    
	public void updateLegacyInfoText(String ver)
	{
	String maxVer = computer.getMaxSEPVersion();
	// For example, with version text 12.1 and a maximum of 14.3, the notice's {0} becomes 12.1 and
	// its {1} becomes 14.3.
	String text = MessageFormat.format(LEGACY_INFO, new Object[] { ver, maxVer});	
	    
	legacyInfoText.setText(text);
	}
	
	/**
	 * Exposes the notice area so callers can read or change it after construction.
	 */
	public DescriptionTextArea getLegacyInfoText()
	{
		return legacyInfoText;
	}

}
