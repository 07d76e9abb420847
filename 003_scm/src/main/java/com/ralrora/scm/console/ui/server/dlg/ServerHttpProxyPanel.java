/*
 * Provides a Swing panel that edits a server's HTTP proxy and FTP proxy settings and copies them
 * to and from the ServerObject model's SemServer. The constructor builds the layout and wires
 * listeners through initialize, then applies the read-only state. setModel copies the stored
 * configs into the widgets and refreshes which fields are enabled. isValidState checks the entered
 * values, showing an error dialog for the first problem, and updateModel writes the widgets back,
 * creating config objects when they are absent. Combo box positions map to stored usage codes
 * through parallel arrays, and LicenseObject checks choose which authentication widgets appear and
 * how the need-authentication flag is derived.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.FtpProxyServerConfig;
import com.ralrora.scm.common.configobject.schema.ProxyServerConfig;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.GenericCheckBox;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.ServerObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Also serves as a content-sensitive help page by returning a fixed help token. Callers are
 * expected to call setModel before updateModel or isValidState, because model is only assigned
 * there.
 */
public class ServerHttpProxyPanel extends JPanel
        implements ContentSensitiveHelpPage {

    private static final long serialVersionUID = 1L;

    /**
     * Every label, combo entry and error message comes from this bundle, and each static string
     * below is resolved once, when the class loads.
     */
    private static final MessageResourcesFile RES =
            new MessageResourcesFile("com.ralrora.scm.console.ui.server.dlg.serverdialog");
    /**
     * Shared license lookup that drives the layout in getHttpProxyPanel, the enabling rule in
     * needAuthChanged, and the authentication handling in updateModel, setModel and isValidState.
     */
    private static final LicenseObject LIC_OBJ = LicenseObject.getInstance();

    private static final String DESCRIPTION =
            RES.getString("ServerHttpProxyPanel.ProxySvrDesc");
    private static final String HTTP_USE_CUSTOM =
            RES.getString("ServerHttpProxyPanel.combo.HttpUseCustom");
    private static final String HTTP_NOT_USED =
            RES.getString("ServerHttpProxyPanel.combo.HttpNotUse");
    private static final String FTP_USE_CUSTOM =
            RES.getString("ServerHttpProxyPanel.combo.FtpUseCustom");
    private static final String FTP_NOT_USED =
            RES.getString("ServerHttpProxyPanel.combo.FtpNotUse");

    /**
     * The display strings in these two arrays are the combo entries, and setModel selects an entry
     * by passing one of these same string objects to setSelectedItem.
     */
    private Object[] httpProxyItems = {
            HTTP_NOT_USED, HTTP_USE_CUSTOM
    };
    private Object[] ftpProxyItems =
            { FTP_NOT_USED, FTP_USE_CUSTOM };
    /**
     * Parallel to the item arrays: the combo's selected index i maps to values[i]. For example,
     * index 1 in the HTTP combo maps to ProxyServerConfig.USE_CUSTOM. Adding, removing or
     * reordering an entry in one array without the other would store the wrong usage code.
     */
    private Integer[] httpProxyValues = {
            ProxyServerConfig.NOT_USED, ProxyServerConfig.USE_CUSTOM
    };
    private Integer[] ftpProxyValues = {
            FtpProxyServerConfig.NOT_USED, FtpProxyServerConfig.USE_CUSTOM
    };

    /**
     * Both combos start at index 0, which is the not-used entry, until setModel selects something
     * else.
     */
    private JComboBox<Object> jCmbHttpProxy = new JComboBox<>(httpProxyItems);
    private JComboBox<Object> jCmbFtpProxy = new JComboBox<>(ftpProxyItems);

    private JPanel jHttpProxyPanel = new JPanel(new GridBagLayout());
    private JTextField jTFHttpServer = new JTextField();
    private JTextField jTFHttpPort = new JTextField();
    private JTextField jTFHttpUserName = new JTextField();
    /**
     * The password field is typed as JTextField, so its contents are read with getText() like the
     * other fields.
     */
    private JTextField jTFHttpPassword = new SEPMPasswordField();
    private GenericCheckBox jCbxIsWindowsAuthentication = new GenericCheckBox(RES.getString("ServerHttpProxyPanel.checkbox.IsWindowsAuthentication"));
    /**
     * The need-authentication checkbox is only placed on screen when isSEPSBProduct() is false. In
     * the other mode it still exists, and its action listener is still registered.
     */
    private GenericCheckBox jCbxNeedAuth = new GenericCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "ServerHttpProxyPanel.checkbox.NeedAuthentication"));

    private JPanel jFtpProxyPanel = new JPanel(new GridBagLayout());
    private JTextField jTFFtpServer = new JTextField();
    private JTextField jTFFtpPort = new JTextField();

    /**
     * Package-private reference to the edited server. It is assigned only in setModel, and
     * updateModel writes into it.
     */
    ServerObject model;

    /**
     * Fixed at construction time. When true, setReadOnlyStatus disables the inputs after every
     * setModel.
     */
    private boolean readOnly;

    /**
     * Builds the widgets first so that setReadOnlyStatus has components to disable. No model is
     * loaded here, so fields stay empty until setModel is called.
     */
    public ServerHttpProxyPanel(boolean readOnly) {

        this.readOnly = readOnly;

        initialize();

        setReadOnlyStatus();
    }

    /**
     * Creates an editable panel.
     */
    public ServerHttpProxyPanel() {
        this(false);
    }

    /**
     * Writes the widget state into the model's SemServer. Usage is taken from the selected combo
     * index, addresses and credentials are trimmed, and ports come from the parse helpers, so an
     * empty or non-numeric port is stored as -1. Callers normally run isValidState first, since
     * this method saves whatever is entered.
     */
    public void updateModel() {
        // Relies on setModel having assigned model; this method does not load one itself.
        SemServer server = model.getSemServer();

        // When the server has no HTTP proxy config yet, a new one is created and attached, so
        // later loads find it.
        ProxyServerConfig httpProxy = server.getOptProxyServerConfig();
        if (httpProxy == null) {
            httpProxy = new ProxyServerConfig();
            server.setOptProxyServerConfig(httpProxy);
        } else {
            // Clearing the enable flag matters because setModel reads getOptEnable before
            // getOptUsage whenever it is non-null. With the flag cleared, the usage code written
            // below becomes the value that decides the combo selection next time.
            httpProxy.setOptEnable(null);
        }

        // Looks up the stored code for the selected index, e.g. index 0 gives
        // ProxyServerConfig.NOT_USED.
        Integer httpProxyUsage =
                httpProxyValues[jCmbHttpProxy.getSelectedIndex()];
        httpProxy.setOptUsage(httpProxyUsage);
        // The address and port are saved even when usage is NOT_USED, so switching the combo back
        // to custom later shows the previous values again.
        httpProxy.setProxyServerAddress(jTFHttpServer.getText().trim());
        httpProxy.setProxyServerPort(getHttpPortNumber());
        // In the isSEPSBProduct mode there is no need-authentication checkbox. Instead,
        // authentication is treated as needed whenever a username or a password is filled in, and
        // the authentication type is written every time.
        if (LIC_OBJ.isSEPSBProduct()) {
            boolean isUsernameEmpty = true;
            String username = jTFHttpUserName.getText();

            if (username != null) {
                if (username.trim().length() > 0) {
                    isUsernameEmpty = false;
                }
            }

            boolean isPasswordEmpty = true;
            String password = jTFHttpPassword.getText();

            if (password != null) {
                if (password.trim().length() > 0) {
                    isPasswordEmpty = false;
                }
            }

            // Worked case: a username of "  " and a password of "x" give isUsernameEmpty = true
            // and isPasswordEmpty = false, so need-authentication is stored as true.
            httpProxy.setOptNeedAuthentication(!isUsernameEmpty ||
                                               !isPasswordEmpty);
            // A selected checkbox stores NTLM; otherwise BASIC is stored. setModel later turns
            // this back into the checkbox state.
            if (jCbxIsWindowsAuthentication.isSelected())
                httpProxy.setOptProxyAuthenticationType(ProxyServerConfig.NTLM);
            else
                httpProxy.setOptProxyAuthenticationType(ProxyServerConfig.BASIC);
            } else {
                // In the other mode, need-authentication mirrors the checkbox. The authentication
                // type is only rewritten while that box is checked; otherwise the previously
                // stored type is kept.
                httpProxy.setOptNeedAuthentication(jCbxNeedAuth.isSelected());
                if (jCbxNeedAuth.isSelected()) {
                    if (jCbxIsWindowsAuthentication.isSelected())
                        httpProxy.setOptProxyAuthenticationType(ProxyServerConfig.
                                NTLM);
                    else
                        httpProxy.setOptProxyAuthenticationType(ProxyServerConfig.
                                BASIC);
                }
            }

        // Credentials are always saved, trimmed, whatever the need-authentication result, so
        // unticking the checkbox does not erase them.
        httpProxy.setOptProxyUserName(jTFHttpUserName.getText().trim());
        httpProxy.setOptProxyPassword(jTFHttpPassword.getText().trim());

        // FTP has its own config object, created and attached on first save just like the HTTP
        // one. Unlike the HTTP path, this path has no enable flag to clear.
        FtpProxyServerConfig ftpProxy = server.getOptFtpProxyServerConfig();
        if (ftpProxy == null) {
            ftpProxy = new FtpProxyServerConfig();
            server.setOptFtpProxyServerConfig(ftpProxy);
        }

        // The FTP usage is always written from the combo, even when the FTP panel is not shown. In
        // that case the combo keeps whatever setModel selected, or index 0.
        Integer ftpProxyUsage =
                ftpProxyValues[jCmbFtpProxy.getSelectedIndex()];
        ftpProxy.setOptUsage(ftpProxyUsage);
        ftpProxy.setProxyServerAddress(jTFFtpServer.getText().trim());
        // As with HTTP, an empty or unparseable port is stored as -1.
        ftpProxy.setProxyServerPort(getFtpPortNumber());
    }

    /**
     * Lays out the panel in rows: the description, then the HTTP section, then (depending on the
     * license) the FTP section. Each section builder also registers its listeners, so initialize
     * must run only once per panel, or the handlers would fire twice.
     */
    private void initialize() {
        // The description area gets a fixed width of 50 columns so its text wraps at a steady
        // width.
        JTextArea desc = new DescriptionTextArea(DESCRIPTION, 2, 20);
        desc.setColumns(50);

        this.setLayout(new GridBagLayout());

        this.add(desc, new GridBagConstraints(0,
                                              0,
                                              1,
                                              1,
                                              0.0,
                                              0.0,
                                              GridBagConstraints.NORTHWEST,
                                              GridBagConstraints.NONE,
                                              new Insets(0, 12, 0, 5),
                                              0,
                                              0));
        // Weights of 1.0 in both directions let the HTTP section take the extra space when the
        // dialog grows.
        this.add(getHttpProxyPanel(), new GridBagConstraints(0,
                                                             1,
                                                             1,
                                                             1,
                                                             1.0,
                                                             1.0,
                                                             GridBagConstraints.
                                                             CENTER,
                                                             GridBagConstraints.
                                                             BOTH,
                                                             new Insets(5, 5, 5,
                                                                        5),
                                                             0,
                                                             0));
        // The FTP section, and with it the FTP combo listener, is only built when isSBProduct() is
        // false. The FTP fields and combo still exist, and setModel, isValidState and updateModel
        // still read them.
        if (!LicenseObject.getInstance().isSBProduct()) {
            this.add(getFtpProxyPanel(), new GridBagConstraints(0,
                    2,
                    1,
                    1,
                    1.0,
                    1.0,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.BOTH,
                    new Insets(5, 5, 5, 5), 0,
                    0));
        }
    }

    /**
     * Builds the HTTP grid and its listeners. The row layout depends on isSEPSBProduct(). In that
     * mode, username, password and the NTLM checkbox sit in rows 3, 4 and 6. Otherwise, a
     * full-width need-authentication checkbox takes row 3, followed by username, password and NTLM
     * in rows 4, 5 and 7. Rows that hold no component take up no height in GridBagLayout.
     */
    private JPanel getHttpProxyPanel() {
        // Reacts only to SELECTED events. Each combo change also fires a DESELECTED event for the
        // old item, and handling only one of the pair avoids refreshing twice.
        jCmbHttpProxy.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    httpUsageChanged();
                }
            }
        });

        // Ticking or unticking need-authentication re-evaluates whether the credential fields are
        // editable.
        jCbxNeedAuth.addActionListener(new ActionListener() {
                  public void actionPerformed(ActionEvent e) {
                      needAuthChanged();
                  }
              });

        jHttpProxyPanel.add(new JLabel(RES.getString("ServerHttpProxyPanel.label.HttpUsage")),
                            new GridBagConstraints(0,
                                                   0,
                                                   1,
                                                   1,
                                                   0.0,
                                                   0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(5, 5, 0, 0),
                                                   0,
                                                   0));
        jHttpProxyPanel.add(jCmbHttpProxy, new GridBagConstraints(1,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 5), 0,
                0));
        jHttpProxyPanel.add(new JLabel(RES.getString("ServerHttpProxyPanel.label.SvrAddr")),
                            new GridBagConstraints(0,
                                                   1,
                                                   1,
                                                   1,
                                                   0.0,
                                                   0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(5, 5, 0, 0),
                                                   0,
                                                   0));
        jHttpProxyPanel.add(jTFHttpServer, new GridBagConstraints(1,
                1,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 5), 0,
                0));
        jHttpProxyPanel.add(new JLabel(RES.getString("ServerHttpProxyPanel.label.Port")),
                            new GridBagConstraints(0,
                                                   2,
                                                   1,
                                                   1,
                                                   0.0,
                                                   0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(5, 5, 5, 0),
                                                   0,
                                                   0));
        jHttpProxyPanel.add(jTFHttpPort, new GridBagConstraints(1,
                2,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 5), 0,
                0));
        // This mode has no need-authentication checkbox, because updateModel derives that flag
        // from whether any credentials are entered.
        if (LIC_OBJ.isSEPSBProduct()) {
            jHttpProxyPanel.add(new JLabel(RES.getString(
                    "ServerHttpProxyPanel.label.UserName")),
                                new GridBagConstraints(0,
                    3,
                    1,
                    1,
                    0.0,
                    0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(5, 5, 0, 0), 0,
                    0));
            jHttpProxyPanel.add(jTFHttpUserName, new GridBagConstraints(1,
                    3,
                    1,
                    1,
                    1.0,
                    0.0,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL,
                    new Insets(5, 0, 0, 5), 0,
                    0));
            jHttpProxyPanel.add(new JLabel(RES.getString("ServerHttpProxyPanel.label.ProxyPassword")),
                                new GridBagConstraints(0,
                    4,
                    1,
                    1,
                    0.0,
                    0.0,
                    GridBagConstraints.WEST,
                    GridBagConstraints.NONE,
                    new Insets(5, 5, 5, 0), 0,
                    0));
            jHttpProxyPanel.add(jTFHttpPassword, new GridBagConstraints(1,
                    4,
                    1,
                    1,
                    1.0,
                    0.0,
                    GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL,
                    new Insets(5, 0, 5, 5), 0,
                    0));

            // Row 5 is left empty, so GridBagLayout collapses it and the checkbox sits directly
            // under the password row.
            jHttpProxyPanel.add(jCbxIsWindowsAuthentication,
                       new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0,
                                 GridBagConstraints.CENTER,
                                 GridBagConstraints.HORIZONTAL,
                                 new Insets(5, 0, 5, 5), 0, 0));

        } else {
            // Spans both columns (gridwidth 2) and takes extra space (weights 1.0, fill BOTH),
            // with a larger bottom inset that separates it from the credential rows.
            jHttpProxyPanel.add(jCbxNeedAuth,
                                new GridBagConstraints(0,
                                                       3,
                                                       2,
                                                       1,
                                                       1.0,
                                                       1.0,
                                                       GridBagConstraints.CENTER,
                                                       GridBagConstraints.BOTH,
                                                       new Insets(5, 5, 10, 5),
                                                       0,
                                                       0));
            jHttpProxyPanel.add(new JLabel(RES.getString("ServerHttpProxyPanel.label.UserName")),
                                new GridBagConstraints(0,
                                                       4,
                                                       1,
                                                       1,
                                                       0.0,
                                                       0.0,
                                                       GridBagConstraints.WEST,
                                                       GridBagConstraints.NONE,
                                                       new Insets(5, 5, 0, 0),
                                                       0,
                                                       0));
            jHttpProxyPanel.add(jTFHttpUserName,
                                new GridBagConstraints(1,
                                                       4,
                                                       1,
                                                       1,
                                                       1.0,
                                                       0.0,
                                                       GridBagConstraints.CENTER,
                                                       GridBagConstraints.HORIZONTAL,
                                                       new Insets(5, 0, 0, 5),
                                                       0,
                                                       0));
            jHttpProxyPanel.add(new JLabel(RES.getString("ServerHttpProxyPanel.label.ProxyPassword")),
                                new GridBagConstraints(0,
                                                       5,
                                                       1,
                                                       1,
                                                       0.0,
                                                       0.0,
                                                       GridBagConstraints.WEST,
                                                       GridBagConstraints.NONE,
                                                       new Insets(5, 5, 5, 0),
                                                       0,
                                                       0));
            jHttpProxyPanel.add(jTFHttpPassword,
                                new GridBagConstraints(1,
                                                       5,
                                                       1,
                                                       1,
                                                       1.0,
                                                       0.0,
                                                       GridBagConstraints.CENTER,
                                                       GridBagConstraints.HORIZONTAL,
                                                       new Insets(5, 0, 5, 5),
                                                       0,
                                                       0));

            // Row 6 is unused in this branch, so the checkbox ends up directly under the password
            // row.
            jHttpProxyPanel.add(jCbxIsWindowsAuthentication,
                                new GridBagConstraints(1,
                                                       7,
                                                       1,
                                                       1,
                                                       1.0,
                                                       0.0,
                                                       GridBagConstraints.CENTER,
                                                       GridBagConstraints.HORIZONTAL,
                                                       new Insets(5, 0, 5, 5),
                                                       0,
                                                       0));

        }

        // The titled border groups the HTTP fields into one section.
        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.setBorder(BorderFactory.createTitledBorder(RES.getString(
                "ServerHttpProxyPanel.label.HttpSettings")));
        // Placing the grid at NORTH keeps it at its preferred height at the top of the section,
        // even when the outer layout stretches the wrapper.
        wrapPanel.add(jHttpProxyPanel, BorderLayout.NORTH);

        return wrapPanel;
    }

    /**
     * Builds the FTP section: usage combo, address and port, with no authentication fields. It
     * also registers the combo listener, so it must be called only once.
     */
    private JPanel getFtpProxyPanel() {
        // As with HTTP, only SELECTED events trigger a refresh, which avoids a second call for the
        // DESELECTED half of each change.
        jCmbFtpProxy.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    ftpUsageChanged();
                }
            }
        });

        jFtpProxyPanel.add(new JLabel(RES.getString("ServerHttpProxyPanel.label.FtpUsage")),
                           new GridBagConstraints(0,
                                                  0,
                                                  1,
                                                  1,
                                                  0.0,
                                                  0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(5, 5, 0, 0),
                                                  0,
                                                  0));
        jFtpProxyPanel.add(jCmbFtpProxy, new GridBagConstraints(1,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 5), 0,
                0));
        jFtpProxyPanel.add(new JLabel(RES.getString("ServerHttpProxyPanel.label.SvrAddr")),
                           new GridBagConstraints(0,
                                                  1,
                                                  1,
                                                  1,
                                                  0.0,
                                                  0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(5, 5, 0, 0),
                                                  0,
                                                  0));
        jFtpProxyPanel.add(jTFFtpServer,
                           new GridBagConstraints(1,
                                                  1,
                                                  1,
                                                  1,
                                                  1.0,
                                                  0.0,
                                                  GridBagConstraints.CENTER,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(5, 0, 0, 5),
                                                  0,
                                                  0));
        jFtpProxyPanel.add(new JLabel(RES.getString("ServerHttpProxyPanel.label.Port")),
                           new GridBagConstraints(0,
                                                  2,
                                                  1,
                                                  1,
                                                  0.0,
                                                  0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(5, 5, 5, 0),
                                                  0,
                                                  0));
        jFtpProxyPanel.add(jTFFtpPort,
                           new GridBagConstraints(1,
                                                  2,
                                                  1,
                                                  1,
                                                  1.0,
                                                  0.0,
                                                  GridBagConstraints.CENTER,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(5, 0, 5, 5),
                                                  0,
                                                  0));

        JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.setBorder(BorderFactory.createTitledBorder(RES.getString(
                "ServerHttpProxyPanel.label.FtpSettings")));
        // The FTP grid goes in CENTER, so, unlike the HTTP grid, it is stretched to fill its
        // bordered wrapper.
        wrapPanel.add(jFtpProxyPanel, BorderLayout.CENTER);

        return wrapPanel;
    }

    /**
     * Enables the HTTP address, port and need-authentication checkbox only while the usage is
     * custom. It then delegates to needAuthChanged, because the credential fields depend on both
     * the usage and the checkbox.
     */
    private void httpUsageChanged() {

        Integer index = jCmbHttpProxy.getSelectedIndex();

        // Compares stored codes rather than display strings, so the check does not depend on the
        // localized labels.
        if (ProxyServerConfig.USE_CUSTOM.equals(httpProxyValues[index.
                intValue()])) {

            jCbxNeedAuth.setEnabled(true);
            jTFHttpServer.setEnabled(true);
            jTFHttpPort.setEnabled(true);

        } else {

            jCbxNeedAuth.setEnabled(false);
            jTFHttpServer.setEnabled(false);
            jTFHttpPort.setEnabled(false);
        }

        // Must run after the usage branch above. For example, switching to NOT_USED has to disable
        // the username and password fields even though the need-authentication box is still
        // ticked.
        needAuthChanged();
    }

    /**
     * Sets whether the username, password and NTLM checkbox can be edited.
     */
    private void needAuthChanged() {

        boolean isEnabled = true;

        // Outside the isSEPSBProduct mode, the credential fields need both a ticked
        // need-authentication box and custom usage. For example, custom usage with the box
        // unticked disables them. In the other mode, custom usage alone enables them.
        if(!LIC_OBJ.isSEPSBProduct())
         isEnabled = jCbxNeedAuth.isSelected()
                && ProxyServerConfig.USE_CUSTOM.equals(httpProxyValues[
                jCmbHttpProxy.getSelectedIndex()]);
        else
            isEnabled = ProxyServerConfig.USE_CUSTOM.equals(httpProxyValues[
                    jCmbHttpProxy.getSelectedIndex()]);

        // All three credential widgets share the same enabled state.
        jCbxIsWindowsAuthentication.setEnabled(isEnabled);
        jTFHttpPassword.setEnabled(isEnabled);
        jTFHttpUserName.setEnabled(isEnabled);
    }

    /**
     * Enables the FTP address and port only while the FTP usage is custom, following the same rule
     * as the HTTP usage handler.
     */
    private void ftpUsageChanged() {
        if (FtpProxyServerConfig.USE_CUSTOM.equals(ftpProxyValues[
                jCmbFtpProxy.getSelectedIndex()])) {

            jTFFtpServer.setEnabled(true);
            jTFFtpPort.setEnabled(true);
        }else {
            jTFFtpServer.setEnabled(false);
            jTFFtpPort.setEnabled(false);
        }
    }

    /**
     * Parses the HTTP port text after trimming, and returns -1 when no number can be read. For
     * example, " 8080 " gives 8080, an empty field gives -1 silently, and "80a" gives -1 after
     * printing a stack trace. The -1 result fails the range check in isValidState and is shown as
     * an empty field by setModel.
     */
    private int getHttpPortNumber() {
        int p = -1;
        String portString = jTFHttpPort.getText().trim();

        try {
            // Integer.parseInt accepts a leading sign, so "-5" parses to -5; isValidState later
            // rejects it because it is below 0.
            p = Integer.parseInt(portString);
        } catch (NumberFormatException ex) {
            // An empty field is an expected "no port" case, so a stack trace is printed only for
            // text that is present but not a number.
            if (portString.length() != 0) {
                ex.printStackTrace();
            }
        }

        return p;
    }

    /**
     * Same parsing as getHttpPortNumber, applied to the FTP port field: trimmed text, with -1 for
     * empty or non-numeric input.
     */
    private int getFtpPortNumber() {
        int p = -1;
        String portString = jTFFtpPort.getText().trim();

        try {
            p = Integer.parseInt(portString);
        } catch (NumberFormatException ex) {
            if (portString.length() != 0) {
                ex.printStackTrace();
            }
        }

        return p;
    }

    /**
     * Loads a server into the panel. It chooses the combo entries, fills the text fields and
     * checkboxes from the configs, refreshes the enabled states, and finally reapplies read-only
     * mode. When a config is absent, its combo is set to not-used and the related text fields keep
     * their current contents.
     */
    public void setModel(ServerObject model) {
        this.model = model;

        SemServer server = model.getSemServer();

        ProxyServerConfig httpProxyConfig = server.getOptProxyServerConfig();
        // Starts as not-used, so a missing config, or a usage code that matches neither branch
        // below, leaves the combo on index 0.
        String httpProxyUsage = HTTP_NOT_USED;

        if (httpProxyConfig != null) {

            // A non-null enable flag takes priority over the usage code: true selects custom, and
            // false keeps not-used. updateModel clears this flag on save so that the usage code
            // decides from then on.
            if (httpProxyConfig.getOptEnable() != null) {
                if (httpProxyConfig.getOptEnable().booleanValue()) {
                    httpProxyUsage = HTTP_USE_CUSTOM;
                }
            } else {

                // An explicit usage value wins; otherwise the config's default usage is used.
                Integer usage = httpProxyConfig.getOptUsage();
                if (usage == null) {
                    usage = httpProxyConfig.getDefUsage();
                }
                if (ProxyServerConfig.USE_CUSTOM.equals(usage)) {
                    httpProxyUsage = HTTP_USE_CUSTOM;
                } else if (ProxyServerConfig.NOT_USED.equals(usage)) {
                    httpProxyUsage = HTTP_NOT_USED;
                }
            }

            // The address is set without a null check.
            jTFHttpServer.setText(httpProxyConfig.getProxyServerAddress());
            Integer httpPort = httpProxyConfig.getProxyServerPort();
            // Turns the -1 "no port" value that updateModel stores back into an empty field, so
            // any negative port shows as blank and 8080 shows as "8080".
            if (httpPort.intValue() < 0) {
                jTFHttpPort.setText("");
            } else {
                jTFHttpPort.setText("" + httpPort.intValue());
            }

            // Falls back to the default authentication type when none is stored explicitly, and
            // the checkbox is ticked only when the resulting type is NTLM.
            Integer authenticationType = httpProxyConfig.
                    getOptProxyAuthenticationType();
            if (authenticationType == null) {
                    authenticationType = httpProxyConfig.
                            getDefProxyAuthenticationType();
            }
            // Uses NTLM.equals(...) so that a null authentication type simply leaves the box
            // unticked.
            jCbxIsWindowsAuthentication.setSelected(ProxyServerConfig.
                            NTLM.equals(authenticationType));

            // The need-authentication checkbox is loaded only in the mode where it is shown. In
            // the other mode, updateModel recomputes the flag from the credentials.
            if (!LIC_OBJ.isSEPSBProduct()) {
                Boolean needAuthentication = httpProxyConfig.
                        getOptNeedAuthentication();
                if (needAuthentication == null) {
                    needAuthentication = httpProxyConfig.
                            getDefNeedAuthentication();
                }

                // The value comes from the explicit flag, or from the default when no explicit
                // flag is stored.
                jCbxNeedAuth.setSelected(needAuthentication.booleanValue());
            }

            // A null username or password becomes "" so the fields are cleared rather than left
            // with the previous server's text.
            String userName = httpProxyConfig.getOptProxyUserName();
            if (userName == null) {
                userName = "";
            }
            jTFHttpUserName.setText(userName);

            String httpPassword = httpProxyConfig.getOptProxyPassword();
            if (httpPassword == null) {
                httpPassword = "";
            }
            jTFHttpPassword.setText(httpPassword);
        }

        // Selects by display string. If this entry is already selected, no ItemEvent fires, which
        // is why httpUsageChanged is also called directly below.
        jCmbHttpProxy.setSelectedItem(httpProxyUsage);

        FtpProxyServerConfig ftpProxyConfig = server.
                                              getOptFtpProxyServerConfig();
        // Same default as HTTP: with no config, or an unmatched usage code, the FTP combo is set
        // to not-used.
        String ftpProxyUsage = FTP_NOT_USED;

        // Explicit FTP usage wins over the config's default usage.
        if (ftpProxyConfig != null) {
            Integer usage = ftpProxyConfig.getOptUsage();
            if (usage == null) {
                usage = ftpProxyConfig.getDefUsage();
            }
            if (FtpProxyServerConfig.USE_CUSTOM.equals(usage)) {
                ftpProxyUsage = FTP_USE_CUSTOM;
            } else if (ProxyServerConfig.NOT_USED.equals(usage)) {
                ftpProxyUsage = FTP_NOT_USED;
            }

            // A negative FTP port is shown as an empty field, mirroring the -1 that
            // getFtpPortNumber returns for a blank port.
            jTFFtpServer.setText(ftpProxyConfig.getProxyServerAddress());
            Integer ftpPort = ftpProxyConfig.getProxyServerPort();
            if (ftpPort.intValue() < 0) {
                jTFFtpPort.setText("");
            } else {
                jTFFtpPort.setText("" + ftpPort.intValue());
            }
        }

        // Like the HTTP combo, this may not fire an event when the selection is unchanged; the
        // direct call to ftpUsageChanged below covers that case.
        jCmbFtpProxy.setSelectedItem(ftpProxyUsage);

        // Called directly so that the enabled states match the loaded values even when the combo
        // selections did not change and no listener ran.
        httpUsageChanged();
        ftpUsageChanged();

        // Must come last, because the usage handlers above re-enable fields that read-only mode
        // needs to keep disabled.
        setReadOnlyStatus();
    }

    /**
     * Checks the entered values section by section and stops at the first problem. It shows an
     * error dialog over Manager.getFrame(), moves focus to the offending field and returns false;
     * otherwise it returns true. A section whose usage is not-used is not checked at all, so stale
     * values there never block saving.
     */
    public boolean isValidState() {
        if (ProxyServerConfig.USE_CUSTOM.equals(httpProxyValues[
                jCmbHttpProxy.getSelectedIndex()])) {
            // The address is trimmed before the check, so an address of only spaces counts as
            // empty.
            String address = jTFHttpServer.getText().trim();
            if (address.length() == 0) {
                JOptionPane.showMessageDialog(Manager.getFrame(),
                                              RES.getString(
                        "ServerHttpProxyPanel.error.InvalidHttpSvrAddr"),
                                              RES.getString(
                        "ServerHttpProxyPanel.title.Error"),
                                              JOptionPane.ERROR_MESSAGE);
                jTFHttpServer.requestFocusInWindow();
                return false;
            }
            // Rejects -1 (an empty or non-numeric port) and anything outside 0–65535. For example,
            // 70000 fails and 0 passes.
            int port = getHttpPortNumber();

            if (port < 0 || port > 65535) {
                JOptionPane.showMessageDialog(Manager.getFrame(),
                                              RES.getString(
                        "ServerHttpProxyPanel.error.InvalidHttpSvrPort"),
                                              RES.getString(
                        "ServerHttpProxyPanel.title.Error"),
                                              JOptionPane.ERROR_MESSAGE);
                jTFHttpPort.requestFocusInWindow();
                return false;
            }

            // Credentials are required only when the need-authentication box is shown and ticked.
            // In the isSEPSBProduct mode they stay optional, because an empty pair just means no
            // authentication.
            if (!LIC_OBJ.isSEPSBProduct()) {
                if (jCbxNeedAuth.isSelected()) {
                    String username = jTFHttpUserName.getText();
                    if (StringUtilities.isEmpty(username)) {
                        JOptionPane.showMessageDialog(Manager.getFrame(),
                                                      RES.getString(
                                "ServerHttpProxyPanel.error.InvalidHttpUser"),
                                                      RES.getString(
                                "ServerHttpProxyPanel.title.Error"),
                                                      JOptionPane.ERROR_MESSAGE);
                        jTFHttpUserName.requestFocusInWindow();
                        return false;
                    }

                    // The password is checked only after the username passes, so at most one
                    // dialog appears per call.
                    String password = jTFHttpPassword.getText();
                    if (StringUtilities.isEmpty(password)) {
                        JOptionPane.showMessageDialog(Manager.getFrame(),
                                                      RES.getString(
                                "ServerHttpProxyPanel.error.InvalidHttpPwd"),
                                                      RES.getString(
                                "ServerHttpProxyPanel.title.Error"),
                                                      JOptionPane.ERROR_MESSAGE);
                        jTFHttpPassword.requestFocusInWindow();
                        return false;
                    }
                }
            }
        }

        // The FTP section is checked whenever its combo says custom, whether or not the FTP panel
        // is on screen.
        if (FtpProxyServerConfig.USE_CUSTOM.equals(ftpProxyValues[
                jCmbFtpProxy.getSelectedIndex()])) {
            String address = jTFFtpServer.getText().trim();
            if (address.length() == 0) {
                JOptionPane.showMessageDialog(Manager.getFrame(),
                                              RES.getString(
                        "ServerHttpProxyPanel.error.InvalidFtpSvrAddr"),
                                              RES.getString(
                        "ServerHttpProxyPanel.title.Error"),
                                              JOptionPane.ERROR_MESSAGE);
                jTFFtpServer.requestFocusInWindow();
                return false;
            }
            // The FTP port goes through the same 0–65535 range check as the HTTP port.
            int port = getFtpPortNumber();

            if (port < 0 || port > 65535) {
                JOptionPane.showMessageDialog(Manager.getFrame(),
                                              RES.getString(
                        "ServerHttpProxyPanel.error.InvalidFtpSvrPort"),
                                              RES.getString(
                        "ServerHttpProxyPanel.title.Error"),
                                              JOptionPane.ERROR_MESSAGE);
                jTFFtpPort.requestFocusInWindow();
                return false;
            }
        }

        // Reached only when every enabled section passed its checks.
        return true;
    }

    /**
     * Returns a fixed token that the help system uses to open the page for this panel.
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_admin_servers_dialog_server_properties_http_proxy_server";
    }

    /**
     * Disables every input when the panel was built read-only. When it was built editable, this
     * method does nothing and never re-enables anything; setting the enabled states is then left
     * to the usage and need-authentication handlers.
     */
    public void setReadOnlyStatus() {

        if(readOnly)
        {
            jCmbHttpProxy.setEnabled(!readOnly);
            jCmbFtpProxy.setEnabled(!readOnly);
            jTFHttpServer.setEnabled(!readOnly);
            jTFHttpPort.setEnabled(!readOnly);
            jTFHttpUserName.setEnabled(!readOnly);
            jTFHttpPassword.setEnabled(!readOnly);
            // The checkboxes are switched with GenericCheckBox.setReadOnly, unlike the other
            // widgets, which are switched with setEnabled.
            jCbxIsWindowsAuthentication.setReadOnly(readOnly);
            jCbxNeedAuth.setReadOnly(readOnly);

            jTFFtpServer.setEnabled(!readOnly);
            jTFFtpPort.setEnabled(!readOnly);
        }
    }

}
