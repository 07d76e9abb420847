/*
 * Holds one agent configuration object with six optional attributes and any number of DynaCat
 * children, and moves it between Java fields and XML. The six attributes are two threat actions,
 * two lock flags and two apply modes. Values arrive as SAX attributes through initByAttributes,
 * with children passed to placeSonObject, or as a DOM element through importFromElement. They
 * leave as a DOM element from exportToElement or as UTF-8 markup from doSerialize. Coded
 * attributes are stored as Integer values and converted to and from their names by paired Value
 * getters and setters. Once setReadonly runs, it cascades to every DynaCat, and each checked
 * mutator then throws Error.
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UberExperimentalHeuristicsAction extends AbstractSchema {
    /**
     * Codes 0 to 3 are the only values the FirstAction and SecondAction Value methods map. They
     * overlap numerically with ADMIN and USER below, which belong to a separate attribute domain.
     */
    public static final Integer QUARANTINE_THREAT = 0;

    public static final Integer DELETE_THREAT = 1;

    public static final Integer LEAVE_ALONE = 2;

    public static final Integer CLEAN_THREAT = 3;

    /**
     * Apply-mode codes. Only 0 and 1 have names, so any other Integer stored through the plain
     * setters makes the matching Value getter throw.
     */
    public static final Integer ADMIN = 0;

    public static final Integer USER = 1;

    private static final long serialVersionUID = 1L;

    /**
     * Null here and in the five fields below means the attribute is absent. Export and
     * serialization skip null fields, and the getDef methods report defaults without ever storing
     * them in these fields.
     */
    private Integer firstAction;

    private Integer secondAction;

    /**
     * Parsed from XML as true only for the exact text "1". Any other text, such as "true", becomes
     * false.
     */
    private Boolean lockFirstAction;

    private Integer applyModeFirstAction;

    private Boolean lockSecondAction;

    private Integer applyModeSecondAction;

    public UberExperimentalHeuristicsAction() {
        // doSerialize writes this as a NameSpace attribute when it is not blank. exportToElement
        // does not write it.
        nameSpace = "agent";
        // Registers the one child group for DynaCat under key 0x500D9, with the arguments 0 and
        // Integer.MAX_VALUE. Every DynaCat accessor below looks up this same key, so a change here
        // must be made there too.
        children.put(0x500D9, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        // The same text is the element name that importFromElement requires and that both export
        // paths write.
        return "UberExperimentalHeuristicsAction";
    }

    /**
     * get the default of the optional attribute FirstAction
     */
    public Integer getDefFirstAction() {
        // FirstAction defaults to QUARANTINE_THREAT, while SecondAction defaults to LEAVE_ALONE.
        return QUARANTINE_THREAT;
    }

    public Integer getOptFirstAction() {
        return firstAction;
    }

    /**
     * Maps the stored code to its name; for example, 3 gives "CLEAN_THREAT". setOptFirstAction
     * accepts any code unchecked, so a code outside 0 to 3 throws ValidationException here, and
     * therefore also in exportToElement and doSerialize.
     */
    public String getOptFirstActionValue() throws ValidationException {
        if (firstAction == null) {
            return null;
        }
        String val = null;
        switch (firstAction.intValue()) {
            case 0:
                val = "QUARANTINE_THREAT";
                break;
            case 1:
                val = "DELETE_THREAT";
                break;
            case 2:
                val = "LEAVE_ALONE";
                break;
            case 3:
                val = "CLEAN_THREAT";
                break;
            default:
                throw new ValidationException("UberExperimentalHeuristicsAction/FirstAction: invalid attribute value:"
                        + firstAction.intValue() + "!");
        }
        return val;
    }

    /**
     * set the optional attribute FirstAction
     */
    public void setOptFirstAction(Integer firstAction) {
        // Read-only objects refuse with Error rather than a checked exception, so callers that
        // catch only Exception will not intercept it.
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // No range check: for example, 7 is stored and only fails later, when converted to text.
        this.firstAction = firstAction;
    }

    /**
     * set the optional attribute FirstAction from its textual value
     */
    public void setOptFirstActionValue(String firstActionVal) throws ValidationException {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Null clears the attribute instead of being rejected.
        if (firstActionVal == null) {
            this.firstAction = null;
            return;
        }
        // Matching is exact and case-sensitive: "delete_threat" reaches the else branch, throws,
        // and leaves the field unchanged.
        if ("QUARANTINE_THREAT".equals(firstActionVal)) {
            this.firstAction = QUARANTINE_THREAT;
        } else if ("DELETE_THREAT".equals(firstActionVal)) {
            this.firstAction = DELETE_THREAT;
        } else if ("LEAVE_ALONE".equals(firstActionVal)) {
            this.firstAction = LEAVE_ALONE;
        } else if ("CLEAN_THREAT".equals(firstActionVal)) {
            this.firstAction = CLEAN_THREAT;
        } else {
            throw new ValidationException("UberExperimentalHeuristicsAction/FirstAction: invalid attribute value:"
                    + firstActionVal + "!");
        }

    }

    /**
     * get the default of the optional attribute SecondAction
     */
    public Integer getDefSecondAction() {
        return LEAVE_ALONE;
    }

    public Integer getOptSecondAction() {
        return secondAction;
    }

    public String getOptSecondActionValue() throws ValidationException {
        // Same mapping and failure rule as getOptFirstActionValue, applied to secondAction.
        if (secondAction == null) {
            return null;
        }
        String val = null;
        switch (secondAction.intValue()) {
            case 0:
                val = "QUARANTINE_THREAT";
                break;
            case 1:
                val = "DELETE_THREAT";
                break;
            case 2:
                val = "LEAVE_ALONE";
                break;
            case 3:
                val = "CLEAN_THREAT";
                break;
            default:
                throw new ValidationException("UberExperimentalHeuristicsAction/SecondAction: invalid attribute value:"
                        + secondAction.intValue() + "!");
        }
        return val;
    }

    /**
     * set the optional attribute SecondAction
     */
    public void setOptSecondAction(Integer secondAction) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.secondAction = secondAction;
    }

    /**
     * set the optional attribute SecondAction from its textual value
     */
    public void setOptSecondActionValue(String secondActionVal) throws ValidationException {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Null clears the attribute, and other text follows the same case-sensitive rules as
        // setOptFirstActionValue.
        if (secondActionVal == null) {
            this.secondAction = null;
            return;
        }
        if ("QUARANTINE_THREAT".equals(secondActionVal)) {
            this.secondAction = QUARANTINE_THREAT;
        } else if ("DELETE_THREAT".equals(secondActionVal)) {
            this.secondAction = DELETE_THREAT;
        } else if ("LEAVE_ALONE".equals(secondActionVal)) {
            this.secondAction = LEAVE_ALONE;
        } else if ("CLEAN_THREAT".equals(secondActionVal)) {
            this.secondAction = CLEAN_THREAT;
        } else {
            throw new ValidationException("UberExperimentalHeuristicsAction/SecondAction: invalid attribute value:"
                    + secondActionVal + "!");
        }

    }

    /**
     * get the default of the optional attribute LockFirstAction
     */
    public Boolean getDefLockFirstAction() {
        // Lock flags default to false, but getOptLockFirstAction still returns null until a value
        // is set or parsed.
        return Boolean.FALSE;
    }

    public Boolean getOptLockFirstAction() {
        return this.lockFirstAction;
    }

    /**
     * set the optional attribute LockFirstAction
     */
    public void setOptLockFirstAction(Boolean lockFirstAction) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.lockFirstAction = lockFirstAction;
    }

    /**
     * get the default of the optional attribute ApplyModeFirstAction
     */
    public Integer getDefApplyModeFirstAction() {
        return ADMIN;
    }

    public Integer getOptApplyModeFirstAction() {
        return applyModeFirstAction;
    }

    public String getOptApplyModeFirstActionValue() throws ValidationException {
        // Only 0 maps to "ADMIN" and 1 to "USER". A stored 2, for instance, throws
        // ValidationException.
        if (applyModeFirstAction == null) {
            return null;
        }
        String val = null;
        switch (applyModeFirstAction.intValue()) {
            case 0:
                val = "ADMIN";
                break;
            case 1:
                val = "USER";
                break;
            default:
                throw new ValidationException(
                        "UberExperimentalHeuristicsAction/ApplyModeFirstAction: invalid attribute value:"
                                + applyModeFirstAction.intValue() + "!");
        }
        return val;
    }

    /**
     * set the optional attribute ApplyModeFirstAction
     */
    public void setOptApplyModeFirstAction(Integer applyModeFirstAction) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.applyModeFirstAction = applyModeFirstAction;
    }

    /**
     * set the optional attribute ApplyModeFirstAction from its textual value
     */
    public void setOptApplyModeFirstActionValue(String applyModeFirstActionVal) throws ValidationException {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (applyModeFirstActionVal == null) {
            this.applyModeFirstAction = null;
            return;
        }
        // Accepts only the exact texts "ADMIN" or "USER". "Admin" throws and leaves the previous
        // value in place.
        if ("ADMIN".equals(applyModeFirstActionVal)) {
            this.applyModeFirstAction = ADMIN;
        } else if ("USER".equals(applyModeFirstActionVal)) {
            this.applyModeFirstAction = USER;
        } else {
            throw new ValidationException(
                    "UberExperimentalHeuristicsAction/ApplyModeFirstAction: invalid attribute value:"
                            + applyModeFirstActionVal + "!");
        }

    }

    /**
     * get the default of the optional attribute LockSecondAction
     */
    public Boolean getDefLockSecondAction() {
        return Boolean.FALSE;
    }

    public Boolean getOptLockSecondAction() {
        return this.lockSecondAction;
    }

    /**
     * set the optional attribute LockSecondAction
     */
    public void setOptLockSecondAction(Boolean lockSecondAction) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.lockSecondAction = lockSecondAction;
    }

    /**
     * get the default of the optional attribute ApplyModeSecondAction
     */
    public Integer getDefApplyModeSecondAction() {
        return ADMIN;
    }

    public Integer getOptApplyModeSecondAction() {
        return applyModeSecondAction;
    }

    public String getOptApplyModeSecondActionValue() throws ValidationException {
        // Same two-value mapping as the first apply mode, applied to applyModeSecondAction.
        if (applyModeSecondAction == null) {
            return null;
        }
        String val = null;
        switch (applyModeSecondAction.intValue()) {
            case 0:
                val = "ADMIN";
                break;
            case 1:
                val = "USER";
                break;
            default:
                throw new ValidationException(
                        "UberExperimentalHeuristicsAction/ApplyModeSecondAction: invalid attribute value:"
                                + applyModeSecondAction.intValue() + "!");
        }
        return val;
    }

    /**
     * set the optional attribute ApplyModeSecondAction
     */
    public void setOptApplyModeSecondAction(Integer applyModeSecondAction) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.applyModeSecondAction = applyModeSecondAction;
    }

    /**
     * set the optional attribute ApplyModeSecondAction from its textual value
     */
    public void setOptApplyModeSecondActionValue(String applyModeSecondActionVal) throws ValidationException {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (applyModeSecondActionVal == null) {
            this.applyModeSecondAction = null;
            return;
        }
        // Same exact matching as setOptApplyModeFirstActionValue.
        if ("ADMIN".equals(applyModeSecondActionVal)) {
            this.applyModeSecondAction = ADMIN;
        } else if ("USER".equals(applyModeSecondActionVal)) {
            this.applyModeSecondAction = USER;
        } else {
            throw new ValidationException(
                    "UberExperimentalHeuristicsAction/ApplyModeSecondAction: invalid attribute value:"
                            + applyModeSecondActionVal + "!");
        }

    }

    /**
     * add a DynaCat child node
     */
    public void addDynaCat(DynaCat dynaCat) {

        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Delegates to the inherited addChild. The indexed overload below inserts at idx instead,
        // and both refuse with Error when the object is read-only.
        this.addChild(dynaCat);
    }

    public void addDynaCat(int idx, DynaCat dynaCat) {

        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(idx, dynaCat);
    }

    /**
     * get the 0-N child nodes DynaCat
     */
    public Vector<DynaCat> getDynaCat() {

        // Builds a new Vector from the child group on every call. Adding to or removing from the
        // returned Vector leaves the stored children unchanged, although the DynaCat objects
        // themselves are shared.
        Vector<DynaCat> ret = new Vector<DynaCat>();
        ChildGroup treeSetOfSonNodes = children.get(0x500D9);
        Iterator itr = treeSetOfSonNodes.iterator();
        while (itr.hasNext()) {
            ret.add((DynaCat) (itr.next()));
        }
        return ret;
    }

    public int getDynaCatCount() {
        ChildGroup treeSetOfSonNodes = children.get(0x500D9);
        // Counts only the DynaCat group, which is the count setReadonly loops over.
        return treeSetOfSonNodes.size();
    }

    public DynaCat getDynaCat(int idx) {
        ChildGroup treeSetOfSonNodes = children.get(0x500D9);
        // The cast assumes the group holds only DynaCat, which holds as long as children enter
        // through the DynaCat add and set methods.
        return (DynaCat) treeSetOfSonNodes.get(idx);
    }

    /**
     * replace the DynaCat child node at the given index
     */
    public void setDynaCat(int idx, DynaCat dynaCat) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Replaces the child at idx through the inherited setChild, after the same read-only check
        // as the add methods.
        this.setChild(idx, dynaCat);
    }

    /**
     * remove the child node DynaCat
     */
    public void removeDynaCat(DynaCat dynaCat) {
        this.removeChild(dynaCat);
    }

    public int getObjectType() {
        // Returns a fixed type code, distinct from the child-group key used in the constructor.
        return 0x500D6;
    }

    /**
     * Performs no checks, so the validate calls in exportToElement and doSerialize never fail. Bad
     * codes surface only from the Value getters.
     */
    public void validate() throws ValidationException {
    }

    public void placeSonObject(AbstractSchema didi) throws SAXException {
        // Only DynaCat instances are kept, and any other child type is dropped without error. The
        // Error thrown for a read-only object is not an Exception, so it passes through both catch
        // clauses unwrapped.
        if (((Object) didi) instanceof DynaCat) {
            try {
                addDynaCat((DynaCat) ((Object) didi));
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }

    }

    /**
     * Text content of this element is ignored.
     */
    public void putTextContent(String textContent) throws SAXException {

    }

    /**
     * Applies present attributes in a fixed order, so the first invalid value stops processing and
     * leaves earlier ones applied. For example, FirstAction="CLEAN_THREAT" with SecondAction="BAD"
     * sets firstAction to 3, then fails before any lock or apply-mode attribute is read.
     */
    public void initByAttributes(Attributes attributes) throws SAXException {

        try {
            String valForGettingAttributes = attributes
                    .getValue("FirstAction");
            if (valForGettingAttributes != null) {
                this.setOptFirstActionValue(valForGettingAttributes);
            }

            valForGettingAttributes = attributes.getValue("SecondAction");
            if (valForGettingAttributes != null) {
                this.setOptSecondActionValue(valForGettingAttributes);
            }

            valForGettingAttributes = attributes
                    .getValue("LockFirstAction");
            if (valForGettingAttributes != null) {
                // Assigned to the field directly, without the read-only check that
                // setOptLockFirstAction makes. "1" gives TRUE and anything else gives FALSE.
                this.lockFirstAction = valForGettingAttributes.equals("1") ? Boolean.TRUE
                        : Boolean.FALSE;
            }

            valForGettingAttributes = attributes
                    .getValue("ApplyModeFirstAction");
            if (valForGettingAttributes != null) {
                this.setOptApplyModeFirstActionValue(valForGettingAttributes);
            }

            valForGettingAttributes = attributes
                    .getValue("LockSecondAction");
            if (valForGettingAttributes != null) {
                // Same direct assignment and "1" rule as the first lock flag.
                this.lockSecondAction = valForGettingAttributes.equals("1") ? Boolean.TRUE
                        : Boolean.FALSE;
            }

            valForGettingAttributes = attributes
                    .getValue("ApplyModeSecondAction");
            if (valForGettingAttributes != null) {
                this.setOptApplyModeSecondActionValue(valForGettingAttributes);
            }

        } catch (RuntimeException e) {
            // ValidationException and runtime failures both reach the SAX parser wrapped as
            // SAXException, with the original as the cause.
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }

    }

    public void setReadonly() {
        // Marks this object first through the superclass, then each DynaCat by index, so the whole
        // subtree rejects later changes made through checked setters.
        super.setReadonly();
        int objCnt;
        objCnt = getDynaCatCount();
        for (int i = 0; i < objCnt; i++) {
            getDynaCat(i).setReadonly();
        }

    }

    /**
     * No integrity checks are made.
     */
    public void checkIntegrity() throws SAXException {

    }

    public void importFromElement(Element element) throws ValidationException {
        // Rejects any element whose name is not exactly UberExperimentalHeuristicsAction.
        // Attributes then follow the same order and rules as initByAttributes, but failures
        // propagate as ValidationException without wrapping.
        if (!"UberExperimentalHeuristicsAction".equals(element.getNodeName())) {
            throw new ValidationException("UberExperimentalHeuristicsAction: can't import element("
                    + element.getNodeName() + ")!");
        }
        String valForGettingAttributes = XMLHelper.getAttribute(element,
                "FirstAction");
        if (valForGettingAttributes != null) {
            this.setOptFirstActionValue(valForGettingAttributes);
        }

        valForGettingAttributes = XMLHelper.getAttribute(element,
                "SecondAction");
        if (valForGettingAttributes != null) {
            this.setOptSecondActionValue(valForGettingAttributes);
        }

        valForGettingAttributes = XMLHelper.getAttribute(element,
                "LockFirstAction");
        if (valForGettingAttributes != null) {
            // Same "1" rule and direct field write as in initByAttributes.
            this.lockFirstAction = valForGettingAttributes.equals("1") ? Boolean.TRUE
                    : Boolean.FALSE;
        }

        valForGettingAttributes = XMLHelper.getAttribute(element,
                "ApplyModeFirstAction");
        if (valForGettingAttributes != null) {
            this.setOptApplyModeFirstActionValue(valForGettingAttributes);
        }

        valForGettingAttributes = XMLHelper.getAttribute(element,
                "LockSecondAction");
        if (valForGettingAttributes != null) {
            this.lockSecondAction = valForGettingAttributes.equals("1") ? Boolean.TRUE
                    : Boolean.FALSE;
        }

        valForGettingAttributes = XMLHelper.getAttribute(element,
                "ApplyModeSecondAction");
        if (valForGettingAttributes != null) {
            this.setOptApplyModeSecondActionValue(valForGettingAttributes);
        }

        // Each DynaCat child element becomes a new DynaCat that imports itself before being added.
        // A read-only target therefore fails with Error at addDynaCat, if not already at an
        // attribute setter.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element,
                "DynaCat");
        for (int i = 0; i < v.size(); i++) {
            DynaCat dynaCatObj = new DynaCat();
            dynaCatObj.importFromElement(v.get(i));
            this.addDynaCat(dynaCatObj);
        }

    }

    /**
     * Writes only non-null attributes, using names for coded values and "1" or "0" for locks. A
     * bad stored code throws here.
     */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
        Element element = doc.createElement("UberExperimentalHeuristicsAction");
        if (firstAction != null) {
            element.setAttribute("FirstAction", this.getOptFirstActionValue());
        }
        if (secondAction != null) {
            element
                    .setAttribute("SecondAction", this.getOptSecondActionValue());
        }
        if (lockFirstAction != null) {
            element.setAttribute("LockFirstAction",
                    (lockFirstAction.booleanValue() ? "1" : "0"));
        }
        if (applyModeFirstAction != null) {
            element.setAttribute("ApplyModeFirstAction",
                    this.getOptApplyModeFirstActionValue());
        }
        if (lockSecondAction != null) {
            element.setAttribute("LockSecondAction",
                    (lockSecondAction.booleanValue() ? "1" : "0"));
        }
        if (applyModeSecondAction != null) {
            element.setAttribute("ApplyModeSecondAction",
                    this.getOptApplyModeSecondActionValue());
        }

        // Exports every inherited child, not only those reached through the DynaCat group. Each
        // child must be Transportable, or the cast throws ClassCastException.
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * Writes raw UTF-8 markup straight to the stream. For example, with only firstAction set to 1
     * and no children, the output is <UberExperimentalHeuristicsAction FirstAction="DELETE_THREAT"
     * NameSpace="agent"/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        try {
            validate();
            StringBuffer strAttrs = new StringBuffer(
                    "<UberExperimentalHeuristicsAction ");
            // Each attribute is appended with a trailing space, so their order matches
            // exportToElement.
            if (firstAction != null) {
                strAttrs.append("FirstAction=\"").append(
                        this.getOptFirstActionValue()).append("\" ");
            }
            if (secondAction != null) {
                strAttrs.append("SecondAction=\"").append(
                        this.getOptSecondActionValue()).append("\" ");
            }
            if (lockFirstAction != null) {
                strAttrs.append("LockFirstAction=").append(
                        (lockFirstAction.booleanValue() ? "\"1\" " : "\"0\" "));
            }
            if (applyModeFirstAction != null) {
                strAttrs.append("ApplyModeFirstAction=\"").append(
                        this.getOptApplyModeFirstActionValue()).append("\" ");
            }
            if (lockSecondAction != null) {
                strAttrs.append("LockSecondAction=").append(
                        (lockSecondAction.booleanValue() ? "\"1\" " : "\"0\" "));
            }
            if (applyModeSecondAction != null) {
                strAttrs.append("ApplyModeSecondAction=\"").append(
                        this.getOptApplyModeSecondActionValue())
                        .append("\" ");
            }

            // The NameSpace attribute is written only when the namespace has non-whitespace text;
            // exportToElement never writes it.
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // Trimming removes the trailing space left by the last attribute, so ">" or "/>"
            // follows directly after it.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
                    "UTF-8"));
            // Set to true exactly when at least one child exists, which selects a closing tag
            // instead of a self-closing one.
            boolean closed = false;

            Vector<?> v = this.getChildren();
            int cNum = v.size();
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    // Each child writes its own complete element into the same stream, between
                    // this element's start and end tags.
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating
                        .write("</UberExperimentalHeuristicsAction>"
                                .getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the IOException message is carried over, not the exception itself, so its stack
            // trace is lost.
            throw new ValidationException(e.getMessage());
        }
    }
}
