/*
 * Builds a modal dialog that picks which computers to search: an IP range, one computer name or
 * address, or an imported list file. Three radio buttons share one group, and each change runs the
 * same routine that enables only the fields for the chosen option. At start the range fields are
 * filled from the local host's subnet. Callers use the validation method and the getters to read
 * the chosen search. The reset method keeps one set of cached values, which it saves on OK and
 * restores on cancel.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.support.FileOpener;
import com.syveza.sepm.ajaxswing.support.ComponentUtils;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.IPField;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.Utility;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class SearchByDlg extends DialogBase implements ItemListener, FileOpener {
    private static final long serialVersionUID = 1L;

    /**
     * Shared lookup for localized text; every label, message and title in this dialog is read
     * through it using one of the two bundle names below.
     */
    private static final MessageResources MSGRES = MessageResources
            .getInstance();

    /**
     * Bundle name for the texts this dialog shares with the network audit screen: the From and To
     * labels and the IP range option.
     */
    private static final String CLIENT = "com.ralrora.scm.console.ui.client.client";

    /**
     * Bundle name for the texts specific to this dialog: error messages, file chooser texts and
     * the import option.
     */
    private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";

    // components
    private final JLabel jLblSearchBy = new JLabel(MSGRES.getString(
            CLIENTDIALOG, "SearchByDlg.lblSearchBy"));

    private final JLabel jLblFromIP = new JLabel(MSGRES.getString(CLIENT,
    "NetworkAuditFrame.label.from"));

    private final JLabel jLblToIP = new JLabel(MSGRES.getString(CLIENT,
    "NetworkAuditFrame.label.to"));

    private final JRadioButton jRBIpRange = new JRadioButton(MSGRES.getString(
            CLIENT, "NetworkAuditFrame.radiobutton.ipRange"), true);

    private final JRadioButton jRBComputerName = new JRadioButton(
            MSGRES
            .getString(CLIENTDIALOG,
                    "SearchByDlg.radiobutton.computerNameOrIP"));

    // support import file list
    private final JRadioButton jRBImport = new JRadioButton(MSGRES.getString(
            CLIENTDIALOG, "SearchByDlg.lblImportFileList"));

    private final IPField ipFrom = new IPField(true);

    private final IPField ipTo = new IPField(true);

    private final JTextField jTFComputerName = new JTextField(20);

    /**
     * Text put into the range fields before the subnet lookup runs; it stays in place if that
     * lookup fails.
     */
    private static final String SCAN_ALL_IP_BEGIN = "1.1.1.1";

    private static final String SCAN_ALL_IP_END = "255.255.255.255";

    // cached ui values for reset when cancel
    private String tempIpFrom;

    /**
     * Null until the first OK; a cancel before then restores null and then recomputes the subnet
     * range.
     */
    private String tempIpTo;

    private String tempComputerName;

    /**
     * Only this one flag records the chosen option, so when a cancel restores a choice other than
     * the IP range, the computer-name option is selected.
     */
    private boolean tempIsIPRangeSelected = true;

        // support user upload a computer list file to scan
    private File uploadedFile;
    /**
     * Shows a chosen path, or a fixed "uploaded" message after an upload; for the import option
     * the check only needs this field to be non-empty.
     */
    private final JTextField fileField= new JTextField(20);
    private final JButton importFileButton = new JButton(UIText.get(2049));

    public SearchByDlg(JFrame owner, String title, boolean modal) {
        super(owner, title, modal);

        // Builds and lays out the whole dialog before the constructor returns, so the getters can
        // be used right away.
        init();
    }

    //for the uploading
    public void openFile(final File file) {
        // Called when a browser upload finishes, through the file opener set on the import button;
        // once this is set, getComputerListFileName returns this file's path instead of the field
        // text.
        this.uploadedFile = file;
        fileField.setText(MessageResources.getInstance().getString(CLIENTDIALOG, "SearchByDlg.FileUploaded"));
    }

    protected void init() {
        // Applies the wizard font before the panels are built.
        setWizardFont(InstallClientWizardDialog.WIZARD_CONTENT_FONT);
        Container ct = getContentPane();

        ct.setLayout(new GridBagLayout());

        ct.add(getSearchPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 20, 0), 0, 0));

        ct.add(getButtonPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));

        // Subnet defaults must be in place before the first enable pass and before pack sizes the
        // window.
        initIPRange();
        // Enables only the fields for the option selected by default, which is the IP range.
        searchOptionChanged();

        pack();
        UiUtilities.centerComponent(this);

        this.addWindowFocusListener(new WindowAdapter() {

            // Each time the window gains focus, the cursor goes to the IP range start field or,
            // for both the name option and the import option, to the computer name field.
            public void windowGainedFocus(WindowEvent e) {
                if (jRBIpRange.isSelected()) {
                    ipFrom.requestFocus();
                } else {
                    jTFComputerName.requestFocus();
                }
            }
        });
    }

    public boolean isHelpButtonShown() {
        return false;
    }

    private JPanel getSearchPanel() {
        // Puts the three options in one group so that exactly one of them is selected at a time.
        ButtonGroup group = new ButtonGroup();
        group.add(jRBIpRange);
        group.add(jRBComputerName);
        group.add(jRBImport);

        if (AjaxSwingManager.isAjaxSwingRunning()) {
            // Only when running under AjaxSwing, the import button is also tied to this dialog as
            // a file opener, so an upload is passed to openFile.
            ComponentUtils.setFileOpener(importFileButton, this);
        }
        importFileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnBrowseActionPerformed();
            }
        });

        jRBIpRange.addItemListener(this);
        jRBComputerName.addItemListener(this);
        jRBImport.addItemListener(this);

        ipFrom.setPreferredSize(new Dimension(120, 22));
        ipFrom.setText(SCAN_ALL_IP_BEGIN);
        ipTo.setPreferredSize(new Dimension(120, 22));
        ipTo.setText(SCAN_ALL_IP_END);

        // The grid has four columns: labels sit in column 0, the IP fields and the file field span
        // the next three, and the browse button takes the last column.
        int width = 4;
        int y = 0;

        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(jLblSearchBy, new GridBagConstraints(0, y++, width, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(20, 25, 0, 25), 0, 0));
        panel.add(jRBIpRange, new GridBagConstraints(0, y++, width, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 30, 0, 25), 0, 0));
        panel.add(jLblFromIP, new GridBagConstraints(0, y, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 52, 0, 10), 0, 0));
        panel.add(ipFrom, new GridBagConstraints(1, y++, width - 1, 1, 1.0,
                0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 25, 0, 50), 0, 0));
        panel.add(jLblToIP, new GridBagConstraints(0, y, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 52, 0, 10), 0, 0));
        panel.add(ipTo, new GridBagConstraints(1, y++, width - 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 25, 0, 50), 0, 0));
        panel.add(jRBComputerName, new GridBagConstraints(0, y++, width, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 30, 0, 0), 0, 0));
        panel.add(jTFComputerName, new GridBagConstraints(0, y++, width, 1, 1.0,
                0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 52, 0, 50), 0, 0));

        // support import file list
        panel.add(jRBImport, new GridBagConstraints(0, y++, width, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 30, 0, 0), 0, 0));
        panel.add(fileField, new GridBagConstraints(0, y, width-1, 1, 1, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 52, 0, 10), 0, 0));
        panel.add(importFileButton, new GridBagConstraints(width-1, y, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 10, 0, 30), 0, 0));
        return panel;
    }

    private void initIPRange() {
        try {
            InetAddress localhost = InetAddress.getLocalHost();
            NetworkInterface localNI = NetworkInterface
                    .getByInetAddress(localhost);
            Iterator addressIterator = localNI.getInterfaceAddresses()
                    .iterator();
            while (addressIterator.hasNext()) {
                InterfaceAddress addr = (InterfaceAddress) addressIterator
                        .next();
                // Only the interface entry that matches the local host address is used; the loop
                // stops after the first match.
                if (addr.getAddress().equals(localhost)) {
                    byte[] local = localhost.getAddress();
                    short prefix = addr.getNetworkPrefixLength();
                    if (prefix > 24) {
                        prefix = 24;
                    }
                    byte mask[] = new byte[local.length];
                    for (int i = 0; i < mask.length; i++) {
                        mask[i] = (byte) 0xff;
                    }
                    // Get netmask
                    byte bit = 0x01;
                    // Clears the host bits from the lowest bit up to the prefix. At each byte
                    // boundary, where (i+1)%8==0, the bit starts again at 0x01 and then moves
                    // left. For prefix 24, i goes from 31 to 24, which XORs out 0x01 to 0x80 of
                    // the last byte and leaves it 0x00.
                    for (int i = local.length * 8 - 1; i >= prefix; i--) {
                        if ((i + 1) % 8 == 0) {
                            byte reset = 0x01;
                            bit = reset;
                        } else {
                            bit = (byte) (bit << 1);
                        }
                        mask[i / 8] = (byte) (mask[i / 8] ^ bit);
                    }

                    // Get netblock start address
                    byte[] start = new byte[local.length];
                    byte[] end = new byte[local.length];
                    for (int i = 0; i < local.length; i++) {
                        start[i] = (byte) (local[i] & mask[i]);
                        // The start address keeps only the network bits, and the end address sets
                        // every host bit to 1.
                        end[i] = (byte) (local[i] | ~mask[i]);
                    }

                    // An all-zero last byte is the network address, so the range begins at .1
                    // instead.
                    if (start[start.length - 1] == 0) {
                        start[start.length - 1] = 1;
                    }
                    InetAddress startAddr = InetAddress.getByAddress(start);
                    InetAddress endAddr = InetAddress.getByAddress(end);
                    ipFrom.setText(startAddr.getHostAddress());
                    ipTo.setText(endAddr.getHostAddress());
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void itemStateChanged(ItemEvent e) {
        // Fires for both the deselected and the newly selected button, so the enable pass can run
        // twice for each switch; it gives the same result both times.
        searchOptionChanged();
    }

    /**
     * Enables the inputs for the selected option only and disables the others. It then moves focus
     * to the first field of that option.
     */
    private void searchOptionChanged() {
        boolean isIpRange = jRBIpRange.isSelected();
        boolean isName = jRBComputerName.isSelected();
        boolean isFile = jRBImport.isSelected();

        ipFrom.setEnabled(isIpRange);
        ipTo.setEnabled(isIpRange);
        if (isIpRange) {
            ipFrom.requestFocus();
        }
        jTFComputerName.setEnabled(isName);
        if (isName) {
            jTFComputerName.requestFocus();
        }
        fileField.setEnabled(isFile);
        importFileButton.setEnabled(isFile);
        if (isFile) {
            fileField.requestFocus();
        }
    }

    public boolean isSearchByRange() {
        return jRBIpRange.isSelected();
    }

    public boolean isSearchByName() {
        return jRBComputerName.isSelected();
    }

    public boolean isSearchByImport() {
        return jRBImport.isSelected();
    }

    public String getComputerName() {
        return jTFComputerName.getText().trim();
    }

    public String getFromIp() {
        return ipFrom.getText().trim();
    }

    public String getToIp() {
        return ipTo.getText().trim();
    }

    /**
     * Checks the inputs for the selected option and shows an error dialog for the first problem it
     * finds. A name must be non-blank. An import needs non-empty file-field text. A range needs
     * both IP fields valid and start at or before end. Equal addresses pass, since
     * compareIPStrings returns 0.
     */
    public boolean isValidate() {
        boolean isValid = false;
        if (jRBComputerName.isSelected()) {
            isValid = !"".equals(jTFComputerName.getText().trim());
            if (!isValid) {
                JOptionPane.showMessageDialog(this, MSGRES.getString(
                        CLIENTDIALOG, "SearchByDlg.errorInvalidComputerMsg"),
                        MSGRES.getString(CLIENTDIALOG, "SearchByDlg.error"),
                        JOptionPane.ERROR_MESSAGE);
                jTFComputerName.requestFocus();
            }
        } else if (jRBImport.isSelected()) {
            String dirName = fileField.getText().trim();
            if (dirName.trim().length() == 0) {
                JOptionPane.showMessageDialog(this,
                        MSGRES.getString(CLIENTDIALOG,
                        "SearchByDlg.errorNoFileSelectedMsg"),
                        MSGRES.getString(CLIENTDIALOG,
                        "SearchByDlg.error"), JOptionPane.ERROR_MESSAGE);
                isValid = false;
                // For the import option, focus is sent to the IP start field.
                ipFrom.requestFocus();
            } else {
                isValid = true;
            }
        } else {
            if (!ipFrom.isValid() || !ipTo.isValid()) {
                JOptionPane.showMessageDialog(this, MSGRES.getString(
                        CLIENTDIALOG, "SearchByDlg.errorMsg"), MSGRES.getString(
                                CLIENTDIALOG, "SearchByDlg.error"),
                                JOptionPane.ERROR_MESSAGE);
                ipFrom.requestFocus();
            } else {
                if (Utility.compareIPStrings(ipFrom.getText(), ipTo.getText()) <=
                    0) {
                    isValid = true;
                } else {
                    JOptionPane.showMessageDialog(this, MSGRES.getString(
                        CLIENTDIALOG, "SearchByDlg.errorInvalidRangeMsg"),
                        MSGRES.getString(CLIENTDIALOG, "SearchByDlg.error"),
                        JOptionPane.ERROR_MESSAGE);
                    ipFrom.requestFocus();
                }
            }
        }
        return isValid;
    }

    private void setWizardFont(Font font) {
        // The heading uses the bold form of the font; the other labels, the options and the file
        // field use it as given.
        jLblSearchBy.setFont(font.deriveFont(Font.BOLD));
        jLblFromIP.setFont(font);
        jLblToIP.setFont(font);
        jRBComputerName.setFont(font);
        jRBIpRange.setFont(font);
        jRBImport.setFont(font);
        fileField.setFont(font);
    }

    /**
     * Resets Enter to the OK button. With isOK true it saves the current range, name and option.
     * With false it puts back the last saved values. Calling setSelected fires the item listener,
     * which redoes the enable pass.
     */
    protected void resetSearchByDlg(boolean isOK) {
        getRootPane().setDefaultButton(jBOk);
        if (!isOK) {
            jTFComputerName.setText(tempComputerName);
            if (tempIsIPRangeSelected) {
                searchOptionChanged();
                jRBIpRange.setSelected(tempIsIPRangeSelected);
                if (!ipFrom.getText().equals(tempIpFrom) ||
                    !ipTo.getText().equals(tempIpTo)) {
                    ipFrom.setText(tempIpFrom);
                    ipTo.setText(tempIpTo);
                }
                // When nothing has been saved yet, both texts were just set to null, so the subnet
                // range is computed again.
                if(tempIpFrom == null && tempIpTo == null){
                    initIPRange();
                }
            } else {
                jRBComputerName.setSelected(!tempIsIPRangeSelected);
                searchOptionChanged();

            }
        } else {
            tempIpFrom = ipFrom.getText();
            tempIpTo = ipTo.getText();
            tempComputerName = jTFComputerName.getText();
            tempIsIPRangeSelected = jRBIpRange.isSelected();

        }
    }

        //import file
    private void btnBrowseActionPerformed() {
        JFileChooser fc = new JFileChooser();
        // Client property for AjaxSwing, so that the chooser browses on the client side when run
        // through it.
        fc.putClientProperty("ajaxswing.browseClient", true);
        fc.setFileFilter(new FileFilter() {
            public boolean accept(File f) {
                // Shows folders so the user can move through them, and files ending in ".txt"; the
                // suffix check is case-sensitive.
                return f.isDirectory() || f.getName().endsWith(".txt");
            }

            public String getDescription() {
                return MessageResources.getInstance().getString(CLIENTDIALOG,
                        "SearchByDlg.infoFileDesc");
            }
        });
        fc.setApproveButtonText(MessageResources.getInstance().getString(
                        CLIENTDIALOG, "SearchByDlg.browseDialogButtonText"));
        fc.setDialogTitle(MessageResources.getInstance().getString(
                        CLIENTDIALOG, "SearchByDlg.browseDialogTitle"));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (JFileChooser.APPROVE_OPTION != fc.showOpenDialog(this)) {
            return;
        }
        File selectFile = fc.getSelectedFile();
        // A null selection after approval is ignored, so the field keeps its previous text.
        if (selectFile == null) {
            return;
        }
        String path = selectFile.getAbsolutePath();
        fileField.setText(path);

    }

    /**
     * Under AjaxSwing, once a file has been uploaded, its local path comes first; otherwise the
     * trimmed file-field text is returned, which is empty if nothing has been chosen.
     */
    public String getComputerListFileName() {
        if (AjaxSwingManager.isAjaxSwingRunning() && uploadedFile != null) {
            return uploadedFile.getAbsolutePath();
        }
        String filePath = fileField.getText().trim();
                return filePath;
    }
}
