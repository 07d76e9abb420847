/*
 * Lets the user choose whether a scan covers all file types or only selected extensions, with an
 * optional lock box and an optional include checkbox, and writes the choice back to a
 * FileTypesObject. The panel is built once in the constructor. setObject then binds a model and
 * fills the controls, and save copies them back. The extension list is edited as a local copy
 * (customExts) through a dialog and only merged into the schema on save. Radio changes re-run the
 * enable logic, so the extension button and include checkbox are live only in "scan selected"
 * mode.
 */
package com.ralrora.scm.console.ui.policy.av.common;

import com.ralrora.scm.common.configobject.schema.Extension;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.av.logicobject.FileTypesObject;
import com.ralrora.scm.console.ui.util.AlwaysEnabledButton;
import com.ralrora.scm.console.ui.util.LockCheckBox;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class FileTypesPane extends JPanel {

    private static final long serialVersionUID = 1L;

    private boolean includeSmartScan;

    private boolean showLock;

    private JCheckBox includeChk;

    private LockCheckBox lockFileTypesChk;

    private JRadioButton scanAllRadio;

    private JRadioButton scanSelectedRadio;

    private AlwaysEnabledButton selectExtBtn;

    private FileTypesObject fileTypesObj;

    private Vector<Extension> customExts;

    /**
     * Only read when the extension button is clicked, so a value set after the panel is built
     * still reaches the dialog.
     */
    private int platFormType = 1;

    public FileTypesPane(boolean includeSmartScan, boolean showLock) {
        this.includeSmartScan = includeSmartScan;
        this.showLock = showLock;
        this.setLayout(new BorderLayout());
        add(getPanel(), BorderLayout.BEFORE_LINE_BEGINS);
    }

    /**
     * The panel already exists when platFormType is assigned here; this works because the button
     * listener reads the field at click time rather than at build time.
     */
    public FileTypesPane(boolean includeSmartScan, boolean showLock,
            int platFormType) {
        this(includeSmartScan, showLock);
        this.platFormType = platFormType;
    }

    /**
     * updatePanel must run before enableAppropriate, because the enable state depends on which
     * radio updatePanel has just selected.
     */
    public void setObject(FileTypesObject fileTypesObj) {
        this.fileTypesObj = fileTypesObj;
        customExts = fileTypesObj.getExtension();
        updatePanel();
        enableAppropriate();
    }

    public void save() {
        saveData();
    }

    private JPanel getPanel() {
        JPanel pane = new JPanel();
        pane.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        JLabel fileTypeLabel = new JLabel(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                "FileTypesPane.label.fileTypes"));
        fileTypeLabel.setForeground(AvConstants.BLUE);

        scanAllRadio = new JRadioButton(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                "FileTypesPane.radio.scanAll"));
        // Both radios re-run the enable logic on every selection change, so toggling between them
        // updates the button and checkbox without any other call.
        scanAllRadio.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                enableAppropriate();
            }
        });
        scanSelectedRadio = new JRadioButton(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                "FileTypesPane.radio.scanSelected"));
        scanSelectedRadio.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                enableAppropriate();
            }
        });

        ButtonGroup group = new ButtonGroup();
        group.add(scanAllRadio);
        group.add(scanSelectedRadio);

        selectExtBtn = new AlwaysEnabledButton(MessageResources.getInstance()
            .getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                "FileTypesPane.button.selectExt"));
        selectExtBtn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                ExtSelectDialog esd = new ExtSelectDialog(MessageResources
                    .getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.av.ap.avap",
                        "FileTypesPane.title.fileExtensions"));
                esd.setPlatFormType(platFormType);
                esd.setObject(customExts);
                esd.setVisible(true);
                // customExts is replaced only on OK, with a copy of the dialog's result; Cancel
                // leaves the previous list, and nothing reaches the model until save.
                if (esd.isOk()) {
                    customExts = new Vector<Extension>(esd.getObject());
                }
            }
        });
        // Column 0 holds the optional lock box, column 1 holds the label, radios and include
        // checkbox, and column 2 puts the extension button beside the "scan selected" radio.
        c.insets = new Insets(5, 0, 0, 0);
        c.gridx = 1;
        c.gridy = 0;
        pane.add(fileTypeLabel, c);
        if (showLock) {
            c.gridx = 0;
            c.gridy = 1;
            c.insets = new Insets(5, 0, 0, 0);
            // Created only when showLock is true, so every later use is guarded by the same flag.
            lockFileTypesChk = new LockCheckBox(Boolean.FALSE.booleanValue());
            lockFileTypesChk.setSelectedIcon(AvConstants.lockIcon);
            pane.add(lockFileTypesChk, c);
        }
        c.gridx = 1;
        c.gridy = 1;
        c.insets = new Insets(5, 0, 0, 0);
        pane.add(scanAllRadio, c);
        c.gridx = 1;
        c.gridy = 2;
        pane.add(scanSelectedRadio, c);
        c.gridx = 2;
        c.gridy = 2;
        c.insets = new Insets(5, 10, 0, 0);
        pane.add(selectExtBtn, c);
        // Always created, even when it is never added to the panel, because the enable methods
        // call setEnabled on it unconditionally.
        includeChk = new JCheckBox(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.av.ap.avap",
            "FileTypesPane.checkbox.includeSmartScan"));
        if (includeSmartScan) {
            c.gridx = 1;
            c.gridy = 3;
            c.insets = new Insets(5, 20, 0, 0);
            pane.add(includeChk, c);
        }
        return pane;
    }

    private void enableAllComponents(boolean enable) {
        includeChk.setEnabled(enable);
        scanAllRadio.setEnabled(enable);
        scanSelectedRadio.setEnabled(enable);
        selectExtBtn.setEnabled(enable);
    }

    private void enableAppropriate() {
        enableAppropriate(true);
    }

    /**
     * Enables or disables everything first, then narrows the extension button and include checkbox
     * to "scan selected" mode; for example, allEnabled true with "scan all" selected leaves both
     * radios enabled and those two controls disabled.
     */
    public void enableAppropriate(boolean allEnabled) {
        enableAllComponents(allEnabled);
        selectExtBtn.setEnabled(allEnabled && scanSelectedRadio.isSelected());
        includeChk.setEnabled(allEnabled && scanSelectedRadio.isSelected());
    }

    private void updatePanel() {
        if (showLock) {
            lockFileTypesChk.setSelected(fileTypesObj.getLockFileTypes());
        }
        // Both radios are set from the single scanAllTypes flag, so exactly one of them ends up
        // selected.
        scanAllRadio.setSelected(fileTypesObj.getScanAllTypes());
        scanSelectedRadio.setSelected(!fileTypesObj.getScanAllTypes());
        if (includeSmartScan) {
            includeChk.setSelected(fileTypesObj.getSmartScan());
        }
    }

    private void saveData() {
        if (showLock) {
            fileTypesObj.setLockFileTypes(lockFileTypesChk.isSelected());
        }
        fileTypesObj.setScanAllTypes(scanAllRadio.isSelected());
        if (includeSmartScan) {
            fileTypesObj.setSmartScan(includeChk.isSelected());
        }
        // The extension list is touched only in "scan selected" mode; saving with "scan all" keeps
        // the schema's extensions as they were.
        if (!scanAllRadio.isSelected()) {
            // Sync the schema's extensions with the selected list, keyed by content
            Map<String,Extension> extensionsMap = new LinkedHashMap<String,Extension>(customExts.size());
            // When two entries share the same content, the later one replaces the earlier value
            // while keeping the first entry's insertion position.
            for (Extension extension : customExts) {
                extensionsMap.put(extension.getContent(), extension);
            }
            
            // Extensions already in the schema whose content is still selected are kept and
            // dropped from the map, and all others are removed; for example, existing {exe, dll}
            // with selection {dll, com} removes exe, keeps dll and leaves com in the map.
            for(Extension extension : fileTypesObj.getExtension()) {                
                if (extensionsMap.containsKey(extension.getContent())) {
                    extensionsMap.remove(extension.getContent());
                }
                else {
                    fileTypesObj.getSchemaObject().removeExtension(extension);
                }               
            }
            
            // Whatever is left in the map is new to the schema and is appended in selection order.
            for (Map.Entry<String, Extension> entry : extensionsMap.entrySet()) {
                fileTypesObj.getSchemaObject().addExtension(entry.getValue());
            }
        }
    }
}
