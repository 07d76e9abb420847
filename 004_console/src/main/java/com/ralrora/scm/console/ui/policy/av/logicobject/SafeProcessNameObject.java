/*
 * Presents one SafeProcessName as a single-column table row whose only cell is the file name.
 * Reads and writes go straight to the wrapped schema object and ignore the column index.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.SafeProcessName;
import com.ralrora.scm.console.logicobject.TableRow;

public class SafeProcessNameObject implements TableRow {

    private SafeProcessName safeProcessName;

    public SafeProcessNameObject(SafeProcessName safeProcessName) {
        this.safeProcessName = (null == safeProcessName) ? new SafeProcessName() : safeProcessName;
    }

    @Override
    public Object getValueAt(int index) {
        // Only one column
        return this.safeProcessName.getFileName();
    }

    @Override
    public void setValueAt(Object value, int index) {
        // A non-String value throws ClassCastException; null is passed through as is.
        this.safeProcessName.setFileName((String) value);
    }

    @Override
    public Class<?> getValueTypeAt(@SuppressWarnings("unused")
    int index) {
        return String.class;
    }

    public SafeProcessName getSafeProcessName() {
        return this.safeProcessName;
    }
}
