/*
 * Builds a right-click popup of client commands for a ClientComputersTablePanel. Each item, when
 * clicked, passes a fixed integer command code to executeCommandTask on that panel. The
 * constructor adds an item only if its privilege check passes, and for the two quarantine items
 * only if ScmProperties.isDeceptionEnabled() is true. The setPosition methods show the menu to the
 * right of the component that opened it. The popup listener makes that remembered component opaque
 * while the menu is visible. The static isMenuEnabledFor* helpers compare a menu label against the
 * same resource strings so callers can decide whether a label applies to Mac or Linux clients.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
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
 * A popup menu for command row.
 */
public class EndTaskUsersPopupMenu extends JPopupMenu {
	
    /**
	 * Generated serial Id.
	 */
	private static final long serialVersionUID = 1L;

    /**
     * The items are created with their localized labels when the menu is constructed, all from the
     * same resource bundle name. isMenuEnabledForMac and isMenuEnabledForLinux re-read some of
     * these keys and match by label text, so changing a key here without changing it there would
     * stop those checks from matching.
     */
    private JMenuItem scanComputerUserNowMenuItem =
        new JMenuItem(MessageResources.getInstance().getString
            ("com.ralrora.scm.console.ui.client.client",
            "ClientSearchResultPanel.scanComputerUserNowLabel"));

    private JMenuItem updateComputerUserNowMenuItem = 
        new JMenuItem(MessageResources.getInstance().getString
            ("com.ralrora.scm.console.ui.client.client",
             "ClientSearchResultPanel.updateComputerUserNowLabel"));

    private JMenuItem updateScanComputerUserNowMenuItem = 
    	new JMenuItem(MessageResources.getInstance().getString
    			( "com.ralrora.scm.console.ui.client.client",
    					"ClientSearchResultPanel.updateAndScanComputerUserNowLabel"));
    
    /**
     * This label is one of those both static helpers report as not enabled, on Mac and on Linux.
     */
    private JMenuItem powerEraserScanComputerUserNowMenuItem = 
        new JMenuItem(MessageResources.getInstance().getString
            ("com.ralrora.scm.console.ui.client.client",
             "ClientSearchResultPanel.powerEraserScanComputerUserNowLabel"));

    private JMenuItem rebootMenuItem = 
        new JMenuItem(MessageResources.getInstance().getString
            ("com.ralrora.scm.console.ui.client.client",
             "ClientSearchResultPanel.rebootLabel"));
    
    private JMenuItem apOnMenuItem = 
        new JMenuItem(MessageResources.getInstance().getString
            ("com.ralrora.scm.console.ui.client.client",
             "ClientSearchResultPanel.apOnLabel"));
   
    private JMenuItem apOffMenuItem = 
        new JMenuItem(MessageResources.getInstance().getString
            ("com.ralrora.scm.console.ui.client.client",
             "ClientSearchResultPanel.apOffLabel"));
    
    private JMenuItem fwOnMenuItem = 
        new JMenuItem(MessageResources.getInstance().getString
            ("com.ralrora.scm.console.ui.client.client",
             "ClientSearchResultPanel.fwOnLabel"));
   
    private JMenuItem fwOffMenuItem = 
        new JMenuItem(MessageResources.getInstance().getString
            ("com.ralrora.scm.console.ui.client.client",
             "ClientSearchResultPanel.fwOffLabel"));

    private JMenuItem daOnMenuItem = 
        new JMenuItem(MessageResources.getInstance().getString
            ("com.ralrora.scm.console.ui.client.client",
             "ClientSearchResultPanel.daOnLabel"));
   
    private JMenuItem daOffMenuItem = 
        new JMenuItem(MessageResources.getInstance().getString
            ("com.ralrora.scm.console.ui.client.client",
             "ClientSearchResultPanel.daOffLabel"));
    
