/*
 * On each hierarchy change, scans every component under the event source, which must be a
 * Container, and turns off focus painting on the first radio button or check box found.
 */
package com.ralrora.scm.console.util;

import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

public class HierarchyListenerImpl implements HierarchyListener {
   public void hierarchyChanged(HierarchyEvent event)
   {
      List<Component> compsList = UIUtilities.getAllComponents((Container)event.getSource());
      for(Component comp:compsList) {
         if (comp instanceof JRadioButton) {
            ((JRadioButton)comp).setFocusPainted(false); 
            // The scan stops after the first match, so later radio buttons or check boxes are left
            // unchanged.
            break;
         } else 
         if (comp instanceof JCheckBox) {
            ((JCheckBox)comp).setFocusPainted(false); 
            break;
         }        
      }
   }       
}
