/*
 * Supplies the table cells for one downloaded content row. Column 0 is the registration's
 * localized display name, column 1 is a revision built from the content's sequence number, and
 * every higher index is a date built from the content's T value. getValueTypeAt reports the
 * matching class for each column, so the two switches must change together.
 */
package com.ralrora.scm.console.ui.policy.lu.logiobject;

import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.console.logicobject.RevisionObject;
import com.ralrora.scm.console.logicobject.SEPMDateObject;
import com.ralrora.scm.console.ui.policy.lu.LuUtility;

public class LuLatestDownloadContentObject extends LuDownloadContentObject {

    public LuLatestDownloadContentObject(LuRegistration reg,
            LuDownloadedContent content, boolean isServer,
            LuContentCategory category) {
        super(reg, content, category);
    }

    @Override
    public Object getValueAt(int index) {
        switch (index) {
            case 0:
                return LuUtility.getLocalizedString(reg.getLocalizedStrings())
                        .getOptDisplayName();
            case 1:
                // Only a category named exactly "SECURITY_FIX" builds the revision with the true
                // flag. A null category, or any other name, goes through fromSequenceNumber.
                if (category != null && category.getName().equals(
                        "SECURITY_FIX")) {
                    return new RevisionObject(content.getSequenceNum(),
                            true);
                } else {
                    return RevisionObject.fromSequenceNumber(content
                            .getSequenceNum());
                }
            // Every index above 1, not only 2, lands here.
            default:
                return new SEPMDateObject(content.getT());
        }

    }

    @Override
    public Class<?> getValueTypeAt(int index) {
        switch (index) {
            case 0:
                return String.class;
            case 1:
                return RevisionObject.class;
            default:
                return SEPMDateObject.class;
        }
    }
}