    private JMenuItem collectFileFingerprintListMenuItem =
        new JMenuItem(MessageResources.getInstance().getString
            ("com.ralrora.scm.console.ui.client.client",
            "ClientSearchResultPanel.collectFileFingerprintListLabel"));

    /**
     * This item and the one below are shown only when ScmProperties.isDeceptionEnabled() is true,
     * not by a privilege code.
     */
    private JMenuItem adminQuarantineEnabledMenuItem =
        new JMenuItem(MessageResources.getInstance().getString
            ("com.ralrora.scm.console.ui.client.client",
            "ClientSearchResultPanel.adminQuarantineEnabledLabel"));

    private JMenuItem adminQuarantineDisabledMenuItem =
        new JMenuItem(MessageResources.getInstance().getString
            ("com.ralrora.scm.console.ui.client.client",
            "ClientSearchResultPanel.adminQuarantineDisabledLabel"));
    
    /** Used to keep track of the button whose menu is being displayed. */
    private JComponent buttonComponent;
    
    /**
     * the constructor to create the object.
     * @param clientTablePanel the ClientTablePanel instance.
     */
    public EndTaskUsersPopupMenu(final ClientComputersTablePanel clientTablePanel) {
        // Each listener captures clientTablePanel and sends one fixed command code. The numbers
        // are not consecutive (21, 22, 23, 53, 24, ...), so an item's position in the menu says
        // nothing about its code.
        scanComputerUserNowMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                clientTablePanel.executeCommandTask(21);
                
            }
        });

        // The listener is attached whether or not the check passes. Only the add() call is
        // guarded, so without the privilege the item never appears. The order of these add() calls
        // is the order of the items in the menu.
        if (AdminPrivilegeObject.hasCommandPrivilege("0xF1")) {
            add(scanComputerUserNowMenuItem);
        }
        
        updateComputerUserNowMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
            	clientTablePanel.executeCommandTask(22);
            	
            }
        });

        if (AdminPrivilegeObject.hasCommandPrivilege("0xF2")){
            add(updateComputerUserNowMenuItem);
        }
        
        updateScanComputerUserNowMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
            	clientTablePanel.executeCommandTask(23);
            }
        });

        if (AdminPrivilegeObject.hasCommandPrivilege("0xF3")){
            add(updateScanComputerUserNowMenuItem);
        }
        
        powerEraserScanComputerUserNowMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                clientTablePanel.executeCommandTask(53);
                
            }
        });

        // This privilege string is checked as given, and it does not follow the one-hex-digit
        // pattern of the checks around it, so copy it exactly when editing.
        if (AdminPrivilegeObject.hasCommandPrivilege("0xF10")) {
            add(powerEraserScanComputerUserNowMenuItem);
        }
        
        rebootMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
            	clientTablePanel.executeCommandTask(24);
            }
        });

        if (AdminPrivilegeObject.hasCommandPrivilege("0xF4")){
            add(rebootMenuItem);
        }

        apOnMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
            	clientTablePanel.executeCommandTask(25);
            }
        });
        
        if (AdminPrivilegeObject.hasCommandPrivilege("0xF5")){
            add(apOnMenuItem);
        }
        
        apOffMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
            	clientTablePanel.executeCommandTask(26);
            }
        });

        boolean isNotSnacOnlyProduct = !LicenseObject.getInstance().isSNACOnlyProduct();
        
        fwOnMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
            	clientTablePanel.executeCommandTask(27);
            }
        });

        if (AdminPrivilegeObject.hasCommandPrivilege("0xF6")) {
            add(fwOnMenuItem);
        }
       
        fwOffMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
            	clientTablePanel.executeCommandTask(28);
            }
        });

        if (AdminPrivilegeObject.hasCommandPrivilege("0xF7")) {
            add(fwOffMenuItem);
        }
        
        daOnMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
            	clientTablePanel.executeCommandTask(49);
            }
        });

        if (AdminPrivilegeObject.hasCommandPrivilege("0xF9")) {
            add(daOnMenuItem);
        }
        
        daOffMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
            	clientTablePanel.executeCommandTask(50);
            }
        });

        if (AdminPrivilegeObject.hasCommandPrivilege("0xFA")) {
            add(daOffMenuItem);
        }
        
        collectFileFingerprintListMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                clientTablePanel.executeCommandTask(54);
            }
        });

        // Like the check above, this string is passed unchanged to hasCommandPrivilege, and the
        // item is skipped when that call returns false.
        if (AdminPrivilegeObject.hasCommandPrivilege("0xF12")) {
            add(collectFileFingerprintListMenuItem);
        }

        adminQuarantineEnabledMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
            	clientTablePanel.executeCommandTask(57);
            }
        });

        // isDeceptionEnabled() is called once for each quarantine item, so both items appear
        // together or neither does, provided the property does not change during construction.
        if (ScmProperties.isDeceptionEnabled()) {
            add(adminQuarantineEnabledMenuItem);
        }

        adminQuarantineDisabledMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
            	clientTablePanel.executeCommandTask(58);
            }
        });

        if (ScmProperties.isDeceptionEnabled()) {
            add(adminQuarantineDisabledMenuItem);
        }
        
        // The listener is registered once here. It reads buttonComponent at show and hide time,
        // not at construction, so later setPosition calls are honoured.
        addPopupMenuListener(new PopupListener());
        // pack() runs after every conditional add, so the popup's size fits only the items
        // actually added.
        pack();
    }

    /**
	 * Popup listener
	 *
	 */
    private class PopupListener implements PopupMenuListener {
        /**
         * Cancelling and hiding both clear the opacity set when the menu became visible. The null
         * check covers menus shown through setPosition(MouseEvent), which never sets
         * buttonComponent.
         */
        @Override
        public void popupMenuCanceled(final PopupMenuEvent event) {
            if(buttonComponent != null) {
                buttonComponent.setOpaque(false);
            }
        }

        @Override
        public void popupMenuWillBecomeInvisible(final PopupMenuEvent event) {
            if(buttonComponent != null) {
            	buttonComponent.setOpaque(false);
            }
        }

        /**
         * While the menu is showing, the owning component is painted opaque. The two methods above
         * undo this.
         */
        @Override
        public void popupMenuWillBecomeVisible(final PopupMenuEvent event) {
            if(buttonComponent != null) {
            	buttonComponent.setOpaque(true);
            }
        }
    }

 
    /**
     * @param button the button whose menu is being displayed
     * @param ccomp The painting component
     */  
    public void setPosition(final JComponent button, Component ccomp) {
    	// The x offset passed to show() is the button's visible width, so the popup opens at the
    	// button's right edge. For example, a visible width of 120 places the menu 120 pixels
    	// right of the button's origin.
    	int width = (int) button.getVisibleRect().getWidth();

        // This always overwrites buttonComponent, unlike setTargetComponet. The most recent button
        // is the one the popup listener highlights.
        buttonComponent = button;

        // In AJAX/SWING environment, the popup menu is shown at the top
        // of the button instead of at the button's y position.
        if (!AjaxSwingCommonUtil.isAjaxSwingRunning()) {
            // getY() is the button's y inside its parent, but show() treats it as an offset from
            // the button itself. A button at y=40 therefore gets its menu 40 pixels below its own
            // top.
            show(buttonComponent, width, buttonComponent.getY());
        } else {
        	// Under AjaxSwing the y offset is forced to 0, so the menu lines up with the top of
        	// the button.
        	show(buttonComponent, width, 0);
        }
    }

    /**
     * @param evnt instance of mouse event
     */ 
    public void setPosition(final MouseEvent evnt) {
        // The event source is cast to JComponent, so calling this for an event whose source is not
        // a JComponent throws ClassCastException. buttonComponent is left unchanged here.
        int width = (int) ((JComponent) evnt.getSource()).getVisibleRect().getWidth();
        // x is again the source's visible width and y is 0, so the menu appears beside the clicked
        // component's top edge, not at the mouse point.
        show((JComponent)evnt.getSource(), width, 0);
    }
    
    /**
	 * @param button the button whose menu is being displayed.
	 */
    public void setTargetComponet(JComponent button) {
        // Only the first non-null target is kept. Later calls do nothing until something else sets
        // the field, and setPosition(JComponent, Component) does set it.
        if(buttonComponent == null) {
        	buttonComponent = button;
        }
    }

	
	/**
	 * Returns false when menuString matches, ignoring case, one of four localized labels, and true
	 * for anything else.
	 */
	public static boolean isMenuEnabledForMac(String menuString){
		boolean result = true ;
		// The labels are looked up again on each call. A null menuString makes every
		// equalsIgnoreCase return false, so the result is true.
		if((MessageResources.getInstance().
				getString("com.ralrora.scm.console.ui.client.client",
				"ClientSearchResultPanel.daOnLabel").equalsIgnoreCase(menuString))||
		(MessageResources.getInstance().
				getString("com.ralrora.scm.console.ui.client.client",
				"ClientSearchResultPanel.daOffLabel").equalsIgnoreCase(menuString))||
		(MessageResources.getInstance().
				getString("com.ralrora.scm.console.ui.client.client",
				"ClientSearchResultPanel.powerEraserScanComputerUserNowLabel").equalsIgnoreCase(menuString))||
		(MessageResources.getInstance().
                getString("com.ralrora.scm.console.ui.client.client",
                "ClientSearchResultPanel.collectFileFingerprintListLabel").equalsIgnoreCase(menuString))) {
			result = false;
		}
		// For example, passing the daOn label in upper case gives false, and passing the reboot
		// label gives true because reboot is not in this list.
		return result;
	}
	
	/**
	 * Same approach as the Mac check but with seven labels. Reboot and both fw labels are excluded
	 * here, although they are allowed on Mac.
	 */
	public static boolean isMenuEnabledForLinux(String menuString){
        boolean result = true ;
        // Any single case-insensitive match sets result to false. A null or unmatched string
        // leaves it true.
        if (
        	  ( MessageResources.getInstance().
                      getString("com.ralrora.scm.console.ui.client.client",
                      "ClientSearchResultPanel.powerEraserScanComputerUserNowLabel").equalsIgnoreCase(menuString) )
           || ( MessageResources.getInstance().
                   getString("com.ralrora.scm.console.ui.client.client",
                   "ClientSearchResultPanel.fwOffLabel").equalsIgnoreCase(menuString) )
           || ( MessageResources.getInstance().
                   getString("com.ralrora.scm.console.ui.client.client",
                   "ClientSearchResultPanel.fwOnLabel").equalsIgnoreCase(menuString) )        		
           || ( MessageResources.getInstance().
                   getString("com.ralrora.scm.console.ui.client.client",
                   "ClientSearchResultPanel.daOnLabel").equalsIgnoreCase(menuString) )
           || ( MessageResources.getInstance().
                   getString("com.ralrora.scm.console.ui.client.client",
                   "ClientSearchResultPanel.daOffLabel").equalsIgnoreCase(menuString) )
           || ( MessageResources.getInstance().
               getString("com.ralrora.scm.console.ui.client.client",
               "ClientSearchResultPanel.rebootLabel").equalsIgnoreCase(menuString) )
           || ( MessageResources.getInstance().
                   getString("com.ralrora.scm.console.ui.client.client",
                   "ClientSearchResultPanel.collectFileFingerprintListLabel").equalsIgnoreCase(menuString) )  ){
            result = false;
        } 
        return result;
    }
	
	/**
	 * Returns UIUtilities.NOT_SUPPORTED_ON_NEW_LINUX_TIP for every input, menuString included.
	 */
	public static String getDeprecatedTooltipForNewLinux(String menuString){
		return UIUtilities.NOT_SUPPORTED_ON_NEW_LINUX_TIP;
	}
}
