/*
 * Keeps an ordered, unbounded group of SwitchEnforcementRule children plus ObsoleteItem markers,
 * and converts between that object and XML. A SAX parser builds it through initByAttributes and
 * then placeSonObject for each parsed child. importFromElement and exportToElement convert to and
 * from DOM elements, and doSerialize writes UTF-8 XML bytes straight to a stream. The typed
 * getters all read the inherited children entry keyed 560. Once setReadonly has run, the add and
 * set methods throw Error, and setReadonly passes the flag down to every rule and obsolete item.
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

public class SwitchEnforcementRuleSystem
        extends ConfigObject {
    private static final long serialVersionUID = 1L;

    public SwitchEnforcementRuleSystem() {
        this(true);
    }

    /**
     * The child group is registered whether or not bInit is set, so the getters that call
     * children.get(560) find it even when init() is skipped.
     */
    public SwitchEnforcementRuleSystem(boolean bInit) {
        nameSpace = "schema";
        if (bInit) {
            init();
        }
        // child group holding the SwitchEnforcementRule children
        children.put(560, new ChildGroup(0, Integer.MAX_VALUE));
    }

    public String getObjectTypeName() {
        return "SwitchEnforcementRuleSystem";
    }

    /**
     * Throws Error rather than an Exception when readonly, so callers that catch only Exception
     * will not intercept it.
     */
    public void addSwitchEnforcementRule(SwitchEnforcementRule value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addSwitchEnforcementRule(int index, SwitchEnforcementRule value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Builds a fresh Vector on each call, so adding to or removing from the result leaves the
     * stored group unchanged. Every child in group 560 is cast, so a child of any other type would
     * raise ClassCastException here.
     */
    public java.util.Vector<SwitchEnforcementRule> getSwitchEnforcementRule() {
        Vector<SwitchEnforcementRule> v = new Vector<SwitchEnforcementRule>();
        for (Transportable child : children.get(560)) {
            v.add((SwitchEnforcementRule) child);
        }
        return v;
    }

    public int getSwitchEnforcementRuleCount() {
        ChildGroup childGroup = children.get(560);
        return childGroup.size();
    }

    public SwitchEnforcementRule getSwitchEnforcementRule(int index) {
        ChildGroup childGroup = children.get(560);
        return (SwitchEnforcementRule) childGroup.get(index);
    }

    public void setSwitchEnforcementRule(int index, SwitchEnforcementRule value) {
        if (isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeSwitchEnforcementRule(SwitchEnforcementRule value) {
        removeChild(value);
    }

    public int getObjectType() {
        return 559;
    }

    /**
     * Has no checks, so the validate() calls at the start of exportToElement and doSerialize never
     * reject anything.
     */
    public void validate()
            throws ValidationException {}

    /**
     * Called by the parser with each finished child. ObsoleteItem is tested first, and a child of
     * any other type is silently ignored. setClean(false) marks the object as changed after each
     * accepted child.
     */
    public void placeSonObject(AbstractSchema sonObject)
            throws SAXException {
        if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
            addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
        if (sonObject instanceof com.ralrora.scm.common.configobject.schema.SwitchEnforcementRule) {
            // Runtime and checked exceptions from adding are wrapped as SAXException for the
            // parser. The readonly Error is neither, so it passes through unwrapped.
            try {
                addSwitchEnforcementRule((com.ralrora.scm.common.configobject.schema.SwitchEnforcementRule) sonObject);
                setClean(false);
                return;
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
        }
    }

    public void putTextContent(String tContent)
            throws SAXException {}

    /**
     * Any failure while reading attributes is rethrown as SAXException so it reaches the parser's
     * error handling.
     */
    public void initByAttributes(Attributes attris)
            throws SAXException {
        try {
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * The object is marked first, then each rule and each obsolete item. The rule count is read
     * once before that loop, while the obsolete-item count is re-read on every pass.
     */
    public void setReadonly() {
        super.setReadonly();
        int objCnt = getSwitchEnforcementRuleCount();
        for (int i = 0; i < objCnt; i++) {
            getSwitchEnforcementRule(i).setReadonly();
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity()
            throws SAXException {}

    /**
     * The element name must match exactly, so a differently cased or prefixed tag is rejected
     * before any child is read.
     */
    public void importFromElement(Element element)
            throws ValidationException {
        if (!"SwitchEnforcementRuleSystem".equals(element.getNodeName())) {
            throw new ValidationException("SwitchEnforcementRuleSystem: can't import element(" + element.getNodeName() +
                    ")!");
        }
        // Each rule is built fresh and imports its own subtree, and all rules are added before any
        // obsolete items.
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "SwitchEnforcementRule");
        for (int i = 0; i < v.size(); i++) {
            SwitchEnforcementRule switchEnforcementRuleObj = new SwitchEnforcementRule();
            switchEnforcementRuleObj.importFromElement(v.get(i));
            addSwitchEnforcementRule(switchEnforcementRuleObj);
        }
        ArrayList obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = (Element) obsoleteItems.get(i);
            // DeletedI is mandatory, and a missing attribute aborts the whole import even if rules
            // were already added.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("SwitchEnforcementRuleSystem/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            // DeletedT is optional, and a non-numeric value such as "abc" makes Long.parseLong
            // fail, which is reported as a ValidationException.
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("SwitchEnforcementRuleSystem/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
        // The element's own attributes are read after its children are attached.
        readElement(element);
        setClean(false);
    }

    /**
     * Rebuilds the DOM form in the same order importFromElement reads it: rules first, then
     * obsolete items, then this object's own attributes.
     */
    public Element exportToElement(Document doc)
            throws ValidationException {
        validate();

        Element element = doc.createElement("SwitchEnforcementRuleSystem");

        Vector v = getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is treated as absent and no attribute is written, which matches
            // importFromElement leaving the value unset when DeletedT is missing.
            if (o.getDeletedT() != -1L) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        updateElement(element);
        return element;
    }

    /**
     * The one-argument form never appends the Metadata element.
     */
    public void doSerialize(OutputStream os_for_xml_generating)
            throws ValidationException {
        doSerialize(os_for_xml_generating,false);
    }
    
    /**
     * Writes the start tag, children, obsolete items and optional metadata, tracking in closed
     * whether the start tag has been ended with '>'. With no children, no obsolete items and no
     * metadata, the output stays a single self-closing tag, for example
     * <SwitchEnforcementRuleSystem NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException {
        try {
            validate();

            StringBuffer strAttrs;
            strAttrs = new StringBuffer("<").append("SwitchEnforcementRuleSystem").append(' ');
            if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // trim() drops the trailing space after the last attribute, so "/>" or ">" follows the
            // closing quote directly.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            if ((cNum > 0) || (oNum > 0)) {
                // 62 is the byte for '>', written only when child content follows.
                os_for_xml_generating.write(62);
                closed = true;

                for (int i = 0; i < v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            if( appendMetadata ){  
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata!=null){
                    // Metadata alone also forces an open tag, so the closing form becomes an end
                    // tag instead of "/>".
                    if(!closed) {
                        os_for_xml_generating.write(62);
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner()!=null){
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    } 
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // The end tag must match whether '>' was written, otherwise the output would be
            // malformed XML.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</SwitchEnforcementRuleSystem>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            throw new ValidationException(e.getMessage());
        }
    }
}
