/*
 * Returns one shared HardwareDevicePanel, created on first use, for tree items of type 101, and
 * null for any other item type.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.policy.explorer.device.HardwareDevicePanel;

import javax.swing.JPanel;

public class HardwareDeviceHandler {
    
    private static HardwareDevicePanel adaptersPanel = null;
    private static HardwareDeviceHandler adpterHandler = null;
    public static HardwareDeviceHandler getInstance(){
        if ( null == adpterHandler ){
            adpterHandler = new HardwareDeviceHandler();
        }
        return adpterHandler;
    }
    
    public JPanel getComponent( TreeItem treeItem ){
        if ( treeItem.getItemType() == 101 ){
            if ( adaptersPanel == null ){
                adaptersPanel = new HardwareDevicePanel();
            }
            // The cached panel is refreshed on every request, so the reused instance shows current
            // data.
            adaptersPanel.refresh();
            return adaptersPanel;
        }
        return null;
    }
}
