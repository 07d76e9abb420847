/*
 * Shows a dialog where the user picks one domain from a list of string pairs and asks GUIManager
 * to enable it. initialize lays out a description, a label and a combo box, and adds the base
 * dialog's button panel. commit overrides the base dialog's hook: it reads the selected item and
 * passes its value as the domain id. A ConsoleException from the enable call is shown as a
 * localized error dialog.
 */
package com.ralrora.scm.console.ui;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.query.DropdownItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The dialog for enabling a disabled domain
 */
public class EnableDomainDlg extends DialogBase
{
    private static final long serialVersionUID = 9187199574206757132L;

    JComboBox<Object> domainList = null;
    /**
     * One shared resource bundle supplies the dialog's label and error texts.
     */
    private static MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.ui.ui");

    public EnableDomainDlg(String title, Object[] list)
    {
        super(Manager.getFrame(), title, true, false);
        // The UI is built during construction, so list must be non-null when the dialog is
        // created.
        initialize(list);
    }

    private void initialize(Object[] list)
    {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().setPreferredSize(new Dimension(250, 100));
        JPanel contentPanel = new JPanel();
        contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        contentPanel.setLayout(new GridBagLayout());

        JLabel descLabel = new JLabel(MSGRES.getString("EnableDomainDlg.descriptionLabel"));
        JLabel listLabel = new JLabel(MSGRES.getString("EnableDomainDlg.domainLabel"));
        domainList = getDomainList(list);

        // Row 0 holds the description across both columns. Row 1 puts the label in column 0 and
        // the combo box in column 1, which takes all extra width through weightx 1.0 and fill
        // BOTH.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.insets = new Insets(10, 5, 5, 5);
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        contentPanel.add(descLabel, constraints);

        // gridwidth is reset to 1 because the same constraints object is reused for each add.
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.gridy = 1;
        contentPanel.add(listLabel, constraints);

        constraints.gridx = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // The larger bottom inset leaves space between the combo box and the button panel.
        constraints.insets = new Insets(10, 5, 20, 5);

        contentPanel.add(domainList, constraints);

        getContentPane().add(contentPanel, BorderLayout.CENTER);

        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        // pack sizes the dialog from the 250x100 preferred content size before it is centered.
        pack();
        UiUtilities.centerComponent(this);
    }

    @Override
    protected void commit()
    {
        try
        {
            // With an empty list getSelectedItem returns null, and the item's value must be a
            // String or the cast fails.
            DropdownItem item = (DropdownItem) domainList.getSelectedItem();
            String domainId = (String) item.getValue();
            GUIManager.enableDomain(domainId);
        } catch (ConsoleException e)
        {
            UIUtilities.showErrorDialog(MSGRES.getString("EnableDomainDlg.failToEnableDomain"));
        }
    }

    /**
     * Each element must be a String array with at least two entries, passed to DropdownItem in
     * order; any other element type causes a ClassCastException.
     */
    private JComboBox<Object> getDomainList(Object[] list)
    {
        List<DropdownItem> items = new ArrayList<>();
        for (Object obj : list)
        {
            String[] info = (String[]) obj;
            DropdownItem item = new DropdownItem(info[0], info[1]);
            items.add(item);
        }

        return new JComboBox<>(items.toArray());
    }
}
