/*
 * Wizard step that collects a site name and decides which stage follows. The name field is
 * prefilled by putting the local host name into a localized message pattern, and its document
 * limits both length and allowed characters. On Next, getNextStage rejects an empty or too-long
 * trimmed name. Otherwise it branches on the MainFrame mode flags: a new site must also pass a
 * license check before moving on. Negative return values tell the wizard that input was rejected.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.server.util.ProductProperties;
import com.ralrora.scm.util.ScmLicense;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.InetAddress;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SitePropPanel extends JPanel implements WizardInterface
{
    /**
     * Bundle shared by the label text and every error dialog in this panel.
     */
    private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.install.install");

	private ReadOnlyTextArea descriptionLabel;	
	
	private JLabel siteNameLabel = new JLabel(MSG_RES.getString("SitePropPanel.lbSiteName"));
	private JTextField siteNameField = new JTextField();

   	private MainFrame mainFrame;
	
    /**
     * The frame is kept so that getNextStage can read its mode flags; if jbInit throws, the trace
     * is printed and the panel may be left partly built.
     */
    public SitePropPanel(MainFrame mainFrame) {
        this.mainFrame = mainFrame;
		try {
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

    private void jbInit() throws Exception
    {
		descriptionLabel = new ReadOnlyTextArea(this);

		descriptionLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "SitePropPanel.lbDescription"));
		
		// The 60-character cap matches the length check in getNextStage, and the validator below
		// limits typed input to the listed character set.
		LocalRestrictedPlainDocument siteNameDoc = new LocalRestrictedPlainDocument(60);		
		siteNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);	

		siteNameDoc.setValidator("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~!@#$^-_. ", true);
		
		try {
			// If the host name lookup or formatting fails, the field stays empty, and getNextStage
			// will then refuse to advance until a name is typed.
			String hostname = InetAddress.getLocalHost().getHostName();
			Object[] objs = { hostname };
			// The host name fills the {0} placeholder of the localized pattern, so the suggested
			// site name follows whatever wording the bundle defines.
			String siteName = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "SitePropPanel.siteName"), objs);

			siteNameField.setText(siteName);			

		} catch(Exception e) {
			//ignore
		}
		
		JPanel northPanel = new JPanel();
		northPanel.setBackground(MainFrame.CONFIG_BG_COLOR);
		northPanel.setLayout(new GridBagLayout());

		JPanel centerPanel = new JPanel();
		centerPanel.setBackground(MainFrame.CONFIG_BG_COLOR);
		centerPanel.setLayout(new GridBagLayout());
		            
        setLayout( new BorderLayout() );

        // Description Label
        //--------------------
        northPanel.add(descriptionLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                           GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                           new Insets(20,20,0,0), 
                           0, 0));

		// SiteName
		//-------------
        northPanel.add(siteNameLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(21, 20, 10, 10),0,0));

        // Weight 1.0 on the field alone gives it all spare width, while the label column keeps its
        // preferred size.
        northPanel.add(siteNameField,new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                           GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                           new Insets(20,0,10, 30), 0, 0));
        
        add(northPanel, BorderLayout.NORTH);
        // The empty center panel takes the remaining height, so the description and field stay
        // packed at the top.
        add(centerPanel, BorderLayout.CENTER);
		
	}

    private void updateComponent(boolean installationAlreadyDone) {
    }

    /**
	 * Get integer representing the panel's sequence position.
	 */
	public int getCurrentStage()
	{
		return 3;
	}	

	/**
	 * Get integer representing the back panel's valid sequence position.
	 */
	public int getBackStage()
	{
		return 2;
	}
    
	/**
	 * The back panel's valid sequence position may change depending upon values in other panels.
	 */
	public void setBackStage (int backStage) {
	}    
    
    public void enableAppropriate(){
    }
	/**
	 * Validate and commit user input for this panel.  If input is not valid, return invalid sequence position, usually this panel.  Otherwise return the applicable next sequence position.
	 */
	public int getNextStage()
	{
		// Length is measured after trimming, so a name of only spaces has length 0 and is
		// rejected.
		if (getSiteName().length() == 0 || (getSiteName().length() > 60))
		{
			JOptionPane.showMessageDialog(
				Main.getFrame(),
                MSG_RES.getString("SitePropPanel.errSiteNameCantBeEmptyorLongerThan60Chars"),
				MSG_RES.getString("SitePropPanel.errError"),
				JOptionPane.ERROR_MESSAGE
			);
			siteNameField.requestFocus();
			// -1 marks a rejected site name, distinct from -2 for a failed license check.
			return -1;
		}
		
        
        // Flags are tested in order: new site first, then replication, then new server; the first
        // true one picks the stage, and 6 is the fallback.
        if ( mainFrame.isNewSite() ) {

            String errorMsg = null;
            if (!ProductProperties.hasLicenseFiles()) {
                errorMsg = MSG_RES.getString("SitePropPanel.errLicenseFileRequired") + ProductProperties.LICENSE_DIR;
            } else {
                try {
                    // Any exception while building or checking the license is shown as its
                    // toString text instead of the localized message.
                    ScmLicense license = new ScmLicense(getLicenseData());
                    if (!license.isValid()) {
                        errorMsg = MSG_RES.getString("SitePropPanel.errInvalidLicenseFile");
                    }
                } catch (Exception e) {
                    errorMsg = e.toString();
                }
            }
            
            if (errorMsg != null) {
                JOptionPane.showMessageDialog(Main.getFrame(), errorMsg, MSG_RES.getString("SitePropPanel.errError"), JOptionPane.ERROR_MESSAGE);
                // Returned after the error dialog so that the wizard does not advance past this
                // panel.
                return -2;
            }
            
            return 4;
        }else if( mainFrame.isReplication()) {
            return 5;
        }else if (mainFrame.isNewServer()) {
            return 8;
        }else {
    		return 6;
    	}


	}


	/**
	 * Trimmed, so leading and trailing spaces never count toward the length limits.
	 */
	public String getSiteName()
	{
		return siteNameField.getText().trim();
	}
	
	/**
	 * The product type string is what gets passed to the ScmLicense constructor in getNextStage.
	 */
	public String getLicenseData() throws Exception 
	{
        return ProductProperties.getProductType();
	}

    /**
	 * Set focus on pertinent component when panel is shown through nexting or back'ing.
	 */
	public void setFocus () {
		siteNameField.requestFocus();
	}      
}
