/*
 * Holds the agent's warning settings as a schema object. It has four optional attribute values
 * (insert warning, its lock, its apply mode and subject change) and reads the first entry of each
 * of three child groups. It is filled either by SAX parsing, through initByAttributes and
 * placeSonObject, or from a DOM element by importFromElement. It is written back either as a DOM
 * element or straight to a stream as UTF-8 XML text by doSerialize. A null attribute field means
 * unset: import leaves it null when the attribute is absent, and both outputs omit it. After
 * setReadonly every setter throws Error, and the flag is pushed down to the children that are
 * present.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Warning
        extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    /**
     * Apply-mode codes: 0 maps to the text ADMIN and 1 to USER in both directions of the text
     * conversion. These are the only codes that export can turn into text.
     */
    public static final Integer ADMIN = 0;
    public static final Integer USER = 1;

    /**
     * Null means the attribute was never set. Nothing here substitutes getDefInsertWarning's TRUE,
     * so an unset value is simply left out of the XML.
     */
    private Boolean insertWarning;

    private Boolean lockInsertWarning;

    /**
     * Held as the numeric code. Only ADMIN (0) or USER (1) can be turned back into text; see
     * getOptApplyModeInsertWarningValue.
     */
    private Integer applyModeInsertWarning;

    private Boolean changeSubject;


    /**
     * Registers an empty child group for each of the three optional children, keyed by a type
     * code. The getters read entry 0 of the group with the same key, and 327870 is the code
     * WarningInfectionInformation.getObjectType returns.
     */
    public Warning() {
        // Written out as the NameSpace attribute by doSerialize only; exportToElement does not
        // emit it.
        this.nameSpace = "agent";


        //WarningSubject
        children.put(327868, new ChildGroup(0, 1));
        //WarningMessage
        children.put(327869, new ChildGroup(0, 1));
        //WarningInfectionInformation
        children.put(327870, new ChildGroup(0, 1));
    }

    public String getObjectTypeName() {
        return "Warning";
    }

    /**
     * Only reports the default. The field itself stays null, and is left out of export, until a
     * setter or an import fills it.
     */
    public Boolean getDefInsertWarning() {
        return Boolean.TRUE;
    }

    public Boolean getOptInsertWarning() {
        return this.insertWarning;
    }

    public void setOptInsertWarning(Boolean value) {
        // Every setter checks the readonly flag first and throws Error rather than a checked
        // exception, so callers are not forced to handle it.
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.insertWarning = value;
    }

    public Boolean getDefLockInsertWarning() {
        return Boolean.FALSE;
    }

    public Boolean getOptLockInsertWarning() {
        return this.lockInsertWarning;
    }

    public void setOptLockInsertWarning(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.lockInsertWarning = value;
    }

    public Integer getDefApplyModeInsertWarning() {
        return ADMIN;
    }


    public Integer getOptApplyModeInsertWarning() {
        return this.applyModeInsertWarning;
    }

    /**
     * Converts the stored code to its XML text, and null passes through. Example: code 1 gives
     * USER. A code of 2, which the Integer setter accepts, throws ValidationException here and so
     * also makes both export methods fail.
     */
    public String getOptApplyModeInsertWarningValue()
            throws ValidationException {


        if (this.applyModeInsertWarning == null) {
            return null;
        }

        String s = null;
        switch (this.applyModeInsertWarning.intValue()) {
            case 0:
                s = "ADMIN";
                break;
            case 1:
                s = "USER";
                break;
            default:
                throw new ValidationException("Warning/ApplyModeInsertWarning: invalid attribute value:" +
                        this.applyModeInsertWarning.intValue() + "!");
        }

        return s;
    }

    /**
     * Stores any Integer without checking its range; an unknown code only shows up when the value
     * is converted to text.
     */
    public void setOptApplyModeInsertWarning(Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.applyModeInsertWarning = value;
    }

    /**
     * Parses the XML text with an exact, case-sensitive match, so admin throws
     * ValidationException, and null clears the field. Both import paths use it, so a bad attribute
     * value aborts the import.
     */
    public void setOptApplyModeInsertWarningValue(String value) throws ValidationException {

        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        if (value == null) {
            this.applyModeInsertWarning = null;
            return;
        }

        if ("ADMIN".equals(value)) {
            this.applyModeInsertWarning = ADMIN;
        } else if ("USER".equals(value)) {
            this.applyModeInsertWarning = USER;
        } else
            throw new ValidationException("Warning/ApplyModeInsertWarning: invalid attribute value:" +
                    value + "!");

    }

    public Boolean getDefChangeSubject() {
        return Boolean.TRUE;
    }

    public Boolean getOptChangeSubject() {
        return this.changeSubject;
    }

    public void setOptChangeSubject(Boolean value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.changeSubject = value;
    }

    /**
     * Returns entry 0 of the child group, or null when the group is empty. Export walks
     * getChildren, not these getters.
     */
    public WarningSubject getOptWarningSubject() {
        ChildGroup i = this.children.get(327868);
        if (i.size() > 0)
            return (WarningSubject) i.get(0);
        else
            return null;
    }

    /**
     * Null removes the current child if one exists; any other object is handed to setChild.
     */
    public void setOptWarningSubject(WarningSubject value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            WarningSubject obj = getOptWarningSubject();
            if (obj != null) {
                removeChild(obj);
            }
            return;
        }
        setChild(value);
    }

    public WarningMessage getOptWarningMessage() {
        ChildGroup i = this.children.get(327869);
        if (i.size() > 0)
            return (WarningMessage) i.get(0);
        else
            return null;
    }

    /**
     * Same null-removes rule as setOptWarningSubject.
     */
    public void setOptWarningMessage(WarningMessage value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            WarningMessage obj = getOptWarningMessage();
            if (obj != null) {
                removeChild(obj);
            }
            return;
        }
        setChild(value);
    }

    public WarningInfectionInformation getOptWarningInfectionInformation() {
        ChildGroup i = this.children.get(327870);
        if (i.size() > 0)
            return (WarningInfectionInformation) i.get(0);
        else
            return null;
    }

    public void setOptWarningInfectionInformation(WarningInfectionInformation value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            WarningInfectionInformation obj = getOptWarningInfectionInformation();
            if (obj != null) {
                removeChild(obj);
            }
            return;
        }
        setChild(value);
    }

    /**
     * Code of this object itself, distinct from the three child keys registered in the
     * constructor.
     */
    public int getObjectType() {
        return 327863;
    }

    /**
     * Performs no checks, although both export paths call it first. An invalid stored apply mode
     * is caught by the text conversion instead.
     */
    public void validate() throws ValidationException {

    }

    /**
     * Called during SAX parsing with a finished child object. A RuntimeException or checked
     * exception from the setter is wrapped in SAXException, while an object of any other type is
     * ignored without error.
     */
    public void placeSonObject(AbstractSchema sonObject)
            throws SAXException {

        // WarningSubject
        if (sonObject instanceof WarningSubject) {
            try {
                setOptWarningSubject((WarningSubject) sonObject);
            } catch (RuntimeException e_01) {
                throw new SAXException(e_01);
            } catch (Exception e_02) {
                throw new SAXException(e_02);
            }
            return;
        }

        // WarningMessage
        if (sonObject instanceof WarningMessage) {
            try {
                setOptWarningMessage((WarningMessage) sonObject);
            } catch (RuntimeException e_01) {
                throw new SAXException(e_01);
            } catch (Exception e_02) {
                throw new SAXException(e_02);
            }
            return;
        }

        // WarningInfectionInformation
        if (sonObject instanceof WarningInfectionInformation) {
            try {
                setOptWarningInfectionInformation((WarningInfectionInformation) sonObject);
            } catch (RuntimeException e_01) {
                throw new SAXException(e_01);
            } catch (Exception e_02) {
                throw new SAXException(e_02);
            }
            return;
        }
    }

    /**
     * Warning has no text content of its own, so any character data passed here is dropped.
     */
    public void putTextContent(String tContent)
            throws SAXException {

    }


    /**
     * Reads the four attributes by exact name. For the booleans only the text 1 gives true, so 0,
     * true or yes all give false, and an absent attribute leaves its field untouched.
     */
    public void initByAttributes(Attributes attris)
            throws SAXException {

        try {
            // insertWarning
            String value = attris.getValue("InsertWarning");
            if (value != null) {
                // Assigns the field directly, without the readonly check that setOptInsertWarning
                // makes.
                this.insertWarning = Boolean.valueOf("1".equals(value));
            }
            // lockInsertWarning
            value = attris.getValue("LockInsertWarning");
            if (value != null) {
                this.lockInsertWarning = Boolean.valueOf("1".equals(value));
            }
            // applyModeInsertWarning
            value = attris.getValue("ApplyModeInsertWarning");
            if (value != null) {
                // Goes through the text setter, so an unknown value throws ValidationException,
                // which is rewrapped below as SAXException.
                setOptApplyModeInsertWarningValue(value);
            }
            // changeSubject
            value = attris.getValue("ChangeSubject");
            if (value != null) {
                this.changeSubject = Boolean.valueOf("1".equals(value));
            }
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }


    /**
     * Marks this object readonly, then each child that is present, so those three children reject
     * changes too.
     */
    public void setReadonly() {
        super.setReadonly();
        if (getOptWarningSubject() != null) {
            getOptWarningSubject().setReadonly();
        }
        if (getOptWarningMessage() != null) {
            getOptWarningMessage().setReadonly();
        }
        if (getOptWarningInfectionInformation() != null) {
            getOptWarningInfectionInformation().setReadonly();
        }
    }


    /**
     * No integrity rules are checked after parsing.
     */
    public void checkIntegrity()
            throws SAXException {
    }


    /**
     * Rejects any element not named Warning. It then copies attributes with the same 1-means-true
     * rule as initByAttributes and builds one child of each kind from the first matching child
     * element; further elements with the same name are not read.
     */
    public void importFromElement(Element element)
            throws ValidationException {
        if (!("Warning".equals(element.getNodeName()))) {
            throw new ValidationException("Warning: can't import element(" + element.getNodeName() + ")!");
        }
        // 属性
        String value = XMLHelper.getAttribute(element, "InsertWarning");
        if (value != null) {
            this.insertWarning = Boolean.valueOf("1".equals(value));
        }
        value = XMLHelper.getAttribute(element, "LockInsertWarning");
        if (value != null) {
            this.lockInsertWarning = Boolean.valueOf("1".equals(value));
        }
        value = XMLHelper.getAttribute(element, "ApplyModeInsertWarning");
        if (value != null) {
            setOptApplyModeInsertWarningValue(value);
        }
        value = XMLHelper.getAttribute(element, "ChangeSubject");
        if (value != null) {
            this.changeSubject = Boolean.valueOf("1".equals(value));
        }

        // children
        ArrayList<Element> v = null;
        // getChildElementByName "WarningSubject"
        v = XMLHelper.getChildElementByName(element, "WarningSubject");
        // The child imports itself before it is attached. If its import throws, this object keeps
        // the attributes already set but gets no such child.
        if (v.size() > 0) {
            WarningSubject warningSubjectObj = new WarningSubject();
            warningSubjectObj.importFromElement(v.get(0));
            setOptWarningSubject(warningSubjectObj);
        }
        // getChildElementByName "WarningMessage"
        v = XMLHelper.getChildElementByName(element, "WarningMessage");
        if (v.size() > 0) {
            WarningMessage warningMessageObj = new WarningMessage();
            warningMessageObj.importFromElement(v.get(0));
            setOptWarningMessage(warningMessageObj);
        }
        // getChildElementByName "WarningInfectionInformation"
        v = XMLHelper.getChildElementByName(element, "WarningInfectionInformation");
        if (v.size() > 0) {
            WarningInfectionInformation warningInfectionInformationObj = new WarningInfectionInformation();
            warningInfectionInformationObj.importFromElement(v.get(0));
            setOptWarningInfectionInformation(warningInfectionInformationObj);
        }

    }

    /**
     * Builds a DOM element holding only the attributes that are set, with booleans as 1 or 0. It
     * then appends each child's own element in getChildren order; no NameSpace attribute is
     * written here.
     */
    public Element exportToElement(Document doc)
            throws ValidationException {
        validate();
        Element element = doc.createElement("Warning");
        if (this.insertWarning != null) {
            element.setAttribute("InsertWarning", (this.insertWarning.booleanValue()) ? "1" : "0");
        }
        if (this.lockInsertWarning != null) {
            element.setAttribute("LockInsertWarning", (this.lockInsertWarning.booleanValue()) ? "1" : "0");
        }
        if (this.applyModeInsertWarning != null) {
            element.setAttribute("ApplyModeInsertWarning", getOptApplyModeInsertWarningValue());
        }
        if (this.changeSubject != null) {
            element.setAttribute("ChangeSubject", (this.changeSubject.booleanValue()) ? "1" : "0");
        }
        Vector<?> v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * Writes the same attributes as exportToElement, plus NameSpace, directly as UTF-8 text
     * without building a DOM.
     */
    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        try {
            validate();

            // Each attribute is appended with a trailing space, and the trim below removes the
            // last one. Example: <Warning InsertWarning="1" NameSpace="agent" is what comes before
            // the closing mark.
            StringBuffer strAttrs = new StringBuffer("<Warning ");
            if (this.insertWarning != null) {
                strAttrs.append("InsertWarning=").append((this.insertWarning.booleanValue()) ? "\"1\" " : "\"0\" ");
            }
            if (this.lockInsertWarning != null) {
                strAttrs.append("LockInsertWarning=").append((this.lockInsertWarning.booleanValue()) ? "\"1\" " : "\"0\" ");
            }
            if (this.applyModeInsertWarning != null) {
                strAttrs.append("ApplyModeInsertWarning=\"").append(getOptApplyModeInsertWarningValue()).append("\" ");
            }
            if (this.changeSubject != null) {
                strAttrs.append("ChangeSubject=").append((this.changeSubject.booleanValue()) ? "\"1\" " : "\"0\" ");
            }
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // With no children the tag is self-closed with />. Otherwise > is written, each child
            // serializes itself in getChildren order, and </Warning> ends the element.
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</Warning>".getBytes("UTF-8"));
            }
        }// try
        catch (IOException e2) {
            throw new ValidationException(e2.getMessage());
        }
    }
}
