/*
 * Builds the editor row for one content category: an enabling checkbox, a localized description
 * and, for reversible categories when nameOnly is false, a choice between the latest and a named
 * version with an edit button. setObject loads state from the policy's applied content for this
 * category's name and records whether any downloadable content exists. It then sets which controls
 * are enabled and shows or hides an error strip about the named version. Listeners on the
 * checkbox, the named radio button and the edit button feed back through updateEnableStatus,
 * versionStateChanged and checkNamedVersion. save writes the checkbox and radio state into
 * contentObj, which the listeners, the version dialog and save all share.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.syveza.sepm.ajaxswing.support.components.JEditorPane;
import com.ralrora.scm.common.configobject.schema.LuAppliedContent;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateContentObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuAppliedContentObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuDownloadContentObject;
import com.ralrora.scm.console.ui.util.AlwaysEnabledButton;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.HTMLUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class LuCategoryPanel extends JPanel
{
    private static final long serialVersionUID = 1506164724360319277L;
    private static final MessageResourcesFile MSGRES     = new MessageResourcesFile(
                                                                 "com.ralrora.scm.console.ui.policy.lu.lu");
    /**
     * Its selected state is what save stores as enabled, and its enabled state gates the radio
     * buttons and the error strip in updateEnableStatus.
     */
    private final JCheckBox                   jChkCategory    = new JCheckBox();

    /**
     * Starts selected, so a panel that never receives setObject defaults to the latest version.
     */
    private final JRadioButton                jRBLatest       = new JRadioButton(
                                                                 MSGRES.getString("LuCategoryPanel.radiobutton.latest"),
                                                                 true);
    private final JRadioButton                jRBNamed        = new JRadioButton(
                                                                 MSGRES.getString("LuCategoryPanel.radiobutton.named"));
    private final AlwaysEnabledButton         jBEdit          = new AlwaysEnabledButton(
                                                                 UIText.get(1024));

    /**
     * getNamePanel replaces this instance during construction with one holding the localized
     * description, and setReadOnly(boolean) toggles that replacement.
     */
    private DescriptionTextArea               desc            = new DescriptionTextArea();
    /**
     * getCategoryLabel replaces this during construction with the label that shows the display
     * name.
     */
    private JLabel                            jLNameLabel     = new JLabel();
    /**
     * Row holding the version radio buttons and edit button; checkNamedVersion adds and removes
     * the error strip here at grid row 1.
     */
    private JPanel                            jPNameVersion;
    /**
     * Whether this strip currently has a parent is how checkNamedVersion tells if it is showing.
     */
    private JPanel                            jPNamedVersionError;
    private final LuContentCategory           luCategory;
    /**
     * Null until setObject finds applied content for this category, or until save or a state
     * change of the named radio button creates one.
     */
    private LuAppliedContentObject            contentObj;
    /**
     * When true, the version row is never added, though getUsePanel still attaches its listeners.
     */
    private final boolean                     nameOnly;
    /*
     * whether any downloadable content is available for this category. This
     * will be set in setObject(), then used in updateEnableStatus()
     */
    private boolean                           isRevAvailable;



    /**
     * Shows the full version options (nameOnly false).
     */
    public LuCategoryPanel (LuContentCategory luCategory)
    {
        this(luCategory, false);
    }



    public LuCategoryPanel (LuContentCategory luCategory, boolean nameOnly)
    {
        this.luCategory = luCategory;
        this.nameOnly = nameOnly;
        // Both final fields are set first because initialize reads nameOnly and the listeners it
        // attaches read luCategory.
        initialize(luCategory);
    }



    public void setObject (LiveUpdateContentObject luObj)
    {
        // The lookup is keyed by the category name returned by getType.
        contentObj = luObj.getAppliedContent(luCategory.getName());
        if (contentObj != null)
        {
            // Selecting jRBNamed here fires its item listener, which may create contentObj and
            // calls versionStateChanged.
            jChkCategory.setSelected(contentObj.isEnabled());
            jRBLatest.setSelected(contentObj.isUseLastestVersion());
            jRBNamed.setSelected(!contentObj.isUseLastestVersion());
        }
        else
        {
            // Without applied content for this category, the category starts unchecked.
            jChkCategory.setSelected(false);
            jRBLatest.setSelected(false);
            jRBNamed.setSelected(false);
        }

        // The size is printed as 0 when the lookup returns null.
        Vector<LuDownloadContentObject> contents = LuUtility.getAllAvailableContent(
                null, luCategory);
        // Debug output of the category name and how many downloadable items were found.
        System.out.println("downloadable contents:::" + luCategory.getName()
                + "::" + (contents != null ? contents.size() : 0));
        // Only a non-empty result sets the flag, which decides whether updateEnableStatus may
        // enable the named choice and the edit button.
        if (contents != null && contents.size() > 0)
        {
            isRevAvailable = true;
        }

        // False for isCategoryUpdate leaves the checkbox's own enabled state alone while the
        // version controls follow its selection.
        updateEnableStatus(jChkCategory.isSelected(), false);
        // Runs after the radio buttons are set, because checkNamedVersion acts only while the
        // named button is selected.
        checkNamedVersion();
    }



    public void setReadOnly ()
    {
        // True for isCategoryUpdate disables the checkbox itself, which in turn keeps both radio
        // buttons and the error strip disabled.
        updateEnableStatus(false, true);
    }



    public void setReadOnly (boolean enable)
    {
        // The controls are disabled whatever the argument; enable only decides whether the name
        // label and description look enabled.
        setReadOnly();
        jLNameLabel.setEnabled(enable);
        desc.setEnabled(enable);
    }



    public boolean getSelected ()
    {
        // Same result as isActive.
        return jChkCategory.isSelected();
    }



    public void setSelected (boolean b)
    {
        jChkCategory.setSelected(b);
    }



    public String getType ()
    {
        // The category name is the key used to find this panel's applied content.
        return luCategory.getName();
    }



    public String getDisplayName ()
    {
        return LuUtility.getLocalizedString(luCategory.getLocalizedStrings())
                .getOptDisplayName();
    }



    public LuAppliedContentObject save ()
    {
        // Builds new applied content keyed by the category name when setObject found none; later
        // calls return and update the same object.
        if (contentObj == null)
        {
            LuAppliedContent content = new LuAppliedContent();
            content.setContentCategory(luCategory.getName());
            contentObj = new LuAppliedContentObject(content);
        }

        contentObj.setEnabled(jChkCategory.isSelected());
        // True means the latest version, matching the named listener, which passes false.
        contentObj.setVersionSelectionType(jRBLatest.isSelected());
        // verify runs only after both values have been copied in.
        contentObj.verify();

        return contentObj;
    }



    private void initialize (LuContentCategory luCategory)
    {
        // Both sub-panels are built before layout because updateEnableStatus and checkNamedVersion
        // use them whether or not the version row is shown.
        jPNameVersion = getUsePanel();
        jPNamedVersionError = getNamedVersionErrorPanel();

        setLayout(new GridBagLayout());
        add(getNamePanel(luCategory), new GridBagConstraints(0, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // Only show the version choice for reversible categories.
        if (!nameOnly
                && Utility.getBooleanValue(luCategory.getOptReversable(),
                        luCategory.getDefReversable()))
        {
            // Row 1, left aligned and not stretched; when this is skipped, the radio buttons still
            // receive state from setObject but are never displayed.
            add(jPNameVersion, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));
        }
    }



    private JPanel getNamePanel (LuContentCategory luCategory)
    {
        desc = new DescriptionTextArea(LuUtility.getLocalizedString(
                luCategory.getLocalizedStrings()).getOptDescription());

        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(jChkCategory, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        0, 0, 0), 0, 0));
        panel.add(getCategoryLabel(), new GridBagConstraints(1, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        // The description spans both columns under the checkbox and label and fills the width.
        panel.add(desc, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 43, 0, 0), 0, 0));

        return panel;
    }



    private JPanel getUsePanel ()
    {
        ButtonGroup group = new ButtonGroup();
        // The group makes the latest and named buttons mutually exclusive.
        group.add(jRBLatest);
        group.add(jRBNamed);

        // Toggling the checkbox recomputes enablement without changing the checkbox's own enabled
        // state.
        jChkCategory.addActionListener(new ActionListener()
        {

            public void actionPerformed (ActionEvent e)
            {
                updateEnableStatus(jChkCategory.isSelected(), false);
            }
        });

        // Runs on every state change of the named button, deselection included, and when setObject
        // sets it; save later overwrites the selection type from jRBLatest.
        jRBNamed.addItemListener(new ItemListener()
        {

            public void itemStateChanged (ItemEvent e)
            {
                // Creating contentObj here gives the edit dialog an object to fill even before the
                // first save.
                if (contentObj == null)
                {
                    LuAppliedContent content = new LuAppliedContent();
                    content.setContentCategory(luCategory.getName());
                    contentObj = new LuAppliedContentObject(content);
                }
                contentObj.setVersionSelectionType(false);
                versionStateChanged();
            }
        });

        jBEdit.addActionListener(new ActionListener()
        {
            public void actionPerformed (ActionEvent e)
            {
                // The dialog edits the shared contentObj in place, and only an OK result makes
                // checkNamedVersion re-evaluate whether the error strip is needed.
                NamedVersionDialog dlg = new NamedVersionDialog(luCategory);
                dlg.setObject(contentObj);
                dlg.setVisible(true);
                if (dlg.isOk())
                {
                    checkNamedVersion();
                }
                // dispose runs on both OK and cancel.
                dlg.dispose();
            }
        });

        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(jRBLatest, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        22 + 15, 0, 0), 0, 0));
        panel.add(jRBNamed, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        23 + 17, 0, 0), 0, 0));
        panel.add(jBEdit, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        10, 0, 0), 0, 0));

        return panel;
    }



    private JPanel getNamedVersionErrorPanel ()
    {
        JLabel label = new JLabel(
                MSGRES
                        .getString("LuCategoryPanel.label.namedVersionError"));
        label.setForeground(Color.red);
        JEditorPane pane = new JEditorPane();
        pane.setOpaque(false);
        pane.setEditable(false);
        pane.setContentType("text/html");
        // The icon is wrapped in an anchor so the pane raises hyperlink events; the href itself is
        // never opened.
        pane.setText("<html><a href='http://localhost/a.html'>"
                + HTMLUtilities.img(ConsoleMain.class.getResource("ask.gif"))
                + "</a></html>");
        pane.addHyperlinkListener(new HyperlinkListener()
        {
            public void hyperlinkUpdate (HyperlinkEvent e)
            {
                // Only ACTIVATED counts, so hovering, which raises ENTERED and EXITED, opens
                // nothing.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
                {
                    UIUtilities
                            .showErrorDialog(MSGRES
                                    .getString("LuCategoryPanel.error"));
                }
            }
        });

        // Assigns the field directly as well as returning it, so the assignment in initialize
        // stores the same panel.
        jPNamedVersionError = new JPanel(new FlowLayout(FlowLayout.LEADING));
        jPNamedVersionError.add(label);
        jPNamedVersionError.add(pane);

        return jPNamedVersionError;
    }



    private JLabel getCategoryLabel ()
    {
        jLNameLabel = new JLabel(LuUtility.getLocalizedString(
                luCategory.getLocalizedStrings()).getOptDisplayName(),
                JLabel.TRAILING);
        return jLNameLabel;
    }



    /**
     * The edit button follows the named button alone here, without the checkbox and availability
     * checks used in updateEnableStatus.
     */
    private void versionStateChanged ()
    {
        jBEdit.setEnabled(jRBNamed.isSelected());
    }



    /**
     * Example: with downloadable content, a checked and enabled checkbox and named chosen, (true,
     * false) enables both radio buttons and the edit button; with no content, latest follows
     * enable while named and edit are forced off.
     */
    private void updateEnableStatus (boolean enable, boolean isCategoryUpdate)
    {
        if (isCategoryUpdate)
            jChkCategory.setEnabled(enable);

        if (isRevAvailable)
        {
            // The checkbox is disabled only through setReadOnly, so read-only mode keeps the
            // radios off even when enable is true.
            jRBLatest.setEnabled(jChkCategory.isEnabled() && enable);
            jRBNamed.setEnabled(jChkCategory.isEnabled() && enable);
            jBEdit.setEnabled(jChkCategory.isSelected() && jRBNamed.isSelected());
        }
        else
        {
            jRBLatest.setEnabled(enable);
            jRBNamed.setEnabled(false);
            jBEdit.setEnabled(false);
        }

        // The error strip is enabled or disabled with its children, following the same
        // checkbox-and-enable rule as the radios.
        UIUtilities.setContainerStatus(jPNamedVersionError, jChkCategory
                .isEnabled()
                && enable);
    }



    /**
     * With latest selected the strip is left as it is; with named selected it is removed when the
     * named version is available and added otherwise.
     */
    private void checkNamedVersion ()
    {
        // Checking the parent first keeps the strip from being added twice or removed when absent.
        boolean hasParent = jPNamedVersionError.getParent() != null;
        if (jRBNamed.isSelected())
        {
            if (LuUtility.isNamedVersionAvailable(contentObj, luCategory))
            {
                if (hasParent)
                {
                    jPNameVersion.remove(jPNamedVersionError);
                    // revalidate on this panel lays the row out again after the strip is removed.
                    revalidate();
                }
            }

            else if (!hasParent)
            {
                // Row 1 under the named button and edit button, spanning two columns and indented
                // further than the radios.
                jPNameVersion.add(jPNamedVersionError,
                        new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
                                GridBagConstraints.WEST,
                                GridBagConstraints.HORIZONTAL, new Insets(0,
                                        23 + 17 + 5, 0, 0), 0, 0));
                revalidate();
            }
        }
    }



    /**
     * Fails when the category is enabled, not set to latest, and no version info is recorded. With
     * no applied content yet there is nothing to check.
     */
    protected boolean isValidate ()
    {
        if (jChkCategory.isSelected() && !jRBLatest.isSelected() && contentObj != null
                && contentObj.getSchemaObject().getContentVersionInfoCount() == 0)
        {
            return false;
        }
        else
        {
            return true;
        }
    }



    public boolean isActive ()
    {
        return jChkCategory.isSelected();
    }

}
