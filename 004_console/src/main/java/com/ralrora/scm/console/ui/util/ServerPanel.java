/*
 * Edits one PrivateInsightServer through a small Swing form with a protocol combo box, address and
 * port fields, and a legacy-client check box. setObject copies the object's values into the
 * widgets and keeps the object. isValidate checks the address and port text and shows an error
 * dialog for the first problem it finds. save or updateObject then copy the widget values back
 * into an object. Choosing a protocol in the combo box overwrites the port with that protocol's
 * default. updateObject parses the port text directly, so it needs a non-empty numeric port.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.configobject.schema.PrivateInsightServer;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ServerPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    
    private JComboBox<String> insightServerProtocol;
    private JTextField insightServerURL;
    private JTextField insightServerPort;
    private JCheckBox legacyClientSupportChk;
    /**
     * Holds the object last passed to setObject, or the new object made for null, and save writes
     * into it. It is null until setObject runs, so calling save earlier ends in a
     * NullPointerException inside updateObject.
     */
    private PrivateInsightServer privateInsightServer;
    
    private static final int MAX_PORT_NUMBER = 65535;
    private static final String HTTPS_PREFIX = "https://";
    private static final String HTTP_PREFIX = "http://";
    private static final int DEFAULT_HTTP_PORT = 80;
    private static final int DEFAULT_HTTPS_PORT = 443;
    /**
     * The order of this array sets the combo box items: index 0 is HTTPS and index 1 is HTTP.
     * setObject finds indices through this array, so a reordering still selects the right item.
     */
    private static final String[] PROTOCOLS = {HTTPS_PREFIX, HTTP_PREFIX};
    
    public ServerPanel() {
        initialize();
    }
    
    private void initialize() {
        insightServerProtocol = new JComboBox<String>(PROTOCOLS);
        // JComboBox fires an action event on every setSelectedItem or setSelectedIndex, not only
        // on user choices, so the selections made in setObject also reset the port here.
        insightServerProtocol.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String selectedProtocol = (String) insightServerProtocol.getSelectedItem();
                updateDefaultPort(selectedProtocol);
            }
        });
        
        insightServerURL = new JTextField(new RestrictedPlainDocument(255), "", 30); 
        insightServerPort = new JTextField(new NumberPlainDocument(1, MAX_PORT_NUMBER, true), "", 5); 
        
        // Starts at 443 to match HTTPS, which is the first item in PROTOCOLS and so the combo
        // box's initial selection.
        insightServerPort.setText(Integer.toString(DEFAULT_HTTPS_PORT));
        
        legacyClientSupportChk = new JCheckBox(getString("PrivateCloudPanel.legacyPrivateInsightServer"));
        
        GridBagLayout gridbag = new GridBagLayout();
        setLayout(gridbag);
        
        JLabel serverUrlLabel = new JLabel(getString("ServerPanel.label.serverURL"));
        JLabel portLabel = new JLabel(getString("ServerPanel.label.port"));
        
        // One constraints object is reused and changed between add calls; GridBagLayout copies
        // constraints when a component is added, so later changes leave earlier components alone.
        // The resulting grid is: row 0 holds the label, protocol and address; row 1 holds the port
        // label and the port across two columns; row 2 holds the check box from column 1. The
        // HORIZONTAL fill set below carries over to the port field and the check box.
        GridBagConstraints gcd = new GridBagConstraints();
        gcd.insets = new Insets(5,0,5,5);
        add(serverUrlLabel, gcd);
        
        gcd.gridx = 1;
        add(insightServerProtocol, gcd);
        
        gcd.gridx++;
        gcd.fill = GridBagConstraints.HORIZONTAL;
        add(insightServerURL, gcd);
        
        gcd.gridx = 0;
        gcd.gridy = 1;
        add(portLabel, gcd);
        gcd.gridx ++;
        gcd.gridwidth = 2;
        add(insightServerPort, gcd);
        gcd.gridy ++;
        add(legacyClientSupportChk, gcd);
        
    }
    
    /**
     * A null server is replaced by a new object before it is stored, so after setObject(null) the
     * form shows defaults and save() writes into that new object.
     */
    public void setObject(PrivateInsightServer server){
        if(server == null){
            server = new PrivateInsightServer();
        }
        this.privateInsightServer = server;
        insightServerURL.setText(server.getAddress());
        
        // A non-null optional value wins over the default, and the legacy-support flag below
        // follows the same rule.
        int protocol;
        if (server.getOptProtocol() == null) {
            protocol = server.getDefProtocol(); 
        } else {
            protocol = server.getOptProtocol(); 
        }
        
        // Any protocol value other than HTTPS is shown as HTTP.
        if (protocol == PrivateInsightServer.HTTPS) {
            insightServerProtocol.setSelectedIndex(Arrays.asList(PROTOCOLS).indexOf(HTTPS_PREFIX));
        } else {
            insightServerProtocol.setSelectedIndex(Arrays.asList(PROTOCOLS).indexOf(HTTP_PREFIX));
        }
        
        // This step must come after the protocol selection, whose listener has just written a
        // default port. Example: no stored port with protocol HTTP shows 80, while a stored 8443
        // is shown as is for either protocol.
        if (server.getPort() == null) {
            if (protocol == PrivateInsightServer.HTTPS) {
                insightServerPort.setText(Integer.toString(DEFAULT_HTTPS_PORT));
            } else {
                insightServerPort.setText(Integer.toString(DEFAULT_HTTP_PORT));
            }
        } else {
            insightServerPort.setText(Integer.toString(server.getPort()));
        }
        
        if (server.getOptLegacyClientSupport() == null) {
            legacyClientSupportChk.setSelected(server.getDefLegacyClientSupport());
        } else {
            legacyClientSupportChk.setSelected(server.getOptLegacyClientSupport());
        }
    }
    
    public void save() {
        updateObject(privateInsightServer);
    }
    
    /**
     * Unlike save, this writes into any object it is given. The protocol is set only when the
     * selection equals one of the two prefixes, which is the case for both combo box items.
     */
    public void updateObject(PrivateInsightServer object) {
        String protocol = (String)insightServerProtocol.getSelectedItem();
        
        if (protocol.equals(HTTPS_PREFIX)) {
            object.setOptProtocol(PrivateInsightServer.HTTPS);
        } else if (protocol.equals(HTTP_PREFIX)) {
            object.setOptProtocol(PrivateInsightServer.HTTP);
        }
        
        // The trimmed address goes through Utility.checkAndAddBrackets only when
        // Utility.isValidIpv6Address accepts it; other addresses are stored as typed, less
        // surrounding spaces.
        String url = insightServerURL.getText().trim();
        if (Utility.isValidIpv6Address(url)) {
            url = Utility.checkAndAddBrackets(url);
        }
        object.setAddress(url);
        // The port text is parsed untrimmed, and Integer.valueOf throws NumberFormatException for
        // empty or non-numeric text.
        object.setPort(Integer.valueOf(insightServerPort.getText()));        
        object.setOptLegacyClientSupport(legacyClientSupportChk.isSelected());
    }
    
    /**
     * Every label and message in this form is looked up in the single bundle named below.
     */
    private static String getString(final String propertyKey) {
        return MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog", propertyKey);
    }

    /**
     * Enables or disables the protocol, server address and port fields.
     */
    public void toggleServerForm(boolean enable) {
        insightServerProtocol.setEnabled(enable);
        insightServerURL.setEnabled(enable);
        insightServerPort.setEnabled(enable);
    }
    
    /**
     * Any value other than the HTTPS prefix, HTTP included, selects port 80.
     */
    public void updateDefaultPort(String selectedProtocol) {
        if (selectedProtocol.equals(HTTPS_PREFIX)) {
            insightServerPort.setText(Integer.toString(DEFAULT_HTTPS_PORT));
        } else {
            insightServerPort.setText(Integer.toString(DEFAULT_HTTP_PORT));
        }   
    }
    
    /**
     * Validates the contents of this form.
     */
    public boolean isValidate() {
        // When either field is disabled, as after toggleServerForm(false), no check runs and the
        // form counts as valid. The checks run in order and stop at the first failure, which shows
        // a dialog and usually moves focus to the field at fault.
        if (insightServerURL.isEnabled() && insightServerPort.isEnabled()) {
            String serverAddress = insightServerURL.getText().trim();
            String port = insightServerPort.getText().trim();
            
            if (StringUtilities.isEmpty(serverAddress)) {
                UIUtilities.showErrorDialog(getString("ServerPanel.error.serverSettingServerCannotBeEmpty"));
                insightServerURL.requestFocus();
                return false;
            }
            if (StringUtilities.isEmpty(port)) {
                UIUtilities.showErrorDialog(getString("ServerPanel.error.serverSettingPortCannotBeEmpty"));
                insightServerPort.requestFocus();
                return false;
            }
            if (!StringUtilities.isEmpty(serverAddress) && (StringUtilities.isEmpty(port))){
                UIUtilities.showErrorDialog(getString("ServerPanel.error.PortCannotBeEmpty"));
                insightServerPort.requestFocus();
                return false;
            } 
            
            // The address must be a bare host, so a scheme prefix is rejected; the scheme comes
            // only from the combo box.
            if((serverAddress.startsWith(HTTP_PREFIX)) || (serverAddress.startsWith(HTTPS_PREFIX))) {
                UIUtilities.showErrorDialog(getString("ServerPanel.error.InvalidURL"));
                insightServerURL.requestFocus();
                return false;
            }
            
            if (!Utility.isValidIPAddressOrHostName(serverAddress, false)) {
                UIUtilities.showErrorDialog(getString("ServerPanel.error.invalidIPorServerAddress"));
                insightServerURL.requestFocus();
                return false;
            }
            // A local-host address is reported through a JOptionPane on Manager.getFrame() with
            // the address placed in the message, and unlike the checks above, focus is not moved.
            if(StringUtilities.isLocalHostAddress(serverAddress)){
                String msg = MessageFormat
                  .format(getString("HostAddressDlg.cannotAddLocalHost"), serverAddress);
                JOptionPane.showMessageDialog(Manager.getFrame(), msg,
                  getString("HostAddressDlg.error"),
                  JOptionPane.ERROR_MESSAGE);
                return false;
            } 
            
        }
        return true;
    }

    /**
     * Returns what the user entered for the server address.
     */
    public String getServerAddress() {
      return insightServerURL.getText().trim();
    }
}
