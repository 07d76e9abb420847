/*
 * Shows the default mount-scan disk-type choices as two check boxes bound to an
 * OptimizedMountScanObject. A link-styled label opens a detail dialog for the
 * MountDiskScanOptionsObject. The constructor builds the layout; setObject binds both objects,
 * copies the two disk flags into the check boxes and applies the enabled state, and save copies
 * the check box states back. enableAppropriate switches the check boxes and the link together,
 * graying the link and clearing its tooltip while disabled.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.HtmlEnabledJLabel;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.MountDiskScanOptionsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.OptimizedMountScanObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This panel shows The mount scan default settings
 */

public class MacMountScanSettingsPane extends JPanel
{

    private static final long        serialVersionUID    = 1L;

    private static final String      AVAP                = "com.ralrora.scm.console.ui.policy.av.ap.avap";

    private JCheckBox                diskTypeDataDisk        = null;
    private JCheckBox                diskTypeAllOtherDisks   = null;
    /**
     * Field initializers run before the constructor body, so this text is ready when initialize
     * builds the link label.
     */
    private String                   legacyClientSettingsToolTipText = MessageResources.getInstance()
            .getString(AVAP, "MacMountDiskFileScanDetailsPane.label.legacyClientSettingsToolTip");

    JLabel                           jLableLegacyClientSettings    = null;

    String                           link                = MessageResources.getInstance()
            .getString(AVAP, "MacMountDiskFileScanDetailsPane.label");
    /**
     * Only handed to the detail dialog when the link is clicked; this pane never reads or writes
     * its contents.
     */
    private MountDiskScanOptionsObject mdsoObject            = null;

    /**
     * Source and target of the two disk-type flags; setObject must bind it before save, or
     * saveData throws NullPointerException.
     */
    private OptimizedMountScanObject   omsObj = null;

    public MacMountScanSettingsPane()
    {
        super();
        this.setLayout(new GridBagLayout());
        initialize();

    }

    public void setObject( final MountDiskScanOptionsObject mdsoObj,final OptimizedMountScanObject omsObj, final boolean isEnable )
    {
        this.mdsoObject = mdsoObj;
        this.omsObj = omsObj;
        updatePanel();
        enableAppropriate(isEnable);
    }

    public void save()
    {
        saveData();
    }

    /**
     * Example: false grays the link, empties its tooltip and disables both check boxes; true
     * restores the blue color and the stored tooltip and re-enables the check boxes.
     */
    public void enableAppropriate( final boolean allEnabled )
    {
        this.jLableLegacyClientSettings.setEnabled(allEnabled);
        if ( !allEnabled )
        {
            this.jLableLegacyClientSettings.setForeground(Color.GRAY);
            this.jLableLegacyClientSettings.setToolTipText("");
        }
        else
        {
            this.jLableLegacyClientSettings.setForeground(Color.BLUE);
            this.jLableLegacyClientSettings.setToolTipText(this.legacyClientSettingsToolTipText);
        }
        enableDiskTypeCheckboxes(allEnabled);
    }

