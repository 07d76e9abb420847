/*
 * Popup menu of client commands for a ClientPanel. The constructor builds a fixed set of menu
 * items and gives each a listener that passes a fixed command name to clientPanel.executeCommand.
 * An item is added to the menu only when the admin holds the matching command privilege or, for
 * the two quarantine items, when the deception property is on. The menu's contents and order
 * therefore depend on those checks at construction time. The setPosition methods show the menu to
 * the right of a button or event source, and PopupListener makes the recorded button opaque while
 * the menu is visible.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.util.ScmProperties;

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
 * The End Task Actions Popup Menu
 * 
 */
public class EndTaskActionsPopupMenu extends JPopupMenu {
    private static final long serialVersionUID = 1L;

    /**
     * Shared message lookup used to resolve every menu label when the fields are initialized.
     */
    private static final MessageResources MSGREC = MessageResources.getInstance();

    /**
     * Bundle name under which all menu label keys are looked up.
     */
    private static final String CLIENT = "com.ralrora.scm.console.ui.client.client";

    /**
     * Labels are read once when the menu is created, so a later change of the active locale does
     * not by itself relabel an existing menu.
     */
    private JMenuItem scanGroup = new JMenuItem(MSGREC.getString(CLIENT,
        "ClientPanel.scanNowMenu"));

    private JMenuItem updateGroup = new JMenuItem(MSGREC.getString(CLIENT,
        "ClientPanel.updateMenu"));

    private JMenuItem updateScanGroup = new JMenuItem(MSGREC.getString(CLIENT,
        "ClientPanel.updateAndScanNowMenu"));

    private JMenuItem reboot = new JMenuItem(MSGREC
        .getString(CLIENT, "ClientPanel.rebootMenu"));

    private JMenuItem apOn = new JMenuItem(MSGREC
        .getString(CLIENT, "ClientPanel.apOnMenu"));

    private JMenuItem apOff = new JMenuItem(MSGREC
        .getString(CLIENT, "ClientPanel.apOffMenu"));

    private JMenuItem fwOn = new JMenuItem(MSGREC
        .getString(CLIENT, "ClientPanel.fwOnMenu"));

    private JMenuItem fwOff = new JMenuItem(MSGREC
        .getString(CLIENT, "ClientPanel.fwOffMenu"));

    private JMenuItem daOn = new JMenuItem(MSGREC
        .getString(CLIENT, "ClientPanel.daOnMenu"));

    private JMenuItem daOff = new JMenuItem(MSGREC
        .getString(CLIENT, "ClientPanel.daOffMenu"));

    private JMenuItem collectFileFingerprintList = new JMenuItem(MSGREC.getString(CLIENT,
        "ClientPanel.collectFileFingerprintListMenu"));

    private JMenuItem adminQuarantineEnabled = new JMenuItem(MSGREC.getString(CLIENT,
        "ClientPanel.adminQuarantineEnabledLabel"));
    private JMenuItem adminQuarantineDisabled = new JMenuItem(MSGREC.getString(CLIENT,
        "ClientPanel.adminQuarantineDisabledLabel"));

    /**
     * The button the menu was opened from; its opacity follows the menu's visibility. It stays
     * null until setPosition(JComponent, Component) or setTargetComponet sets it.
     */
    private JComponent buttonComponent;

