/*
 * Describes one program rule of the agent configuration. It has an AncestorOP code, optional
 * Enable, Name and Description attributes, and three child groups holding AncestorProcess,
 * NXProcess and ProcessAction objects. It is built either through SAX callbacks or from a DOM
 * element. The SAX route uses initByAttributes for attributes and placeSonObject for each finished
 * child, and the DOM route uses importFromElement. It is written out by exportToElement as DOM or
 * by doSerialize as UTF-8 text. validate runs before both outputs and demands at least one
 * NXProcess and a ProcessAction. AncestorOP is stored as an Integer code and converted to and from
 * the names NONE, OR and AND by the Value accessors, and setReadonly marks this object and then
 * every child.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NXPrograms extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    /**
     * Codes stored in ancestorOP; getOptAncestorOPValue and setOptAncestorOPValue map them to the
     * names NONE, OR and AND and back.
     */
    public static final Integer NONE = 0;
    public static final Integer OR = 1;
    public static final Integer AND = 2;
    /**
     * Null when unset, and getDefAncestorOP reports NONE as the default. It holds whatever Integer
     * setOptAncestorOP was given, and that value is checked only when turned into its name.
     */
    private Integer ancestorOP;
    private Boolean enable;
    private String name;
    private String description;

    public NXPrograms() {
        nameSpace = "agent";

        // Three child groups keyed by type code: 328121 for AncestorProcess, 328122 for NXProcess
        // (the code NXProcess.getObjectType returns) and 328090 for ProcessAction. They are
        // created with the argument pairs (0, MAX), (1, MAX) and (1, 1). validate and
        // importFromElement separately enforce at least one NXProcess and a ProcessAction.
        children.put(328121,
                new ChildGroup(0, Integer.MAX_VALUE));
        children.put(328122,
                new ChildGroup(1, Integer.MAX_VALUE));
        children.put(328090,
                new ChildGroup(1, 1));
    }

    /****************************************************************
     * Access the metadata of this object type
     ****************************************************************/
    public String getObjectTypeName() {
        return "NXPrograms";
    }

    public Integer getDefAncestorOP() {
        return NONE;
    }

    public Integer getOptAncestorOP() {
        return this.ancestorOP;
    }

    /**
     * Returns null when unset and otherwise maps 0, 1 and 2 to NONE, OR and AND. Any other code,
     * e.g. 5 stored by setOptAncestorOP(5), throws ValidationException, which then makes
     * exportToElement and doSerialize fail.
     */
    public String getOptAncestorOPValue() throws ValidationException {
        if (this.ancestorOP == null) {
            return null;
        }
        String s = null;
        switch (this.ancestorOP) {
            case 0:
                s = "NONE";
                break;
            case 1:
                s = "OR";
                break;
            case 2:
                s = "AND";
                break;
            default:
                throw new ValidationException("NXPrograms/AncestorOP: invalid attribute value:" + this.ancestorOP + "!");
        }
        return s;
    }

    /**
     * Accepts any Integer without comparing it to NONE, OR or AND.
     */
    public void setOptAncestorOP(Integer value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.ancestorOP = value;
    }

    /**
     * Matching is exact and case-sensitive: "OR" stores 1, but "or" throws ValidationException; a
     * null value clears the field.
     */
    public void setOptAncestorOPValue(String value) throws ValidationException {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            this.ancestorOP = null;
        } else if ("NONE".equals(value)) {
            this.ancestorOP = NONE;
        } else if ("OR".equals(value)) {
            this.ancestorOP = OR;
        } else if ("AND".equals(value)) {
            this.ancestorOP = AND;
        } else {
            throw new ValidationException("NXPrograms/AncestorOP: invalid attribute value:" + value + "!");
        }
    }

    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }

    public Boolean getOptEnable() {
        return this.enable;
    }

    public void setOptEnable(Boolean value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.enable = value;
    }

    public String getOptName() {
        return this.name;
    }

    public void setOptName(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.name = value;
    }

    public String getOptDescription() {
        return this.description;
    }

    public void setOptDescription(String value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.description = value;
    }

    /****************************************************************
     * Access the child operators of this object type
     ****************************************************************/

    public void addAncestorProcess(AncestorProcess value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addAncestorProcess(int index, AncestorProcess value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    public Vector<AncestorProcess> getAncestorProcess() {
        Vector<AncestorProcess> v = new Vector<AncestorProcess>();
        // Builds a fresh Vector from group 328121, so changing it has no effect on the stored
        // children.
        for (Transportable child : children.get(328121)) {
            v.add((AncestorProcess) child);
        }
        return v;
    }

    public int getAncestorProcessCount() {
        ChildGroup childGroup = children.get(328121);
        return childGroup.size();
    }

    public AncestorProcess getAncestorProcess(int index) {
        ChildGroup childGroup = children.get(328121);
        return (AncestorProcess) childGroup.get(index);
    }

    public void setAncestorProcess(int index, AncestorProcess value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeAncestorProcess(AncestorProcess value) {
        removeChild(value);
    }

    public void addNXProcess(NXProcess value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addNXProcess(int index, NXProcess value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    public Vector<NXProcess> getNXProcess() {
        Vector<NXProcess> v = new Vector<NXProcess>();
        for (Transportable child : children.get(328122)) {
            v.add((NXProcess) child);
        }
        return v;
    }

    public int getNXProcessCount() {
        ChildGroup childGroup = children.get(328122);
        return childGroup.size();
    }

    public NXProcess getNXProcess(int index) {
        ChildGroup childGroup = children.get(328122);
        return (NXProcess) childGroup.get(index);
    }

    public void setNXProcess(int index, NXProcess value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeNXProcess(NXProcess value) {
        removeChild(value);
    }

    public ProcessAction getProcessAction() {
        ChildGroup childGroup = children.get(328090);
        // The ProcessAction is taken from position 0 of its group; an empty group gives null.
        if (childGroup.size() > 0) {
            return (ProcessAction) childGroup.get(0);
        }
        return null;
    }

    public void setProcessAction(ProcessAction value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        // Passing null removes the current ProcessAction if there is one; a non-null value is
        // handed to setChild without an index.
        if (value == null) {
            ProcessAction obj = getProcessAction();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }

    /****************************************************************
     * Parsing functions
     ****************************************************************/
    public int getObjectType() {
        return 328120;
    }

    public void validate() throws ValidationException {
        // A missing NXProcess is reported before a missing ProcessAction; AncestorProcess children
        // may be absent.
        if (getNXProcessCount() < 1) {
            throw new ValidationException("NXPrograms/NXProcess: attribute is required!");
        }
        if (getProcessAction() == null) {
            throw new ValidationException("NXPrograms/ProcessAction: attribute is required!");
        }
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Each recognized child type is routed to its add or set method and other types are
        // ignored. Only exceptions are wrapped into SAXException; the Error thrown on a readonly
        // object passes through.
        if (sonObject instanceof AncestorProcess) {
            try {
                addAncestorProcess((AncestorProcess) sonObject);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof NXProcess) {
            try {
                addNXProcess((NXProcess) sonObject);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        } else if (sonObject instanceof ProcessAction) {
            try {
                // During SAX parsing every ProcessAction goes to setProcessAction; nothing here
                // counts them, unlike importFromElement.
                setProcessAction((ProcessAction) sonObject);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    /**
     * Text content is ignored.
     */
    public void putTextContent(String tContent) throws SAXException {
    }

    public void initByAttributes(Attributes attris) throws SAXException {
        String value;
        try {
            // AncestorOP goes through setOptAncestorOPValue, so an unknown name such as "XOR"
            // throws ValidationException, rethrown below as SAXException. That setter also applies
            // the readonly check, while the other attributes are assigned to the fields directly.
            value = attris.getValue("AncestorOP");
            if (value != null) {
                setOptAncestorOPValue(value);
            }

            value = attris.getValue("Enable");
            if (value != null) {
                // Only "1" gives TRUE; any other text gives FALSE.
                enable = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
            }

            value = attris.getValue("Name");
            if (value != null) {
                this.name = value;
            }

            value = attris.getValue("Description");
            if (value != null) {
                this.description = value;
            }
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    public void setReadonly() {
        // This object is marked first, then every AncestorProcess, every NXProcess and the
        // ProcessAction if present.
        super.setReadonly();
        int objCnt;
        objCnt = getAncestorProcessCount();
        for (int i = 0; i < objCnt; i++) {
            getAncestorProcess(i).setReadonly();
        }
        objCnt = getNXProcessCount();
        for (int i = 0; i < objCnt; i++) {
            getNXProcess(i).setReadonly();
        }
        if (getProcessAction() != null) {
            getProcessAction().setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
        try {
            // Only calls size() on the NXProcess and ProcessAction groups, and any Throwable
            // there, such as a group missing from the map, becomes a SAXException naming that
            // child type. The counts themselves are not compared with any minimum.
            int childList = children.get(328122).size();
        } catch (Throwable t) {
            throw new SAXException("NXPrograms: can't import element == NXProcess!");
        }
        try {
            int childList = children.get(328090).size();
        } catch (Throwable t) {
            throw new SAXException("NXPrograms: can't import element == ProcessAction!");
        }
    }

    public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
        // The element name must be exactly NXPrograms.
        if (!"NXPrograms".equals(element.getNodeName())) {
            throw new ValidationException("NXPrograms: can't import element(" + element.getNodeName() + ")!");
        }
        String value;
        // Attributes are applied before the children, so a later failure on a child leaves these
        // attributes, and any children already added, on this object.
        value = XMLHelper.getAttribute(element, "AncestorOP");
        if (value != null) {
            setOptAncestorOPValue(value);
        }

        value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
            enable = ("1".equals(value)) ? Boolean.TRUE : Boolean.FALSE;
        }

        value = XMLHelper.getAttribute(element, "Name");
        if (value != null) {
            this.name = value;
        }

        value = XMLHelper.getAttribute(element, "Description");
        if (value != null) {
            this.description = value;
        }

        java.util.ArrayList<org.w3c.dom.Element> v;
        v = XMLHelper.getChildElementByName(element, "AncestorProcess");
        for (int i = 0; i < v.size(); i++) {
            AncestorProcess ancestorProcessObj = new AncestorProcess();
            ancestorProcessObj.importFromElement(v.get(i));
            addAncestorProcess(ancestorProcessObj);
        }
        v = XMLHelper.getChildElementByName(element, "NXProcess");
        // At least one NXProcess element is required; each is imported into a new NXProcess and
        // appended in the order getChildElementByName returns them.
        if (v.size() < 1) {
            throw new ValidationException("NXPrograms/NXProcess: element is require!");
        }
        for (int i = 0; i < v.size(); i++) {
            NXProcess nXProcessObj = new NXProcess();
            nXProcessObj.importFromElement(v.get(i));
            addNXProcess(nXProcessObj);
        }
        v = XMLHelper.getChildElementByName(element, "ProcessAction");
        // Exactly one ProcessAction element is accepted: zero or two both throw
        // ValidationException.
        if (v.size() != 1) {
            throw new ValidationException("NXPrograms/ProcessAction: element is require!");
        }
        ProcessAction processActionObj = new ProcessAction();
        processActionObj.importFromElement(v.get(0));
        setProcessAction(processActionObj);
    }

    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
        // validate runs first, so an object without an NXProcess or a ProcessAction yields no
        // element at all.
        validate();
        org.w3c.dom.Element element = doc.createElement("NXPrograms");
        Vector<?> v;
        Transportable t;
        if (ancestorOP != null) {
            // Written as the name, e.g. code 2 becomes AncestorOP="AND"; an unknown code throws
            // here.
            element.setAttribute("AncestorOP", this.getOptAncestorOPValue());
        }
        if (enable != null) {
            element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
        }
        if (name != null) {
            element.setAttribute("Name", name);
        }
        if (description != null) {
            element.setAttribute("Description", description);
        }
        //process the child element
        v = getChildren();
        // Children are appended in the order getChildren returns them; NameSpace is written only
        // by doSerialize.
        for (int i = 0; i < v.size(); i++) {
            t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
        try {
            validate();
            // Example: ancestorOP 1, enable FALSE, name "n", no description and namespace "agent"
            // give the opening text <NXPrograms AncestorOP="OR" Enable="0" Name="n"
            // NameSpace="agent" once the trailing space is trimmed.
            StringBuffer strAttrs = new StringBuffer("<NXPrograms ");
            if (ancestorOP != null) {
                strAttrs.append("AncestorOP=\"").append(this.getOptAncestorOPValue()).append("\" ");
            }
            if (enable != null) {
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (name != null) {
                // Name and Description pass through checkXMLContent; AncestorOP is one of three
                // fixed names, and NameSpace is written unchanged.
                strAttrs.append("Name=\"").append(checkXMLContent(name)).append("\" ");
            }
            if (description != null) {
                strAttrs.append("Description=\"").append(checkXMLContent(description)).append("\" ");
            }
            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v;
            int cNum;
            Transportable t;
            //process the child element
            v = getChildren();
            cNum = v.size();
            // Children serialize themselves into the same stream between '>' and the end tag; with
            // no children the tag closes itself.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</NXPrograms>".getBytes("UTF-8"));
            }
        } catch (java.io.IOException e) {
            // An IOException is reduced to a ValidationException that carries only its message.
            throw new ValidationException(e.getMessage());
        }
    }
}
