package com.ralrora.scm.server.util.acl.generated;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Which objects below a folder inherit the entries set on it. The flag holds 1 for files and 2
 * for subfolders; NOT_DEFINED is for objects that are no folder.
 */
@XmlType(name = "PropagateAction")
@XmlEnum
public enum PropagateAction {

    /**
     * -1 is outside the 1 and 2 bits, so it can be told apart from any real propagation flag.
     */
    @XmlEnumValue("not_defined")
    NOT_DEFINED(-1),
    /** The folder itself only. */
    @XmlEnumValue("no_propagation")
    NO_PROPAGATION(0),
    /** The folder, its subfolders and its files. */
    @XmlEnumValue("folder_subfolders_files")
    FOLDER_SUBFOLDERS_FILES(3);

    private final int flag;

    PropagateAction(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
