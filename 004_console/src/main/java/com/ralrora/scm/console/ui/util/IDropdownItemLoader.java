package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.util.query.DropdownItem;

/**
 * Supplies the items of a dropdown.
 * 
 */
public interface IDropdownItemLoader {
    
    /**
     * Each call returns the items to show in the dropdown.
     */
    DropdownItem[] loadValues();

}
