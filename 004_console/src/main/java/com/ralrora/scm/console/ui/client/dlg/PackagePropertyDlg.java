/*
 * Shows a modal properties dialog for one package, holding a general panel for the package name
 * and description. The constructor does everything in order: it builds the panel, titles the
 * dialog with the package name, lays it out, loads the package data, applies read-only state and
 * shows it. Because the dialog is modal, setVisible(true) blocks until it closes. Callers
 * therefore read getPackageName, getDescription and isPackageNameChanged after the constructor
 * returns. isValidate defers to the general panel only when that panel was shown.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;

/**
 * The Package Property Dialog
 * 
 */
public class PackagePropertyDlg extends DialogBase
{
    private static final long serialVersionUID = 1L;

    /**
     * Names given to the OK and Cancel buttons under the packageManagement group so automation
     * tools can find them.
     */
    private static final String AUTOMATION_BUTTON_OK = "PropertyButtonOK";
    private static final String AUTOMATION_BUTTON_CANCEL = "PropertyButtonCancel";

    private JTabbedPane jTabPane = new JTabbedPane();

    private SoftwarePackagePropsGeneralPanel generalPanel = null;

    boolean isCancelled = true;

    boolean isShowGeneralPanel = true;

    public PackagePropertyDlg(CurrentPackageObject cpo,
            boolean isShowGeneralPanel, boolean readOnly)
    {
        super(Manager.getFrame(), "", true);

        // readOnly must be set before the general panel is built, because the panel takes it as a
        // constructor argument.
        this.readOnly = readOnly;
        this.generalPanel = new SoftwarePackagePropsGeneralPanel(this.readOnly);

        Object[] args = { cpo.getPackageName() };
        String title = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                "PackagePropertyDlg.title");
        // MessageFormat fills the package name into argument 0 of the title pattern.
        String formattedTitle = MessageFormat.format(title, args);

        super.setTitle(formattedTitle);

        initialize();

        initData(cpo, isShowGeneralPanel);

        // center this dialog
        UiUtilities.centerComponent(this);

        setReadOnlyStatus();

        setVisible(true);
    }

    public String getDescription()
    {
        return this.generalPanel.getDescription();
    }

    public String getPackageName()
    {
        return this.generalPanel.getPackageName();
    }

    public boolean isPackageNameChanged()
    {
        return this.generalPanel.isPackageNameChanged();
    }

    @Override
    public String getContentSensitiveHelpToken()
    {
        // Fixed help topic key for this dialog.
        return "sesm_admin_install_packages_dialog_properties";
    }

    private void initialize()
    {
        UIUtilities.setName(jBOk, "packageManagement",
                UIUtilities.ComponentType.BUTTON, AUTOMATION_BUTTON_OK);
        UIUtilities.setName(jBCancel, "packageManagement",
                UIUtilities.ComponentType.BUTTON, AUTOMATION_BUTTON_CANCEL);

        this.jTabPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

        this.jTabPane.add(this.generalPanel, MessageResources.getInstance()
                .getString(
                        "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                        "PackagePropertyDlg.generalTab"));

        // Adding the panel here moves it out of the tab pane, since a Swing component has only one
        // parent, so the panel is displayed directly rather than under a tab.
        getContentPane().add(this.generalPanel, BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        pack();
    }

    //set data for display
    private void initData(CurrentPackageObject cpo, boolean isShowGeneralPanel)
    {
        //add the general panel to disply or not
        this.isShowGeneralPanel = isShowGeneralPanel;
        if (this.isShowGeneralPanel)
        {
            generalPanel.init(cpo);
        }
        else
        {
            // The panel sits in the content pane, so it is removed from there as well.
            // When not shown, the panel simply stays uninitialised.
            this.jTabPane.remove(this.generalPanel);
            getContentPane().remove(this.generalPanel);
        }
        // Packing again after a removal resizes the dialog to what is left in the content pane.
        pack();
    }

    /*
     * This method overrides its parent 
     */
    @Override
    protected boolean isValidate()
    {
        // Validation is delegated only when the general panel was initialised.
        if (!this.isShowGeneralPanel)
        {
            return true;
        }
        return this.generalPanel.isValidate();
    }
}
