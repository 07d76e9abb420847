package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.override.logicobject.TrustedURLDomainUIObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog for adding or editing a trusted URL domain exception. The entered text is split
 * into a protocol and a host, and commit() wraps them in a TrustedURLDomainUIObject.
 */
public class TrustedURLDomainExceptionDialog extends DialogBase {
    private static final long serialVersionUID = -7193255645493988983L;

    private static final MessageResources MSGRES = MessageResources.getInstance();

    private static final String GEH = "com.ralrora.scm.console.ui.policy.override.override";

    private static final String EXCLUDE = "?";

    // TextField where to enters the domain name
    private JTextField gehDomainNameTextBox;

    private String gehDomainName;

    private String gehProtocol = "HTTP";

    /**
     * Holds the stripped host. commit() reads it, so it must be set before validation returns
     * true.
     */
    private String gehHost;

    // used to check duplicated entry
    private List<String> gehDomainList;

    // used to contain the selected domain exclusion when OK is clicked
    private TrustedURLDomainUIObject gehSelectedDomainExclusion;

    /**
     * Set only by the edit constructor. Re-entering the unchanged name then does not count as a
     * duplicate of itself.
     */
    private String gehDomainNameTobeEdited;

    public int INVALID_IP = -1;

    public int VALID_IP = 1;

    public int IP_PART_ERROR = 0;

    /**
     * Default Constructor
     */
    public TrustedURLDomainExceptionDialog() {
        super(Manager.getFrame(), MSGRES.getString(GEH, "TrustedURLDomainExceptionDialog.title.domain"), true);
        initialize();
        UiUtilities.centerComponent(this);
    }

    /**
     * Constructor with domain name
     * 
     * @param domain
     */
    public TrustedURLDomainExceptionDialog(String domain) {
        super(Manager.getFrame(), MSGRES.getString(GEH, "TrustedURLDomainExceptionDialog.title.domainEdit"), true);

        gehDomainName = domain;
        // Remembered separately because isValidate overwrites gehDomainName with the parsed text.
        gehDomainNameTobeEdited = domain;
        initialize();
        UiUtilities.centerComponent(this);
    }

    /**
     * Build initial dialog panels
     */
    private void initialize() {
        Container cont = getContentPane();
        cont.setLayout(new BorderLayout());

        JPanel newPanel = new JPanel();
        newPanel.setLayout(new BoxLayout(newPanel, BoxLayout.Y_AXIS));

        JLabel descTextLabel = new JLabel(MSGRES.getString(GEH, "TrustedURLDomainExceptionDialog.heading.note"));
        AvTemplatePane avPane = new AvTemplatePane(MSGRES.getString(GEH,
                "TrustedURLDomainExceptionDialog.heading.label"), MSGRES.getString(GEH,
                "TrustedURLDomainExceptionDialog.heading.desc"), true);
        avPane.add(descTextLabel);
        newPanel.add(avPane);

        newPanel.add(Box.createVerticalStrut(1));
        newPanel.add(getEditPanel());

        cont.add(newPanel, BorderLayout.CENTER);
        cont.add(getButtonPanel(), BorderLayout.SOUTH);
        pack();
    }

