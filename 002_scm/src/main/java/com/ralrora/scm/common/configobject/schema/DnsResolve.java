/*
 * Holds an optional comparison operator and a list of DnsResult children for a DNS resolve entry
 * in the schema config model. The operator is stored as an Integer code (EQUAL 0, NOT_EQUAL 1),
 * but every import and export path converts it through setOptOperatorValue and
 * getOptOperatorValue, so XML carries the names "EQUAL" and "NOT_EQUAL". DnsResult children live
 * in the base class child group under key 258, registered in the constructor and read by every
 * DnsResult accessor. SAX parsing fills attributes in initByAttributes and then receives each
 * parsed child through placeSonObject. DOM import recursively imports each DnsResult, and both
 * export paths let every child write itself.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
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

public class DnsResolve extends ConfigObject {

    private static final long serialVersionUID = 1L;

    /**
     * These are the only codes getOptOperatorValue can name. Any other stored Integer makes it
     * throw, and so makes both export paths throw.
     */
    public static final Integer EQUAL = 0;
    public static final Integer NOT_EQUAL = 1;

    
    private java.lang.Integer operator;

    public DnsResolve() {
        this(true);
    }
    
    public DnsResolve(boolean needInit) {
        super();
        nameSpace = "schema";
        if (needInit) {
            init();
        }
        // child group holding the DnsResult objects
        children.put(258, new ChildGroup(0, Integer.MAX_VALUE));
    }
    
    public String getObjectTypeName() {
    	return "DnsResolve";
    }
    
    /**
     * EQUAL is reported as the default but never assigned here. A null operator is just omitted on
     * export.
     */
    public Integer getDefOperator() {
        return EQUAL;
    }
    public java.lang.Integer getOptOperator(){
        return this.operator;
    }
    /**
     * Maps 0 to "EQUAL", 1 to "NOT_EQUAL" and null to null. A code such as 2, which setOptOperator
     * accepts unchecked, surfaces here as a ValidationException.
     */
    public String getOptOperatorValue() throws ValidationException {
        if (this.operator == null) {
            return null;
        } else {
            String res = null;
            switch (this.operator.intValue()) {
            case 0:
                res = "EQUAL";
                break;
            case 1:
                res = "NOT_EQUAL";
                break;
            default:
                throw new ValidationException("DnsResolve/Operator: invalid attribute value:" + this.operator.intValue() + "!");
            }
            return res;
        }
    }
    /**
     * Stores any Integer without a range check. An out-of-range code is only caught later, when it
     * is converted to text.
     */
    public void setOptOperator(java.lang.Integer value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setDirty();
        this.operator = value;
    }
    /**
     * Matching is exact and case-sensitive: "EQUAL" stores 0 and "NOT_EQUAL" stores 1, while
     * "equal" or " EQUAL" throws. Null clears the operator. Unlike setOptOperator, this method
     * does not call setDirty itself.
     */
    public void setOptOperatorValue(String value) throws ValidationException{
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            this.operator = null;
            return;
        }
        if ("EQUAL".equals(value)) {
            this.operator = EQUAL;
        } else if ("NOT_EQUAL".equals(value)) {
            this.operator = NOT_EQUAL;
        } else {
            throw new ValidationException("DnsResolve/Operator: invalid attribute value:" + value + "!");
        }
    }
    /**
     * Both overloads check readonly and then hand the child to the base class. The index form
     * inserts at the given position.
     */
    public void addDnsResult(DnsResult value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(value);
    }
    public void addDnsResult(int index, DnsResult value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.addChild(index, value);
    }

    /**
     * Builds a new Vector on each call from group 258, so adding to or removing from the returned
     * vector leaves the children untouched. The cast assumes that group holds only DnsResult
     * objects.
     */
    public Vector<DnsResult> getDnsResult() {
        Vector<DnsResult> v = new Vector<DnsResult>();
        for (Transportable child : this.children.get(258)) {
            v.add((DnsResult)child);
        }
        return v;
    }
    public int getDnsResultCount() {
        ChildGroup childGroup = this.children.get(258);
        return childGroup.size();
    }
    public DnsResult getDnsResult(int index) {
        ChildGroup childGroup = this.children.get(258);
        return (DnsResult)childGroup.get(index);
    }
    public void setDnsResult(int index, DnsResult value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.setChild(index, value);
    }
    public void removeDnsResult(DnsResult value) {
        this.removeChild(value);
    }

    
    public int getObjectType(){
        return 257;
    }
    
    public void validate() throws ValidationException {
    }
    
    /**
     * Accepts ObsoleteItem and DnsResult; any other child is ignored. The readonly Error from
     * addDnsResult is not an Exception, so neither catch wraps it and it reaches the parser
     * unchanged.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem)sonObject);
            this.setClean(false);
            return;
        } else if (sonObject instanceof DnsResult) {
            try {
                this.addDnsResult((DnsResult)sonObject);
                this.setClean(false);
                return;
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
     * "NOT_EQUAL" stores 1. An unknown name's ValidationException comes out wrapped in a
     * SAXException, while a readonly Error passes through unwrapped. DnsResult children arrive
     * afterwards through placeSonObject.
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try {
            String value = null;
            value = attris.getValue("Operator");
            if (value != null) {
                this.setOptOperatorValue(value);
            }
            this.readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * The DnsResult count is read once before the loop. Each result and each obsolete item is then
     * made readonly along with this object.
     */
    public void setReadonly() {
        super.setReadonly();
        int objCnt = getDnsResultCount();
        for (int i=0; i<objCnt; i++) {
            DnsResult obj = getDnsResult(i);
            obj.setReadonly();
        }
        for (int i=0; i<this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            o.setReadonly();
        }
    }
    
	public void checkIntegrity() throws SAXException {
	}

    /**
     * Steps run in this order: name check, Operator, DnsResult children, obsolete items,
     * readElement, then setClean(false). Each DnsResult element is imported into a fresh object
     * before being added. If one fails, the ValidationException stops the import with the earlier
     * results already attached.
     */
    public void importFromElement(Element element) throws ValidationException {
        if (!DnsResolve.class.getSimpleName().equals(element.getNodeName())) {
            throw new ValidationException(DnsResolve.class.getSimpleName() + ": can't import element(" + element.getNodeName() + ")!");
        }
        String value = XMLHelper.getAttribute(element, "Operator");
        if (value != null) {
            this.setOptOperatorValue(value);
        }

        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "DnsResult");
        for (int i = 0; i < v.size(); i++) {
            DnsResult dnsResultObj = new DnsResult();
            dnsResultObj.importFromElement(v.get(i));
            addDnsResult(dnsResultObj);
        }
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("DnsResolve/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("DnsResolve/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
        
        this.readElement(element);
        this.setClean(false);
    }

    /**
     * Operator is written by name, so a stored code other than 0 or 1 aborts the export. Children
     * follow in getChildren order, then obsolete items, with DeletedT left off when -1.
     */
    public Element exportToElement(Document doc) throws ValidationException{
        this.validate();
        Element element = doc.createElement("DnsResolve");
        if (this.operator != null) {
            element.setAttribute("Operator", this.getOptOperatorValue());
        }

        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        this.updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        this.doSerialize(os_for_xml_generating, false);
    }

    /**
     * Follows the same framing as the DOM export, but streams UTF-8 text. For example, operator 1
     * with no children and no metadata yields <DnsResolve Operator="NOT_EQUAL" NameSpace="schema"
     * _i=".." _t=".." _d=".." _v=".."/>. Each child is written through its own single-argument
     * doSerialize, so metadata is only ever appended at this level.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<DnsResolve ");
            if (this.operator != null) {
                strAttrs.append("Operator=\"").append(this.getOptOperatorValue()).append("\" ");
            }
            if (null != nameSpace && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            boolean closed = false;
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // The tag is opened with '>' only when there are DnsResult children or obsolete items.
            // closed then requires the </DnsResolve> written at the end.
            if ((cNum > 0) || (oNum > 0)) {
                os_for_xml_generating.write('>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < this.getObsoleteItemCount(); i++) {
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            // Metadata can open an otherwise empty tag. Owner is added only when it is non-null.
            if (appendMetadata) {
                MetadataAttributes metadata = this.getMetadataAttributes();
                if (null != metadata) {
                    if (!closed) {
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (null != metadata.getOwner()) {
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</DnsResolve>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