    /**
     * @param clientPanel parent panel
     */
    public EndTaskActionsPopupMenu(final ClientPanel clientPanel) {

        // Listeners are attached whether or not the item is added, but an item left out of the
        // menu cannot be chosen, so the checks below decide which commands the user can send.
        scanGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clientPanel.executeCommand("ScanNow");
            }
        });
        // Items are added in the order of these checks, which fixes their order in the menu.
        if (AdminPrivilegeObject.hasCommandPrivilege("0xF1")) {
            this.add(scanGroup);
        }

        updateGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clientPanel.executeCommand("Update_Now");
            }
        });
        if (AdminPrivilegeObject.hasCommandPrivilege("0xF2")) {
            this.add(updateGroup);
        }

        updateScanGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clientPanel.executeCommand("Update_ScanNow");
            }
        });
        if (AdminPrivilegeObject.hasCommandPrivilege("0xF3")) {
            this.add(updateScanGroup);
        }

        reboot.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clientPanel.executeCommand("Reboot");
            }
        });
        if (AdminPrivilegeObject.hasCommandPrivilege("0xF4")) {
            this.add(reboot);
        }

        apOn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clientPanel.executeCommand("ApOn");
            }
        });
        apOff.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clientPanel.executeCommand("ApOff");
            }
        });
        if (AdminPrivilegeObject.hasCommandPrivilege("0xF5")) {
            this.add(apOn);
        }

        fwOn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clientPanel.executeCommand("FwOn");
            }
        });
        if (AdminPrivilegeObject.hasCommandPrivilege("0xF6")) {
            this.add(fwOn);
        }
        fwOff.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clientPanel.executeCommand("FwOff");
            }
        });
        if (AdminPrivilegeObject.hasCommandPrivilege("0xF7")) {
            this.add(fwOff);
        }

        daOn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clientPanel.executeCommand("DaOn");
            }
        });
        if (AdminPrivilegeObject.hasCommandPrivilege("0xF9")) {
            this.add(daOn);
        }
        daOff.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clientPanel.executeCommand("DaOff");
            }
        });
        if (AdminPrivilegeObject.hasCommandPrivilege("0xFA")) {
            this.add(daOff);
        }

        collectFileFingerprintList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clientPanel.executeCommand("Collect_FileFingerprintList");
            }
        });
        if (AdminPrivilegeObject.hasCommandPrivilege("0xF12")) {
            this.add(collectFileFingerprintList);
        }

        adminQuarantineEnabled.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clientPanel.executeCommand("AdminQuarantineEnabled");
            }
        });
        // Both quarantine items depend on the same property, so they appear together or not at
        // all.
        if (ScmProperties.isDeceptionEnabled()) {
            this.add(adminQuarantineEnabled);
        }

        adminQuarantineDisabled.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clientPanel.executeCommand("AdminQuarantineDisabled");
            }
        });
        if (ScmProperties.isDeceptionEnabled()) {
            this.add(adminQuarantineDisabled);
        }

        this.addPopupMenuListener(new PopupListener());
    }

    /**
     * Highlights the originating button by making it opaque while the menu shows, and clears the
     * highlight on close or cancel. It does nothing until a button has been recorded.
     */
    private class PopupListener implements PopupMenuListener {

        public void popupMenuCanceled(PopupMenuEvent e) {
            if (buttonComponent != null) {
                buttonComponent.setOpaque(false);
            }
        }

        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            if (buttonComponent != null) {
                buttonComponent.setOpaque(false);
            }
        }

        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            if (buttonComponent != null) {
                buttonComponent.setOpaque(true);
            }
        }
    }

    public void setPosition(JComponent button, Component c) {
        // The button's visible width is used as the X offset, so the menu opens flush against the
        // button's right edge.
        int x = (int)button.getVisibleRect().getWidth();
        // Overwrites any button recorded earlier, unlike setTargetComponet.
        buttonComponent = button;
        // Outside AjaxSwing the button's own Y position in its parent is passed as the vertical
        // offset; under AjaxSwing the offset is 0, the button's top edge.
        if (!AjaxSwingCommonUtil.isAjaxSwingRunning()) {
            show(buttonComponent, x, buttonComponent.getY());
        }
        else {
            show(buttonComponent, x, 0);
        }
    }

    public void setPosition(MouseEvent e) {
        // Places the menu the same way next to the component that fired the event, but does not
        // record it, so opacity changes keep applying to the previously recorded button, if any.
        int x = (int)((JComponent)e.getSource()).getVisibleRect().getWidth();
        show((JComponent)e.getSource(), x, 0);
    }

    public void setTargetComponet(JComponent button) {
        // Only the first button recorded this way sticks; later calls leave it unchanged.
        if (buttonComponent == null) {
            buttonComponent = button;
        }
    }
}
