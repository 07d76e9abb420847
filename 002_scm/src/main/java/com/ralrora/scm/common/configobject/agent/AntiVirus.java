/*
 * Models one AntiVirus configuration entry: a required product Type, an optional enable flag, an
 * executable name and a need-running flag, plus any number of DataFile children. Type is held as
 * an integer code 0 to 8, and the code is translated to and from names such as "AV_PANDA" by
 * getTypeValue and setTypeValue. Input arrives either through SAX callbacks, where
 * initByAttributes reads the attributes and placeSonObject receives each parsed child, or from a
 * DOM element through importFromElement. Output goes out as a DOM element through exportToElement
 * or as raw UTF-8 XML through doSerialize. All of these paths share the inherited children map, in
 * which DataFile children are stored under their object type key. After setReadonly, the mutators
 * that check isReadonly throw an Error.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class AntiVirus extends AbstractSchema {

	private static final long serialVersionUID = 1L;
	/**
	 * The constants are the codes held in type; each one must match a case in getTypeValue and a
	 * branch in setTypeValue, or a round trip through XML will fail.
	 */
	public static final Integer AV_CUSTOMIZED = Integer.valueOf(0);
    public static final Integer AV_MCAFEE = Integer.valueOf(1);
    public static final Integer AV_NORTON = Integer.valueOf(2);
    public static final Integer AV_PCCILLIN = Integer.valueOf(3);
    public static final Integer AV_OFFICESCAN = Integer.valueOf(4);
    public static final Integer AV_INOCULATEIT = Integer.valueOf(5);
    public static final Integer AV_PANDA = Integer.valueOf(6);
    public static final Integer AV_MCAFEE_CORP = Integer.valueOf(7);
    public static final Integer AV_NORTON_CORP = Integer.valueOf(8);
    private Boolean enable;
    /**
     * Required: validate, initByAttributes and importFromElement all reject a missing Type.
     */
    private Integer type;
    private String executableName;
    private Boolean needRunning;
    
    public AntiVirus() {
        super();
        // The DataFile group must be registered here, because the DataFile accessors fetch it by
        // key and would get null without it.
        this.nameSpace = "agent";
        // DataFile children (object type 327702)
        children.put(327702, new ChildGroup(0, Integer.MAX_VALUE));
    }
    
    public String getObjectTypeName() {
        return "AntiVirus";
    }
    
    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }
    public Boolean getOptEnable() {
        return enable;
    }
    public void setOptEnable(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        enable = value;
    }
    public Integer getType() {
        return type;
    }
    /**
     * Maps the stored code to its XML name, for example 6 gives "AV_PANDA". A code outside 0 to 8,
     * such as one stored through setType(9), throws here, and therefore also fails either export.
     */
    public String getTypeValue() throws ValidationException {
        if (this.type == null )
            return null;
        String s = null ;
        switch (this.type.intValue()) {
            case 0:
                s = "AV_CUSTOMIZED";
                break ;
            case 1:
                s = "AV_MCAFEE";
                break ;
            case 2:
                s = "AV_NORTON";
                break ;
            case 3:
                s = "AV_PCCILLIN";
                break ;
            case 4:
                s = "AV_OFFICESCAN";
                break ;
            case 5:
                s = "AV_INOCULATEIT";
                break ;
            case 6:
                s = "AV_PANDA";
                break ;
            case 7:
                s = "AV_MCAFEE_CORP";
                break ;
            case 8:
                s = "AV_NORTON_CORP";
                break ;
            default :
                throw new ValidationException("AntiVirus/Type: invalid attribute value:" + this.type.intValue() + "!");
        }
        return s;
    }
    /**
     * Stores the raw code without range checking; a bad code only shows up when getTypeValue is
     * next called.
     */
    public void setType(Integer value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.type = value;
    }
    /**
     * The reverse of getTypeValue, and an exact case-sensitive match: "av_panda" or null are
     * rejected and type keeps its previous value.
     */
    public void setTypeValue(String value) throws ValidationException {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        if ("AV_CUSTOMIZED".equals(value))
            this.type = AV_CUSTOMIZED;
        else if ("AV_MCAFEE".equals(value))
            this.type = AV_MCAFEE;
        else if ("AV_NORTON".equals(value))
            this.type = AV_NORTON;
        else if ("AV_PCCILLIN".equals(value))
            this.type = AV_PCCILLIN;
        else if ("AV_OFFICESCAN".equals(value))
            this.type = AV_OFFICESCAN;
        else if ("AV_INOCULATEIT".equals(value))
            this.type = AV_INOCULATEIT;
        else if ("AV_PANDA".equals(value))
            this.type = AV_PANDA;
        else if ("AV_MCAFEE_CORP".equals(value))
            this.type = AV_MCAFEE_CORP;
        else if ("AV_NORTON_CORP".equals(value))
            this.type = AV_NORTON_CORP;
        else 
            throw new ValidationException("AntiVirus/Type: invalid attribute value:" + value + "!");
    }
    public String getOptExecutableName() {
        return executableName;
    }
    public void setOptExecutableName(String value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        executableName = value;
    }
    public Boolean getOptNeedRunning() {
        return needRunning;
    }
    public void setOptNeedRunning(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        needRunning = value;
    }

    public void addDataFile(DataFile value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.addChild(value);
    }
    public void addDataFile(int index, DataFile value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.addChild(index, value);
    }    
    /**
     * Builds a fresh Vector on each call, so adding to or removing from the returned list does not
     * change the object's children.
     */
    public Vector<DataFile> getDataFile() {
        Vector<DataFile> v = new Vector<DataFile>();
        ChildGroup childGroup = children.get(327702);
        for (Transportable child : childGroup) {
            v.add((DataFile) child);
        }
        return v;
    }    
    public int getDataFileCount() {
        ChildGroup childGroup = children.get(327702);
        return childGroup.size();
    }
    /**
     * Indexes within the DataFile group only, not the whole child list; an out-of-range index
     * fails in ChildGroup.get.
     */
    public DataFile getDataFile(int index) {
        ChildGroup childGroup = children.get(327702);
        return (DataFile) childGroup.get(index);
    }
    /**
     * Replaces the child at this position through the inherited setChild.
     */
    public void setDataFile(int index, DataFile value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        this.setChild(index, value);
    }
    public void removeDataFile(DataFile value) {
        this.removeChild(value);
    }
    
    public int getObjectType() {
        return 327701;
    }             
    public void validate() throws ValidationException {
        if (this.type == null) 
            throw new ValidationException("AntiVirus/Type: attribute is required!");
    }
    
    /**
     * Children of any other schema type are ignored silently, not rejected; a failure while adding
     * is rethrown as a SAXException so the parser stops.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof DataFile) {
            try {
                this.addDataFile((DataFile)sonObject);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }
    public void putTextContent(String tContent) throws SAXException {
    }
    /**
     * Routing Type through setTypeValue applies the same name check as the DOM path; for example
     * Type="AV_NORTON" stores code 2. A missing Type raises a ValidationException, which the catch
     * below turns into a SAXException. As in the other flags, only "1" makes a flag true.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = null;
            value = attris.getValue("Enable");
            if (value != null)
                this.enable = "1".equals(value);
            value = attris.getValue("Type");
            if (value == null) 
                throw new ValidationException("AntiVirus/Type: attribute is required!");
            this.setTypeValue(value);
            value = attris.getValue("ExecutableName");
            if (value != null)
                this.executableName = value;
            value = attris.getValue("NeedRunning");
            if (value != null)
                this.needRunning = "1".equals(value);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    
    /**
     * Readonly is pushed down to each DataFile, so the whole subtree is frozen, not just this
     * node's fields.
     */
    public void setReadonly() {
        super.setReadonly();
        int objCnt = 0;
        objCnt = this.getDataFileCount();
        for (int i = 0; i < objCnt; i++) {
            this.getDataFile(i).setReadonly();
        }
    }
    public void checkIntegrity() throws SAXException {
    }
    /**
     * Same attribute rules as initByAttributes, but errors stay as ValidationException. DataFile
     * child elements are imported in document order, and a failing child aborts the whole import
     * after earlier children were already added.
     */
    public void importFromElement(Element e) throws ValidationException {
        if (!"AntiVirus".equals(e.getNodeName()))
            throw new ValidationException("AntiVirus: can't import element(" + e.getNodeName() + ")!");
        // attributes
        String value = null;
        value = XMLHelper.getAttribute(e,"Enable");
        if (value != null)
            this.enable = "1".equals(value);
        value = XMLHelper.getAttribute(e,"Type");
        if (value == null) 
            throw new ValidationException("AntiVirus/Type: attribute is required!");
        this.setTypeValue(value);
        value = XMLHelper.getAttribute(e,"ExecutableName");
        if (value != null)
            this.executableName = value;
        value = XMLHelper.getAttribute(e,"NeedRunning");
        if (value != null)
            this.needRunning = "1".equals(value);
        ArrayList<Element> v = XMLHelper.getChildElementByName(e,"DataFile");
        for (int i = 0; i < v.size(); i++) {
            DataFile dataFileObj = new DataFile();
            dataFileObj.importFromElement(v.get(i));
            this.addDataFile(dataFileObj);
        }
    }

    /**
     * validate runs first, so type is known non-null at the Type check; getTypeValue can still
     * throw for an out-of-range code.
     */
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
        this.validate();
        org.w3c.dom.Element element = doc.createElement("AntiVirus");
        if (this.enable != null)
            element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
        if (this.type != null)
            element.setAttribute("Type", this.getTypeValue());
        if (this.executableName != null)
            element.setAttribute("ExecutableName", this.executableName);
        if (this.needRunning != null)
            element.setAttribute("NeedRunning", this.needRunning.booleanValue() ? "1" : "0");
        // Children are exported in getChildren order, which is the order they were added.
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    /**
     * With no children the tag self-closes, for example Type AV_NORTON alone gives an AntiVirus
     * start tag with Type="AV_NORTON" and NameSpace="agent" ending in "/>". With children, ">" is
     * written, then each child serializes itself into the same stream, then the end tag.
     */
    public void doSerialize(java.io.OutputStream os_for_xml_generating)
        throws  ValidationException {
        try {
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<AntiVirus ");
            if (this.enable != null)
                strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
            if (this.type != null)
                strAttrs.append("Type=\"").append(this.getTypeValue()).append("\" ");
            // The executable name is free text, so it goes through checkXMLContent, whereas the
            // fixed flag and type values are written as they are.
            if (this.executableName != null)
                strAttrs.append("ExecutableName=\"").append(AbstractSchema.checkXMLContent(this.executableName)).append("\" ");
            if (this.needRunning != null)
                strAttrs.append("NeedRunning=").append(this.needRunning.booleanValue() ? "\"1\" " : "\"0\" ");
            if (this.nameSpace != null && this.nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            // The closed flag records whether ">" was already written, which decides between "/>"
            // and a full end tag.
            if (cNum > 0) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</AntiVirus>".getBytes("UTF-8"));
        } catch (java.io.IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