    /**
     * Get Content Sensitive Help Key
     * 
     * @return Help Key
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_geh_override_add_sro_domain";
    }

    /**
     * Get the panel for editing the domain name
     * 
     * @return JPanel
     */
    private JPanel getEditPanel() {
        JPanel ePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        JLabel dlabel = new JLabel(MSGRES.getString(GEH, "TrustedURLDomainExceptionDialog.serverName"));
        if (gehDomainNameTextBox == null)
            gehDomainNameTextBox = new JTextField();
        // The field accepts at most 1023 characters, and the EXCLUDE character "?" is rejected as
        // it is typed.
        RestrictedPlainDocument doc = new RestrictedPlainDocument(1023);
        doc.setValidator(EXCLUDE, false);
        gehDomainNameTextBox.setDocument(doc);
        gehDomainNameTextBox.setPreferredSize(new Dimension(300, 20));
        ePanel.add(dlabel);
        ePanel.add(gehDomainNameTextBox);

        if (gehDomainName != null) {
            gehDomainNameTextBox.setText(gehDomainName);
        }

        ePanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 20));
        return ePanel;
    }

    // Set the name of the domain
    public void setDomainName(String domainName) {
        gehDomainName = domainName;
    }

    // Set the list of exclusions that will be used for checking for duplicates
    // before allowing the user to add a domain exclusion.
    public void setList(ArrayList<String> domainList) {
        gehDomainList = domainList;
    }

    // get the selected exclusion when the OK button is clicked
    public TrustedURLDomainUIObject getSelectedDomain() {
        return gehSelectedDomainExclusion;
    }

    /**
     * check if the input is valid
     * 
     * @return true if the validation is OK(no characters other than "*","-", a
     *         to z, A to Z, 0 to 9 and "."; otherwise false
     */
    protected boolean isValidate() {
        gehDomainName = this.getDomainNameText();
        gehDomainName = gehDomainName.toLowerCase();
        gehProtocol = "HTTP";
        //parse the protocol
        if(gehDomainName.indexOf("://") != -1){
            gehProtocol = gehDomainName.substring(0,gehDomainName.indexOf("://")).toUpperCase();
            // The cut uses the protocol's length plus 3 for "://". This equals the index of "://",
            // so the offset stays correct.
            gehDomainName = gehDomainName.substring(gehProtocol.length() + 3);
        }
        // The port is stripped before the path. A path containing ":" would still be cut at that
        // colon.
        if(gehDomainName.indexOf(":") != -1){
            gehDomainName = gehDomainName.substring(0, gehDomainName.indexOf(":"));
        }
        if(gehDomainName.indexOf("/") != -1){
            gehDomainName = gehDomainName.substring(0,gehDomainName.indexOf("/"));
        }
        gehHost = gehDomainName;
        if (gehDomainName == null || gehDomainName.trim().length() == 0) {
            JOptionPane.showMessageDialog(this, MSGRES.getString(GEH,
                    "TrustedURLDomainExceptionDialog.error.emptyDomainName"), MSGRES.getString(GEH,
                    "OverridePolicySelectDlg.error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // A dotted-quad form takes its own branch. That branch returns before the FTP warning, the
        // character check and the domain regex.
        boolean isValidIp = this.validateAnIpAddressWithRegularExpression(gehHost);
        int ipAddressStatus = INVALID_IP;

        // Checking for a valid IP address
        if (isValidIp) {
            try {
                ipAddressStatus = this.validateIPParts(gehDomainName);

                if (ipAddressStatus != VALID_IP) {
                    return false;
                }
                
                // The list is checked against the upper-cased host, so list entries are expected
                // in upper case.
                if (gehDomainList != null && (!(gehDomainNameTobeEdited != null && gehDomainNameTobeEdited.equals(gehDomainName))) &&
                        gehDomainList.contains(gehDomainName.toUpperCase())) {
                    // Cleared so the rejected name is not kept. The caller must call isValidate
                    // again before commit().
                    gehDomainName = null;
                    
                    JOptionPane.showMessageDialog(this, MSGRES.getString(GEH,
                            "TrustedURLDomainExceptionDialog.error.ipAddressAlreayUsed"),
                            MSGRES.getString(GEH,
                            "OverridePolicySelectDlg.error"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }

                // set the global variable gehHost.
                gehHost = gehDomainName;
                return true;

            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, MSGRES.getString(GEH,
                        "TrustedURLDomainExceptionDialog.error.invalidateIP"), MSGRES.getString(GEH,
                        "OverridePolicySelectDlg.error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        // Check if domain name is already used lowercase with uppercase
        if (gehDomainList != null && (!(gehDomainNameTobeEdited != null && gehDomainNameTobeEdited.equals(gehDomainName))) &&
                gehDomainList.contains(gehDomainName.toUpperCase())) {
            gehDomainName = null;
            
            JOptionPane.showMessageDialog(this, MSGRES.getString(GEH,
                    "TrustedURLDomainExceptionDialog.error.alreayUsed"), MSGRES.getString(GEH,
                    "OverridePolicySelectDlg.error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        
        // FTP hosts need confirmation. Answering No aborts validation, and closing the prompt
        // counts as continuing.
        if("FTP".equals(gehProtocol)){
            int reply = JOptionPane.showConfirmDialog(this,
                MSGRES.getString(GEH, "TrustedURLDomainExceptionDialog.warning.ftpHostnameException"),
                MSGRES.getString(GEH, "OverridePolicySelectDlg.warning"),
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if(reply == JOptionPane.NO_OPTION)
                return false;
        }
        // checking for invalid characters
        boolean containInvalidChar = false;

        char[] array = gehDomainName.toCharArray();
        for (char c : array) {
            // Only lower-case letters appear here, because the host was lower-cased above. '+' is
            // rejected even though the regex below allows it.
            if (!(c == '-' || c == '.' || c == '*' || (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z'))) {
                containInvalidChar = true;
                break;
            }
        }

        if (containInvalidChar) {
            JOptionPane
                    .showMessageDialog(
                            this,
                            MSGRES
                                    .getString(GEH,
                                            "TrustedURLDomainExceptionDialog.error.invalidateChars"),
                            MSGRES.getString(GEH, "OverridePolicySelectDlg.error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        /*
         * The pattern accepts one of three forms of a domain name:
         * 
         * 1 - an optional wildcard or label, then 1 to 19 subdomain labels and a
         * top-level label. ie: *.example.com, example.com
         * 
         * 2 - a host name ie host-name-1
         * 
         * 3 - an IP Address in dotted form
         */

        boolean isMatch = false;
        // The pattern is anchored with matches(), so the whole host must fit. Forms 1 and 3 allow
        // up to 21 labels in total. For example "*.a.b.com" matches, but "a..com" does not.
        String regExp = "^((((([a-z]+)|(\\*))\\.)?(([\\-\\+0-9a-z]+)\\.){1,19}([a-z]+))|([a-z0-9\\-]+)|(([0-9]{1,3}\\.){3}[0-9]{1,3}))";
        Pattern pattern = null;
        Matcher matcher = null;

        pattern = Pattern.compile(regExp);
        matcher = pattern.matcher(gehDomainName);
        isMatch = matcher.matches();

        if (!isMatch) {
            JOptionPane.showMessageDialog(this, MSGRES.getString(GEH,
                    "TrustedURLDomainExceptionDialog.error.invalidateDomainName"), MSGRES.getString(GEH,
                    "OverridePolicySelectDlg.error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Check if the input has the form of an IP address
     * 
     * @param iPaddress
     * @return true if the input has the form of an IP address, otherwise false
     */
    private boolean validateAnIpAddressWithRegularExpression(String iPaddress) {
        Pattern p = Pattern.compile("^(([0-9]{1,3}\\.){3}[0-9]{1,3})");
        Matcher m = p.matcher(iPaddress);
        return m.matches();
    }

    /**
     * Check if IP Address is valid by validating each part
     * 
     * @param address
     * @return VALID_IP if valid otherwise display error message
     */
    public int validateIPParts(String address) throws Exception {
        if (address != null) {
            String[] parts = new String[4];
            java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(address, ".");
            // StringTokenizer skips empty tokens, so "1..2.3" counts 3 tokens and throws.
            int tokens = tokenizer.countTokens();
            if (tokens != 4) {
                throw new Exception(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.util.uiutil",
                        "IPField.msg.theIPAddressDoesNotHave"));
            }
            for (int i = 0; i < 4; i++) {
                String token = tokenizer.nextToken();
                if (this.isValidIPPart(token)) {
                    parts[i] = token;
                } else {
                    Object[] obj = new Object[] { token };
                    String str = MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.util.uiutil",
                            "IPField.msg.isNotValidIP");
                    String fm = java.text.MessageFormat.format(str, obj);
                    
                    JOptionPane.showMessageDialog(this, fm, MSGRES.getString(GEH,
                            "OverridePolicySelectDlg.error"), JOptionPane.ERROR_MESSAGE);
                    return IP_PART_ERROR;
                }
            }
        }
        return VALID_IP;
    }

    // check if the part is valid: must be a number, and not larger than 255
    // this is used by validateIPParts()
    private boolean isValidIPPart(String valueAsString) {
        // An empty part is accepted. StringTokenizer never yields an empty token, so this case is
        // not reached from validateIPParts.
        if (valueAsString.length() == 0) {
            return true;
        } else {
            int valueAsInt = -1;
            try {
                // parseInt accepts a leading sign, so "+1" would parse. The shape regex already
                // limits parts to digits.
                valueAsInt = Integer.parseInt(valueAsString);
            } catch (Exception ex) {
                return false;
            }
            if (valueAsInt < 0 || valueAsInt > 255) {
                return false;
            }
            return true;
        }
    }

    // set the value of gehSelectedDomainExclusion
    protected void commit() {
        // Relies on isValidate having returned true. Otherwise gehHost may still hold a rejected
        // value.
        gehSelectedDomainExclusion = new TrustedURLDomainUIObject(gehProtocol, gehHost);
    }

    /**
     * returns the entered domain name back.
     * 
     * @return the entered domain name, trimmed
     */
    private String getDomainNameText() {
        return gehDomainNameTextBox.getText().trim();
    }
}
