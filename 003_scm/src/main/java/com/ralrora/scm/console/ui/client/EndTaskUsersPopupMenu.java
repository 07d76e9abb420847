/*
 * Builds the popup of command tasks for the client computers table and shows it next to a button.
 * Each item's listener passes a fixed integer task code to
 * ClientComputersTablePanel.executeCommandTask. An item is added only when
 * AdminPrivilegeObject.hasCommandPrivilege allows its code, and the menu is packed once all items
 * are in. Positioning and the opaque highlight on the recorded button work through setPosition,
 * setTargetComponet and the inner PopupListener. Two static helpers compare a label text against
 * some of the same localized labels and return false on a case-insensitive match, true otherwise.
 */
package com.ralrora.scm.console.ui.client;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Popup menu of command tasks that can be run against the computers or users
 * selected in the client computers table.
 */
public class EndTaskUsersPopupMenu extends JPopupMenu
{
    private static final long serialVersionUID = 1L;

    /**
     * Item labels come from the same bundle keys that isMenuEnabledForMac and
     * isMenuEnabledForLinux read. Those methods match menu text against these strings, so a key
     * must change in both places together or the match silently stops working.
     */
    private JMenuItem scanComputerUserNowMenuItem = new JMenuItem(
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                    "ClientSearchResultPanel.scanComputerUserNowLabel"));
    private JMenuItem updateComputerUserNowMenuItem = new JMenuItem(
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                    "ClientSearchResultPanel.updateComputerUserNowLabel"));
    private JMenuItem updateScanComputerUserNowMenuItem = new JMenuItem(
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                    "ClientSearchResultPanel.updateAndScanComputerUserNowLabel"));
    private JMenuItem powerEraserScanComputerUserNowMenuItem = new JMenuItem(
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                    "ClientSearchResultPanel.powerEraserScanComputerUserNowLabel"));
    private JMenuItem rebootMenuItem = new JMenuItem(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.client", "ClientSearchResultPanel.rebootLabel"));
    private JMenuItem apOnMenuItem = new JMenuItem(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.client", "ClientSearchResultPanel.apOnLabel"));
    private JMenuItem apOffMenuItem = new JMenuItem(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.client", "ClientSearchResultPanel.apOffLabel"));
    private JMenuItem fwOnMenuItem = new JMenuItem(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.client", "ClientSearchResultPanel.fwOnLabel"));
    private JMenuItem fwOffMenuItem = new JMenuItem(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.client", "ClientSearchResultPanel.fwOffLabel"));
    private JMenuItem daOnMenuItem = new JMenuItem(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.client", "ClientSearchResultPanel.daOnLabel"));
    private JMenuItem daOffMenuItem = new JMenuItem(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.client", "ClientSearchResultPanel.daOffLabel"));
    private JMenuItem collectFileFingerprintListMenuItem = new JMenuItem(
            MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.client.client", "ClientSearchResultPanel.collectFileFingerprintListLabel"));
    /**
     * Button whose opacity PopupListener toggles. It stays null until setPosition(JComponent,
     * Component) or setTargetComponet supplies one.
     */
    private JComponent buttonComponent;

    /**
     * The panel is captured by every listener, so all tasks run against whatever the panel has
     * selected at click time, not at construction time.
     */
    public EndTaskUsersPopupMenu(final ClientComputersTablePanel clientTablePanel)
    {
        this.setBackground(UIUtilities.SIDE_BAR_BACKGROUND_LIGHT);
        boolean notSNACOnly = !LicenseObject.getInstance().isSNACOnlyProduct();
        scanComputerUserNowMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                // The integer is the only thing that tells executeCommandTask which task to run.
                // Each code must stay paired with its item, and the codes are not consecutive.
                clientTablePanel.executeCommandTask(21);
            }
        });
        // Privileges are read once, here. A change in privileges is seen only by a menu
        // constructed later.
        if (AdminPrivilegeObject.hasCommandPrivilege("0xF1"))
        {
            this.add(scanComputerUserNowMenuItem);
        }

        updateComputerUserNowMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                clientTablePanel.executeCommandTask(22);
            }
        });
        if (AdminPrivilegeObject.hasCommandPrivilege("0xF2"))
        {
            this.add(updateComputerUserNowMenuItem);
        }

        updateScanComputerUserNowMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                clientTablePanel.executeCommandTask(23);
            }
        });
        if (AdminPrivilegeObject.hasCommandPrivilege("0xF3"))
        {
            this.add(updateScanComputerUserNowMenuItem);
        }

        powerEraserScanComputerUserNowMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                clientTablePanel.executeCommandTask(53);
            }
        });
        if (AdminPrivilegeObject.hasCommandPrivilege("0xF10"))
        {
            this.add(powerEraserScanComputerUserNowMenuItem);
        }

        rebootMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {   
                clientTablePanel.executeCommandTask(24);
            }
        });
        if (AdminPrivilegeObject.hasCommandPrivilege("0xF4"))
        {
            this.add(rebootMenuItem);
        }

        apOnMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {   
                clientTablePanel.executeCommandTask(25);
            }
        });
        if (AdminPrivilegeObject.hasCommandPrivilege("0xF5"))
        {
            this.add(apOnMenuItem);
        }

        apOffMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {   
                clientTablePanel.executeCommandTask(26);
            }
        });
        fwOnMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {   
                clientTablePanel.executeCommandTask(27);
            }
        });
        if (AdminPrivilegeObject.hasCommandPrivilege("0xF6"))
        {
            this.add(fwOnMenuItem);
        }

        fwOffMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {   
                clientTablePanel.executeCommandTask(28);
            }
        });
        if (AdminPrivilegeObject.hasCommandPrivilege("0xF7"))
        {
            this.add(fwOffMenuItem);
        }
        
        daOnMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {   
                clientTablePanel.executeCommandTask(49);
            }
        });
        if (AdminPrivilegeObject.hasCommandPrivilege("0xF9"))
        {
            this.add(daOnMenuItem);
        }
        
        daOffMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {   
                clientTablePanel.executeCommandTask(50);
            }
        });
        if (AdminPrivilegeObject.hasCommandPrivilege("0xFA"))
        {
            this.add(daOffMenuItem);
        }

        collectFileFingerprintListMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {   
                clientTablePanel.executeCommandTask(54);
            }
        });
        if (AdminPrivilegeObject.hasCommandPrivilege("0xF12"))
        {
            this.add(collectFileFingerprintListMenuItem);
        }

        // One listener per instance. It reads buttonComponent when events fire, not when it is
        // registered.
        this.addPopupMenuListener(new PopupListener());
        // Sizes the popup to the preferred size of the items added above, so it must follow every
        // add. An item added later would need another pack.
        this.pack();
    }

    /**
     * Keeps the recorded button opaque while the menu is visible and transparent otherwise.
     */
    private class PopupListener implements PopupMenuListener
    {
        /**
         * Both cancel and hide reset opacity, so the button is restored on either way of closing.
         */
        public void popupMenuCanceled(final PopupMenuEvent e)
        {
            if (buttonComponent != null)
            {
                buttonComponent.setOpaque(false);
            }
        }

        public void popupMenuWillBecomeInvisible(final PopupMenuEvent e)
        {
            if (buttonComponent != null)
            {
                buttonComponent.setOpaque(false);
            }
        }

        /**
         * Fires from show, so the button has to be recorded before show is called.
         */
        public void popupMenuWillBecomeVisible(final PopupMenuEvent e)
        {
            if (buttonComponent != null)
            {
                buttonComponent.setOpaque(true);
            }
        }
    }

    // Set position for popump.
    public void setPosition(final JComponent button, final Component c)
    {
        // Visible width of the button becomes the x offset, putting the menu at the button's right
        // edge. A 90 px button gives x = 90.
        final int x = (int) button.getVisibleRect().getWidth();

        // Assigned before show so that popupMenuWillBecomeVisible highlights this button rather
        // than a previously stored one.
        buttonComponent = button;

        // Under AjaxSwing the popup is shown at the top of the button.
        if (!AjaxSwingManager.isAjaxSwingRunning())
        {
            show(buttonComponent, x, buttonComponent.getY());
        }
        else
        {
            show(buttonComponent, x, 0);
        }
    }

    /**
     * Opens at the right edge and top of the event source without recording it. The listener keeps
     * acting on the earlier button, or on none. A source that is not a JComponent throws
     * ClassCastException.
     */
    public void setPosition(final MouseEvent e)
    {
        final int x = (int) ((JComponent) e.getSource()).getVisibleRect()
                .getWidth();
        show((JComponent) e.getSource(), x, 0);
    }

    /**
     * First call wins. Once a button is stored, later calls are ignored, while
     * setPosition(JComponent, Component) still overwrites it.
     */
    public void setTargetComponet(final JComponent button)
    {
        if (buttonComponent == null)
        {
            buttonComponent = button;
        }
    }

    /**
     * Returns false when menuString equals, ignoring case, the localized label of the DA on, DA
     * off, power eraser scan or file fingerprint list item, and true for anything else. For
     * example, the reboot label gives true. A null argument matches nothing and also gives true.
     * Labels are fetched from the bundle on every call.
     */
    public static boolean isMenuEnabledForMac(final String menuString)
    {
        boolean bool = true;
        if(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ClientSearchResultPanel.daOnLabel").equalsIgnoreCase(menuString)
            || MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ClientSearchResultPanel.daOffLabel").equalsIgnoreCase(menuString)
            ||MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ClientSearchResultPanel.powerEraserScanComputerUserNowLabel").equalsIgnoreCase(menuString)
            ||MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ClientSearchResultPanel.collectFileFingerprintListLabel").equalsIgnoreCase(menuString)
    )
       {
            // Any single match is enough to report the entry as disabled.
            bool=false;
        }

       return bool;
    }
    /**
     * Same case-insensitive matching as isMenuEnabledForMac, but against six labels: power eraser
     * scan, firewall on and off, DA on and off, and reboot. Any other text, including null,
     * returns true.
     */
    public static boolean isMenuEnabledForLinux(final String menuString)
    {
        boolean bool = true;
        if (MessageResources
                .getInstance()
                .getString(
                        "com.ralrora.scm.console.ui.client.client",
                        "ClientSearchResultPanel.powerEraserScanComputerUserNowLabel")
                .equalsIgnoreCase(menuString)
                || MessageResources.getInstance()
                        .getString("com.ralrora.scm.console.ui.client.client",
                                "ClientSearchResultPanel.fwOffLabel")
                        .equalsIgnoreCase(menuString)
                || MessageResources.getInstance()
                        .getString("com.ralrora.scm.console.ui.client.client",
                                "ClientSearchResultPanel.fwOnLabel")
                        .equalsIgnoreCase(menuString)
                || MessageResources.getInstance()
                        .getString("com.ralrora.scm.console.ui.client.client",
                                "ClientSearchResultPanel.daOnLabel")
                        .equalsIgnoreCase(menuString)
                || MessageResources.getInstance()
                        .getString("com.ralrora.scm.console.ui.client.client",
                                "ClientSearchResultPanel.daOffLabel")
                        .equalsIgnoreCase(menuString)
                || MessageResources.getInstance()
                        .getString("com.ralrora.scm.console.ui.client.client",
                                "ClientSearchResultPanel.rebootLabel")
                        .equalsIgnoreCase(menuString)
        )
        {
            // One matching label is enough to disable the entry.
            bool = false;
        }

        return bool;
    }
}
