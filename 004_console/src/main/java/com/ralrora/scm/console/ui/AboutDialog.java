package com.ralrora.scm.console.ui;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.ImagePanel;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.SchemaVersion;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	/**
	 * Kept as a field because getAboutPanel both makes it the default button and adds it to the
	 * layout.
	 */
	private JButton jBOk = new JButton(UIText.get(3584));
    
    /**
     * One static bundle shared by every label, message area and version template in the dialog.
     */
    private static MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.ui.ui"); 
       
    public AboutDialog() {
        // Modal and owned by the main frame; the title stays empty because the dialog is
        // undecorated.
        super(Manager.getFrame(), "", true);
        setUndecorated(true);
        // initialize ends with pack, so the dialog already has its final size when it is centered
        // on the next line.
        initialize();        
        UiUtilities.centerComponentInMultiGraphicsDevice(this, Manager.getFrame());
    }
    
    private void initialize() {
        JPanel panel = new JPanel(new BorderLayout());
        // With no window decorations, this line border is the only visible frame of the dialog.
        panel.setBorder(BorderFactory.createLineBorder(UIColorUtilities.ACCENT_BORDER, 2));
        panel.addMouseListener(new MouseAdapter(){
        	/* (non-Javadoc)
        	 * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
        	 */
        	@Override
        	public void mouseClicked(MouseEvent ev) {
        		// The click toggles the mode only if it is a double click and all three modifier
        		// masks are set together; any other click is ignored.
        		int modifier = ev.getModifiers();
        		// Ctrl+Alt+Shift double click toggles maintenance mode
        		if(ev.getClickCount() == 2 && ((modifier & InputEvent.CTRL_MASK) != 0) && ((modifier & InputEvent.ALT_MASK) != 0) && ((modifier & InputEvent.SHIFT_MASK) != 0)){
        			// Flips the global flag and prints the new state to standard output; there is
        			// no visible feedback in the dialog.
        			ConsoleMain.setMaintenanceMode(!ConsoleMain.isMaintenanceMode());
        			System.out.println((ConsoleMain.isMaintenanceMode()?"Enter":"Leave")+" maintenance mode");
        		}
        	}
        });   
        // The SEPSB product gets its own banner, and getAboutPanel also leaves out the logo and
        // name images for it.
        if(LicenseObject.getInstance().isSEPSBProduct()){
        	 panel.add(new ImagePanel(ConsoleMain.getBANNER_IMAGE_Sepsb(), true), BorderLayout.NORTH);
        }else{
        	 panel.add(new ImagePanel(ConsoleMain.getBANNER_IMAGE(), true), BorderLayout.NORTH);
        }
       
        // The banner sits north and the details center; pack then sizes the window to these
        // preferred sizes.
        panel.add(getAboutPanel(), BorderLayout.CENTER);
        getContentPane().add(panel, BorderLayout.CENTER);
        pack();
    }
    
    private JPanel getAboutPanel() {
        // Making OK the default button lets Enter trigger the same dispose as a click.
        UiUtilities.setDefaultButton(this, jBOk);
        jBOk.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent ev) {
                dispose();
            }
        });

        JPanel panel = new JPanel(new GridBagLayout());        
        panel.setBorder(BorderFactory.createEmptyBorder(30, 30, 0, 20));
        
        int yLayout = 0;                         
        if(!LicenseObject.getInstance().isSEPSBProduct()) {
	        panel.add(new JLabel(ConsoleMain.LOGO_IMAGE), 
	        		new GridBagConstraints(0, yLayout, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	        
	        panel.add(new JLabel(ConsoleMain.getNAME_IMAGE()), 
	        		new GridBagConstraints(1, yLayout, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 25, 0));
        } else {
        	// An empty label with a 50-pixel left inset fills column 0 so the text column keeps an
        	// indent without a logo.
        	panel.add(new JLabel(), 
	        		new GridBagConstraints(0, yLayout, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 50, 0, 0), 0, 0));
	        
        }
        // The same semantic version is passed in here and read again inside formatVersionString
        // for its emptiness check.
        String versionString = formatVersionString(Env.getSemVersion());
        JLabel label = new JLabel(versionString);
        panel.add(label, 
        		new GridBagConstraints(1, ++yLayout, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        label = new JLabel(MSGRES.getString("LoginPanel.label.copyright"));
        panel.add(label, 
        		new GridBagConstraints(1, ++yLayout, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(30, 0, 0, 0), 0, 0));

        DescriptionTextArea messageArea = getMessageArea();
        // A horizontal weight of 1.0 with horizontal fill lets each message area stretch to the
        // panel width.
        panel.add(messageArea, 
        		new GridBagConstraints(1, ++yLayout, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 0), 0, 0));
        
        DescriptionTextArea agreementArea = getAgreementArea();
        panel.add(agreementArea,
        		new GridBagConstraints(1, ++yLayout, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 0), 0, 0));
        
        DescriptionTextArea eulaNoticeArea = getEulaNoticeArea();
        panel.add(eulaNoticeArea,
        		new GridBagConstraints(1, ++yLayout, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 0), 0, 0));
        
        // An internal horizontal padding of 30 widens the OK button beyond its text.
        panel.add(jBOk, 
        		new GridBagConstraints(1, ++yLayout, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 30, 0));
        
        return panel;
    }

    /**
     * Returns "" when the version is empty or has fewer than four dot parts. For example,
     * "12.1.500.2100" gives RU number "2", the RU/MP label from 2100 and build "500". A nonzero RU
     * number then sends it to the RUMP formatter.
     */
    private String formatVersionString(String versionString) {
   
        String semVersion = Env.getSemVersion();
    	if(StringUtilities.isEmpty(semVersion))
    		return "";
    	
    	// The dot is escaped because split takes a regular expression.
    	String[] versionStringArr = versionString.split("\\.");
    	if(versionStringArr.length < 4)
    		return "";
    	
    	String ruNumber = getRuNumber(versionStringArr[3]);
        String ruMpString = formatRuAndMpString(versionStringArr[3]);
        String buildNumber = versionStringArr[2];
        int serverVersionDisplayLevel = ScmProperties.getServerVersionDisplayLevel();
        
        // Debug trace goes to standard output, not to the console logger.
        System.out.println("About >> ruNumber: "+ruNumber+", ruMpString: "+ruMpString+", serverVersionDisplayLevel: "+serverVersionDisplayLevel);
        
        // An empty RU number or "0" means no RU release. This uses the plain format, wrapped in
        // parentheses with the major number only when an MP label exists.
        if (ruNumber.equals("") || ruNumber.equals("0")) {
        	String releaseVersion = "";
        	if(!ruMpString.equals(""))
        		releaseVersion = " (" + versionStringArr[0] + " " + ruMpString + ") ";
        	
        	System.out.println("About >> releaseVersion: "+releaseVersion);

        	return getVersionStringForDisplay(versionString, versionStringArr, buildNumber, serverVersionDisplayLevel, releaseVersion, ruMpString);
        }else {
        	return getRUMPVersionStringForDisplay(versionString, versionStringArr, ruNumber, ruMpString, buildNumber, serverVersionDisplayLevel);
        }
    }
    
    /**
     * <p>Returns the version string, depending on the display level.
     * @return the version string.
     */
    private String getVersionStringForDisplay(String versionString, String[] versionStringArr, String buildNumber, int serverVersionDisplayLevel, String releaseVersion, String ruMpString) {
    	boolean isReleaseVersion = SchemaVersion.isReleaseVersion();
    	
    	final int SERVER_VERSION_DISPLAY_LEVEL_0 = 0;
        final int SERVER_VERSION_DISPLAY_LEVEL_1 = 1;
        final int SERVER_VERSION_DISPLAY_LEVEL_2 = 2;
        
    	// Level 0 and any unknown level share the same arguments and templates; level 1 adds the
    	// minor number; level 2 switches to the RUMP level0 template even though the RU is zero.
    	switch(serverVersionDisplayLevel) {
    	
    	case  SERVER_VERSION_DISPLAY_LEVEL_0 : 
        {
        	Object[] argsSmallVersion = {versionStringArr[0] + releaseVersion, buildNumber, versionString};
        	return isReleaseVersion ? MessageFormat.format(MSGRES.getString("HelpDialog.label.version.level0"), argsSmallVersion)
        			: MessageFormat.format(MSGRES.getString("HelpDialog.label.version.level0.preview"), argsSmallVersion);
        }			
    	case  SERVER_VERSION_DISPLAY_LEVEL_1 ://Show major, minor and build version
        {
        	Object[] argsSmallVersion = {versionStringArr[0] + releaseVersion, versionStringArr[1],  buildNumber, versionString};
        	return isReleaseVersion ? MessageFormat.format(MSGRES.getString("HelpDialog.label.version.level1"), argsSmallVersion) 
        			: MessageFormat.format(MSGRES.getString("HelpDialog.label.version.level1.preview"), argsSmallVersion);
        }
    	case  SERVER_VERSION_DISPLAY_LEVEL_2 ://Show major , minor and RUMP version
        {
        	// The major number appears twice because the argument order must line up with the
        	// indexed placeholders of the RUMP template.
        	Object[] argsSmallVersion = {versionStringArr[0], versionStringArr[0], versionStringArr[1], ruMpString, buildNumber, versionString};
        	return isReleaseVersion ? MessageFormat.format(MSGRES.getString("HelpDialog.label.RUMPVersion.level0"), argsSmallVersion)
        			: MessageFormat.format(MSGRES.getString("HelpDialog.label.RUMPVersion.level0.preview"), argsSmallVersion);
        }
    	default:
    	{
    		Object[] argsSmallVersion = {versionStringArr[0] + releaseVersion, buildNumber, versionString};
        	return isReleaseVersion ? MessageFormat.format(MSGRES.getString("HelpDialog.label.version.level0"), argsSmallVersion)
        			: MessageFormat.format(MSGRES.getString("HelpDialog.label.version.level0.preview"), argsSmallVersion);
    	}
    	}
    	
    }
    
    /**
     * <p>Returns the RUMP version string, depending on the display level.
     * @return the RUMP version string.
     */
    private String getRUMPVersionStringForDisplay(String versionString, String[] versionStringArr, String ruNumber, String ruMpString, String buildNumber, int serverVersionDisplayLevel) {
    	boolean isReleaseVersion = SchemaVersion.isReleaseVersion();
        
        final int SERVER_VERSION_DISPLAY_LEVEL_0 = 0;
        final int SERVER_VERSION_DISPLAY_LEVEL_1 = 1;
        
        // Only level 1 differs: it adds the RU number and repeats major and minor. Level 0 and any
        // other level both use the RUMP level0 template.
        switch(serverVersionDisplayLevel) {
        
    	case  SERVER_VERSION_DISPLAY_LEVEL_0 : 
        {
        	Object[] argsSmallVersion = {versionStringArr[0], versionStringArr[0],versionStringArr[1],  ruMpString, buildNumber, versionString};
        	return isReleaseVersion ? MessageFormat.format(MSGRES.getString("HelpDialog.label.RUMPVersion.level0"), argsSmallVersion)
        			 : MessageFormat.format(MSGRES.getString("HelpDialog.label.RUMPVersion.level0.preview"), argsSmallVersion);
        }			
    	case  SERVER_VERSION_DISPLAY_LEVEL_1 :// Show major, minor, RUMP and build version
        {
        	Object[] argsSmallVersion = {versionStringArr[0], versionStringArr[1], ruNumber,  versionStringArr[0], versionStringArr[1], ruMpString, buildNumber, versionString};
        	return isReleaseVersion ? MessageFormat.format(MSGRES.getString("HelpDialog.label.RUMPVersion.level1"), argsSmallVersion) 
        			: MessageFormat.format(MSGRES.getString("HelpDialog.label.RUMPVersion.level1.preview"), argsSmallVersion);
        }
    	default ://Show major , minor and RUMP version
        {
        	Object[] argsSmallVersion = {versionStringArr[0], versionStringArr[0], versionStringArr[1], ruMpString, buildNumber, versionString};
        	return isReleaseVersion ? MessageFormat.format(MSGRES.getString("HelpDialog.label.RUMPVersion.level0"), argsSmallVersion)
        			: MessageFormat.format(MSGRES.getString("HelpDialog.label.RUMPVersion.level0.preview"), argsSmallVersion);
        }
        }
    }
    
    /**
     * <p>Gets the RU version number from the fourth quartet.
     * @param ruMpString is the fourth quartet in the version.
     * @return the RU version number.
     */
    private String getRuNumber(String ruMpString) {
    	// Takes just the leading character of the fourth part, so "2100" yields "2" and "0100"
    	// yields "0".
    	if(StringUtilities.isEmpty(ruMpString))
    		return "";
    	
    	return ruMpString.substring(0,1);
    }

    /**
     * <p>Formats the RU and MP string.
     * @param ruMpString is the fourth quartet in the version.
     * @return the formatted RU and MP string.
     */
    private String formatRuAndMpString(String ruMpString) {
        try {
        	if(StringUtilities.isEmpty(ruMpString))
        		return "";

        	
            // Thousands give the RU and the hundreds digit gives the MP; the lower two digits are
            // dropped. For example, 2100 gives RU 2 and MP 1, 2000 gives RU 2 only, 100 gives MP 1
            // only, and 50 gives "".
            int releaseVer = Integer.parseInt(ruMpString);
            int ruVer = releaseVer / 1000;
            int mpVer = (releaseVer - ruVer*1000) / 100;
            if (ruVer != 0) {
                if (mpVer != 0) {
                    Object[] args = {ruVer, mpVer};
                    return MessageFormat.format(MSGRES.getString("LoginPanel.label.versionNumber.rump"), args);
                }
                else {
                    Object[] args = {ruVer};
                    return MessageFormat.format(MSGRES.getString("LoginPanel.label.versionNumber.ru"), args);
                }
            }
            else if (mpVer != 0) {
                Object[] args = {mpVer};
                return MessageFormat.format(MSGRES.getString("LoginPanel.label.versionNumber.mp"), args);
            }
            else {
                return "";
            }    
        }
        catch (IllegalArgumentException ex) {
            return "";
        }
    }

    private DescriptionTextArea getMessageArea() {
        // Each of the three message areas shows one resource text on a white background.
        DescriptionTextArea area = new DescriptionTextArea(MSGRES.getString("AboutDialog.message"));
        area.setBackground(Color.WHITE);
        return area;
    }
    
    private DescriptionTextArea getAgreementArea() {
        DescriptionTextArea area = new DescriptionTextArea(MSGRES.getString("AboutDialog.agreement"));
        area.setBackground(Color.WHITE);
        return area;
    }
    
    private DescriptionTextArea getEulaNoticeArea() {
    	DescriptionTextArea area = new DescriptionTextArea(MSGRES.getString("AboutDialog.eulaNotice"));
    	area.setBackground(Color.WHITE);
    	return area;
    }
}
