/*
 * Offers one "all content" check box, with a description under it, that chooses between exporting
 * all package content (option 0) and customized content (option 1). The constructor's type sets
 * the initial check state. The check box's action listener keeps contentOption in step. When an
 * ExportPackageDlg was given, it also pushes the new option to that dialog and has it recalculate
 * the package size. getSelectedOption re-reads the check box on each call, so it stays correct
 * after programmatic changes that fire no action event.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class PackageContentPanel extends JPanel
{

    private static final long serialVersionUID = 1L;

    private static final MessageResources MSGRES = MessageResources
            .getInstance();
    private static final String CLIENTDIALOG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";

    /**
     * Built lazily, once, by getCenterPanel.
     */
    private JPanel content = null;

    private JCheckBox jCBIncludeAllContent = new JCheckBox(
            MSGRES.getString(CLIENTDIALOG,
                    "SelectContentDialog.CheckBoxAllContent"));

    private static final String allContentDesc = MSGRES.getString(CLIENTDIALOG,
            "SelectContentDialog.AllContentDesc");
    private DescriptionTextArea descDefault = new DescriptionTextArea(
            allContentDesc, 20);

    /*  
     * Selected Option:
     * 0 :  Export All Content 
     * 1 :  Export Customized Content
     *
     */
    private int contentOption = 0;

    /**
     * Null with the one-argument constructor; check box changes then notify no dialog.
     */
    private ExportPackageDlg callBackDlg = null;

    public PackageContentPanel(int type)
    {
        this.contentOption = type;
        initialize();
    }

    /**
     * setSelected fires no action event, so this neither updates contentOption nor notifies the
     * export dialog; getSelectedOption still reports the new state.
     */
    public void toggleAllContent(boolean enabled)
    {
        this.jCBIncludeAllContent.setEnabled(enabled);
        this.jCBIncludeAllContent.setSelected(enabled);
    }

    public PackageContentPanel(int type, ExportPackageDlg dlg)
    {
        this.contentOption = type;
        this.callBackDlg = dlg;
        initialize();
    }

    private void initialize()
    {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 10));
        add(getCenterPanel(), BorderLayout.CENTER);

        setContentCheckboxOption();
    }

    private JPanel getCenterPanel()
    {
        if (content == null)
        {
            content = new JPanel(new GridBagLayout());

            // all content check box 
            content.add(this.jCBIncludeAllContent, new GridBagConstraints(0, 1,
                    2, 1, 1, 0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 20), 0,
                    0));

            // The description sits in the row below the check box and is indented 23 pixels, while
            // the check box has no left inset.
            content.add(this.descDefault, new GridBagConstraints(0, 2, 2, 1, 1,
                    0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 23, 5, 20), 0, 0));

            ActionListener listener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae)
                {
                    updateContentOption();
                }
            };

            jCBIncludeAllContent.addActionListener(listener);
        }
        return content;
    }

    private void setContentCheckboxOption()
    {
        // Any type other than 0 leaves the box unchecked, which means customized content.
        if (contentOption == 0)
        {
            jCBIncludeAllContent.setSelected(true);
        }
        else
        {
            jCBIncludeAllContent.setSelected(false);
        }
    }

    protected void updateContentOption()
    {
        // Called from the check box's action listener, so user clicks, unlike setSelected calls,
        // reach the export dialog.
        if (jCBIncludeAllContent.isSelected())
        {
            contentOption = 0;
        }
        else
        {
            contentOption = 1;
        }

        // The dialog receives the new option first and is then asked to recalculate the package
        // size.
        if (callBackDlg != null)
        {
            callBackDlg.setPackageContentOption(getSelectedOption());
            callBackDlg.calculatePackageSize();
        }
    }

    /**
     *  Get the Selected Option between "Export All Content" (0) and "Export Customized Content" (1).
     *
     *@return the selected content option
     */
    public int getSelectedOption()
    {
        // Recomputed from the check box rather than trusting contentOption, which setSelected
        // calls elsewhere do not update.
        if (jCBIncludeAllContent.isSelected())
        {
            contentOption = 0;
        }
        else
        {
            contentOption = 1;
        }

        return contentOption;

    }

}
