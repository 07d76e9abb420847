/*
 * Holds three optional agent settings for backing up a file before repair: whether to back up,
 * whether that choice is locked, and an apply mode of ADMIN (0) or USER (1). It converts them
 * between XML and fields. Values come in from SAX attributes through initByAttributes or from a
 * DOM element through importFromElement. They go out as a DOM element through exportToElement or
 * as raw bytes through doSerialize. Each setting stays null until set, and null settings are left
 * out of both outputs; booleans travel as "1" and "0" on every path.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BackupOptions extends AbstractSchema {

    /**
     * Integer codes kept in the apply-mode field; their text forms on the XML side are "ADMIN" and
     * "USER".
     */
    public static final Integer ADMIN = Integer.valueOf(0);
    public static final Integer USER = Integer.valueOf(1);

    private static final long serialVersionUID = 1L;

    public BackupOptions() {
        // The stream form writes this value as the NameSpace attribute; exportToElement does not
        // write it.
        nameSpace = "agent";
    }

    @Override
	public String getObjectTypeName() {
        return "BackupOptions";
    }

    /**
     *
     * @return TRUE
     */
    public Boolean getDefBackupFileBeforeRepair() {
        // Only reported to callers: the field is not filled from it, so an unset option stays null
        // and is not exported.
        return Boolean.TRUE;
    }

    /**
     * <pre>
     * type     - unknown
     * legal    - Yes
     * optional - Yes
     * 	</pre>
     *
     * @return Boolean or null
     */
    public Boolean getOptBackupFileBeforeRepair() {
        return backupFileBeforeRepair;
    }

    /**
     * <pre>
     * type     - unknown
     * legal    - Yes
     * optional - Yes
     * 	</pre>
     *
     * @param value
     */
    public void setOptBackupFileBeforeRepair(Boolean value) {
        if (isReadonly()) {
            // An Error, not a ValidationException, so callers that catch Exception do not
            // intercept it.
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.backupFileBeforeRepair = value;
    }

    /**
     * Null means the attribute was absent or cleared, and both export paths then skip it.
     */
    private Boolean backupFileBeforeRepair;

    /**
     *
     * @return FALSE
     */
    public Boolean getDefLockBackupFileBeforeRepair() {
        return Boolean.FALSE;
    }

    /**
     * <pre>
     * type     - unknown
     * legal    - Yes
     * optional - Yes
     * 	</pre>
     *
     * @return Boolean or null
     */
    public Boolean getOptLockBackupFileBeforeRepair() {
        return lockBackupFileBeforeRepair;
    }

    /**
     * <pre>
     * type     - unknown
     * legal    - Yes
     * optional - Yes
     * 	</pre>
     *
     * @param value
     */
    public void setOptLockBackupFileBeforeRepair(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.lockBackupFileBeforeRepair = value;
    }

    private Boolean lockBackupFileBeforeRepair;

    /**
     *
     * @return ADMIN
     */
    public Integer getDefApplyModeBackupFileBeforeRepair() {
        return ADMIN;
    }

    /**
     * <pre>
     * type     - by value:0, 1
     * legal    - Yes
     * optional - Yes
     * 	</pre>
     *
     * @return Integer or null
     */
    public Integer getOptApplyModeBackupFileBeforeRepair() {
        return applyModeBackupFileBeforeRepair;
    }

    /**
     * <pre>
     * type     - by value:0, 1
     * legal    - Yes
     * optional - Yes
     * 	</pre>
     *
     * @return String or null
     * @exception ValidationException
     */
    public String getOptApplyModeBackupFileBeforeRepairValue()
        throws ValidationException {

        if (applyModeBackupFileBeforeRepair == null) {
            // Returning null lets the export paths skip the attribute instead of failing.
            return null;
        }
        String s = null;
            // Maps the stored code to its XML text, for example 0 to "ADMIN" and 1 to "USER".
            switch (applyModeBackupFileBeforeRepair.intValue()) {
            case 0:
                s = "ADMIN";
                break;
            case 1:
                s = "USER";
                break;
            default:
                // Reached only for codes stored through the Integer setter, which takes any value;
                // for example, 2 fails here during export.
                throw new ValidationException(
                    "BackupOptions/ApplyModeBackupFileBeforeRepair: invalid attribute value:" +
                    applyModeBackupFileBeforeRepair + "!");
            }
        return s;

    }

    /**
     * <pre>
     * type     - by value:0, 1
     * legal    - Yes
     * optional - Yes
     * 	</pre>
     *
     * @param value
     */
    public void setOptApplyModeBackupFileBeforeRepair(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // No range check here; an out-of-range code is only detected when
        // getOptApplyModeBackupFileBeforeRepairValue runs.
        this.applyModeBackupFileBeforeRepair = value;
    }

    /**
     * <pre>
     * type     - by value:0, 1
     * legal    - Yes
     * optional - Yes
     * 	</pre>
     *
     * @param value
     */
    public void setOptApplyModeBackupFileBeforeRepairValue(String value)
        throws ValidationException {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Null clears the option, so the attribute is dropped on the next export.
        if (value == null) {
            applyModeBackupFileBeforeRepair = null;
            return;
        }
        // The match is exact and case-sensitive, so "admin" or " USER" throws.
        if ("ADMIN".equals(value)) {
            applyModeBackupFileBeforeRepair = ADMIN;
        }
        else if ("USER".equals(value)) {
            applyModeBackupFileBeforeRepair = USER;
        }
        else {
            throw new ValidationException(
                "BackupOptions/ApplyModeBackupFileBeforeRepair: invalid attribute value:" +
                value + "!");
        }
    }

    private Integer applyModeBackupFileBeforeRepair;

    @Override
	public int getObjectType() {
        // A fixed type code for this schema class.
        return 327843;
    }

    @Override
	public void validate() throws ValidationException {
    }

    @Override
	public void placeSonObject(AbstractSchema sonObject) throws
        SAXException {
    }

    @Override
	public void putTextContent(String tContent) throws SAXException {
    }

    @Override
	public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = null;

            value = attris.getValue("BackupFileBeforeRepair");
            if (value != null) {
                // Only the exact string "1" gives TRUE; "0", "true" or "" all give FALSE. The
                // field is written directly, without the read-only check the setter makes.
                backupFileBeforeRepair = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
            }
            value = attris.getValue("LockBackupFileBeforeRepair");
            if (value != null) {
                lockBackupFileBeforeRepair = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
            }
            value = attris.getValue("ApplyModeBackupFileBeforeRepair");
            if (value != null) {
                // Goes through the text setter, so an unknown mode raises ValidationException,
                // which is wrapped at the Exception catch. A read-only Error is not an Exception
                // and passes through both catches unwrapped.
                setOptApplyModeBackupFileBeforeRepairValue(value);
            }
        }
        catch (RuntimeException e) {
            throw new SAXException(e);
        }
        catch (Exception e) {
            throw new SAXException(e);
        }
    }



    @Override
	public void setReadonly() {
        super.setReadonly();
    }

    @Override
	public void checkIntegrity() throws SAXException {
    }

    @Override
	public void importFromElement(Element element) throws ValidationException {
        // The element name must be exactly "BackupOptions"; otherwise nothing is read.
        if (!"BackupOptions".equals(element.getNodeName())) {
            throw new ValidationException(
                "BackupOptions: can't import element(" + element.getNodeName() +
                ")!");
        }

        String value = null;

        value = XMLHelper.getAttribute(element, "BackupFileBeforeRepair");
        if (value != null) {
            backupFileBeforeRepair = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element, "LockBackupFileBeforeRepair");
        if (value != null) {
            lockBackupFileBeforeRepair = "1".equals(value)?Boolean.TRUE:Boolean.FALSE;
        }
        value = XMLHelper.getAttribute(element,
                                       "ApplyModeBackupFileBeforeRepair");
        if (value != null) {
            setOptApplyModeBackupFileBeforeRepairValue(value);
        }
    }

    @Override
	public Element exportToElement(Document doc) throws ValidationException {
        // Validation runs before anything is built, so a future check in validate() would stop
        // export early.
        validate();
        Element element = doc.createElement("BackupOptions");

        if (backupFileBeforeRepair != null) {
            element.setAttribute("BackupFileBeforeRepair", backupFileBeforeRepair.booleanValue()?"1":"0");
        }
        if (lockBackupFileBeforeRepair != null) {
            element.setAttribute("LockBackupFileBeforeRepair", lockBackupFileBeforeRepair.booleanValue()?"1":"0");
        }
        if (applyModeBackupFileBeforeRepair != null) {
            element.setAttribute("ApplyModeBackupFileBeforeRepair",
                                 getOptApplyModeBackupFileBeforeRepairValue());
        }
        // Children are appended after the attributes, in list order. Each must be Transportable,
        // or the cast fails with ClassCastException.
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    @Override
	public void doSerialize(OutputStream os_for_xml_generating) throws
        ValidationException {
        try {
            validate();
        // Each attribute fragment ends in a space, and trim() removes the last one before writing.
        StringBuffer strAttrs = new StringBuffer(
            "<BackupOptions ");

        if (backupFileBeforeRepair != null) {
            strAttrs.append("BackupFileBeforeRepair=").append(backupFileBeforeRepair.booleanValue()?"\"1\" ":"\"0\" ");
        }
        if (lockBackupFileBeforeRepair != null) {
            strAttrs.append("LockBackupFileBeforeRepair=").append(lockBackupFileBeforeRepair.booleanValue()?"\"1\" ":"\"0\" ");
        }
        if (applyModeBackupFileBeforeRepair != null) {
            strAttrs.append("ApplyModeBackupFileBeforeRepair=\"").append(
                getOptApplyModeBackupFileBeforeRepairValue()).append("\" ");
        }
        // For example, with BackupFileBeforeRepair TRUE and no children, the output is
        // <BackupOptions BackupFileBeforeRepair="1" NameSpace="agent"/>.
        if (nameSpace != null && nameSpace.trim().length() > 0) {
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        }
        // Values are written as they are, without XML escaping; the namespace and mode texts are
        // the only free-text values.
        os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
            "UTF-8"));
        boolean closed = false;

        Vector<?> v = this.getChildren();

        int cNum = v.size();
        // The start tag is closed with ">" only when there are children. Otherwise it stays open
        // for the "/>" below.
        if (cNum > 0) {
            os_for_xml_generating.write('>');
            closed = true;
        }
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            t.doSerialize(os_for_xml_generating);
        }
        if (!closed) {
            os_for_xml_generating.write("/>".getBytes("UTF-8"));
        } else {
            os_for_xml_generating.write("</BackupOptions>".getBytes("UTF-8"));
        }
        }
        catch (IOException e) {
            // Only the IOException message is kept; the original exception is not attached.
            throw new ValidationException(e.getMessage());
        }
    }

}
