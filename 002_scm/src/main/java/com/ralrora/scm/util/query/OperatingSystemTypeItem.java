/*
 * Builds operating system dropdown entries, each pairing a display name looked up through
 * MessageResources with the raw value the entry stands for.
 */
package com.ralrora.scm.util.query;

import com.ralrora.scm.common.i18n.MessageResources;

public class OperatingSystemTypeItem extends DropdownItem {
    
    private static final MessageResources MRS = MessageResources.getInstance();
    
    public static OperatingSystemTypeItem getOperatingSystemTypeItem(String operation_system_value, String operating_system_i18n_key) {
        // The first argument is the same for every entry; only the key differs between operating
        // systems.
        String name = MRS.getString("com.ralrora.scm.console.logicobject.operatingsystem", operating_system_i18n_key);
        return new OperatingSystemTypeItem(name, operation_system_value);
    }
    
    public OperatingSystemTypeItem(String name, String operation_system_value) {
        super(name, operation_system_value);
    }
}
