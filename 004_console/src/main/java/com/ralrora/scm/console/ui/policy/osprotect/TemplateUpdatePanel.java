/*
 * Shows a template library object's version, last modification time, a status area and its
 * description in one white panel. The constructor passes the localized title and the object to the
 * base class's initialize. initialize calls getTemplatePanel after this class's field initializers
 * have run, so jTAStatus already exists there. getTemplatePanel stacks four GridBag rows: the
 * version on the left with the modification time on the right, a separator, the status area, then
 * the description, the only row that takes extra height.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AppProtTemplateLibraryObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

/**
 * The panel for updating a definition's property's.
 *
 */
public class TemplateUpdatePanel
    extends TemplatePanelBase
{
    /**
     * Bold text on white with its scroll pane border removed; it sits in row 2 with weighty 0, so
     * it keeps its preferred height while the description below grows.
     */
    private DescriptionTextArea jTAStatus = new DescriptionTextArea();

    /**
     * Creates the update panel.
     *
     * @param defObject The definition.
     */
    public TemplateUpdatePanel(AppProtTemplateLibraryObject defObject)
    {
        // The base class builds the title bar from this string and then asks getTemplatePanel for
        // the body.
        initialize(
                MessageResources
                    .getInstance()
                    .getString(
                        "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                        "TemplateUpdatePanel.OSProtectOnlineUpdating"),
                defObject);
    }

    /**
     * @see
     * com.ralrora.scm.console.ui.policy.osprotect.TemplatePanelBase#getTemplatePanel(AppProtTemplateLibraryObject)
     */
    protected JComponent getTemplatePanel(AppProtTemplateLibraryObject defObject)
    {
        jTAStatus.setBackground(Color.WHITE);
        jTAStatus.setFont(jTAStatus.getFont().deriveFont(Font.BOLD));

        JScrollPane jSPStatus = new JScrollPane(jTAStatus);
        jSPStatus.setBorder(null);

        // Two columns: row 0 puts one label in each, and rows 1 to 3 span both with gridwidth 2.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(Color.WHITE);
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // The object's version is substituted as argument 0 of the localized version pattern.
        String version =
            MessageFormat.format(
                    MessageResources
                        .getInstance()
                        .getString(
                            "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                            "TemplateUpdatePanel.TemplateVer"),
                    defObject.getVersion());

        //The version panel.
        panel.add(
            new JLabel(version),
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0),
                0,
                0));

        //The last modification time.
        panel.add(
            getLastModTimeLabel(defObject),
            new GridBagConstraints(
                1,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0),
                0,
                0));

        //The separator.
        panel.add(
            new JSeparator(),
            new GridBagConstraints(
                0,
                1,
                2,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0),
                0,
                0));

        //The status panel.
        panel.add(
            jSPStatus,
            new GridBagConstraints(
                0,
                2,
                2,
                1,
                1.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0),
                0,
                0));

        //The description panel.
        panel.add(
            getDescriptionPane(defObject),
            new GridBagConstraints(
                0,
                3,
                2,
                1,
                1.0,
                1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(10, 0, 5, 0),
                0,
                0));

        return panel;
    }

    /**
     * Returns the label that displays the last time that this definition was
     * modified.
     *
     * @param defObject The definition.
     * @return The last modification time.
     */
    private JLabel getLastModTimeLabel(AppProtTemplateLibraryObject defObject)
    {
        // Null means no modification time is known, which keeps the localized fallback text below.
        Long lTime = defObject.getLastModifiedTime();

         //The label of 'Modified: ' + <the date>
         String time =
             MessageResources.getInstance().getString(
                 "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                "TemplateUpdatePanel.LabelModifiedNo");

         if (lTime != null)
         {
             // The epoch milliseconds are formatted with LONG date and LONG time styles in the
             // default locale.
             time =
                 DateFormat
                     .getDateTimeInstance(DateFormat.LONG, DateFormat.LONG)
                     .format(new Date(lTime.longValue()));
         }

         // Either the formatted time or the fallback text becomes argument 0 of the last-modified
         // pattern.
         return new JLabel(
             MessageFormat.format(
                 MessageResources
                     .getInstance()
                     .getString(
                         "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                         "TemplateUpdatePanel.label.LastModTime"),
                 time));
             //$NON-NLS-1$
    }

    /**
     * Returns the definition's description panel.  This involves collecting the
     * description and creating a scroll pane with it.
     *
     * @param defObject The definition.
     * @return The definition's description panel.
     */
    private JScrollPane getDescriptionPane(AppProtTemplateLibraryObject defObject)
    {
        String description = defObject.getDescription();

        // A null description shows as an empty text area.
        JTextArea jTADesc =
            new DescriptionTextArea((description == null) ? "" : description);
        jTADesc.setBackground(Color.WHITE);

        JScrollPane jSPDesc = new JScrollPane(jTADesc);
        // Border removed so the description blends into the white panel around it.
        jSPDesc.setBorder(null);

        return jSPDesc;
    }
}
