/*
 * A settings panel for a network shared insight cache server: an enable checkbox, an SSL checkbox,
 * hostname, port and username fields, a change-password button and a help link. setObject binds a
 * GeneralInfoObject and copies its values into the controls, valuesValid checks the fields before
 * saving, and save writes the control values back into the same object. setObject must be called
 * before save, because saveData reads from generalInfoObj. When the license reports an SB product,
 * loading, saving and enabling do nothing, and validation always passes.
 */
package com.ralrora.scm.console.ui.policy.av.general;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.GeneralInfoObject;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SharedInsightCachePane extends JPanel implements ContentSensitiveHelpPage {
    private static final long serialVersionUID 				= 1L;

    /** BEGIN Scan Cache Server Components **/
    private AvTemplatePane SICSettingsPane;
    private JCheckBox enableSIC;
    private JCheckBox requireSSL;
    private JLabel csHostName;
    private JTextField csTFHostName;
    private JLabel csPort;
    private JTextField csTFPort;
    private JLabel csUser;
    private JTextField csTFUser;
	/**
	 * The password is kept only in this string and is never shown in a field; it is loaded in
	 * updatePanel, replaced by the change-password dialog and written back in saveData.
	 */
	private String csTFPasswd;
	private JButton changeScanCacheServerPasswdBtn  = new JButton();
	/**
	 * Length cap shared by the hostname and username documents.
	 */
	private static int MAX_STRING_LENGTH = 255;

    /** END Scan Cache Server Components **/
    
    private GeneralInfoObject generalInfoObj;

    public SharedInsightCachePane() {
        initGUI();
    }

    public void save() {
        saveData();
    }

    private void initGUI() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(getSICSettingsPane());
    }

    //For Network share Insight Cache
    private JPanel getSICSettingsPane() {
        // Built once; later calls return the same pane.
        if (SICSettingsPane == null) {
            String title = getRes("title.CacheServer");
            String desc = getRes("desc.CacheServer");
            SICSettingsPane = new AvTemplatePane(title, desc);

            enableSIC = new JCheckBox(getRes( "checkbox.csEnable"));
            // Each click re-applies the enabled state of the dependent controls to match the
            // checkbox.
            enableSIC.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    enableSIC.setFocusPainted(true);
                    enableSICSetting();
                }
            });
            
            requireSSL          = new JCheckBox(getRes( "checkbox.csRequireSSL"));          
            csHostName          = new JLabel(getRes( "label.csHostname"));
            csTFHostName        = new JTextField(15);
            csTFHostName.setPreferredSize(new Dimension(120, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT)); 
            RestrictedPlainDocument nameDoc = new RestrictedPlainDocument(MAX_STRING_LENGTH);
    		// The hostname accepts only ASCII letters, digits, hyphen, dot and colon.
    		nameDoc.setValidator("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-.:", true);
    		csTFHostName.setDocument(nameDoc);
            
            csPort              = new JLabel(getRes( "label.csPort"));
            csTFPort            = new JTextField();
            csTFPort.setColumns(5);
            // The port document is given 65535, the highest TCP port number, as its limit.
            csTFPort.setDocument(new NumberPlainDocument(65535L,true));
            
            csUser              = new JLabel(getRes( "label.csUsername"));
            csTFUser            = new JTextField(15);
            csTFUser.setPreferredSize(new Dimension(120, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT)); 
            RestrictedPlainDocument userDoc = new RestrictedPlainDocument(MAX_STRING_LENGTH);
            csTFUser.setDocument(userDoc);
            
            // Replaces the button created by the field initializer, so the listener below is
            // attached to the instance that gets added to the layout.
            changeScanCacheServerPasswdBtn = new JButton();
			changeScanCacheServerPasswdBtn.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral",
					"ClientPermissionTab.button.changePswd"));
			changeScanCacheServerPasswdBtn.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					CSChangePasswdDlg dlg = new CSChangePasswdDlg(
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral",
									"ClientPermissionTab.dialog.changePassword.title"));
					dlg.allowNullPassword(true);
					dlg.setVisible(true);
					// The stored password changes only when the dialog ends with OK; a cancelled
					// dialog keeps the previous value.
					if (dlg.isOk()) {
						csTFPasswd = dlg.getNewPassword();
					}
					dlg.dispose();
				}
			});
            
            
            JPanel pane1        = new JPanel();
            pane1.setLayout(new GridBagLayout());
            pane1.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            // One constraints object is reused for every add; GridBagLayout copies the constraints
            // on each add, so later changes do not affect components already added. Values not
            // reset carry over, for example gridwidth 1 from the hostname label also applies to
            // the three fields after it in that row.
            GridBagConstraints c$ = new GridBagConstraints();
            c$.anchor = GridBagConstraints.LINE_START;
            c$.fill   = GridBagConstraints.NONE;
            c$.insets = new Insets(5, 0, 0, 0);

            int yval = 0;
            int xval = 0;
            c$.gridx = xval;            
            c$.gridy = yval;            
            // A width of 4 spans all four columns of the hostname/port row.
            c$.gridwidth = 4;
            pane1.add(enableSIC, c$);
            
            int leftinset = 20;
            int labeloffset = 2;

            //Line 2
            yval++;
            c$.insets = new Insets(0, 20, 0, 10);
            c$.gridx = xval;
            c$.gridy = yval;
            c$.gridwidth = 4;
            pane1.add(requireSSL, c$);
            
            //Line 3
            yval++;
            c$.insets = new Insets(0, 22, 0, 10);
            c$.gridx = xval;
            c$.gridy = yval;
            c$.gridwidth = 1;
            pane1.add(csHostName, c$);
            // Hostname label, hostname field, port label and port field occupy columns 0 to 3 of
            // this row.
            xval++;
            c$.insets = new Insets(0, 0, 0,  0);
            c$.gridx = xval;
            c$.gridy = yval;
            pane1.add(csTFHostName, c$);
            xval++;
            c$.gridx = xval;
            c$.gridy = yval;
            c$.insets = new Insets(0, 20, 0, 10);
            pane1.add(csPort, c$);
            xval++;
            c$.gridx = xval;
            c$.gridy = yval;
            c$.insets = new Insets(0, 0, 0, 0);
            pane1.add(csTFPort, c$);

            //Line 4
            xval=0; yval++;
            c$.gridx = xval;            
            c$.gridy = yval;            
            c$.insets = new Insets(3, 22, 0, 10);
            c$.weightx = 0;
            pane1.add(csUser, c$);
            xval++;
            c$.gridx = xval;            
            c$.gridy = yval;            
            c$.insets = new Insets(3, 0, 0,  0);
            pane1.add(csTFUser, c$);
            
            //Line 5
            xval=0; yval++;
            c$.insets = new Insets(5, 20, 0,  0);
            c$.gridx = xval;
            c$.gridy = yval;
            c$.gridwidth = 4;
            pane1.add(changeScanCacheServerPasswdBtn, c$);

            //Line 6
            xval=0; yval++;
            c$.insets = new Insets(5, 0, 0,  0);
            c$.gridx = xval;            
            c$.gridy = yval;            
            // gridwidth 4 and the insets set for the button row carry over to this help label.
            pane1.add(getScanCacheServerHelpLinkLabel(getRes("label.helpcache")), c$);
            
            JPanel mainPanel = new JPanel(new BorderLayout());
            // LINE_START keeps the grid at its preferred size against the leading edge instead of
            // stretching it.
            mainPanel.add(pane1, BorderLayout.LINE_START);
            
            SICSettingsPane.add(mainPanel);
        }
        return SICSettingsPane;
    }

    private void updatePanel() {
        if(!LicenseObject.getInstance().isSBProduct()) {
            boolean networkSICEnabled = generalInfoObj.getScanCacheServerEnabled();
	    	enableSIC.setSelected(networkSICEnabled);
	    	// setSelected does not fire the checkbox's action listener, so the enabled state of
	    	// the dependent controls is refreshed here explicitly.
	    	enableSICSetting();
	    	requireSSL.setSelected(generalInfoObj.getScanCacheServerRequireSSL());
            csTFHostName.setText(generalInfoObj.getScanCacheServerHostname());
            // The stored integer port is shown as text, so a stored 0 appears as "0".
            csTFPort.setText(String.valueOf(generalInfoObj.getScanCacheServerPort()));
            csTFUser.setText(generalInfoObj.getScanCacheServerUsername());
            csTFPasswd = generalInfoObj.getScanCacheServerPassword();
        }
    }

    private void saveData() {

        if(!LicenseObject.getInstance().isSBProduct()) {
            generalInfoObj.setScanCacheServerEnabled(enableSIC.isSelected());
            generalInfoObj.setScanCacheServerRequireSSL(requireSSL.isSelected());
            generalInfoObj.setScanCacheServerHostname(csTFHostName.getText());
            // An empty port field, which valuesValid allows while the cache server is disabled,
            // leaves the stored port unchanged.
            if (csTFPort.getText() != null && csTFPort.getText().trim().length() > 0) {
                // The text is trimmed before parsing, so surrounding spaces do not reach parseInt.
                generalInfoObj.setScanCacheServerPort(Integer.parseInt(csTFPort.getText().trim()));
            }
            generalInfoObj.setScanCacheServerUsername(csTFUser.getText());
            // The password is written back on every save, whether or not the dialog changed it.
            generalInfoObj.setScanCacheServerPassword(csTFPasswd);
        }
    }

    private void enableSICSetting() {
        if(LicenseObject.getInstance().isSBProduct()) {
            return;
        }
        enableNetworkSICSetting();
    }


    private void enableNetworkSICSetting() {
        if(!LicenseObject.getInstance().isSBProduct()) { 
            // The help link label is not included, so it stays clickable whatever the checkbox
            // state is.
            boolean enabled = enableSIC.isSelected();      
            requireSSL.setEnabled(enabled);          
            csHostName.setEnabled(enabled);
            csTFHostName.setEnabled(enabled);
            csPort.setEnabled(enabled);
            csTFPort.setEnabled(enabled);
            csUser.setEnabled(enabled);
            csTFUser.setEnabled(enabled);
            changeScanCacheServerPasswdBtn.setEnabled(enabled);
        }
    }


    /**
     * A new label is created on each call; a click opens the shared insight cache help topic.
     */
    private HtmlEnabledJLabel getScanCacheServerHelpLinkLabel(String cacheServerText) {
        HtmlEnabledJLabel scanCacheServerHelpLinkLabel = new HtmlEnabledJLabel(cacheServerText, true);
        scanCacheServerHelpLinkLabel.setIcon(ConsoleMain.whatsThisIcon);
        scanCacheServerHelpLinkLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {    
                HelpUtil.showHelpOrErrDlg("sesm_policies_dialog_av_ads_scans_whatis_shared_insight_cache");
            }
        });
        scanCacheServerHelpLinkLabel.putClientProperty("mouseEventListener", "onClick");
        return scanCacheServerHelpLinkLabel;
    }

    public boolean valuesValid() {
        if(LicenseObject.getInstance().isSBProduct()) {
            return true;
        } else if(enableSIC.isSelected()) {//validation for network insight cache, only if it is enabled
            if((csTFHostName.getText() == null) ||
                    csTFHostName.getText().trim().length() == 0){
                JOptionPane.showMessageDialog(Manager.getFrame(), getRes("message.hostnameEmptyError"), getRes("label.error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            if((csTFPort.getText() == null) ||
            		csTFPort.getText().trim().length() == 0) {
                JOptionPane.showMessageDialog(Manager.getFrame(), getRes("message.portEmptyError"), getRes("label.error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_av_misc_shared_insight_cache";
    }

    /**
     * Binding the object immediately overwrites the controls with its stored values.
     */
    public void setObject(GeneralInfoObject obj) {
        this.generalInfoObj = obj;
        updatePanel();
    }

    /**
     * Keys are built by plain concatenation; for example, getRes("label.csPort") looks up
     * "SharedInsightCachePane.label.csPort" in the avgeneral bundle.
     */
    private String getRes( String component, String key) {
        return MessageResources.getInstance()
        .getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral",
        component + key);
    }

    private String getRes( String key) {
        return getRes("SharedInsightCachePane."  , key); 
    }
}
