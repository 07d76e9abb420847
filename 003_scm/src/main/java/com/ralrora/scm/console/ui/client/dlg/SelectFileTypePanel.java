/*
 * Builds one step of the client-install wizard, where the user picks the package form (one file or
 * separate files) and an export folder. For non-SMB products it also offers the 32/64-bit choice
 * and the unattended or silent install mode. Both constructors run initPanel, which adds rows to a
 * GridBagLayout and reads isSMBProduct to decide which rows appear, so that flag must be set
 * first. The Browse button opens a folder chooser whose result passes a path-length check before
 * it fills the directory field. The wizard then reads the getters and calls validatePanel, which
 * checks the architecture choice, the folder path and PackageWorker.isValidDir.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.client.PackageWorker;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.Utility;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class SelectFileTypePanel extends JPanel
{
    /** Serial version UID. */
    private static final long serialVersionUID = 1L;

    /**
     * Default export folder, a fixed subfolder under the system temp directory. It prefills the
     * directory field and is the only folder that Browse creates when it is missing.
     */
    public static final String DEF_EXPORT_DIR = Utility.getTempDir()
            + File.separator + "Symantec" + File.separator + "ClientPackages";

    private static final MessageResources MSGRES = MessageResources
            .getInstance();

    /**
     * Resource bundle name passed to MSGRES for most labels and error texts in this panel.
     */
    private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";

    /** Single file radio button. */
    private JRadioButton jRBSingleFile = new JRadioButton(MSGRES.getString(
            CLIENTDIALOG, "SelectFileTypePanel.singleFile"), true);

    /** Seperate file radio button. */
    private JRadioButton jRBSeperateFiles = new JRadioButton(MSGRES.getString(
            CLIENTDIALOG, "SelectFileTypePanel.seperateFiles"));

    /** Button group for the above radio buttons. */
    private ButtonGroup buttonGroup = new ButtonGroup();

    /** Text area desc. */
    private DescriptionTextArea desc = new DescriptionTextArea(MSGRES
            .getString(CLIENTDIALOG, "SelectFileTypePanel.description"));

    /** Directory label. */
    private JLabel jLblDir = new JLabel(MSGRES.getString(CLIENTDIALOG,
            "SelectFileTypePanel.exportDirectoryLabel"));

    /** Text field for Folder name. */
    private JTextField jTFDirectory = new JTextField(DEF_EXPORT_DIR);

    /** Button to invoke JFileChooser. */
    private JButton jBBrowse = new JButton(UIText.get(257));
    
    /** SMB flag **/
    private boolean isSMBProduct = true;
    
    private JLabel typeLabel = new JLabel( MSGRES.getString( CLIENTDIALOG , "SelectFileTypePanel.typeLabelText" ) );
    
    /**
     * Created in initPanel with the 32-bit box preselected, so getPackageArch returns WIN32BIT by
     * default. They are not in a ButtonGroup, so both can be checked, which gives BIT_32_AND_64.
     */
    private JCheckBox b32Box , b64Box;
    
    private ButtonGroup silentGroup = new ButtonGroup();
    
    private JLabel silentLabel = new JLabel( MSGRES.getString( CLIENTDIALOG , "SelectFileTypePanel.silentDesc" ) );
    
    /**
     * Unattended starts selected and shares silentGroup with the silent button, so getUILevel
     * returns UNATTENDED unless the user picks silent.
     */
    private JRadioButton jRBUnattended = new JRadioButton( MSGRES.getString( CLIENTDIALOG , "SelectFileTypePanel.unattendedInstall" ) , true ),
    jRBSilent = new JRadioButton( MSGRES.getString( CLIENTDIALOG , "SelectFileTypePanel.silentInstall" ) );
    
    private JLabel locationLabel = new JLabel( MSGRES.getString( CLIENTDIALOG , "SelectFileTypePanel.exportLocationLabelText" ) );
    
    /**
     * The flag is stored before initPanel runs because the layout reads it to add or skip the
     * architecture, install-mode and location rows.
     */
    public SelectFileTypePanel( InstallClientWizardDialog parent , boolean isSMB )
    {
        super();
        isSMBProduct = isSMB;
        this.initPanel();
    }

    /**
     * Keeps the field default of true, so the panel is laid out in SMB form without the non-SMB
     * rows.
     */
    public SelectFileTypePanel( InstallClientWizardDialog parent )
    {
        super();
        this.initPanel();
    }

    /**
     * Method to initialize the panel. Invoked from constructor
     */
    private void initPanel()
    {
        String title = MSGRES.getString(CLIENTDIALOG,
                "SelectFileTypePanel.title");

        String content = MSGRES.getString(CLIENTDIALOG,
                "SelectFileTypePanel.titleDesc");

        JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);

        desc.setMargin(new Insets(0, 5, 0, 5));

        // Three columns: full-width rows span all three, and only the directory row uses separate
        // cells.
        this.setLayout(new GridBagLayout());
        
        b32Box = new JCheckBox( MSGRES.getString( CLIENTDIALOG , "SelectFileTypePanel.32bitPackage" ) );
        b64Box = new JCheckBox( MSGRES.getString( CLIENTDIALOG , "SelectFileTypePanel.64bitPackage" ) );
        
        b32Box.setSelected( true );

        // Grouping makes the two package-form choices mutually exclusive; single file starts
        // selected.
        buttonGroup.add(jRBSingleFile);
        buttonGroup.add(jRBSeperateFiles);
        
        silentGroup.add( jRBUnattended);
        silentGroup.add( jRBSilent );

        jBBrowse.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                btnBrowseActionPerformed(ae);
            }
        });

        // y is pre-incremented for each new row, so optional rows shift later rows without fixed
        // indexes. The banner is row 1; in SMB mode desc is row 2, while non-SMB adds the type
        // label and two checkboxes first, so desc becomes row 5.
        int y = 0;

        this.add(headPanel, new GridBagConstraints(0, ++y, 3, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        
        // Only non-SMB shows the architecture boxes. In SMB mode they still exist with 32-bit
        // selected, but is32BitSelected and is64BitSelected ignore them.
        if( !isSMBProduct )
        {
            this.add( typeLabel , new GridBagConstraints(0, ++y, 3, 1, 1.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(20, 45, 0, 30), 0, 0));
            
            this.add( b32Box , new GridBagConstraints(0, ++y, 3, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(10, 70, 0, 0), 0, 0));
            
            this.add( b64Box , new GridBagConstraints(0, ++y, 3, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(10, 70, 0, 0), 0, 0));                    
        }

        this.add(desc, new GridBagConstraints(0, ++y, 3, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(20, 45, 0, 30), 0, 0));

        this.add(jRBSingleFile, new GridBagConstraints(0, ++y, 3, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 70, 0, 0), 0, 0));

        this.add(jRBSeperateFiles, new GridBagConstraints(0, ++y, 3, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 70, 0, 0), 0, 0));
        
        if( !isSMBProduct )
        {
            this.add( silentLabel , new GridBagConstraints(0, ++y, 3, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(20, 45, 0, 0), 0, 0));
            
            this.add( jRBUnattended , new GridBagConstraints(0, ++y, 3, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(10, 70, 0, 0), 0, 0));
            this.add( jRBSilent , new GridBagConstraints(0, ++y, 3, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(10, 70, 0, 0), 0, 0));

            
            //package location
            this.add( locationLabel , new GridBagConstraints(0, ++y, 3, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(20, 45, 0, 0), 0, 0));
        }

        // Label, text field and Browse button share one row: the label advances y, and the field
        // and button reuse that y in columns 1 and 2.
        this.add(jLblDir, new GridBagConstraints(0, ++y, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 75, 30, 0), 0, 0));

        // weightx 0.5 lets the text field take up extra horizontal width.
        this.add(jTFDirectory, new GridBagConstraints(1, y, 1, 1, 0.5, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 30, 10), 0, 0));

        this.add(jBBrowse, new GridBagConstraints(2, y, 1, 1, 0.0, 0.5,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 5, 30, 30), 0, 0));

        // Glue in the last row with weighty 1.0 takes the leftover height, which keeps the content
        // at the top of the panel.
        Component component = Box.createGlue();

        this.add(component, new GridBagConstraints(0, ++y, 3, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

        // Runs last so the components already exist; only the five set in setWizardFont get the
        // wizard font.
        setWizardFont(InstallClientWizardDialog.WIZARD_CONTENT_FONT);
    }

    /**
     * This function is invoked when the user presses the Browse button. A file
     * chooser is displayed for directories and the selected directory is set
     * into the text field of directory name, jTFDirectory
     * 
     * @param e
     *            Action event
     */
    private void btnBrowseActionPerformed(ActionEvent e)
    {
        // The chooser opens at whatever is typed in the field, trimmed.
        String strExportDirPath = getDirPath();

        // An empty field falls back to the default folder.
        if ("".equals(strExportDirPath)) // If not selected till now, default
                                            // Directory to be displayed
        {
            strExportDirPath = DEF_EXPORT_DIR;
        }

        // Only the default folder is created on demand, so the chooser can open inside it. If
        // mkdirs fails, the failure is logged and no chooser is shown. A typed folder is passed to
        // the chooser unchanged.
        if (DEF_EXPORT_DIR.equals(strExportDirPath))
        {
            File exportDir = new File(DEF_EXPORT_DIR);
            if (!exportDir.exists())
            {
                if (!exportDir.mkdirs()) {
                    ConsoleLogger.log("Can not create foler : " + exportDir);
                    return;
                }
            }
        }

        ExportFolderChooser fc = new ExportFolderChooser(strExportDirPath);
        
        // Any return value other than 0 is treated as a cancel and leaves the field unchanged.
        if(0 != fc.showOpenDialog( Manager.getFrame() )) //cancelled
        {
            return ;
        }

        if (fc.getSelectedFile() == null) { // cancelled
            return;
        }

        String path = fc.getSelectedFile().getAbsolutePath();

        // A blank path is treated like a cancel.
        if ((path == null) || (path.trim().length() == 0)) // cancelled
        {
            return; // Do nothing
        }

        // A path that is too long triggers the error dialog inside handlePathLength, and the field
        // keeps its old text.
        if (!handlePathLength(path))
        {
            return;
        }

        // Set it in text field.
        jTFDirectory.setText(path);
    }
    
    /**
     * Returns false for null or for more than 104 characters, and shows an error dialog only in
     * the length case. For example, a 105-character path is rejected and a 104-character one is
     * accepted. Both Browse and validatePanel call it, so typed paths are checked too.
     */
    private boolean handlePathLength( String path )
    {        
        if( path == null )
        {
            return false;
        }
        if( path.length() > 104 )
        {
            JOptionPane
                    .showMessageDialog(
                            this,
                            MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                "SelectFileTypePanel.maxPathLimitCrossed"),
                            MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                "ExportPackageDlg.error"),
                            JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Trimmed, so a field holding only spaces counts as empty in validatePanel and in the Browse
     * fallback.
     */
    public String getDirPath()
    {
        return jTFDirectory.getText().trim();
    }
    
    /**
     * Exactly one checked box yields that architecture; both or neither yield BIT_32_AND_64.
     * validatePanel blocks the neither case. In SMB mode the hidden boxes keep their defaults, so
     * this returns WIN32BIT.
     */
    public String getPackageArch()
    {
        if( b32Box.isSelected() && !b64Box.isSelected() )
        {
            return "WIN32BIT";
        }
        else if( b64Box.isSelected() && !b32Box.isSelected() )
        {
            return "WIN64BIT";
        }
        
        return "BIT_32_AND_64"; 
    }
    
    /**
     * Silent is checked before unattended; NORMAL is returned only when neither button is
     * selected.
     */
    public int getUILevel()
    {
        if( this.jRBSilent.isSelected() )
        {
            return InstallationOption.SILENT;
        }
        if( this.jRBUnattended.isSelected() )
        {
            return InstallationOption.UNATTENDED;
        }
        else
        {
            return InstallationOption.NORMAL;
        }
    }
    

    /**
     * Checks run in this order: at least one architecture box, a non-empty path, the path length,
     * then isValidDir. Each failure shows its own dialog, except the length check, whose dialog
     * comes from handlePathLength. In SMB mode the hidden 32-bit box stays checked, so the first
     * check passes.
     */
    public boolean validatePanel()
    {
        String strPath = getDirPath();
        
        if( !b32Box.isSelected() && !b64Box.isSelected() )
        {
            JOptionPane.showMessageDialog( this , MSGRES.getString( CLIENTDIALOG , "SelectFileTypePanel.choosePackage" )
                    , MSGRES.getString( CLIENTDIALOG , "ExportPackageDlg.error" ) , JOptionPane.ERROR_MESSAGE );
            return false;
        }

        // An empty path shows its error and then falls through to the final return false.
        if (strPath.length() == 0)
        {
            JOptionPane
                    .showMessageDialog(
                            this,
                            MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                    "SelectFileTypePanel.emptyPath"),
                            MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                    "ExportPackageDlg.error"),
                            JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            if (!handlePathLength(strPath))
            {
                return false;
            }
            // verify if the directory entered is valid
            int result = PackageWorker.isValidDir(strPath);
            // Results 0 and 1 both let the wizard proceed; any other value shows the
            // invalid-directory message.
            if (result == 0)
            {
                return true; // can proceed
            }
            else if (result == 1) // This is a
            // valid
            // directory
            {
                return true; // i.e., move on to export the file
            }
            else
            // Dir could not be created
            {
                // These texts come from the client bundle, not CLIENTDIALOG.
                JOptionPane.showMessageDialog(this, MessageResources
                        .getInstance().getString("com.ralrora.scm.console.ui.client.client"
                                , "PackageWorker.invalidExportDirectoryMsg"),
                                MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.client.client",
                                "PackageWorker.error"), JOptionPane.ERROR_MESSAGE);
            }
        }
        // Reached after the empty-path dialog or the rejected-directory dialog.
        return false;
    }

    /**
     * Tells whether the 32-bit package is selected. Always true for SMB products.
     * 
     * @return boolean true if the 32-bit package is selected, false otherwise.
     */
    public boolean is32BitSelected()
    {
        // In SMB mode this returns true no matter what the hidden checkbox holds.
        if( !isSMBProduct )
        {
            return b32Box.isSelected();
        }
        
        return true;
    }
    
    /**
     * Like is32BitSelected, this reports true in SMB mode, so both architectures count as selected
     * there.
     */
    public boolean is64BitSelected()
    {
        if( !isSMBProduct )
        {
            return b64Box.isSelected();
        }
        
        return true;
    }
    
    /**
     * Tells whether the Single Installation File radio button is selected.
     * 
     * @return boolean true if jRBSingleFile is selected, false otherwise.
     */
    public boolean isSingleFileSelected()
    {
        return jRBSingleFile.isSelected();
    }

    /**
     * Tells whether the Seperate Registration File radio button is selected.
     * 
     * @return boolean true if jRBSeperateFiles is selected, false otherwise.
     */
    public boolean isSeperateFilesSelected()
    {
        return jRBSeperateFiles.isSelected();
    }

    /**
     * Sets the wizard font for the contents of the panel.
     * 
     * @param font
     *            the font to set.
     */
    private void setWizardFont(Font font)
    {
        // The checkboxes, install-mode buttons and the type, install-mode and location labels are
        // not set here and keep their default fonts.
        jRBSingleFile.setFont(font);
        jRBSeperateFiles.setFont(font);
        jLblDir.setFont(font);
        jTFDirectory.setFont(font);
        desc.setFont(font);
    }
}