    private void initialize()
    {

        final String title = MessageResources.getInstance().getString(AVAP,
                "MacMountDiskScanDetailsPane.title");
        final String desc = MessageResources.getInstance().getString(AVAP,
                "MacMountDiskScanDetailsPane.desc");
        final JPanel headerPane = new AvTemplatePane(title, desc);

        final JLabel mdsoSubTitleLabel = new JLabel(MessageResources.getInstance().getString(AVAP,
                "MacMountDiskScanDetailsPane.diskTypesSubTitle"));
        this.diskTypeDataDisk = new JCheckBox(
                MessageResources.getInstance().getString(AVAP, "MacMountDiskScanDetailsPane.dataDisks"));
        this.diskTypeAllOtherDisks = new JCheckBox(MessageResources.getInstance().getString(AVAP,
                "MacMountDiskScanDetailsPane.allOtherDisksnDevices"));

        int widthx = 1;
        int widthy = 1;
        double weightx = 1;
        final double weighty = 1;
        Insets insetsHeader = new Insets(10, 0, 0, 0);
        Insets insetsLeft = new Insets(0, 20, 0, 0);

        // Row 0
        widthx = 6;
        // The header passes a gridwidth of 0, which is GridBagConstraints.REMAINDER, so it spans
        // the whole row; the subtitle and the link below use the 6 columns set here.
        widthy = 1;
        // Header
        addComponent(this, headerPane, 0, 0, 0, widthy, weightx, weighty, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, insetsHeader);
        // Row 1
        addComponent(this, mdsoSubTitleLabel, 0, 1, widthx, widthy, weightx, weighty, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, insetsLeft);

        // Row 4
        weightx = 0.2;
        // From here on weightx is 0.2, for both check boxes and for the link label added last.
        addComponent(this, this.diskTypeDataDisk, 0, 4, 1, 1, weightx, weighty, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, insetsLeft);
        // Row 5
        addComponent(this, this.diskTypeAllOtherDisks, 0, 5, 1, 1, weightx, weighty, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, insetsLeft);

        // Add Label Client Settings
        this.jLableLegacyClientSettings = createLinkLabel(this.link);
        this.jLableLegacyClientSettings.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked( final MouseEvent e )
            {
                // The click opens nothing while enableAppropriate(false) has disabled the label.
                if (MacMountScanSettingsPane.this.jLableLegacyClientSettings.isEnabled())
                {
                    // invoke mountDisk scan dialog here
                    final String title = MessageResources.getInstance().getString(AVAP,
                            "MacMountDiskScanDetailsPane.title");
                    // Built from the bound options object and the title; the new instance is not
                    // kept by this pane.
                    new MacMountDiskScanDetailsPane(MacMountScanSettingsPane.this.mdsoObject, title, true);
                }
            }

        });

        addComponent(this, this.jLableLegacyClientSettings, 0, 6, widthx, widthy, weightx, weighty,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 20, 0, 0));
    }

    private void addComponent( final Container container, final Component component, final int gridx, final int gridy,
            final int gridwidth, final int gridheight, final double weightx, final double weighty, final int anchor,
            final int fill, final Insets insets )
    {
        final GridBagConstraints gbc = new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty,
                anchor, fill, insets, 0, 0);
        container.add(component, gbc);
    }

    /**
     * Runs from setObject just after omsObj is bound, so the check boxes always show the newly
     * bound flags.
     */
    private void updatePanel()
    {
        this.diskTypeDataDisk.setSelected(this.omsObj.getDataDisk());
        this.diskTypeAllOtherDisks.setSelected(this.omsObj.getAllOtherDisks());
    }

    private void saveData()
    {
        this.omsObj.setDataDisk(this.diskTypeDataDisk.isSelected());
        this.omsObj.setAllOtherDisks(this.diskTypeAllOtherDisks.isSelected());
    }


  /**
   * Wraps the text in HTML for a bold, underlined link look, with a hand cursor and the stored
   * tooltip; the two client properties are stored exactly as given.
   */
  private HtmlEnabledJLabel createLinkLabel(final String text)
  {

    HtmlEnabledJLabel link          = new HtmlEnabledJLabel("<html><body><u><b>" + text
            + "</b></u></body></html>");
    link.setForeground(Color.BLUE);
    link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    link.setToolTipText(this.legacyClientSettingsToolTipText);
    link.putClientProperty("cssClass", "jLableLegacyClientSettings");
    link.putClientProperty("mouseEventListener", "onClick");
    return link;
  }

  /**
   * Switches both disk-type check boxes together; the link label is handled separately in
   * enableAppropriate.
   */
  private void enableDiskTypeCheckboxes(boolean enabled)
  {
    this.diskTypeDataDisk.setEnabled(enabled);
    this.diskTypeAllOtherDisks.setEnabled(enabled);
  }
}
