/*
 * Wizard page that collects the settings for exporting installer packages: target architectures,
 * whether to bundle a single executable, the install prompt level, and an output folder limited to
 * the characters in VALID_PATH. The constructor builds and lays out the Swing controls. Each time
 * the page appears, panelShown adjusts the package selection button and the focus. Before the
 * wizard moves on, valuesValid checks the entries and may create the output folder. Most getters
 * read the controls directly; the export-scope flags are instead held in fields that only the
 * modal PackagesDialog changes, and only when its OK is accepted.
 */
package com.ralrora.scm.install.ui.firstuse;

import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.util.IOUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicFileChooserUI;

public class ExportPackagesPanel extends DMWizardPanel {
    private static final long serialVersionUID = 1L;
    /**
     * Whitelist of allowed path characters: ASCII letters, digits, space and the listed
     * punctuation. It is handed to the path field's document validator and is also checked
     * character by character against any folder picked with Browse.
     */
    private static final String VALID_PATH = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$%^&()-_+={}[]\\/:;,. ";

    private JTextField pathField;
    private JButton browseButton;

    // view properties
    private JRadioButton singleExeBox;
    private JRadioButton noSingleExeBox;

    private JCheckBox b32Box;
    private JCheckBox b64Box;

    private JRadioButton silentRButton;
    private JRadioButton normalRButton;
    private JRadioButton unattendedRButton;

    private JButton selectPackageButton;

    /**
     * Export-scope flags. initComponents sets exportAll true and the rest false, and afterwards
     * only the PackagesDialog OK handler changes them.
     */
    private boolean exportAll;
    private boolean exportAV;
    private boolean exportAVPT;
    private boolean exportFW;

    /**
     * setupPanel must run first because it calls initComponents, which creates every control that
     * enableAppropriate then touches.
     */
    public ExportPackagesPanel(DMWizard wizard) {
        super(wizard);

        setupPanel();
        enableAppropriate();
    }

