/*
 * Edits the settings of a file-download call: a source URL, a target directory, an optional user
 * name and password, and two display options. setObject must run first, because it stores the
 * call, wraps the call's parameter in downloadObj and copies that object's values into the fields
 * through updatePanel. validateInput then checks the fields in a fixed order and throws a
 * GUICheckException naming the first bad field. Once every check passes, it writes the field
 * values back into downloadObj and stores the result as the call's parameter. The osType given at
 * construction only decides which URL rules the source is checked against.
 */
package com.ralrora.scm.console.ui.policy.hi.customized;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.HiCALLObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParamPanelInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_FileDownloadObject;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.URLUtility;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class FileDownloadPanel extends JPanel implements HiParamPanelInt {
    private static final long serialVersionUID = 8483608527514230435L;
    private JTextField jTFSource = new JTextField();
    private JTextField jTFTarget = new JTextField();
    private JTextField jTFUserName = new JTextField();
    private JPasswordField jPFPassword = new SEPMPasswordField();
    private JCheckBox jCbxAuth = new JCheckBox(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
            "FileDownloadPanel.checkbox.AuthReqForHTTPOnly")); //$NON-NLS-1$
    private JCheckBox jCbxShow = new JCheckBox(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
            "FileDownloadPanel.checkbox.ShowDownloadProgress")); //$NON-NLS-1$
    private JCheckBox jCbxCancel = new JCheckBox(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
            "FileDownloadPanel.checkbox.AllowCancelHI")); //$NON-NLS-1$
    private HiCALLObject callObj;
    private HiParam_FileDownloadObject downloadObj;
    /**
     * Default for a null constructor argument; any value other than "Mac" (in any case) selects
     * the Windows URL rules.
     */
    private String osType = "Windows";

    public FileDownloadPanel(String osType) {
        // Building the components before osType is assigned is harmless, because osType is read
        // only later by validateURL.
        initialize();
        if (osType != null) {
            this.osType = osType;
        }
    }

    /**
     * Checks run in this order: empty source, source URL form, empty target, user name and
     * password (only when authentication is ticked), then target shape. The first failure throws
     * with the offending field, so later fields stay unchecked. Only after all of them pass are
     * the values written into downloadObj and passed to callObj, so both must already be set by
     * setObject.
     */
    public boolean validateInput() throws GUICheckException {
        if (jTFSource.getText().trim().length() == 0)//file source is empty
        {
            throw new GUICheckException(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                    "FileDownloadPanel.error.EmptyFileURL"), jTFSource); //$NON-NLS-1$
        }
        if (!validateURL(jTFSource.getText().trim())) //not valid file source
        {
            throw new GUICheckException(
                    MessageFormat.format(MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                            "FileDownloadPanel.error.InvalidURL"), jTFSource.getText().trim()), jTFSource); //$NON-NLS-1$
        }
        String targetFolder = jTFTarget.getText().trim();
        if (targetFolder.length() == 0) {
            throw new GUICheckException(MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                    "FileDownloadPanel.error.EmptyTargetDir"), //$NON-NLS-1$
                    jTFTarget);
        }

        if (jCbxAuth.isSelected()) {
            // These fields are checked only while the box is ticked; with it cleared, leftover
            // text in them is neither checked nor saved.
            if (jTFUserName == null || jTFUserName.getText().trim().length() == 0) {
                throw new GUICheckException(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                        "FileDownloadPanel.error.EmptyUsername"), jTFUserName); //$NON-NLS-1$
            }
            // The password is not trimmed, so a password of only spaces passes this check.
            if (jPFPassword == null || jPFPassword.getPassword().length == 0) {
                throw new GUICheckException(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                        "FileDownloadPanel.error.EmptyPwd"), jPFPassword); //$NON-NLS-1$
            }
        }
        if (!validTarget()) {
            throw new GUICheckException(
                    MessageResources.getInstance()
                            .getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", //$NON-NLS-1$
                                    "FileDownloadPanel.error.InvalidTargetDir"), jTFTarget); //$NON-NLS-1$
        }
        try {
            downloadObj.setSource(jTFSource.getText().trim());
            downloadObj.setTargetDirectory(jTFTarget.getText().trim());
            // Clearing both values to null when authentication is off matters: updatePanel ticks
            // the box again only when the stored password is non-null.
            if (jCbxAuth.isSelected()) {
                // The char[] from the password field is turned into a String here because the
                // download object stores the password as text.
                downloadObj.setOptPassword(new String(jPFPassword.getPassword()));
                downloadObj.setOptUserName(jTFUserName.getText().trim());
            } else {
                downloadObj.setOptPassword(null);
                downloadObj.setOptUserName(null);
            }
            downloadObj.setOptVisible(jCbxShow.isSelected());
            downloadObj.setOptAllowUserToCancel(jCbxCancel.isSelected());

            // The schema object built from the updated download object replaces the call's
            // parameter; until this line the call keeps its earlier values.
            callObj.setParameter(downloadObj.getSchemaObject());
        } catch (ConsoleException e) {
            // On a ConsoleException the error is logged and shown, and the console switches to its
            // login panel.
            LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                            "FileDownloadPanel.title.ConsoleError"), //$NON-NLS-1$
                    JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
        return true;
    }

    /**
     * Matches "Mac", "mac" or "MAC" alike; any other osType, including the default "Windows", uses
     * the Windows check.
     */
    private boolean validateURL(String urlStr) {
        if ("Mac".equalsIgnoreCase(osType)) {
            return URLUtility.isValidURLForMac(urlStr);
        } else {
            return URLUtility.isValidURLForWindows(urlStr);
        }
    }

    private void initialize() {
        setLayout(new BorderLayout());
        add(getInnerPanel(), BorderLayout.NORTH);
    }

    private JPanel getInnerPanel() {

        jTFSource.setDocument(new RestrictedPlainDocument(512));
        RestrictedPlainDocument pathDoc = new RestrictedPlainDocument(512);
        pathDoc.setValidator("\"<>*?|", false); //$NON-NLS-1$
        jTFTarget.setDocument(pathDoc);
        jTFUserName.setDocument(new RestrictedPlainDocument(128));
        jPFPassword.setDocument(new RestrictedPlainDocument(128));

        // Enabling follows the box at once, so the user can only type credentials while
        // authentication is asked for.
        jCbxAuth.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                boolean isEnabled = jCbxAuth.isSelected();
                jTFUserName.setEnabled(isEnabled);
                jPFPassword.setEnabled(isEnabled);
            }
        });

        // The cancel option is editable only while progress is shown; its ticked state is kept
        // when it is disabled.
        jCbxShow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jCbxCancel.setEnabled(jCbxShow.isSelected());
            }
        });

        // Two-column grid: labels sit in column 0, and text fields sit in column 1 with weightx
        // 1.0 so they take any extra width. Checkboxes and the heading span both columns. The
        // 20-pixel left insets on the user name, password and cancel rows indent them under the
        // checkbox that controls them.
        JPanel panel = new JPanel(new GridBagLayout());
        // --------first line-------------------------------
        panel.add(new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                "FileDownloadPanel.label.DownloadFromURLToTargetDir")),
                new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0,
                        0), 0, 0));
        // --------second line-------------------------------
        panel.add(new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                "FileDownloadPanel.label.FileURL")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

        panel.add(jTFSource, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0), 0, 0));

        // --------third line-------------------------------
        panel.add(new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                "FileDownloadPanel.label.TargetDir")), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

        panel.add(jTFTarget, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0), 0, 0));

        // --------fourth line-------------------------------
        panel.add(jCbxAuth,
                new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0,
                        0, 0), 0, 0));
        // --------fifth line-------------------------------
        panel.add(new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                "FileDownloadPanel.label.UserName")), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));
        panel.add(jTFUserName, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 0), 0, 0));
        // --------sixth line-------------------------------
        panel.add(new JLabel(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                "FileDownloadPanel.label.Password")), new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));
        panel.add(jPFPassword, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 0), 0, 0));
        // --------seventh line-------------------------------
        panel.add(jCbxShow,
                new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0,
                        0, 0), 0, 0));
        // --------last line-------------------------------
        panel.add(jCbxCancel,
                new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20,
                        0, 0), 0, 0));

        return panel;
    }

    /**
     * Fills the fields from downloadObj. Because setSelected does not fire the checkboxes' action
     * listeners, the enabled states those listeners would set are applied here by hand.
     */
    private void updatePanel() {
        jTFSource.setText(downloadObj.getSource());
        jTFTarget.setText(downloadObj.getTargetDirectory());

        // The authentication state is inferred from the stored password alone. A stored user name
        // with a null password shows the box cleared and the user name field empty.
        boolean isEnabled = downloadObj.getOptPassword() != null;
        jCbxAuth.setSelected(isEnabled);
        jTFUserName.setEnabled(isEnabled);
        jPFPassword.setEnabled(isEnabled);
        jTFUserName.setText(isEnabled ? downloadObj.getOptUserName() : ""); //$NON-NLS-1$ 
        jPFPassword.setText(isEnabled ? downloadObj.getOptPassword() : ""); //$NON-NLS-1$ 

        // TRUE is passed as the fallback for the show-progress option and FALSE for the cancel
        // option.
        jCbxShow.setSelected(Utility.getBooleanValue(downloadObj.getOptVisible(), Boolean.TRUE));

        jCbxCancel.setSelected(Utility.getBooleanValue(downloadObj.getOptAllowUserToCancel(), Boolean.FALSE));
        jCbxCancel.setEnabled(jCbxShow.isSelected());
    }

    /**
     * Accepts four shapes of target text. First, text starting and ending with '%' passes, as in
     * "%TEMP%". Second, text starting with '%' passes if it has exactly two parts between '%'
     * signs and the last part starts with a backslash: "%TEMP%\dl" gives "TEMP" and "\dl" and
     * passes, while "%TEMP%dl" fails. Third, a path starting with '/' passes. Fourth, a drive path
     * like "C:\dl" passes.
     */
    private boolean validTarget() {
        String targetDir = jTFTarget.getText();

        // The length is checked on trimmed text, but the later checks read the untrimmed text.
        // Since untrimmed text is never shorter, the reads of characters 0 to 2 below stay in
        // range.
        if (targetDir.trim().length() < 3) {
            return false;
        }

        if (targetDir.startsWith("%") && targetDir.endsWith("%")) {
            return true;
        }

        if (targetDir.startsWith("%")) {
            String substr = null;
            int count = 0;
            // StringTokenizer skips empty tokens, so a doubled '%' does not add to the count, and
            // substr ends as the last token.
            StringTokenizer st = new StringTokenizer(targetDir, "%");
            while (st.hasMoreTokens()) {
                substr = st.nextToken();
                count++;
            }
            if (count != 2) {
                return false;
            }
            if (substr.charAt(0) == '\\') {
                return true;
            } else {
                return false;
            }
        }

        // 1.If target directory starts with '/'
        if (targetDir.startsWith("/")) {
            return true;
        }

        // 2.If target directory starts with 'driver letter' e.g. " X:\ ..."
        String strUpper = targetDir.toUpperCase();
        // Only the first character is upper-cased, so 'c:\' also passes; the colon and backslash
        // must sit at positions 1 and 2 exactly.
        if (strUpper.charAt(0) >= 'A' && strUpper.charAt(0) <= 'Z' && targetDir.charAt(1) == ':' && targetDir.charAt(2) == '\\') {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Must be called before validateInput, since it is the only place callObj and downloadObj are
     * set. If the parameter cannot be read, downloadObj keeps its earlier value, the fields are
     * not refreshed, and the login panel is shown.
     */
    public void setObject(HiCALLObject call) {
        try {
            callObj = call;
            downloadObj = new HiParam_FileDownloadObject(call.getParameter());
            updatePanel();
        } catch (ConsoleException e) {
            LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                            "FileDownloadPanel.title.ConsoleError"), //$NON-NLS-1$
                    JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
    }
}
