package com.ralrora.scm.console.ui.policy.ids.logicobject;

import com.ralrora.scm.console.logicobject.TableRow;

/**
 * One application rule read from the IPS metadata content: the application's name and path and
 * whether the rule is enabled. Column order: 0 enabled, 1 name, 2 path.
 */
public class PepMetadataEvent implements TableRow {

    private String name;
    private String path;
    private boolean enabled;

    public PepMetadataEvent() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Object getValueAt(int index) {
        switch (index) {
        case 0:
            return Boolean.valueOf(enabled);
        case 1:
            return name;
        case 2:
            return path;
        default:
            // Column indexes past 2 read as an empty string, not null.
            return "";
        }
    }

    public void setValueAt(Object value, int index) {
        // Only the enabled column can be edited. Values for other columns, and non-Boolean values,
        // are dropped without notice.
        if (index == 0 && value instanceof Boolean) {
            enabled = ((Boolean) value).booleanValue();
        }
    }

    public Class<?> getValueTypeAt(int index) {
        // Every column except 0 is typed as String, including indexes past 2.
        return index == 0 ? Boolean.class : String.class;
    }
}
