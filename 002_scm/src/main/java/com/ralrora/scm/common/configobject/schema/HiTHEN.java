/*
 * Holds an ordered, unbounded list of HiScriptBlock children and the obsolete items that
 * ConfigObject tracks; it has no attributes of its own. The constructor registers the child group
 * under key 391, and every HiScriptBlock accessor reads or changes that same group, so the key
 * must stay in step across all of them. The object is filled either by a SAX parse
 * (initByAttributes, then placeSonObject for each nested item) or by importFromElement. It is
 * written out by exportToElement or doSerialize. validate is empty, so neither output path rejects
 * content.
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

public class HiTHEN extends ConfigObject {
	private static final long serialVersionUID = 1;
	
	public HiTHEN() {
        this(true);
    }

	public HiTHEN(boolean needInit) {
        this.nameSpace = "schema";
        if (needInit) {
                init();
        }
        // HiScriptBlock children, unbounded
        children.put(391, new ChildGroup(0, Integer.MAX_VALUE));
    }
    
    public String getObjectTypeName() {
        return "HiTHEN";
    }
    
    public void addHiScriptBlock(HiScriptBlock value) {
		if (this.isReadonly())
	            throw new Error("The schema object is got by readonly, can't be changed!");
	    // The readonly check comes first, so a readonly object throws Error before addChild is
	    // called.
	    addChild(value);
    }
    
    public void addHiScriptBlock(int index, HiScriptBlock value) {
		if (this.isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
	    addChild(index, value);
    }
    
    public Vector<HiScriptBlock> getHiScriptBlock() {
        // A new Vector is built on every call, so changes to the returned list do not alter this
        // object's children.
        Vector<HiScriptBlock> v = new Vector<HiScriptBlock>();
        for (Transportable child : children.get(391)) {
            v.add((HiScriptBlock) child);
        }
        return v;
    }
    
    public int getHiScriptBlockCount() {
        ChildGroup childGroup = children.get(391);
        return childGroup.size();
    }
    
    public HiScriptBlock getHiScriptBlock(int index) {
        ChildGroup childGroup = children.get(391);
        // The index counts only within the HiScriptBlock group.
        return (HiScriptBlock) childGroup.get(index);
    }
    
    public void setHiScriptBlock(int index, HiScriptBlock value) {
            if (this.isReadonly())
                throw new Error("The schema object is got by readonly, can't be changed!");
        setChild(index, value);
    }
    
    public void removeHiScriptBlock(HiScriptBlock value) {
        removeChild(value);
    }  
    
    public int getObjectType() {
        return 401;
    }

    @Override
    public void validate() throws ValidationException {
    }

    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        // Obsolete items and HiScriptBlocks are accepted; any other son object is ignored.
        if (sonObject instanceof ObsoleteItem) {
            this.addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }
        if (sonObject instanceof HiScriptBlock) {
            try {
                // On a readonly object this throws Error, which neither catch below handles, so it
                // reaches the caller unwrapped.
                this.addHiScriptBlock((HiScriptBlock) sonObject);
                setClean(false);
            } catch (RuntimeException e) {
                throw new SAXException(e);
            } catch (Exception e) {
                throw new SAXException(e);
            }
            return;
        }
    }

    @Override
    public void putTextContent(String tContent) throws SAXException {
    }

    @Override
    public void initByAttributes(Attributes attris)
            throws SAXException {
        try {
            // Only the attributes that readElement handles are read, since HiTHEN defines none of
            // its own.
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }
    }
    
    public void setReadonly() {
        super.setReadonly();
        // Readonly is passed down to every script block and obsolete item so nested objects cannot
        // be changed either.
        for (int i = 0, objCnt = this.getHiScriptBlockCount(); i < objCnt; i++) {
            getHiScriptBlock(i).setReadonly();
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    @Override
    public void checkIntegrity() throws SAXException {
        // do nothing
    }

    @Override
    public void importFromElement(Element element) throws ValidationException {
        if (!"HiTHEN".equals(element.getNodeName()))
            throw new ValidationException("HiTHEN: can't import element(" + element.getNodeName() + ")!");
        // process sub elements;
        ArrayList<Element> v = XMLHelper.getChildElementByName(element, "HiScriptBlock");
        // Each block is built with init() and imports its own element before it is added. If one
        // block fails, the blocks added before it stay in place.
        for (int i = 0; i < v.size(); i++) {
            HiScriptBlock hiScriptBlockObj = new HiScriptBlock();
            hiScriptBlockObj.importFromElement(v.get(i));
            addHiScriptBlock(hiScriptBlockObj);
        }
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            // DeletedI is required and DeletedT is optional, as in the other schema objects.
            if (deletedI == null)
                throw new ValidationException("HiTHEN/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {
                    obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("HiTHEN/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                } 
            }
            addObsoleteItem(obItem);
        }
        readElement(element);
        // Runs after readElement, so the object is marked not clean only once the whole import has
        // succeeded.
        this.setClean(false);
    }

    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        this.validate();
  
        Element element = doc.createElement("HiTHEN");
        Transportable t;
        Vector<?> v = getChildren();
        // Children are exported in the order getChildren returns them, before any obsolete items.
        for (int i = 0; i < v.size(); i++) {
            t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // A DeletedT of -1 is left out, so it comes back on import as an absent attribute.
            if (o.getDeletedT() != -1)
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
        updateElement(element);
        return element;
    }

   @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating, false);
    }
    
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
            throws ValidationException {
        try {
            validate();
            // Only NameSpace and the four bookkeeping attributes are written, because HiTHEN has
            // no fields.
            StringBuffer strAttrs = new StringBuffer("<HiTHEN ");
            if (nameSpace != null && nameSpace.trim().length() > 0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            // The start tag is written without '>' so the ending can be chosen once the content
            // has been counted.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Transportable t;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // With at least one script block or obsolete item, the tag is opened and each child
            // writes itself through its own doSerialize.
            if (cNum > 0 || oNum > 0) {
                os_for_xml_generating.write((int) '>');
                closed = true;
                for (int i = 0; i < v.size(); i++) {
                    t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for (int i = 0; i < getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            if (appendMetadata) {
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
                    // Metadata alone forces the open form, even with no children.
                    if (!closed) {
                        os_for_xml_generating.write((int) '>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            // For example, an empty HiTHEN without metadata ends as a single self-closing tag.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</HiTHEN>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the message is kept; the IOException is not attached as a cause.
            throw new ValidationException(e.getMessage());
        }
    } 
    
}
