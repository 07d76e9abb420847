/*
 * Shows a modal dialog where the user picks a Mac folder prefix from a combo box and types a path,
 * then checks the pair and turns it into an exclusion entry. The constructors set filePath, and in
 * the edit case also editedFilePath; initialize then builds the panels, and getEditPanel splits
 * filePath into prefix and path to fill the controls. isValidate reads the text back, applies the
 * path rules, rebuilds filePath in "%prefix%path" form and checks it against the list given to
 * setList. commit builds the result object from the raw text and the chosen prefix, and
 * getSelectedFile returns it.
 */
package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.dialog.FolderPrefixGlossaryDialog;
import com.ralrora.scm.console.ui.policy.override.logicobject.MacFileFolderExclusionUIObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.ConstantValue;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class is the dialog to add or edit file and folder exclusion.
 */
public class MacFileFolderExclusionDialog extends DialogBase
{
    private static final long          serialVersionUID                     = 1L;
    private static final MessageResources MSGRES            = MessageResources.getInstance();
    private static final String           RES_BUNDLE        = "com.ralrora.scm.console.ui.policy.override.override";

    private JComboBox<String>  prefixComboBox;

    private JTextField     fileNameTextBox;

    /**
     * Holds the incoming path until the edit panel is built, then only the path part after the
     * prefix is split off. After isValidate it holds the combined "%prefix%path" form on success,
     * or null on most failures.
     */
    private String                     filePath;

    private JLabel                     subFoldersLabel;

    private JLabel                     subFoldersLabel1;

    /**
     * Starts empty; setList can replace it with null, which skips the uniqueness check in
     * isValidate.
     */
    private java.util.List<String> existingFiles         = new ArrayList<String>();

    /**
     * Stays null until commit runs.
     */
    private MacFileFolderExclusionUIObject MacSelectedFileFolderExclusion;

    /**
     * The path the dialog opened with, kept so that saving an edited entry unchanged is not
     * reported as a duplicate; null in the add constructor.
     */
    private String                     editedFilePath;
    
    /**
     * matches() must cover the whole string, so this is true for any path containing "//"
     * anywhere; for example "/Users//tmp" is rejected.
     */
    private Pattern macFilePathPattern =  Pattern.compile("(.*)(//)(.*)");

    /**
     * Creates a new MacFileFolderExclusionDialog dialog.
     */
    public MacFileFolderExclusionDialog()
    {
        super(Manager.getFrame(),MSGRES.getString(RES_BUNDLE, "MacFileFolderExclusionDialog.title.file"), true); //$NON-NLS-1$
        // Add mode: filePath is still null when getEditPanel passes it to the prefix splitter.
        initialize(false);
        UiUtilities.centerComponent(this);
    }
    
    /**
     * Creates a new MacFileFolderExclusionDialog dialog.
     */
    public MacFileFolderExclusionDialog(String file,boolean isReadonly)
    {
        super(Manager.getFrame(),MSGRES.getString(RES_BUNDLE, "MacFileFolderExclusionDialog.title.fileEdit"), true); //$NON-NLS-1$
        filePath = file;
        editedFilePath = file;
        initialize(isReadonly);
        UiUtilities.centerComponent(this);
    }

    /**
     * Initialize the panel. This will create and add components.
     * 
     * @param isReadonly whether the dialog is read only
     */
    private void initialize(boolean isReadonly)
    {
        Container cont = getContentPane();
        cont.setLayout(new BorderLayout());

        final JPanel newPanel = new JPanel();
        newPanel.setLayout(new BoxLayout(newPanel, BoxLayout.Y_AXIS));

        newPanel.add(new AvTemplatePane(MSGRES.getString(RES_BUNDLE, "MacFileFolderExclusionDialog.heading.label"), MSGRES.getString(RES_BUNDLE, "MacFileFolderExclusionDialog.heading.desc")));
        newPanel.add(Box.createVerticalStrut(10));
        newPanel.add(getEditPanel());
        newPanel.add(Box.createVerticalStrut(10));
        cont.add(newPanel, BorderLayout.CENTER);
        cont.add(getButtonPanel(), BorderLayout.SOUTH);
        // Read-only mode disables every control in the main panel and the OK button, but the
        // dialog can still be viewed.
        if(isReadonly){
        	UIUtilities.setContainerStatus(newPanel, false);
        	resetOKButton(false);
        }
        pack();
    }

