package com.ralrora.scm.console.ui.policy.explorer.whitelist;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.WhiteListObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Read-only dialog with the properties of a file fingerprint list: name, description, source,
 * file count, creation and update times and, for lists collected from a computer, that
 * computer's name, address, operating system and hardware key. The constructor shows it.
 */
public class FileFingerPrintPropertiesDlg extends DialogBase {

    private static final long serialVersionUID = 1L;

    private static final String BUNDLE = "com.ralrora.scm.console.ui.policy.explorer.explorer";

    private final JPanel fieldPanel = new JPanel(new GridBagLayout());

    /**
     * The next free grid row. addField advances it, so fields appear in the order they are added.
     */
    private int row = 0;

    public FileFingerPrintPropertiesDlg(WhiteListObject wlObj) throws ConsoleException {
        super(Manager.getFrame(), getString("FileFingerPrintPropertiesDlg.title"), true);
        // Rejected before any field is added, so no dialog is shown for a missing or invalid list.
        if (wlObj == null || !wlObj.isValid()) {
            throw new ConsoleException(getString("FileFingerPrintPropertiesDlg.noList"));
        }
        addField("FileFingerPrintPropertiesDlg.name", wlObj.getName());
        // getDescription() must not be null here.
        addField("FileFingerPrintPropertiesDlg.description", wlObj.getDescription().getText());
        addField("FileFingerPrintPropertiesDlg.source", wlObj.getSource());
        addField("FileFingerPrintPropertiesDlg.fileCount", Long.toString(wlObj.getCount()));
        addField("FileFingerPrintPropertiesDlg.created", wlObj.getCreationTimeLongFormat());
        addField("FileFingerPrintPropertiesDlg.updated", wlObj.getUpdateTimeLongFormat());
        // Computer details are shown only for lists collected by command or by web service.
        if (wlObj.isCollectedByCommand() || wlObj.isCollectedByWebService()) {
            addField("FileFingerPrintPropertiesDlg.computerName", wlObj.getComputerName());
            addField("FileFingerPrintPropertiesDlg.computerIP", wlObj.getComputerIPv4());
            addField("FileFingerPrintPropertiesDlg.computerOS", wlObj.getComputerOS());
            addField("FileFingerPrintPropertiesDlg.hardwareKey", wlObj.getHardwareKey());
        }
        fieldPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fieldPanel, BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        // Packed after all fields are added, so the size fits them, and centred using that size.
        pack();
        UIUtilities.centerDlg(this);
        setVisible(true);
    }

    private static String getString(String key) {
        return MessageResources.getInstance().getString(BUNDLE, key);
    }

    private void addField(String labelKey, String value) {
        fieldPanel.add(new JLabel(getString(labelKey)), new GridBagConstraints(0, row, 1, 1, 0.0D, 0.0D,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 0, 2, 10), 0, 0));
        // A null value shows as an empty label. Column 1 takes the extra width.
        fieldPanel.add(new JLabel(value == null ? "" : value), new GridBagConstraints(1, row, 1, 1, 1.0D, 0.0D,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));
        row++;
    }

    public String getContentSensitiveHelpToken() {
        return null;
    }
}
