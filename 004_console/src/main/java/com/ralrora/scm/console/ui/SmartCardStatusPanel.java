/*
 * Shows at most one of three labelled status icons for smart card validation: running, failed or
 * succeeded. The constructor lays the labels out and then calls updateStatus(NONE), so all of them
 * start hidden. Callers then switch which label is visible through updateStatus. Each icon is
 * loaded from a resource beside ConsoleMain and scaled to 24 pixels square.
 */
package com.ralrora.scm.console.ui;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.ConsoleMain;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class SmartCardStatusPanel extends JPanel
{
    private static final long serialVersionUID = 1L;
    private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.console.ui.ui");
    /**
     * NONE hides every label; each of the other three values maps to exactly one label.
     */
    public enum Status { NONE, RUNNING, FAILED, SUCCEEDED };
    private static final int IMAGE_SIZE = 24;
    private static final int IMAGE_TEXT_GAP = 2;
    
   /**
    * The image is read as a resource next to ConsoleMain and rescaled to IMAGE_SIZE by IMAGE_SIZE.
    * It appears before the text with an IMAGE_TEXT_GAP pixel gap.
    */
   JLabel iconStatusRunning = new JLabel(MSG_RES.getString("SmartCard.validation.status.running"),
        new ImageIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class
                .getResource("Terra_2_sec_48.gif"))).getImage().getScaledInstance(IMAGE_SIZE, IMAGE_SIZE, Image.SCALE_DEFAULT)),
        SwingConstants.LEADING);
    JLabel iconStatusFailed = new JLabel(MSG_RES.getString("SmartCard.validation.status.failed"),
        new ImageIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("status_bad_48-2.png")))
                .getImage().getScaledInstance(IMAGE_SIZE, IMAGE_SIZE, Image.SCALE_DEFAULT)),
        SwingConstants.LEADING);
    JLabel iconStatusSucceeded = new JLabel(MSG_RES.getString("SmartCard.validation.status.succeeded"),
        new ImageIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("status_good_48-2.png")))
                .getImage().getScaledInstance(IMAGE_SIZE, IMAGE_SIZE, Image.SCALE_DEFAULT)),
        SwingConstants.LEADING);
    
    public SmartCardStatusPanel()
    {
        jbInit();
        updateStatus(Status.NONE);
    }

    public void jbInit()
    {
        iconStatusRunning.setOpaque(false);
        iconStatusFailed.setOpaque(false);
        iconStatusSucceeded.setOpaque(false);
        
        iconStatusRunning.setIconTextGap(IMAGE_TEXT_GAP);
        iconStatusFailed.setIconTextGap(IMAGE_TEXT_GAP);
        iconStatusSucceeded.setIconTextGap(IMAGE_TEXT_GAP);
        
        int indexY = 0;
        
        setLayout(new GridBagLayout());
        add(iconStatusRunning, new GridBagConstraints(0, indexY, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // indexY++ is a post-increment, so the running and failed labels both sit in row 0 and the
        // succeeded label in row 1. GridBagLayout skips hidden components, so only the one visible
        // label affects the layout.
        add(iconStatusFailed, new GridBagConstraints(0, indexY++, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(iconStatusSucceeded, new GridBagConstraints(0, indexY, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }
    
    public void updateStatus(Status status)
    {
        // Hiding all three first clears whatever status was shown before; a NONE or null status
        // leaves the panel empty.
        iconStatusRunning.setVisible(false);
        iconStatusFailed.setVisible(false);
        iconStatusSucceeded.setVisible(false);
        
        if (status == Status.RUNNING) {
            iconStatusRunning.setVisible(true);
        }
        
        if (status == Status.FAILED) {
            iconStatusFailed.setVisible(true);
        }
        
        if (status == Status.SUCCEEDED) {
            iconStatusSucceeded.setVisible(true);
        }
    }

    /**
     * Reports the label's enabled flag, which updateStatus never changes; the current status is
     * shown by visibility instead.
     */
    public boolean isIconStatusRunningEnabled()
    {
        return iconStatusRunning.isEnabled();
    }

    public boolean isIconStatusFailedEnabled()
    {
        return iconStatusFailed.isEnabled();
    }
    
    public boolean isIconStatusSucceededEnabled()
    {
        return iconStatusSucceeded.isEnabled();
    }
}
