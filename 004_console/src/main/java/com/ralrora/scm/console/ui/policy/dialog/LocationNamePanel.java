/*
 * Second page of the add-location wizard: a banner above a single-column form with a name field
 * and a scrolling description area. setName prefills a suggested name by looking up the group held
 * in LocationHandler, that group's policy through PolicyHandler, and the policy's
 * AutoLocationObject, which it also caches. isValidData needs that cached object to check the
 * name, so setName has to run first. On success, isValidData stores the name and a new
 * LocationObject in LocationHandler for the wizard's commit.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AutoLocationObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.LocationObject;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * LocationNamePanel is the second step of the location wizard. It is used to
 * specify the user defined location name and description.
 */
public class LocationNamePanel extends JPanel
{
    
    private static final long serialVersionUID = 1L;
    private static final MessageResources MSGRES = MessageResources.getInstance();
    private static final String POLICYDIALOG = "com.ralrora.scm.console.ui.policy.dialog.policydialog";

    private JLabel Name = new JLabel(MSGRES.getString(POLICYDIALOG, "LocationNamePanel.name"));
    private JTextField NameField = new JTextField();
    private JLabel Desc = new JLabel(MSGRES.getString(POLICYDIALOG, "LocationNamePanel.description"));
    private JTextArea DescArea = new JTextArea(5, 40);

    private GroupObject grpObj = null;
    private GroupPolicyObject apObj = null;
    /**
     * Set only by setName; isValidData uses it for the duplicate check and for the new location's
     * auto-location.
     */
    private AutoLocationObject autoLocObj = null;

    /**
     * Construct the panel.
     */
    public LocationNamePanel()
    {
        initPanel();
    }

    /**
     * Initialize the panel.
     */
    private void initPanel()
    {
        String title =
            MSGRES.getString(POLICYDIALOG, "LocationNamePanel.title");
        String content =
            MSGRES.getString(POLICYDIALOG, "LocationNamePanel.titleDesc");
        JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);
        // Same name rules as LocationNameDlg; the description document is also created with 256,
        // as in that dialog.
        RestrictedPlainDocument doc =
            new RestrictedPlainDocument(128);
        // disallow the unsupported characters
        doc.setValidator("\"/\\*?<>|:;", false);
        NameField.setDocument(doc);
        DescArea.setDocument(new RestrictedPlainDocument(256));

        JScrollPane jScrollPane = new JScrollPane();
        UiUtilities.setupScrollPane(jScrollPane, DescArea);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 80, 10, 80));
        // Rows 0 to 3 in one column hold the name label, name field, description label and
        // description pane. Only the pane has vertical weight, so it takes all extra height, and
        // the 20-pixel top inset separates the two label-field pairs.
        panel.add(Name, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0,
                0, 0), 0, 0));
        panel.add(NameField, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));
        panel.add(Desc, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 0,
                0, 0), 0, 0));
        panel.add(jScrollPane, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0), 0, 0));

        // Stacks the banner above the form with no gaps.
        setLayout(new VerticalFlowLayout(0, 0));
        add(headPanel);
        add(panel);
    }

    /**
     * Set the default location name.
     */
    public void setName()
    {
        // Prefills only an empty field, so coming back to this step keeps whatever the user typed.
        if (NameField.getText().length() == 0) {
            try {
                grpObj = LocationHandler.getInstance().getGroupObj();
                apObj = PolicyHandler.getGroupPolicyByGroup(grpObj);
                autoLocObj = apObj.getAutoLocation();
                NameField.setText(autoLocObj.getNewLocName());
            } catch (Exception e) {
                LoggerUtilities.logException(e);
                JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
                    MSGRES.getString(POLICYDIALOG, "LocationNamePanel.error"),
                    JOptionPane.ERROR_MESSAGE);
                // A failure while loading the group's policy data is shown, and the main frame is
                // then asked to show the login panel.
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    /**
     * Check if the input is valid.
     *
     * @return true if valid; otherwise false.
     */
    public boolean isValidData()
    {
        try {
            // Trimmed once and used everywhere below, so the stored name never has leading or
            // trailing spaces; '  Lab ' becomes 'Lab'.
            String newName = NameField.getText().trim();
            if (newName.length() == 0) {
                JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(POLICYDIALOG, "LocationNamePanel.locationNameCannotBeBlank"),
                    MSGRES.getString(POLICYDIALOG, "LocationNamePanel.error"),
                    JOptionPane.ERROR_MESSAGE);
                NameField.requestFocusInWindow();
                return (false);
            } else if (!(this.autoLocObj.isNewNameValid(newName))) {
                JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(POLICYDIALOG, "LocationNamePanel.theLocationNameCannotBeDuplicated"),
                    MSGRES.getString(POLICYDIALOG, "LocationNamePanel.error"),
                    JOptionPane.ERROR_MESSAGE);
                NameField.requestFocusInWindow();
                return (false);
            } else {
                // LocationHandler keeps only the name here; the description reaches it through the
                // LocationObject stored below.
                LocationHandler.getInstance().setLocDetails(newName, DescArea.getText());
                LocationObject newLoc =
                    new LocationObject(newName, this.autoLocObj.getAutoLocation());
                newLoc.setDescription(DescArea.getText());
                // This is the object LocationWizardDialog.commit later reads back and completes.
                LocationHandler.getInstance().setLocObj(newLoc);
                return (true);
            }
        } catch (Exception e) {
            LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
                MSGRES.getString(POLICYDIALOG, "LocationNamePanel.error"),
                JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
        // Reached only when an exception was caught above.
        return false;
    }
}
