/*
 * Edits the HTTP and FTP proxy settings held by a LuContentSourceInfoObject in a tabbed dialog.
 * The constructor builds the tabs, loads the two proxy objects into the controls through setObject
 * and updatePanel, applies read-only mode if asked, and then shows the dialog. The DialogBase
 * overrides isValidate and commit check the entries and write them back into the same proxy
 * objects. platformType shapes the layout: with 3 the FTP tab, the system-proxy option and the
 * HTTPS port are left out, and NTLM is offered only with 1. Item and action listeners enable or
 * disable the custom-proxy and authentication panels as the radio buttons and checkbox change.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.schema.LuFtpProxy;
import com.ralrora.scm.common.configobject.schema.LuHttpProxy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuContentSourceInfoObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuFtpProxyObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuHttpProxyObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class LuConfigProxyDlg extends DialogBase {
    private static final long serialVersionUID = -2238872027758871511L;
    
    private static final MessageResources MSGRES = MessageResources.getInstance();
    
    /**
     * Bundle name passed as the first argument to every MSGRES.getString lookup in this dialog.
     */
    private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";
    
    /**
     * Holds the HTTP tab and, unless platformType is 3, the FTP tab; a failed validation selects
     * the tab that holds the bad field before showing its error.
     */
    private JTabbedPane jTabPane = new JTabbedPane();
    
    /**
     * This field-initialized instance, like jRBHttpCustom's, is replaced in getHttpProxyPanel when
     * platformType is 3, so any code that uses these buttons must run after initialize.
     */
    protected JRadioButton jRBHttpNo = new JRadioButton( 
            MSGRES.getString(LU,"LuConfigProxyDlg.radiobutton.httpNoProxy"));
    
    /**
     * On platformType 3 this button is still grouped and wired to listeners, but it is never added
     * to the panel.
     */
    protected JRadioButton jRBHttpSystem = new JRadioButton(
            MSGRES.getString(LU,"LuConfigProxyDlg.radiobutton.httpSystemProxy"));
    
    protected JRadioButton jRBHttpCustom = new JRadioButton(
            MSGRES.getString(LU,"LuConfigProxyDlg.radiobutton.httpCustomProxy"));
    
    private ButtonGroup httpRadioButtonGroup = new ButtonGroup();
    
    protected JTextField jTFHttpHost = new JTextField();

    /**
     * Port fields are six columns wide and get numeric documents bounded by 65535 in
     * getHttpCustomPanel and getFtpCustomPanel.
     */
    protected JTextField jTFHttpPort = new JTextField(6);

    protected JTextField jTFHttpsPort = new JTextField(6);

    protected JCheckBox jCBHttpAuth = new JCheckBox(
            MSGRES.getString(LU,"LuConfigProxyDlg.checkbox.httpAuth"));
    
    /**
     * Added to the authentication panel only when platformType is 1, yet its selection is always
     * loaded by updatePanel and always read by commit and getAuthenticationType.
     */
    protected JCheckBox jCBHttpNtlmAuth = new JCheckBox(
            MSGRES.getString(LU,"LuConfigProxyDlg.radiobutton.ntlmAuth"));
    
    protected JTextField jTFUserName = new JTextField();

    protected JPasswordField jPFPassword = new SEPMPasswordField();

    private JRadioButton jRBFtpNo = new JRadioButton(
            MSGRES.getString(LU,"LuConfigProxyDlg.radiobutton.ftpNoProxy"));
    
    private JRadioButton jRBFtpSystem = new JRadioButton(
            MSGRES.getString(LU,"LuConfigProxyDlg.radiobutton.ftpSystemProxy"));

    private JRadioButton jRBFtpCustom = new JRadioButton(
            MSGRES.getString(LU,"LuConfigProxyDlg.radiobutton.ftpCustomProxy"));
    
    private ButtonGroup ftpRadioButtonGroup = new ButtonGroup();
    
    private JTextField jTFFtpHost = new JTextField();

    private JTextField jTFFtpPort = new JTextField(6);
    
    /**
     * These panels are built lazily by their get methods and then reused, so their documents and
     * listeners are attached only once and later calls toggle the instance that is on screen.
     */
    private JPanel jPHttpCustom;

    private JPanel jPFtpCustom;

    private JPanel jPHttpAuth;    

    private JPanel jPHttpProxyAddressAndPortNumber;
        
    private JPanel jPHttpPanel;

    private JPanel jPFtpPanel;

    /**
     * Set in setObject from the source info object; updatePanel reads from it and commit writes
     * the edited values into it.
     */
    private LuHttpProxyObject httpProxyObj;	

    private LuFtpProxyObject ftpProxyObj;

    /**
     * Button models set by setObject on the first load and refreshed by RemeberSelection on each
     * radio button action.
     */
    private ButtonModel httpRadioButtonSelected;
    
    private ButtonModel ftpRadioButtonSelected;

    // 1 = Windows, 3 = Linux
    private int platformType = 1;

    /**
     * Order matters: initialize builds the controls, and on Linux swaps two radio buttons, before
     * setObject fills them; read-only mode is applied after loading so the disabled controls still
     * show the saved values.
     */
    public LuConfigProxyDlg(LuContentSourceInfoObject sourceInfoObj, 
            boolean isReadonly, int platformType) {
        super(Manager.getFrame(),
                MSGRES.getString(LU, "LuConfigProxyDlg.label.title"), true);
        this.platformType = platformType;
        initialize();
        setObject(sourceInfoObj);
        // Read-only disables every control inside the tab pane and passes false to resetOKButton.
        if (isReadonly) {
            UIUtilities.setContainerStatus(jTabPane, false);
            resetOKButton(false);
        }
        // Sizing and centering need all content in place, so they come after loading; showing the
        // dialog is the constructor's last step.
        pack();
        UiUtilities.centerComponent(this);
        setVisible(true);
    }
    
    /**
     * Copies every control into the two proxy objects, including values on panels that are
     * currently disabled.
     */
    @Override
    protected void commit() {
        // With NTLM authentication, a "Domain\User" entry is split into domain and user name
        String userName = jTFUserName.getText().trim();
        String domainName = "";
        if(jCBHttpNtlmAuth.isSelected() && (userName.indexOf("\\") != -1)) {
            // split takes a regex, so "\\\\" matches one backslash: "CORP\alice" gives domain
            // "CORP" and user "alice", "CORP\alice\x" keeps only "alice", and "CORP\" leaves the
            // user empty because split drops trailing empty strings.
            String[] parts = userName.split("\\\\");
            domainName = parts.length > 0 ? parts[0] : "";
            userName = parts.length > 1 ? parts[1] : "";
        }
        // Host and ports are stored as trimmed text, so an empty port field is saved as an empty
        // string.
        httpProxyObj.setMode(getHttpProxyMode());
        httpProxyObj.setHost(jTFHttpHost.getText().trim());
        httpProxyObj.setPort(jTFHttpPort.getText().trim());
        httpProxyObj.setHttpsPort(jTFHttpsPort.getText().trim());
        httpProxyObj.setAuthentication(jCBHttpAuth.isSelected());
        httpProxyObj.setAuthenticationType(getAuthenticationType());
        // The same user name and password go into both the basic and the NTLM slots whichever type
        // is chosen; the domain stays empty unless the NTLM split above set it.
        httpProxyObj.setUserName(userName);
        httpProxyObj.setPassword(new String(jPFPassword.getPassword()));
        httpProxyObj.setNtlmUserName(userName);
        httpProxyObj.setNtlmPassword(new String(jPFPassword.getPassword()));
        httpProxyObj.setNtlmDomainName(domainName);
        
        // FTP values are written even on platformType 3, where the FTP tab is not shown.
        ftpProxyObj.setMode(getFtpProxyMode());
        ftpProxyObj.setHost(jTFFtpHost.getText().trim());
        ftpProxyObj.setPort(jTFFtpPort.getText().trim());
    }
    
    /**
     * Checks run in a fixed order and stop at the first failure, which selects the failing tab,
     * shows a localized error over the main frame and returns false; only a custom proxy mode is
     * checked at all.
     */
    @Override
    protected boolean isValidate() {
        if (jRBHttpCustom.isSelected()) {
            if (jTFHttpHost.getText().trim().length() == 0) {
                jTabPane.setSelectedComponent(jPHttpPanel);
                JOptionPane.showMessageDialog(Manager.getFrame(), 
                        MSGRES.getString(LU, "LuConfigProxyDlg.httpHostError"), 
                        MSGRES.getString(LU, "LuConfigProxyDlg.error"), JOptionPane.ERROR_MESSAGE);
                return false;
            } else if (platformType == 3
                        && jTFHttpPort.getText().trim().length() == 0) {
            	            jTabPane.setSelectedComponent(jPHttpPanel);
            	            JOptionPane.showMessageDialog(Manager.getFrame(), 
            	                    MSGRES.getString(LU, "LuConfigProxyDlg.httpPortErrorLinux"), 
            	                    MSGRES.getString(LU, "LuConfigProxyDlg.error"), JOptionPane.ERROR_MESSAGE);
            	            return false;
            	        
            } else if (jTFHttpPort.getText().trim().length() == 0 
                    && jTFHttpsPort.getText().trim().length() == 0) {
                jTabPane.setSelectedComponent(jPHttpPanel);
                JOptionPane.showMessageDialog(Manager.getFrame(), 
                        MSGRES.getString(LU, "LuConfigProxyDlg.httpPortError"), 
                        MSGRES.getString(LU, "LuConfigProxyDlg.error"), JOptionPane.ERROR_MESSAGE);
                return false;
            } else if (jCBHttpAuth.isSelected()) {
                if (jTFUserName.getText().trim().length() == 0) {
                    jTabPane.setSelectedComponent(jPHttpPanel);
                    JOptionPane.showMessageDialog(Manager.getFrame(), 
                            MSGRES.getString(LU, "LuConfigProxyDlg.httpUsernameError"), 
                            MSGRES.getString(LU, "LuConfigProxyDlg.error"), JOptionPane.ERROR_MESSAGE);
                    return false;
                } else if(jCBHttpNtlmAuth.isSelected()
                        && (jTFUserName.getText().trim().indexOf("\\") == -1 
                                || jTFUserName.getText().trim().startsWith("\\"))) {
                    jTabPane.setSelectedComponent(jPHttpPanel);
                    JOptionPane.showMessageDialog(Manager.getFrame(), 
                            MSGRES.getString(LU, "LuConfigProxyDlg.httpDomainnameError"), 
                            MSGRES.getString(LU, "LuConfigProxyDlg.error"), JOptionPane.ERROR_MESSAGE);
                    return false;
                } else if (jPFPassword.getPassword().length == 0){
                    jTabPane.setSelectedComponent(jPHttpPanel);
                    JOptionPane.showMessageDialog(Manager.getFrame(), 
                            MSGRES.getString(LU, "LuConfigProxyDlg.httpPasswordError"), 
                            MSGRES.getString(LU, "LuConfigProxyDlg.error"), JOptionPane.ERROR_MESSAGE);
                    return false;
                } 
            } 
        }    
        
        // FTP checks are skipped for platformType 3, where the FTP tab is never added.
        if (3 != this.platformType && jRBFtpCustom.isSelected()) {
            if (jTFFtpHost.getText().trim().length() == 0) {
                jTabPane.setSelectedComponent(jPFtpPanel);
                JOptionPane.showMessageDialog(Manager.getFrame(), 
                        MSGRES.getString(LU, "LuConfigProxyDlg.ftpHostError"), 
                        MSGRES.getString(LU, "LuConfigProxyDlg.error"), JOptionPane.ERROR_MESSAGE);
                return false;
            } else if (jTFFtpPort.getText().trim().length() == 0) {
                jTabPane.setSelectedComponent(jPFtpPanel);
                JOptionPane.showMessageDialog(Manager.getFrame(), 
                        MSGRES.getString(LU, "LuConfigProxyDlg.ftpPortError"), 
                        MSGRES.getString(LU, "LuConfigProxyDlg.error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }
    
    /**
     * Each tab is wrapped in a ContentSensitiveHelpPanel, so the help token follows whichever tab
     * is showing.
     */
    @Override
    protected String getContentSensitiveHelpToken() {
        return HelpUtil.getContentSensitiveHelpToken(
                jTabPane.getSelectedComponent());
    }
    /**
     * Builds both proxy panels even for platformType 3, where only the HTTP one becomes a tab, so
     * the FTP fields that updatePanel and commit use always exist.
     */
    private void initialize() {

        jPHttpPanel = getHttpProxyPanel();
        jPFtpPanel = getFtpProxyPanel();

        if (3 == this.platformType) {
            jTabPane.add(MSGRES.getString(LU, "LuConfigProxyDlg.http.titleHttpOnly"), jPHttpPanel);
        } else {
            jTabPane.add(MSGRES.getString(LU, "LuConfigProxyDlg.http.title"), jPHttpPanel);
            jTabPane.add(MSGRES.getString(LU, "LuConfigProxyDlg.ftp.title"), jPFtpPanel);
        }

        // Both host fields get identically set up restricted documents, so the HTTP and FTP hosts
        // accept the same input; setting the documents here, before setObject, means the loaded
        // host text goes through them.
        RestrictedPlainDocument httpServerNameDoc = new RestrictedPlainDocument(63);
        httpServerNameDoc.setValidator("*~!@#$%^&*()+{}|:\"<>?`=[]\\;\',/)", false);
        jTFHttpHost.setDocument(httpServerNameDoc);

        RestrictedPlainDocument ftpServerNameDoc = new RestrictedPlainDocument(63);
        ftpServerNameDoc.setValidator("*~!@#$%^&*()+{}|:\"<>?`=[]\\;\',/)", false);
        jTFFtpHost.setDocument(ftpServerNameDoc);

        // Tabs fill the centre and DialogBase's button panel sits below them.
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(jTabPane, BorderLayout.CENTER);
        contentPane.add(getButtonPanel(), BorderLayout.SOUTH);
    }
    
    /**
     * The selection memory is set only while both fields are still null, which in this code is the
     * first call; a missing proxy object counts as no proxy.
     */
    private void setObject(LuContentSourceInfoObject sourceInfoObj) {
        httpProxyObj = sourceInfoObj.getHttpProxyObject();
        ftpProxyObj = sourceInfoObj.getFtpProxyObject();
        
        if (httpRadioButtonSelected == null && ftpRadioButtonSelected == null) {
            if (httpProxyObj != null && httpProxyObj.isCustomProxy()) {
                httpRadioButtonSelected = jRBHttpCustom.getModel();
            } else if (httpProxyObj != null && httpProxyObj.isSystemProxy()) {
                httpRadioButtonSelected = jRBHttpSystem.getModel();
            } else {
                httpRadioButtonSelected = jRBHttpNo.getModel();
            }

            // Linux has no system option, so a saved system mode is remembered as no proxy,
            // matching the fallback in updatePanel.
            if (3 == this.platformType
                    && httpRadioButtonSelected == jRBHttpSystem.getModel()) {
                httpRadioButtonSelected = jRBHttpNo.getModel();
            }

            if (ftpProxyObj != null && ftpProxyObj.isCustomProxy()) {
                ftpRadioButtonSelected = jRBFtpCustom.getModel();
            } else if (ftpProxyObj != null && ftpProxyObj.isSystemProxy()) {
                ftpRadioButtonSelected = jRBFtpSystem.getModel();
            } else {
                ftpRadioButtonSelected = jRBFtpNo.getModel(); 
            }
        }

        // Loading the controls happens after the proxy objects are stored, because updatePanel
        // reads those fields.
        updatePanel();
    }

    private JPanel getHttpProxyPanel() {
        String title = MSGRES.getString(LU, "LuConfigProxyDlg.label.http");

        // Linux uses the HTTP-only labels
        if (3 == this.platformType) {
            // The swap must come before the group and listener setup below, so the buttons that
            // are shown are the ones that are grouped and wired.
            jRBHttpNo = new JRadioButton(
                    MSGRES.getString(LU, "LuConfigProxyDlg.radiobutton.httpNoProxyHttpOnly"));
            jRBHttpCustom = new JRadioButton(
            MSGRES.getString(LU, "LuConfigProxyDlg.radiobutton.httpCustomProxyHttpOnly"));
            title = MSGRES.getString(LU, "LuConfigProxyDlg.label.httpOnly");
        }
        
        httpRadioButtonGroup.add(jRBHttpNo);
        httpRadioButtonGroup.add(jRBHttpSystem);
        httpRadioButtonGroup.add(jRBHttpCustom);

        // One shared listener records both groups' selections whenever any HTTP radio button is
        // clicked.
        ActionListener remeber = new RemeberSelection();
        jRBHttpNo.addActionListener(remeber);
        jRBHttpSystem.addActionListener(remeber);
        jRBHttpCustom.addActionListener(remeber);
		// Item events fire on both select and deselect, so moving away from the custom option
		// disables its panel too.
		jRBHttpCustom.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				httpCustomStateChanged();
			}
		});

        // The description spans two columns in row 0, the radio buttons sit in column 1 on rows 1
        // to 3, and the custom panel takes row 4 with all extra space.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(5, 5, 5, 5),
                BorderFactory.createTitledBorder(title)));
        panel.add(new JLabel(MSGRES.getString(LU, "LuConfigProxyDlg.label.httpDesc")), 
                new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 5, 10, 0), 0, 0));
        panel.add(jRBHttpNo, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                0, new Insets(0, 0, 0, 20), 0, 0));
        // The system proxy option is not offered for Linux
        if (3 != this.platformType) {
        panel.add(jRBHttpSystem, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                0, new Insets(5, 0, 0, 0), 0, 0));
        }
        panel.add(jRBHttpCustom, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                0, new Insets(5, 0, 0, 0), 0, 0));
        panel.add(getHttpCustomPanel(), new GridBagConstraints(1, 4, 2, 1, 1.0, 1.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

        // Linux uses its own help token for the HTTP tab.
        String helpToken = (3 == platformType) ?
                "linux_sesm_policies_dialog_lu_server_settings_config_proxy_options_http" :
                    "sesm_policies_dialog_lu_server_settings_config_proxy_options_http";
        // Wrapping at BorderLayout NORTH keeps the panel at its preferred height at the top of the
        // tab and lets the tab report its own help token.
        ContentSensitiveHelpPanel wrapPanel = new ContentSensitiveHelpPanel(new BorderLayout(), helpToken);
        wrapPanel.add(panel, BorderLayout.NORTH);
        return wrapPanel;
    }
    
    /**
     * Mirrors the HTTP tab with no platform variations and a single help token; the custom panel
     * spans one column here instead of two.
     */
    private JPanel getFtpProxyPanel() {
        ftpRadioButtonGroup.add(jRBFtpNo);
        ftpRadioButtonGroup.add(jRBFtpSystem);
        ftpRadioButtonGroup.add(jRBFtpCustom);

        ActionListener remeber = new RemeberSelection();
        jRBFtpNo.addActionListener(remeber);
        jRBFtpSystem.addActionListener(remeber);
        jRBFtpCustom.addActionListener(remeber);
		// Selecting or leaving the custom FTP option toggles the FTP host and port fields.
		jRBFtpCustom.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				ftpCustomStateChanged();
			}
		});

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(5, 5, 5, 5),
                BorderFactory.createTitledBorder(MSGRES.getString(LU, "LuConfigProxyDlg.label.ftp"))));
        panel.add(new JLabel(MSGRES.getString(LU, "LuConfigProxyDlg.label.ftpDesc")), 
                new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 5, 10, 0), 0, 0));
        panel.add(jRBFtpNo, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                0, new Insets(0, 0, 0, 20), 0, 0));
        panel.add(jRBFtpSystem, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                0, new Insets(5, 0, 0, 0), 0, 0));
        panel.add(jRBFtpCustom, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                0, new Insets(5, 0, 0, 0), 0, 0));
        panel.add(getFtpCustomPanel(), new GridBagConstraints(1, 4, 1, 1, 1.0, 1.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

        ContentSensitiveHelpPanel wrapPanel = new ContentSensitiveHelpPanel(
                new BorderLayout(),
                "sesm_policies_dialog_lu_server_settings_config_proxy_options_ftp");
        wrapPanel.add(panel, BorderLayout.NORTH);
        return wrapPanel;
    }

    /**
     * Created once, so the port documents and the auth checkbox listener are attached only once
     * even though httpCustomStateChanged calls this on every change.
     */
    private JPanel getHttpCustomPanel() {
        if (jPHttpCustom == null) {
            // Port fields get NumberPlainDocuments bounded by 65535, the highest TCP port number.
            jTFHttpPort.setDocument(new NumberPlainDocument(65535L, true));
            jTFHttpPort.setHorizontalAlignment(JTextField.RIGHT);
            jTFHttpsPort.setDocument(new NumberPlainDocument(65535L, true));
            jTFHttpsPort.setHorizontalAlignment(JTextField.RIGHT);
            // Ticking or clearing the checkbox enables or disables the user name, password and
            // NTLM fields.
            jCBHttpAuth.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    httpAuthChanged();
                }
            });

            jPHttpCustom = new JPanel(new GridBagLayout());
            jPHttpCustom.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
            jPHttpCustom.add(getProxyAndAuthPanel(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        }

        return jPHttpCustom;
    }

    /**
     * Created once and returned again by every later call, so ftpCustomStateChanged always toggles
     * the panel on screen; the host field sits in row 0 and the port in row 1.
     */
    private JPanel getFtpCustomPanel() {
        if (jPFtpCustom == null) {
            jTFFtpPort.setDocument(new NumberPlainDocument(65535L, true));
            jTFFtpPort.setHorizontalAlignment(JTextField.RIGHT);
            jTFFtpHost.setPreferredSize(new Dimension(180, 22));
            jTFFtpHost.setHorizontalAlignment(JTextField.LEFT);
            jPFtpCustom = new JPanel(new GridBagLayout());
            jPFtpCustom.setBorder(BorderFactory.createEmptyBorder(5, 20, 10, 10));

            jPFtpCustom.add(new JLabel(MSGRES.getString(LU, "LuConfigProxyDlg.label.ftpHost")),
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(0, 0, 0, 0), 0, 0));
            jPFtpCustom.add(jTFFtpHost, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
            jPFtpCustom.add(new JLabel(MSGRES.getString(LU, "LuConfigProxyDlg.label.port")),
                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(5, 0, 0, 0), 0, 0));
            jPFtpCustom.add(jTFFtpPort, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        }

        return jPFtpCustom;
    }

    /**
     * The host row spans three columns and takes the horizontal weight; the HTTP port and, except
     * on Linux, the HTTPS label and field share row 1; the auth checkbox and the auth panel follow
     * in rows 2 and 3.
     */
    private JPanel getProxyAndAuthPanel() {
        if (jPHttpProxyAddressAndPortNumber == null) {
            jTFHttpHost.setPreferredSize(new Dimension(180, 22));
            jTFHttpHost.setHorizontalAlignment(JTextField.LEFT);

            jPHttpProxyAddressAndPortNumber = new JPanel(new GridBagLayout());

            jPHttpProxyAddressAndPortNumber.add(new JLabel(MSGRES.getString(LU, "LuConfigProxyDlg.label.httpHost")),
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(3, 5, 0, 0), 0, 0));
            jPHttpProxyAddressAndPortNumber.add(jTFHttpHost, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 0), 0, 0));
            jPHttpProxyAddressAndPortNumber.add(new JLabel(MSGRES.getString(LU, "LuConfigProxyDlg.label.httpPort")),
                    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(3, 5, 0, 0), 0, 0));
            jPHttpProxyAddressAndPortNumber.add(jTFHttpPort, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
            // The HTTPS port is not offered for Linux
            if (3 != this.platformType) {
                jPHttpProxyAddressAndPortNumber.add(
                        new JLabel(MSGRES.getString(LU, "LuConfigProxyDlg.label.httpsPort")),
                        new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                GridBagConstraints.NONE, new Insets(3, 15, 0, 0), 0, 0));
                jPHttpProxyAddressAndPortNumber.add(jTFHttpsPort, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
            }

            jPHttpProxyAddressAndPortNumber.add(jCBHttpAuth, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));

            jPHttpProxyAddressAndPortNumber.add(getHttpAuthPanel(), new GridBagConstraints(0, 3, 3, 1, 0.0,
                    0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
        }
        return jPHttpProxyAddressAndPortNumber;
    }

    /**
     * Built once, so httpAuthChanged always toggles this same instance; the NTLM checkbox sits
     * inside it and is therefore enabled and disabled together with the credentials.
     */
    private JPanel getHttpAuthPanel() {
        if (jPHttpAuth == null) {
            jTFUserName.setPreferredSize(new Dimension(120, 22));
            
            jPFPassword.setPreferredSize(new Dimension(120, 22));

            jPHttpAuth = new JPanel(new GridBagLayout());
            jPHttpAuth.add(new JLabel(MSGRES.getString(LU, "LuConfigProxyDlg.label.httpUsername")),
                    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(3, 5, 0, 0), 0, 0));
            jPHttpAuth.add(jTFUserName, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
            jPHttpAuth.add(new JLabel(MSGRES.getString(LU, "LuConfigProxyDlg.label.httpPassword")),
                    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(3, 5, 0, 0), 0, 0));
            jPHttpAuth.add(jPFPassword, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
            // The NTLM option is offered for Windows only
            if (1 == this.platformType) {
                jPHttpAuth.add(jCBHttpNtlmAuth, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        0, new Insets(5, 0, 0, 0), 0, 0));
            }
        }
        return jPHttpAuth;
    }

    /**
     * The authentication panel lies inside the custom panel, so its status is recomputed after the
     * custom panel's, so that it follows the auth checkbox rather than only the outer switch.
     */
    private void httpCustomStateChanged() {
        UIUtilities.setContainerStatus(getHttpCustomPanel(), jRBHttpCustom.isEnabled() && jRBHttpCustom.isSelected());
        httpAuthChanged();
    }
    
    /**
     * The FTP fields are enabled only while the custom button is both enabled and selected.
     */
    private void ftpCustomStateChanged() {
        UIUtilities.setContainerStatus(getFtpCustomPanel(), jRBFtpCustom.isEnabled() && jRBFtpCustom.isSelected());
    }
    
    /**
     * isEnabled is checked as well as isSelected, so a ticked box that has itself been disabled
     * does not enable the credential fields.
     */
    private void httpAuthChanged() {
        UIUtilities.setContainerStatus(getHttpAuthPanel(), jCBHttpAuth.isEnabled() && jCBHttpAuth.isSelected());
    }
    
    /**
     * One instance is registered per group, but each reads both groups, so any radio click
     * refreshes both recorded selections.
     */
    private class RemeberSelection implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            httpRadioButtonSelected = httpRadioButtonGroup.getSelection();
            ftpRadioButtonSelected = ftpRadioButtonGroup.getSelection();
        }
    }
    
    /**
     * Loads every control from the two proxy objects, then reapplies the enabled states, because
     * setSelected fires item events only when a button's state actually changes.
     */
    private void updatePanel() {
        jRBHttpNo.setSelected(httpProxyObj.isNoProxy());
        jRBHttpSystem.setSelected(httpProxyObj.isSystemProxy());
        jRBHttpCustom.setSelected(httpProxyObj.isCustomProxy());

        // Linux has no system proxy option, so fall back to no proxy
        if (3 == this.platformType 
                && httpProxyObj.isSystemProxy()) {
            jRBHttpNo.setSelected(true);
        }

        jTFHttpHost.setText(httpProxyObj.getHost());
        jTFHttpPort.setText(httpProxyObj.getPort());
        jTFHttpsPort.setText(httpProxyObj.getHttpsPort());
        jCBHttpAuth.setSelected(httpProxyObj.isAuthenticated());
        jCBHttpNtlmAuth.setSelected(httpProxyObj.isNtlmAuthentication());
        if(httpProxyObj.isNtlmAuthentication()) {
            // NTLM credentials are shown joined, e.g. domain "CORP" and user "alice" become
            // "CORP\alice", the form that commit splits apart again.
            jTFUserName.setText(httpProxyObj.getNtlmDomainName() + "\\" + httpProxyObj.getNtlmUserName());
            jPFPassword.setText(httpProxyObj.getNtlmPassword());
        } else {
            jTFUserName.setText(httpProxyObj.getUserName());
            jPFPassword.setText(httpProxyObj.getPassword());
        }

        jRBFtpNo.setSelected(ftpProxyObj.isNoProxy());
        jRBFtpSystem.setSelected(ftpProxyObj.isSystemProxy());
        jRBFtpCustom.setSelected(ftpProxyObj.isCustomProxy());
        jTFFtpHost.setText(ftpProxyObj.getHost());
        jTFFtpPort.setText(ftpProxyObj.getPort());
        
        // Both state updates run after all values are loaded, so the enabled panels match the
        // loaded mode and the auth checkbox.
        httpCustomStateChanged();
        ftpCustomStateChanged();
    }
    
    /**
     * Anything that is neither no proxy nor system is treated as custom, so a group with no
     * selected button maps to CUSTOM.
     */
    private Integer getHttpProxyMode() {
        if (jRBHttpNo.isSelected()) {
            return LuHttpProxy.NONE;
        } else if (jRBHttpSystem.isSelected()) {
            return LuHttpProxy.SYSTEM;
        } else {
            return LuHttpProxy.CUSTOM;
        }
    }
    
    /**
     * Same fallback as the HTTP mode: without no or system selected, the mode is CUSTOM.
     */
    private Integer getFtpProxyMode() {
        if (jRBFtpNo.isSelected()) {
            return LuFtpProxy.NONE;
        } else if (jRBFtpSystem.isSelected()) {
            return LuFtpProxy.SYSTEM;
        } else {
            return LuFtpProxy.CUSTOM;
        }
    }

    /**
     * Depends only on the NTLM checkbox, not on whether authentication is ticked; on platforms
     * where the checkbox is hidden, the value loaded by updatePanel still decides.
     */
    private Integer getAuthenticationType() {
        if (jCBHttpNtlmAuth.isSelected()) {
            return LuHttpProxy.NTLM;
        } else {
            return LuHttpProxy.BASIC;
        }
    }

    /**
     * A JPanel that reports a fixed help token through ContentSensitiveHelpPage; each proxy tab is
     * wrapped in one, which lets getContentSensitiveHelpToken resolve the token from the selected
     * tab.
     */
    private static class ContentSensitiveHelpPanel extends JPanel
            implements ContentSensitiveHelpPage {
        private static final long serialVersionUID = 1L;

        private String helpToken;

        public ContentSensitiveHelpPanel(LayoutManager layout, String token) {
            super(layout);
            helpToken = token;
        }

        @Override
        public String getContentSensitiveHelpToken() {
            return helpToken;
        }
    }
}
