/*
 * Fills the template panel for a template library's online update with the library version and
 * last modification time side by side on one row, a separator, a bold status area and the library
 * description. The base class initialize supplies the title and calls getTemplatePanel during
 * construction, so jTAStatus is created by its field initializer before it is styled there.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AppProtTemplateLibraryObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.util.Utility;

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

/**
 * Shows the version, the last modification time and the description
 * of a template library, together with a status area.
 */
public class TemplateUpdatePanel extends TemplatePanelBase {

    private static final long serialVersionUID = 7041915403193928963L;
    
    /**
     * Status text area shown below the separator in a borderless scroll pane.
     */
    private DescriptionTextArea jTAStatus = new DescriptionTextArea();

    public TemplateUpdatePanel(AppProtTemplateLibraryObject templateObj) {
        initialize(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","TemplateUpdatePanel.OSProtectOnlineUpdating"), templateObj);
    }

    protected JComponent getTemplatePanel(AppProtTemplateLibraryObject templateObj) {
        jTAStatus.setBackground(Color.WHITE);
        jTAStatus.setFont(jTAStatus.getFont().deriveFont(Font.BOLD));
        
        JScrollPane pane = new JScrollPane(jTAStatus);
        pane.setBorder(null);
        
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(Color.WHITE);
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5)); 
        
    	String verStr = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","TemplateUpdatePanel.TemplateVer"), templateObj.getVersion()); 
        panel.add(new JLabel(verStr), new GridBagConstraints(0,0, 1,1, 0.0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
        // Version sits in the left column and the modification time in the right; neither label
        // stretches.
        panel.add(getLastModTimeLabel(templateObj), new GridBagConstraints(1,0, 1,1, 0.0,0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0,0));
        panel.add(new JSeparator(), new GridBagConstraints(0,1, 2,1, 1.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0, 0));
        panel.add(pane, new GridBagConstraints(0,2, 2,1, 1.0,0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,0), 0, 0));
        // Only the description row has vertical weight, so it takes the remaining height while the
        // rows above keep their natural size.
        panel.add(getDescriptionPane(templateObj), new GridBagConstraints(0,3, 2,1, 1.0,1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10,0,5,0), 0, 0));
        return panel;
    }

    private JLabel getLastModTimeLabel(AppProtTemplateLibraryObject templateObj) {
        // The time is in milliseconds since the epoch, as new Date(long) expects; null means the
        // library has no recorded modification, and the not-modified message is shown instead.
        Long lastUpdate = templateObj.getLastModifiedTime();
        String lastMod = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","TemplateUpdatePanel.LabelModifiedNo"); 
        
        if (lastUpdate != null) {
            // Long date and long time style, shown in the time zone returned by
            // Utility.getLocalTimeZone.
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
            df.setTimeZone(Utility.getLocalTimeZone());
            lastMod = df.format(new Date(lastUpdate));
        }

        return new JLabel(MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect","TemplateUpdatePanel.label.LastModTime"), lastMod));
    }
    
    private JScrollPane getDescriptionPane(AppProtTemplateLibraryObject templateObj) {
        String desc = templateObj.getDescription();
        // A null library description becomes an empty text area.
        desc = desc == null ? "" : desc; 
        DescriptionTextArea descArea = new DescriptionTextArea(desc);
        descArea.setBackground(Color.WHITE);
        
        JScrollPane pane = new JScrollPane(descArea);
        pane.setBorder(null);
        return pane;
    }
}
