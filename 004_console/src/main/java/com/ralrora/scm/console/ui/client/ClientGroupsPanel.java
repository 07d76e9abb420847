/*
 * Shows the selected client group as a titled form: a left column of right-aligned labels and a
 * right column of an info label and three text fields. The constructor loads localized texts,
 * gives each text field its own restricted document and lays out both columns as four-row grids so
 * each label sits level with its field. setSelectedItem takes a GroupObject from the client tree,
 * picks the info text from its item type, copies name and description into their fields and makes
 * the domain field read-only. getPageId reports the fixed page number of this tab.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This class represents the client groups panel, showing the type, name and
 * description of the selected group.
 */
@SuppressWarnings("serial")
public class ClientGroupsPanel extends JPanel implements ClientTabbedPageModel
{
    private BorderLayout borderLayout1 = new BorderLayout();
    private BorderLayout borderLayout2 = new BorderLayout(10, 0);
    /**
     * Both grids have four rows with 5 px vertical gaps; the label and field columns line up row
     * by row only while both keep the same row count and order.
     */
    private GridLayout gridLayout1 = new GridLayout(4, 1, 0, 5);
    private GridLayout gridLayout2 = new GridLayout(4, 1, 0, 5);
    private JPanel titledPanel = new JPanel();
    private JPanel labelPanel = new JPanel();
    private JPanel fieldPanel = new JPanel();
    private DefaultListModel lmodel = new DefaultListModel();
    private JLabel nameLabel = new JLabel();
    private JLabel domainLabel = new JLabel();
    private JLabel descLabel = new JLabel();
    private JLabel infoTextLabel = new JLabel();
    private JLabel infoLabel = new JLabel();
    private JTextField nameField = new JTextField();
    private JTextField domainField = new JTextField();
    private JTextField descField = new JTextField();
    /**
     * Fixed page number returned by getPageId, identifying this tab among the client pages.
     */
    private int pageId = 4;

    /**
     * The group last passed to setSelectedItem; stays null until the first selection.
     */
    private GroupObject group;

    public ClientGroupsPanel()
    {
        super();
        setName(MessageResources.getInstance(
            ).getString("com.ralrora.scm.console.ui.client.client", "ClientGroupsPanel.groups"));
        // Layout errors are printed rather than thrown, so the panel may still be constructed with
        // a partial layout.
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.setLayout(borderLayout1);
        // Outer 10 px empty margin, then an etched line, then 5 px top/bottom and 8 px left/right
        // inner padding.
        this.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(10,10,10,10),
            BorderFactory.createCompoundBorder(
                BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(5,8,5,8))));
        infoLabel.setText(MessageResources.getInstance(
            ).getString("com.ralrora.scm.console.ui.client.client", "ClientGroupsPanel.informationTxt"));
        infoLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        nameLabel.setText(MessageResources.getInstance(
            ).getString("com.ralrora.scm.console.ui.client.client", "ClientGroupsPanel.userNameTxt"));
        nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        domainLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        domainLabel.setText(MessageResources.getInstance(
            ).getString("com.ralrora.scm.console.ui.client.client", "ClientGroupsPanel.domainTxt"));
        descLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        descLabel.setText(MessageResources.getInstance(
            ).getString("com.ralrora.scm.console.ui.client.client", "ClientGroupsPanel.fullNameTxt"));
        // Each field gets its own document instance; sharing one would make the fields show the
        // same text.
        RestrictedPlainDocument nameDocument = new RestrictedPlainDocument(128);
        nameDocument.setValidator("!*()+={}[]|\\:;\",<>?/",false);
        nameField.setDocument(nameDocument);
        RestrictedPlainDocument domainDocument = new RestrictedPlainDocument(127);
        // Domain and description use the same character string, which also contains space,
        // apostrophe and ~`@#$%^&; the name field's string leaves these out.
        domainDocument.setValidator("~`!@#$%^&*()+={}[]|\\:;\"',<>?/ ",false);
        domainField.setDocument(domainDocument);
        RestrictedPlainDocument descDocument = new RestrictedPlainDocument(256);
        descDocument.setValidator("~`!@#$%^&*()+={}[]|\\:;\"',<>?/ ",false);
        descField.setDocument(descDocument);
        labelPanel.setLayout(gridLayout1);
        labelPanel.setBorder(BorderFactory.createEmptyBorder(0, 50,10, 0));
        // Insertion order sets the rows: info, name, domain, description, matching the field order
        // added to fieldPanel below.
        labelPanel.add(infoLabel);
        labelPanel.add(nameLabel);
        labelPanel.add(domainLabel);
        labelPanel.add(descLabel);
        fieldPanel.setLayout(gridLayout2);
        fieldPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 50));
        fieldPanel.add(infoTextLabel);
        fieldPanel.add(nameField);
        fieldPanel.add(domainField);
        fieldPanel.add(descField);
        titledPanel.setLayout(borderLayout2);
        titledPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client", "ClientGroupsPanel.groupUserComputerTitle")));
        titledPanel.add(labelPanel, BorderLayout.WEST);
        titledPanel.add(fieldPanel, BorderLayout.CENTER);
        this.add(titledPanel,BorderLayout.NORTH);
        nameField.requestFocus();
    }

    public void setSelectedItem(Object clientTreeObject)
    {
        // Throws ClassCastException for anything other than a GroupObject, and a null argument
        // fails on getItemType below.
        group = (GroupObject)clientTreeObject;

        // Item types other than 1, 7, 8, 9 and 10 leave the info label unchanged; for example type
        // 2 selected after type 9 still shows the computer group text.
        switch (group.getItemType())
        {
            case 1:
                infoTextLabel.setText( MessageResources.getInstance(
                ).getString("com.ralrora.scm.console.ui.client.client", "ClientGroupsPanel.globalRootGroupTxt"));
                break;
            case 7:
                infoTextLabel.setText( MessageResources.getInstance(
                ).getString("com.ralrora.scm.console.ui.client.client", "ClientGroupsPanel.computerRootGroupTxt"));
                break;
            case 8:
                infoTextLabel.setText( MessageResources.getInstance(
                ).getString("com.ralrora.scm.console.ui.client.client", "ClientGroupsPanel.userRootGroupTxt"));
                break;
            case 9:
                infoTextLabel.setText( MessageResources.getInstance(
                ).getString("com.ralrora.scm.console.ui.client.client", "ClientGroupsPanel.computerGroupTxt"));
                break;
            case 10:
                infoTextLabel.setText( MessageResources.getInstance(
                ).getString("com.ralrora.scm.console.ui.client.client", "ClientGroupsPanel.userGroupTxt"));
                break;
        }

        nameField.setText(group.getName());
        descField.setText(group.getDescription());
        // The domain field becomes read-only while name and description stay editable.
        domainField.setEditable(false);
    }

    public int getPageId()
    {
        return pageId;
    }
}