    @Override
    protected String getContentSensitiveHelpToken()
    {
        return "mac_sesm_policies_dialog_geh_override_add_sro_file_or_folder";
    }

    private JPanel getEditPanel()
    {
        JPanel ePanel = new JPanel(new GridBagLayout());
        JLabel pLabel = new JLabel(MSGRES.getString(RES_BUNDLE, "MacFileFolderExclusionDialog.label.prefixVariable"));
        JLabel fLabel = new JLabel(MSGRES.getString(RES_BUNDLE, "MacFileFolderExclusionDialog.label.file"));


        // Index 0 is the default; isValidate treats that first key as "no prefix", which requires
        // an absolute path and adds no % wrapper.
        if (prefixComboBox == null)
        {
        	String[] values = ConstantValue.getMacDirKeys();
            prefixComboBox = new JComboBox<String>(values);
            // set the default select item.
            prefixComboBox.setSelectedIndex(0);
        }

        if (fileNameTextBox == null)
        {
            fileNameTextBox = new JTextField("", 20); //$NON-NLS-1$
        }
        // A new document is installed on each call. setText further down fills the field only
        // after this, so the loaded path is not erased.
        RestrictedPlainDocument doc = new RestrictedPlainDocument(1023);
        doc.setValidator(":",false);
        fileNameTextBox.setDocument(doc);
        fileNameTextBox.putClientProperty("ajaxswing.textfield.documentListener", Boolean.TRUE);


        if (subFoldersLabel == null)
        {
            subFoldersLabel = new JLabel(MSGRES.getString(RES_BUNDLE, "MacFileFolderExclusionDialog.label.includeSubfolders")); //$NON-NLS-1$
        }
        
        if (subFoldersLabel1 == null)
        {
            subFoldersLabel1 = new JLabel(MSGRES.getString(RES_BUNDLE, "MacFileFolderExclusionDialog.label.includeSubfolders1")); //$NON-NLS-1$
        }

        // The grid is built by changing one shared constraints object. Values set for one
        // component (gridx, insets, fill, weightx, ipadx) carry over to every later add.
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.anchor = GridBagConstraints.WEST;
        ePanel.add(pLabel, constraints);

        constraints.gridy = 1;
        ePanel.add(prefixComboBox, constraints);

        constraints.gridx = 1;
        ePanel.add(FolderPrefixGlossaryDialog.createFolderGlossaryButton(ConstantValue.getMacDirKeys()), constraints);

        constraints.gridx = 2;
        constraints.gridy = 0;
        // This left inset also applies to the text field and both subfolder labels, since insets
        // is never reset.
        constraints.insets.left = 10;
        ePanel.add(fLabel, constraints);

        constraints.gridy = 1;
        constraints.ipadx = 200;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        ePanel.add(fileNameTextBox, constraints);

        constraints.gridy = 2;
        ePanel.add(subFoldersLabel, constraints);
        
        constraints.gridy = 3;
        ePanel.add(subFoldersLabel1, constraints);

        // A non-empty prefix found in the loaded path replaces the default selection. Otherwise
        // index 0 stays selected.
        PrefixSeparator separator = new PrefixSeparator(filePath,ConstantValue.getMacDirKeys());
        String prefix = separator.getPrefix();
        if (prefix != null && !prefix.equals("")){
        	prefixComboBox.setSelectedItem(prefix);
        }
        // From here filePath holds only the path part, so getFileName returns that until
        // isValidate runs.
        filePath = separator.getPath();
        fileNameTextBox.setText(filePath);
        ePanel.setBorder(BorderFactory.createEmptyBorder(0,20,0,20));

        return ePanel;
    }

    /**
     * The getter to return the file name.
     * 
     * @return java.lang.String
     */
    public String getFileName()
    {
        return filePath;
    }

    /**
     * The setter to set the file name
     * 
     * @param fileName the file path.
     */
    public void setFileName(String fileName)
    {
        filePath = fileName;
    }

    public void setList(java.util.List<String> fileList)
    {
        existingFiles = fileList;
    }

