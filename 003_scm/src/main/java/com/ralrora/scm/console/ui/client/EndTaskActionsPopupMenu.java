/*
 * Builds a right-click style popup of client commands and shows it beside a button. Each menu
 * item's listener sends a fixed command string to ClientPanel.executeCommand. An item is added
 * only when AdminPrivilegeObject.hasCommandPrivilege returns true for its code, so the menu's
 * contents are fixed once the constructor finishes. setPosition records the button and shows the
 * menu. The inner PopupListener then makes that recorded button opaque while the menu is open and
 * transparent again when it closes or is cancelled.
 */
package com.ralrora.scm.console.ui.client;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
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

public class EndTaskActionsPopupMenu extends JPopupMenu
{
    private static final long serialVersionUID = 1L;
    /**
     * Shared message bundle accessor. Every label below is looked up through it when the field is
     * initialised, so a menu item's text is fixed for the life of the instance.
     */
    private static final MessageResources MSGREC = MessageResources
            .getInstance();
    /**
     * Bundle name used for every label lookup in this class.
     */
    private static final String CLIENT = "com.ralrora.scm.console.ui.client.client";

    private JMenuItem scanGroup = new JMenuItem(MSGREC.getString(CLIENT,
            "ClientPanel.scanNowMenu"));
    private JMenuItem updateGroup = new JMenuItem(MSGREC.getString(CLIENT,
            "ClientPanel.updateMenu"));
    private JMenuItem updateScanGroup = new JMenuItem(MSGREC.getString(CLIENT,
            "ClientPanel.updateAndScanNowMenu"));
    private JMenuItem reboot = new JMenuItem(MSGREC.getString(CLIENT,
            "ClientPanel.rebootMenu"));
    private JMenuItem apOn = new JMenuItem(MSGREC.getString(CLIENT,
            "ClientPanel.apOnMenu"));
    private JMenuItem apOff = new JMenuItem(MSGREC.getString(CLIENT,
            "ClientPanel.apOffMenu"));
    private JMenuItem fwOn = new JMenuItem(MSGREC.getString(CLIENT,
            "ClientPanel.fwOnMenu"));
    private JMenuItem fwOff = new JMenuItem(MSGREC.getString(CLIENT,
            "ClientPanel.fwOffMenu"));
    private JMenuItem daOn = new JMenuItem(MSGREC.getString(CLIENT,
            "ClientPanel.daOnMenu"));
    private JMenuItem daOff = new JMenuItem(MSGREC.getString(CLIENT,
            "ClientPanel.daOffMenu"));
    private JMenuItem collectFileFingerprintList = new JMenuItem(MSGREC.getString(CLIENT,
            "ClientPanel.collectFileFingerprintListMenu"));


    /**
     * Button whose opacity PopupListener toggles. It stays null until setPosition(JComponent,
     * Component) or setTargetComponet supplies one, and while it is null the listener does
     * nothing.
     */
    private JComponent buttonComponent;

    // Each menu item dispatches its command through the given panel and is
    // only shown when the administrator holds the matching privilege.
    public EndTaskActionsPopupMenu(final ClientPanel clientPanel)
    {
        // Background colour shared with the side bar.
        setBackground(UIUtilities.SIDE_BAR_BACKGROUND_LIGHT);
        // The listener is registered whether or not the item ends up in the menu. Only the
        // privilege check below decides visibility.
        scanGroup.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                clientPanel.executeCommand("ScanNow");
            }
        });
        // Privileges are checked only here, in the constructor, so a privilege change takes effect
        // only in a menu built afterwards.
        if (AdminPrivilegeObject
                .hasCommandPrivilege("0xF1"))
        {
            this.add(scanGroup);
        }

        updateGroup.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                clientPanel.executeCommand("Update_Now");
            }
        });
        if (AdminPrivilegeObject
                .hasCommandPrivilege("0xF2"))
        {
            this.add(updateGroup);
        }

        updateScanGroup.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                clientPanel.executeCommand("Update_ScanNow");
            }
        });
        if (AdminPrivilegeObject
                .hasCommandPrivilege("0xF3"))
        {
            this.add(updateScanGroup);
        }

        reboot.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                clientPanel.executeCommand("Reboot");
            }
        });
        if (AdminPrivilegeObject
                .hasCommandPrivilege("0xF4"))
        {
            this.add(reboot);
        }

        apOn.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                clientPanel.executeCommand("ApOn");
            }
        });
        apOff.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                clientPanel.executeCommand("ApOff");
            }
        });

        if (AdminPrivilegeObject
                .hasCommandPrivilege("0xF5"))
        {
            this.add(apOn);
        }

        fwOn.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                clientPanel.executeCommand("FwOn");
            }
        });
        if (AdminPrivilegeObject
                .hasCommandPrivilege("0xF6"))
        {
            this.add(fwOn);
        }

        fwOff.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                clientPanel.executeCommand("FwOff");
            }
        });
        if (AdminPrivilegeObject
                .hasCommandPrivilege("0xF7"))
        {
            this.add(fwOff);
        }
        
        daOn.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                clientPanel.executeCommand("DaOn");
            }
        });
        if (AdminPrivilegeObject
                .hasCommandPrivilege("0xF9"))
        {
            this.add(daOn);
        }
        
        daOff.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                clientPanel.executeCommand("DaOff");
            }
        });
        if (AdminPrivilegeObject
                .hasCommandPrivilege("0xFA"))
        {
            this.add(daOff);
        }
        
        
        collectFileFingerprintList.addActionListener(new ActionListener()
        {
            public void actionPerformed(final ActionEvent e)
            {
                clientPanel.executeCommand("Collect_FileFingerprintList");
            }
        });
        if (AdminPrivilegeObject
                .hasCommandPrivilege("0xF12"))
        {
            this.add(collectFileFingerprintList);
        }

        // Registered after all items are added. Each instance gets exactly one listener, which
        // reads the current buttonComponent at event time.
        this.addPopupMenuListener(new PopupListener());
    }

    /**
     * Highlights the button the menu belongs to for as long as the menu is on screen.
     */
    private class PopupListener implements PopupMenuListener
    {
        /**
         * Cancelling and hiding both reset opacity, so the button is restored however the menu
         * closes.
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
         * Runs before the menu appears. The button must therefore already be recorded by the time
         * show is called.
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
        // Visible width of the button, used as the x offset so the menu opens at the button's
        // right edge. For example, a 120 px wide button gives x = 120.
        final int x = (int) button.getVisibleRect().getWidth();

        // Stored before show, because show fires popupMenuWillBecomeVisible and the listener must
        // see this button rather than an earlier one.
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
     * Opens the menu at the right edge and top of the event's source. The source is cast to
     * JComponent, so another source type throws ClassCastException. buttonComponent is not updated
     * here, so opacity changes apply to whatever button was recorded earlier, if any.
     */
    public void setPosition(final MouseEvent e)
    {
        final int x = (int) ((JComponent) e.getSource()).getVisibleRect()
                .getWidth();
        show((JComponent) e.getSource(), x, 0);
    }

    /**
     * Records the button only if none is stored yet, so the first call wins.
     * setPosition(JComponent, Component), by contrast, always overwrites the stored button.
     */
    public void setTargetComponet(final JComponent button)
    {
        if (buttonComponent == null)
        {
            buttonComponent = button;
        }
    }
}