    public void panelShown() {
        // The package selection button is shown only for wizard type 1. When it is shown, it is
        // passed together with the browse button to ConfigUtil.fitJComponent.
        selectPackageButton.setVisible(getWizard().getWizardType() == 1);
        if (selectPackageButton.isVisible()) {
            ConfigUtil.fitJComponent(new JButton[] {
                selectPackageButton, browseButton
            });
        }

        // The focus request is queued on the event thread, so it runs after the events that
        // display the page have been handled.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (!(pathField.hasFocus() && getWizard().getNextButton().hasFocus())) {
                    pathField.requestFocus();
                }
            }
        });
    }

    /**
     * Always true, because this page has no control that turns exporting off.
     */
    public boolean getDoExport() {
        return true;
    }

    public boolean getExportAll() {
        return exportAll;
    }

    public boolean getExportAV() {
        return exportAV;
    }

    public boolean getExportAVPT() {
        return exportAVPT;
    }

    public boolean getExportFW() {
        return exportFW;
    }

    /**
     * Fixed at false, because PackagesDialog offers no checkbox for it.
     */
    public boolean getExportFWDC() {
        return false;
    }

    public boolean package32Bit() {
        return b32Box.isSelected();
    }

    public boolean package64Bit() {
        return b64Box.isSelected();
    }

    /**
     * Reports only the silent choice; getUILevel gives the full three-way setting.
     */
    public boolean isSilentInstall() {
        return silentRButton.isSelected();
    }

    private void initComponents() {
        exportAll = true;
        exportAV = false;
        exportAVPT = false;
        exportFW = false;

        pathField = new JTextField(20);
        // The 240 given here is the same limit that valuesValid checks and reports in its error
        // message.
        RestrictedPlainDocument doc = new RestrictedPlainDocument(240);
        doc.setValidator(VALID_PATH, true);
        pathField.setDocument(doc);

        browseButton = new JButton(ConfigUtil.getRes("browse"));
        browseButton.setMnemonic(MessageResources.getInstance().getHotKey("com.ralrora.scm.install.install",
                                                                          "FirstUseWizard.browse", KeyEvent.VK_R));

        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A new chooser is built on every click, so it opens in its default directory
                // rather than the last one picked.
                JFileChooser fc = new JFileChooser();
                fc.setAcceptAllFileFilterUsed(false);
                fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                ((BasicFileChooserUI) fc.getUI()).setFileName(fc.getCurrentDirectory().getAbsolutePath());
                fc.setFileFilter(new javax.swing.filechooser.FileFilter() {
                    public boolean accept(File f) {
                        // Only directories are listed, since the result is used as an output
                        // folder.
                        if (f.isDirectory()) return true;
                        return false;
                    }

                    /*
                     * Get the description of this filter which is used in the
                     * JFileChooser
                     */
                    public String getDescription() {
                        return ConfigUtil.getRes("browseDlgFilter");
                    }
                });

                // The margin default is installed only while the chooser dialog is open and is
                // removed right after, because putting null removes the key, so text fields
                // created later keep their normal margin.
                UIManager.getDefaults()
                         .put("TextField.margin",
                              new javax.swing.plaf.InsetsUIResource(0, 1, 0, 1));
                int ret = fc.showOpenDialog(getWizard());
                UIManager.getDefaults().put("TextField.margin", null);
                // Cancel, close or an error leaves the current path untouched, and so does a null
                // selection.
                if (ret != JFileChooser.APPROVE_OPTION) return;
                if (fc.getSelectedFile() == null) {
                    return;
                }
                String path = fc.getSelectedFile().getAbsolutePath();
                if (path != null && path.trim().length() != 0) {
                    char[] chars = path.toCharArray();
                    // Every character must appear in VALID_PATH. The first one that does not
                    // aborts with an error and the field keeps its old text; for example, a path
                    // containing "é" is rejected at that character.
                    for (int i = 0; i < chars.length; i++) {
                        if (VALID_PATH.indexOf(chars[i]) == -1) {
                            JOptionPane.showMessageDialog(getWizard(), ConfigUtil.getRes("asciiOnly"),
                                                          ConfigUtil.getRes("error"), JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                    }
                    pathField.setText(path);
                }
            }
        });

        selectPackageButton = new JButton(ConfigUtil.getRes("selectPackage"));
        selectPackageButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog is modal and is created anew on each click, so setVisible blocks
                // until OK or Cancel hides it, and the dialog always opens showing the last
                // confirmed flags.
                PackagesDialog pd = new PackagesDialog();
                pd.setVisible(true);
            }
        });

        silentRButton = new JRadioButton(ConfigUtil.getRes("silentInstall"));
        normalRButton = new JRadioButton(ConfigUtil.getRes("normalInstall"));
        unattendedRButton = new JRadioButton(ConfigUtil.getRes("unattendedInstall"));
        ButtonGroup installGroup = new ButtonGroup();
        installGroup.add(silentRButton);
        installGroup.add(normalRButton);
        installGroup.add(unattendedRButton);
        // Unattended is the initial choice, so the group of three starts with a selection.
        unattendedRButton.setSelected(true);

        singleExeBox = new JRadioButton(ConfigUtil.getRes("yes"));
        noSingleExeBox = new JRadioButton(ConfigUtil.getRes("no"));
        ButtonGroup exeGroup = new ButtonGroup();
        exeGroup.add(singleExeBox);
        exeGroup.add(noSingleExeBox);
        // Single-executable bundling defaults to yes, and the two buttons share a group so only
        // one can be on.
        singleExeBox.setSelected(true);

        b32Box = new JCheckBox(ConfigUtil.getRes("normalPackage"));
        b64Box = new JCheckBox(ConfigUtil.getRes("64bitPackage"));
        // Only the 32-bit package is on at first. The two are independent checkboxes, so both or
        // neither can be chosen, and valuesValid rejects the "neither" case.
        b32Box.setSelected(true);
    }

    private void enableAppropriate() {
        // Fixed at true, so every control in the list below is enabled.
        boolean enable = true;
        pathField.setEnabled(enable);
        browseButton.setEnabled(enable);
        singleExeBox.setEnabled(enable);
        b32Box.setEnabled(enable);
        b64Box.setEnabled(enable);
        silentRButton.setEnabled(enable);
        normalRButton.setEnabled(enable);
        unattendedRButton.setEnabled(enable);
        selectPackageButton.setEnabled(enable);
    }

    public boolean valuesValid() {
        // The checks run in order and stop at the first failure, each showing its own error
        // dialog: blank path, path too long, unusable folder, then no architecture chosen. For
        // example, a path of only spaces fails the first check.
        if (pathField.getText().trim().length() == 0) {
            JOptionPane.showMessageDialog(getWizard(), ConfigUtil.getRes("packageOutput"),
                                          ConfigUtil.getRes("error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Measured on the untrimmed text, so surrounding spaces count toward the 240 limit, while
        // the later steps use the trimmed path.
        if (pathField.getText().length() > 240) {
            JOptionPane.showMessageDialog(getWizard(),
                                          MessageFormat.format(ConfigUtil.getRes("packageOutputTooLong"),
                                                               new Object[] {
                                                                   Integer.valueOf(240)
                                                               }),
                                          ConfigUtil.getRes("error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // check path
        String exportPath = pathField.getText().trim();
        // A result of 0 accepts the folder, 1 leads to an offer to create it, and any other value
        // is reported as an invalid path.
        int dirResult = IOUtilities.isValidDir(exportPath, null);
        switch (dirResult) {
            case 0:
                break;

            case 1: {
                Object[] args = new Object[] {
                    exportPath
                };
                String pattern = ConfigUtil.getRes("0DoesnotExistCreateItMsg");
                String message = MessageFormat.format(pattern, args);
                // Declining or closing the prompt fails validation without creating anything.
                if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(getWizard(), message,
                                                                            ConfigUtil.getRes("confirmation"),
                                                                            JOptionPane.YES_NO_OPTION,
                                                                            JOptionPane.QUESTION_MESSAGE)) {
                    return false;
                }
                // Validation itself creates the folder and any missing parents, and a false return
                // from mkdirs is reported as an invalid path. The folder stays on disk even if the
                // architecture check below then fails.
                if (!new File(exportPath).mkdirs()) {
                    JOptionPane.showMessageDialog(getWizard(), ConfigUtil.getRes("invalidPath"),
                                                  ConfigUtil.getRes("error"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                break;
            }
            default:
                JOptionPane.showMessageDialog(getWizard(), ConfigUtil.getRes("invalidPath"),
                                              ConfigUtil.getRes("error"), JOptionPane.ERROR_MESSAGE);
                return false;
        }

        // package type
        if (!b32Box.isSelected() && !b64Box.isSelected()) {
            JOptionPane.showMessageDialog(getWizard(), ConfigUtil.getRes("choosePackage"),
                                          ConfigUtil.getRes("error"),
                                          JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    public boolean getCreateSingleEXE() {
        return singleExeBox.isSelected();
    }

    public int getUILevel() {
        // Normal and unattended map to their own constants, and every other case, which is the
        // silent button, maps to SILENT.
        if (normalRButton.isSelected()) {
            return InstallationOption.NORMAL;
        } else if (unattendedRButton.isSelected()) {
            return InstallationOption.UNATTENDED;
        } else {
            return InstallationOption.SILENT;
        }
    }

    public String getExportPath() {
        return pathField.getText().trim();
    }

    public String getPackageArch() {
        // Exactly one box on gives that architecture, and both on gives BIT_32_AND_64. Neither on
        // also reaches the last branch, but valuesValid stops that case before export.
        if (b32Box.isSelected() && !b64Box.isSelected()) {
            return "WIN32BIT";
        } else if (b64Box.isSelected() && !b32Box.isSelected()) {
            return "WIN64BIT";
        } else {
            return "BIT_32_AND_64";
        }
    }

    /**
     * @return the index of the page wizard should set to
     */
    public int getPrevIndex() {
        // The back target depends on the same wizard type that decides in panelShown whether the
        // package selection button is shown.
        if (getWizard().getWizardType() == 1) {
            return 8;
        } else {
            return 6;
        }
    }

    /**
     * @return the index of the page wizard should display
     */
    public int getNextIndex() {
        // The next page is the same for every wizard type.
        return 10;
    }

    private void setupPanel() {
        initComponents();

        setLayout(new BorderLayout());

        JPanel formPanel = new JPanel(new GridBagLayout());

        // One constraints object is reused for every cell, so each block resets the fields it
        // needs. Anything not reset, such as fill, gridwidth or anchor, carries over from the
        // previous cell.
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST; // default anchor
        c.fill = GridBagConstraints.HORIZONTAL; // default fill

        int y = 0;

        // description
        c.insets = new Insets(10, 0, 0, 0);
        c.gridx = 0;
        c.gridy = y++;
        c.fill = GridBagConstraints.HORIZONTAL;
        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the description spans the rest
        // of its row.
        c.gridwidth = 0;
        // A read-only, unfocusable, transparent text area in the form's font serves as a wrapping
        // label.
        JTextArea desc = new JTextArea(ConfigUtil.getRes("headingDesc"));
        desc.setFont(formPanel.getFont());
        desc.setFocusable(false);
        desc.setWrapStyleWord(true);
        desc.setLineWrap(true);
        desc.setOpaque(false);
        desc.setEditable(false);
        formPanel.add(desc, c);

        // type of installer
        c.insets = new Insets(10, 0, 0, 0);
        c.gridx = 0;
        c.gridy = y++;
        c.fill = GridBagConstraints.NONE;
        c.gridwidth = 2;
        formPanel.add(new JLabel(ConfigUtil.getRes("typeLabelText")), c);

        // Options are indented by 20 under their heading label, and each heading gets a top inset
        // of 10 to separate the sections.
        c.insets = new Insets(5, 20, 0, 0);
        c.gridx = 0;
        c.gridy = y++;
        formPanel.add(b32Box, c);

        c.insets = new Insets(0, 20, 0, 0);
        c.gridx = 0;
        c.gridy = y++;
        formPanel.add(b64Box, c);

        // single bundle
        c.insets = new Insets(10, 0, 0, 0);
        c.gridx = 0;
        c.gridy = y++;
        c.fill = GridBagConstraints.NONE;
        c.gridwidth = 2;
        formPanel.add(new JLabel(ConfigUtil.getRes("singleBundleLabelText")), c);

        c.insets = new Insets(5, 20, 0, 0);
        c.gridx = 0;
        c.gridy = y++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 1;
        formPanel.add(singleExeBox, c);

        c.insets = new Insets(0, 20, 0, 0);
        c.gridx = 0;
        c.gridy = y++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = 1;
        formPanel.add(noSingleExeBox, c);

        c.insets = new Insets(0, 10, 0, 0);
        // gridx advances without a new row, which places the package selection button beside the
        // No option.
        c.gridx++;
        c.fill = GridBagConstraints.NONE;
        formPanel.add(selectPackageButton, c);

        // reboot prompt
        c.insets = new Insets(10, 0, 0, 0);
        c.gridx = 0;
        c.gridy = y++;
        c.fill = GridBagConstraints.NONE;
        c.gridwidth = 2;
        formPanel.add(new JLabel(ConfigUtil.getRes("restartPromptLabelText")), c);

        c.insets = new Insets(5, 20, 0, 0);
        c.gridx = 0;
        c.gridy = y++;
        formPanel.add(unattendedRButton, c);

        c.insets = new Insets(0, 20, 0, 0);
        c.gridx = 0;
        c.gridy = y++;
        formPanel.add(silentRButton, c);

        // output directory
        c.insets = new Insets(10, 0, 0, 0);
        c.gridx = 0;
        c.gridy = y++;
        c.fill = GridBagConstraints.NONE;
        c.gridwidth = 2;
        formPanel.add(new JLabel(ConfigUtil.getRes("exportFolderLabelText")), c);

        c.insets = new Insets(5, 0, 0, 0);
        c.gridx = 0;
        c.gridy = y++;
        // Only the path field gets horizontal weight, so it absorbs spare width while the browse
        // button beside it stays at its preferred size.
        c.weightx = 1;
        c.weighty = 0;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        formPanel.add(pathField, c);

        c.insets = new Insets(5, 10, 0, 0);
        c.gridx++;
        c.weightx = 0;
        c.weighty = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.NONE;
        formPanel.add(browseButton, c);

        JPanel result = new JPanel(new BorderLayout());
        // The form sits at NORTH of a wrapper that is itself placed at WEST, which keeps it at its
        // preferred size in the top left instead of stretched.
        result.add(formPanel, BorderLayout.NORTH);

        // add an empty border that will be applied across the panel
        setBorder(BorderFactory.createEmptyBorder(10, 20, 0, 20));

        add(ConfigUtil.getBigLabel(ConfigUtil.getRes("packageTitle")), BorderLayout.NORTH);
        add(result, BorderLayout.WEST);
    }

    /**
     * Modal dialog for choosing which packages to export. It copies the outer flags into its
     * checkboxes when created and writes them back only when OK passes its check, so Cancel
     * discards any changes.
     */
    private class PackagesDialog extends JDialog {
        private static final long serialVersionUID = 1L;
        private JCheckBox allBox;
        private JCheckBox avBox;
        private JCheckBox avPTBox;
        private JCheckBox fwBox;

        public PackagesDialog() {
            // Parented to the wizard and modal, which makes the caller's setVisible(true) block
            // until the dialog is hidden.
            super(getWizard(), ConfigUtil.getRes("packageDialogTitle"), true);
            setupDialog();
        }

        private void initComponents() {
            allBox = new JCheckBox(ConfigUtil.getRes("allPackage"));
            avBox = new JCheckBox(ConfigUtil.getRes("avPackage"));
            avPTBox = new JCheckBox(ConfigUtil.getRes("avPTPackage"));
            fwBox = new JCheckBox(ConfigUtil.getRes("fwPackage"));

            allBox.setSelected(getExportAll());
            avBox.setSelected(getExportAV());
            avPTBox.setSelected(getExportAVPT());
            fwBox.setSelected(getExportFW());
        }

        /**
         * Shadows the outer valuesValid. The OK handler's unqualified call resolves to this one,
         * which only requires at least one package box to be checked.
         */
        private boolean valuesValid() {
            if (!allBox.isSelected() && !avBox.isSelected() && !avPTBox.isSelected() && !fwBox.isSelected()) {
                JOptionPane.showMessageDialog(getWizard(), ConfigUtil.getRes("choosePackage"),
                                              ConfigUtil.getRes("error"),
                                              JOptionPane.ERROR_MESSAGE);
                return false;
            }

            return true;
        }

        private void setupDialog() {
            // create components
            initComponents();

            // create the layout
            JPanel dialogPanel = new JPanel(new BorderLayout());

            JPanel temp = new JPanel(new GridBagLayout());

            GridBagConstraints c = new GridBagConstraints();
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridwidth = GridBagConstraints.REMAINDER;

            // layout
            int y = 0;

            c.insets = new Insets(20, 10, 0, 0);
            c.gridx = 0;
            c.gridy = y++;
            JTextArea desc = new JTextArea(ConfigUtil.getRes("packageFeatureDesc"));
            desc.setFont(dialogPanel.getFont());
            desc.setFocusable(false);
            desc.setWrapStyleWord(true);
            desc.setLineWrap(true);
            desc.setOpaque(false);
            desc.setEditable(false);
            temp.add(desc, c);

            c.insets = new Insets(15, 30, 0, 0);
            c.gridx = 0;
            c.gridy = y++;
            temp.add(allBox, c);

            c.insets = new Insets(5, 30, 0, 0);
            c.gridx = 0;
            c.gridy = y++;
            temp.add(avBox, c);

            c.insets = new Insets(5, 30, 0, 0);
            c.gridx = 0;
            c.gridy = y++;
            temp.add(avPTBox, c);

            c.insets = new Insets(5, 30, 0, 0);
            c.gridx = 0;
            c.gridy = y++;
            temp.add(fwBox, c);

            // ok's panel
            JButton okButton = new JButton(ConfigUtil.getRes("okButton"));
            okButton.setMnemonic(MessageResources.getInstance().getHotKey("com.ralrora.scm.install.install",
                                                                           "FirstUseWizard.okButton", KeyEvent.VK_O));
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!valuesValid()) return;
                    // The flags are written only after validation succeeds, so this dialog never
                    // leaves all four flags false.
                    exportAll = allBox.isSelected();
                    exportAV = avBox.isSelected();
                    exportAVPT = avPTBox.isSelected();
                    exportFW = fwBox.isSelected();
                    setVisible(false);
                }
            });
            JButton cancelButton = new JButton(ConfigUtil.getRes("cancelButton"));
            cancelButton.setMnemonic(MessageResources.getInstance().getHotKey("com.ralrora.scm.install.install",
                                                                               "FirstUseWizard.cancelButton",
                                                                               KeyEvent.VK_C));
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setVisible(false);
                }
            });
            // Gives OK the Cancel button's preferred size so the two buttons match.
            okButton.setPreferredSize(cancelButton.getPreferredSize());
            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);

            temp.setBorder(BorderFactory.createTitledBorder(""));
            c.insets = new Insets(5, 0, 10, 0);
            c.gridx = 0;
            c.gridy = y++;
            temp.add(buttonPanel, c);

            dialogPanel.add(temp, BorderLayout.WEST);

            setContentPane(dialogPanel);
            pack();

            // A null relative component centres the dialog on the screen.
            setLocationRelativeTo(null);
        }
    }

    /**
     * Always succeeds, because this page has nothing further to apply.
     */
    public boolean configure() {
        return true;
    }
}