    /**
     * The getter to return the selected file or folder exclusion
     * 
     * @return MacFileFolderExclusionUIObject
     */
    public MacFileFolderExclusionUIObject getSelectedFile()
    {
        return MacSelectedFileFolderExclusion;
    }

    /*
     * Validation for the input
     * @see com.ralrora.scm.console.ui.util.DialogBase#isValidate()
     */
    @Override
    protected boolean isValidate()
    {
        filePath = getFileNameText();
        // first validate for the input.
        if (StringUtilities.isEmpty(filePath))
        {
            // An empty path is accepted only with a non-default prefix; it then becomes just
            // "%prefix%".
            if (ConstantValue.getMacDirKeysByIndex(0).equals(prefixComboBox.getSelectedItem()))
            {
                // check for input
                JOptionPane.showMessageDialog(this, MSGRES.getString(RES_BUNDLE,"MacFileFolderExclusionDialog.error.emptyFileName"), MSGRES.getString(RES_BUNDLE,"OverridePolicySelectDlg.error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        
        // For an empty path the pattern does not match, so the empty-with-prefix case moves on to
        // the prefix checks.
        Matcher m = macFilePathPattern.matcher(filePath);
   	 	if(m.matches()) {
            filePath = null;
            // check for input
            JOptionPane.showMessageDialog(this, 
                    MSGRES.getString(RES_BUNDLE,"MacFileFolderExclusionDialog.error.invalidPath"), 
                    MSGRES.getString(RES_BUNDLE,"OverridePolicySelectDlg.error"), 
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        if (ConstantValue.getMacDirKeysByIndex(0).equals(prefixComboBox.getSelectedItem()))
        {
            // charAt(0) depends on the empty check above having already rejected empty text for
            // this prefix. Example: "/Applications" passes; "Applications" is rejected.
            if (getFileNameText().trim().charAt(0)!='/')
            {
                filePath = null;
                // check for input
                JOptionPane.showMessageDialog(this, MSGRES.getString(RES_BUNDLE,"MacFileFolderExclusionDialog.error.invalidPath"), MSGRES.getString(RES_BUNDLE,"OverridePolicySelectDlg.error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        else
        {
            // Under a folder prefix the path must be relative, because the prefix supplies the
            // root. For example "/Library" is rejected. The empty check guards charAt(0) for the
            // empty-path case allowed above.
            if (!StringUtilities.isEmpty(filePath)&& getFileNameText().trim().charAt(0)=='/')
            {
                filePath = null;
                // check for input
                JOptionPane.showMessageDialog(this,  MSGRES.getString(RES_BUNDLE,"MacFileFolderExclusionDialog.error.invalidPath"), MSGRES.getString(RES_BUNDLE,"OverridePolicySelectDlg.error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }           
            
        }
        
        String prefix = (String) prefixComboBox.getSelectedItem();
        // concat the file path.
        if (!prefix.trim().equalsIgnoreCase(ConstantValue.getMacDirKeysByIndex(0)))
        {
            // Example: prefix "P" with text "Library/Caches" gives "%P%Library/Caches". With the
            // first key, filePath stays as typed.
            filePath = "%" +prefix.trim() + "%" + filePath;
        }

        // check unique
        if (existingFiles != null)
        {
            // The comparison uses the combined form and is case-sensitive. When editing, an entry
            // whose combined form equals editedFilePath passes even if the list contains it.
            if ((editedFilePath == null || !editedFilePath.equals(filePath)) && existingFiles.contains(filePath))
            {
                filePath = null;
                // check if already exist
                JOptionPane.showMessageDialog(this, MSGRES.getString(RES_BUNDLE,"MacFileFolderExclusionDialog.error.alreayUsed"), MSGRES.getString(RES_BUNDLE,"OverridePolicySelectDlg.error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        return true;
    }

    @Override
    protected void commit()
    {
            // Built from the trimmed raw text and selected prefix, not from the combined filePath
            // left by isValidate.
            MacSelectedFileFolderExclusion = new MacFileFolderExclusionUIObject(getFileNameText(), (String) prefixComboBox.getSelectedItem());
    }

    private String getFileNameText()
    {
        String fileName = fileNameTextBox.getText().trim();

        return fileName;
    }
}
