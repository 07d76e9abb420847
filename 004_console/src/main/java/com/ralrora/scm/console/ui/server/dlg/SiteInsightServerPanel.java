package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.PrivateInsightServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class SiteInsightServerPanel extends JPanel implements ContentSensitiveHelpPage
{
    private static final long serialVersionUID = -2056492869872044845L;
    /**
     * Used, with 1, as the range given to the port field's NumberPlainDocument.
     */
    private static final int MAX_PORT_NUMBER = 65535;
    /**
     * Longest trimmed name isValidate accepts, even though the name document itself is built with
     * 256.
     */
    private static final int MAX_STRING_COUNT = 60;
    private static final String HTTPS_PREFIX = "https://";
    private static final String HTTP_PREFIX = "http://";
    private static final int DEFAULT_HTTP_PORT = 80;
    private static final int DEFAULT_HTTPS_PORT = 443;
    private static final String[] PROTOCOLS = {HTTPS_PREFIX, HTTP_PREFIX};

    private final JTextArea description = new DescriptionTextArea(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteInsightServerPanel.label.Description"), false, true);
    private final JTextField jTFName = new JTextField(new RestrictedPlainDocument(256), "", 3);
    private final JTextArea jTADesc = new JTextArea(new RestrictedPlainDocument(1024), "", 4, 0);
    private final JLabel name = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteInsightServerPanel.label.Name"));
    private final JLabel desc = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteInsightServerPanel.label.Desc"));
    private final JLabel serverAddrLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteInsightServerPanel.lable.SvrAddr"));
    private final JLabel portLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteInsightServerPanel.lable.SvrPort"));
    private final JTextField jTFAddress = new JTextField(new RestrictedPlainDocument(255), "", 30);
    private final JTextField jTFPort = new JTextField(new NumberPlainDocument(1,MAX_PORT_NUMBER,true), "", 5);
    private final JCheckBox jCbxEnabled = new JCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteInsightServerPanel.checkbox.Enabled"));
    private final JComboBox<String> jCmbProtocols = new JComboBox<String>(PROTOCOLS);

    /**
     * Set by setModel and read by updateModel; it is null until setModel has run.
     */
    private SiteObject model;
    
    public SiteInsightServerPanel(){
        initialize();
    }

    public void setModel(SiteObject model)
    {
        this.model = model;
        SemSite semSite = model.getSemSite();
        PrivateInsightServer insightServer = semSite.getOptPrivateInsightServer();
        // With no stored server the fields stay empty and disabled, and the checkbox keeps its
        // current state.
        if(insightServer == null)
        {
        	changePrivateInsightServerStatus(false);
        	return;
        }
        // A null enable flag leaves the checkbox as it was.
        if(null != insightServer.getOptEnable())
        	jCbxEnabled.setSelected(insightServer.getOptEnable());
        jTFName.setText(insightServer.getName());
        jTADesc.setText(insightServer.getOptDescription());
        jTADesc.setCaretPosition(0);
        String serverAddress = insightServer.getAddress();
        if(serverAddress.startsWith(HTTP_PREFIX))
        	serverAddress = serverAddress.substring(HTTP_PREFIX.length());
        if(serverAddress.startsWith(HTTPS_PREFIX))
        	serverAddress = serverAddress.substring(HTTPS_PREFIX.length());
        jTFAddress.setText(serverAddress);
        // A protocol value other than these two constants leaves the combo's current selection.
        // The port is set after this step because a selection change fires the combo listener,
        // which overwrites the port with a default.
        if(PrivateInsightServer.HTTP.equals(insightServer.getOptProtocol()))
        	jCmbProtocols.setSelectedItem(HTTP_PREFIX);
        if(PrivateInsightServer.HTTPS.equals(insightServer.getOptProtocol()))
        	jCmbProtocols.setSelectedItem(HTTPS_PREFIX);
        	
        // The text follows the stored port, replacing any default the protocol listener just
        // wrote.
        jTFPort.setText(insightServer.getPort().toString());
        // The other inputs are enabled or disabled to match the checkbox as just loaded.
        boolean value = jCbxEnabled.isSelected();
        changePrivateInsightServerStatus(value);
        		
    }

    public void updateModel()
    {
        SemSite semSite = model.getSemSite();
        PrivateInsightServer insightServer = semSite.getOptPrivateInsightServer();
        // A new server object is built when the site has none, and it is attached to the site only
        // if a change is found.
        if(insightServer == null)
        	insightServer = new PrivateInsightServer();
        // Nothing is written or saved when every compared field matches the stored server.
        boolean changed = isChanged(insightServer);
        if(changed)
        {
        	insightServer.setOptEnable(jCbxEnabled.isSelected());
	        insightServer.setName(jTFName.getText().trim());
	        insightServer.setOptDescription(jTADesc.getText().trim());
	        int port = DEFAULT_HTTP_PORT;
	        try{
	        	port = Integer.parseInt(jTFPort.getText().trim());
	        }catch(NumberFormatException ev){
	        	if(jCmbProtocols.getSelectedItem().equals(HTTPS_PREFIX))
	        		port = DEFAULT_HTTPS_PORT;
	        }
	        insightServer.setPort(port);
	        // CA verification is always turned off
	        insightServer.setOptHttpsVerifyCA(false);
	        
	        String serverAddress = null;
	        if(jCmbProtocols.getSelectedItem().equals(HTTP_PREFIX))
	        	insightServer.setOptProtocol(PrivateInsightServer.HTTP);
	        else
	        	insightServer.setOptProtocol(PrivateInsightServer.HTTPS);
	        serverAddress = jCmbProtocols.getSelectedItem()+jTFAddress.getText().trim();
	        insightServer.setAddress(serverAddress);
	        semSite.setOptPrivateInsightServer(insightServer);
	        try {
				// The exception is logged and not rethrown, so the caller is not told that the
				// save failed.
				DataobjectManager.getInstance().updateSemSite("Merge", semSite);
			} catch (ConsoleException ex) {
				LoggerUtilities.logException(ex);
			}
        }        
    }
    
    /**
     * Compares the fields with the stored server in this order: enable flag, name, description,
     * address, port, protocol. It returns true at the first difference and false when every
     * compared field matches. A null stored enable flag or protocol skips that check, and so does
     * unparsable port text.
     */
    private boolean isChanged(PrivateInsightServer insightServer)
    {
    	boolean result = true;
    	if(null != insightServer.getOptEnable())
    	{
    		boolean value = insightServer.getOptEnable();
        	if(jCbxEnabled.isSelected() != value)
        		return true;
    		else
    			result = false;
    	}
        // A null stored name never equals the text, so it counts as a change.
        if(jTFName.getText().trim().equals(insightServer.getName()))
        	result = false;
        else
        	return true;
        
        if(jTADesc.getText().trim().equals(insightServer.getOptDescription()))
        	result = false;
        else
        	return true;
        
        String serverAddress = insightServer.getAddress();
        if(serverAddress.startsWith(HTTP_PREFIX))
        	serverAddress = serverAddress.substring(HTTP_PREFIX.length());
        if(serverAddress.startsWith(HTTPS_PREFIX))
        	serverAddress = serverAddress.substring(HTTPS_PREFIX.length());
        
        if(jTFAddress.getText().trim().equals(serverAddress))
        	result = false;
        else
        	return true;
        
        try{
	        // Any port text that is not a valid int, such as an empty field, is caught below and
	        // skips the port comparison.
	        Integer port = Integer.parseInt(jTFPort.getText().trim());
	        if(port.equals(insightServer.getPort()))
	        	result = false;
	    	else
	    		return true;
        }catch(NumberFormatException ev){
        	// Unparsable port: fall through to the protocol check
        }
        // The protocol is compared through the combo's prefix string, against the matching
        // PrivateInsightServer constant.
        if(null != insightServer.getOptProtocol())
        {
	        Integer value = insightServer.getOptProtocol();
	        if(jCmbProtocols.getSelectedItem().equals(HTTP_PREFIX))
	        {
	        	if(value.equals(PrivateInsightServer.HTTP))
	        		result = false;
	        	else
	        		return true;
	        }
	        if(jCmbProtocols.getSelectedItem().equals(HTTPS_PREFIX))
	        {
	        	if(value.equals(PrivateInsightServer.HTTPS))
	        		result = false;
	        	else
	        		return true;
	        }
        }        
        return result;
    }
    
    /**
     * With the checkbox cleared this always returns true. Otherwise it stops at the first failure,
     * shows an error dialog and focuses the field at fault. The checks run in this order: name
     * length from 1 to 60, address not empty, port not empty, no scheme in the address, then a
     * host-or-IP test.
     */
    public boolean isValidate()
    {
    	boolean enabled = jCbxEnabled.isSelected();
    	if(enabled)
    	{
	        int len = jTFName.getText().trim().length();
	        if (len == 0 || len > MAX_STRING_COUNT)
	        {
	            UIUtilities.showErrorDialog(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteInsightServerPanel.errNameCantBeEmptyorLongerThan60Chars"));
	            jTFName.requestFocus();
	            return false;
	        }
	        String serverAddress = jTFAddress.getText().trim();
	        String port = jTFPort.getText().trim();
	        if (StringUtilities.isEmpty(serverAddress))
	        {
	        	UIUtilities.showErrorDialog(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteInsightServerPanel.error.serverSettingServerCannotBeEmpty"));
	            jTFAddress.requestFocus();
	            return false;
	        }
	        if(StringUtilities.isEmpty(port))
	        {
	        	UIUtilities.showErrorDialog(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteInsightServerPanel.error.PortCannotBeEmpty"));
	            jTFPort.requestFocus();
	            return false;
	        }
        	if(serverAddress.startsWith(HTTP_PREFIX) || serverAddress.startsWith(HTTPS_PREFIX))
        	{
        		UIUtilities.showErrorDialog(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteInsightServerPanel.error.InvalidURL"));
                jTFAddress.requestFocus();
            	return false;
        	}    
            if (!Utility.isValidIPAddressOrHostName(serverAddress, false))
            {
            	UIUtilities.showErrorDialog(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteInsightServerPanel.error.pleaseEnterValidServerIP"));
                jTFAddress.requestFocus();
            	return false;
            }
    	}  	

        return true;
    }

    private void initialize()
    {
        // The inner panel sits at NORTH, so it keeps its preferred height at the top of the panel.
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createCompoundBorder(
	                BorderFactory.
	                createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "SiteInsightServerPanel.title.SiteSettings")),
	                BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        add(getInnerPanel(), BorderLayout.NORTH);
    }

    /**
     * Lays out a grid of label/field rows. The description text spans both columns, and only the
     * description area takes vertical weight. The protocol combo and address field share one
     * nested row at weights 0.1 and 0.9. The panel also wires the listeners for the checkbox and
     * the protocol combo.
     */
    private JPanel getInnerPanel()
    {
        jTFName.setEnabled(true);
        jTADesc.setWrapStyleWord(true);
        jTADesc.setLineWrap(true);
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(description, new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
        panel.add(jCbxEnabled, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        panel.add(name, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0));
        panel.add(jTFName, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        panel.add(desc, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0));
        final JScrollPane scrollPane = new JScrollPane();
        UiUtilities.setupScrollPane(scrollPane, jTADesc);
        panel.add(scrollPane, new GridBagConstraints(1, 3, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        panel.add(serverAddrLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0));
        JPanel serverPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gcd = new GridBagConstraints();
        gcd.insets = new Insets(5, 0, 0, 5);
        gcd.gridx = 0;
        gcd.weightx = 0.1;
        gcd.gridwidth = 1;
        gcd.fill = GridBagConstraints.HORIZONTAL;
        serverPanel.add(jCmbProtocols, gcd);
        gcd.gridx++;
        gcd.weightx = 0.9;
        gcd.insets = new Insets(5, 0, 0, 0);
        serverPanel.add(jTFAddress, gcd);
        panel.add(serverPanel, new GridBagConstraints(1, 4, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        panel.add(portLabel, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0));
        panel.add(jTFPort, new GridBagConstraints(1, 5, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        // Toggling the checkbox enables or disables all the other inputs.
        jCbxEnabled.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e)
			{
				boolean selected = jCbxEnabled.isSelected();
				changePrivateInsightServerStatus(selected);
			}
        });
		
        // Every protocol change overwrites the port with that protocol's default, replacing any
        // typed port. Both the deselect and the select events run this, and each writes the same
        // value because it reads the current selection.
        jCmbProtocols.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) 
			{
				boolean isHTTPS = false;
				if(jCmbProtocols.getSelectedItem().equals(HTTPS_PREFIX))
					isHTTPS = true;
				if(isHTTPS)
					jTFPort.setText((String.valueOf(DEFAULT_HTTPS_PORT)));
				else
					jTFPort.setText((String.valueOf(DEFAULT_HTTP_PORT)));
			}
        });
        return panel;
    }
    
    private void changePrivateInsightServerStatus(boolean enabled)
    {
    	jTFName.setEnabled(enabled);
        jTFAddress.setEnabled(enabled);
        jTFPort.setEnabled(enabled);
        jTADesc.setEnabled(enabled);
        jCmbProtocols.setEnabled(enabled);
        
		if(enabled && StringUtilities.isEmpty(jTFPort.getText()))
		{
			boolean isHTTPS = false;
			if(jCmbProtocols.getSelectedItem().equals(HTTPS_PREFIX))
				isHTTPS = true;
			if(isHTTPS)
				jTFPort.setText((String.valueOf(DEFAULT_HTTPS_PORT)));
			else
				jTFPort.setText((String.valueOf(DEFAULT_HTTP_PORT)));
		}
    }

	/**
	 * Fixed help token for this tab.
	 */
	public String getContentSensitiveHelpToken() {
		return "sesm_admin_servers_dialog_site_properties_insight";
	}
}
