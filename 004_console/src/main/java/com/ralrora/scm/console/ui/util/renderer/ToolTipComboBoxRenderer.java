/*
 * Combo-box list renderer that delegates painting to one BasicComboBoxRenderer. It adds a tooltip
 * with the item's text on the highlighted popup row and an automation name for each item. When a
 * non-empty icon map was given, it also sets an icon looked up by the item value. The same
 * delegate label is returned for every row.
 */
package com.ralrora.scm.console.ui.util.renderer;

import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ToolTipManager;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class ToolTipComboBoxRenderer<E> implements ListCellRenderer<E> {

    private static final String BLANK_CELL_NAME = "blank"; //$NON-NLS-1$

    private static final String AUTOMATION_COMBOX_ITEM = "ComboxItem"; //$NON-NLS-1$

    /**
     * Lookups use the item value with equals, so a String key matches only items equal to that
     * string.
     */
    private Map<String, Icon> osIconMap = new HashMap<String, Icon>();

    /**
     * Stays false for a null or empty map, so icons are then left as the delegate set them.
     */
    private boolean hasImageIcon = false;
    
    private BasicComboBoxRenderer renderer = new BasicComboBoxRenderer();
    
    public ToolTipComboBoxRenderer() {

    }
    
    public ToolTipComboBoxRenderer(Map<String, Icon> _osIconMap) {
        if(_osIconMap == null || _osIconMap.size() <= 0)
        	return;
        
        osIconMap = _osIconMap;
        hasImageIcon = true;
    }
    
    public Component getListCellRendererComponent(JList<? extends E> list,
            E value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {
    	
        JLabel render = (JLabel) renderer.getListCellRendererComponent(
                list, value, index, isSelected, cellHasFocus);
        
        // Index -1 is the closed combo's display area, so only highlighted popup rows with a value
        // get a tooltip; setting the shared ToolTipManager delay to 0 affects every tooltip in the
        // application from then on.
        if (isSelected && -1 < index && null != value) {
            ToolTipManager.sharedInstance().setInitialDelay(0);
            render.setToolTipText(value.toString());
        }
        
    	// An item "abc" is named ComboxItem_abc; a null value gives ComboxItem_blank.
    	UIUtilities.setName(render, AUTOMATION_COMBOX_ITEM, UIUtilities.ComponentType.JLABEL,
    			(AUTOMATION_COMBOX_ITEM  + "_" + (null == value ? BLANK_CELL_NAME : value.toString()))); //$NON-NLS-1$
    	
    	if(hasImageIcon)
    	{
    		Icon icon = osIconMap.get(value);
    		if(icon != null)
    		{
    			render.setIcon(icon);
    		}
    		else
    		{
    			// The icon is cleared when the map has none, because the reused delegate label may
    			// still hold the previous row's icon.
    			render.setIcon(null);
    		}
    	}
    	
        return render;
    }
}
