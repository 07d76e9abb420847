/*
 * Models a pool configuration object with no declared attributes of its own, holding exactly one
 * ObjReference child plus any obsolete items. It follows the same life cycle as the catalog: SAX
 * parsing through initByAttributes, placeSonObject and checkIntegrity; DOM import through
 * importFromElement; and output through exportToElement or doSerialize, both of which call
 * validate first. setReadonly cascades to the reference and to every obsolete item.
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

public class LuSesmContentCatalogPool extends ConfigObject {
    private static final long serialVersionUID = 1L;

    public LuSesmContentCatalogPool() {
// Delegates with needInit true, so init() runs before group 3 is registered.
this(true);
}
    public LuSesmContentCatalogPool(boolean needInit) {
nameSpace = "schema";
// Group 3 is registered after the optional init() whichever way needInit is set. ChildGroup
// receives 1 and 1, and both validate and importFromElement insist on one ObjReference.
if(needInit)
init();
        // 3: ObjReference child
        children.put(3, new ChildGroup(1, 1));
    }
    public String getObjectTypeName() {
        return "LuSesmContentCatalogPool";
    }

    public ObjReference getObjReference() {
        ChildGroup childGroup = children.get(3);
        // Returns the first element of group 3, or null when the group is empty.
        if(childGroup.size()>0)
        return (ObjReference) childGroup.get(0);
        return null;
    }
    public void setObjReference(ObjReference value) {
        // Throws an Error rather than an exception when the object is readonly.
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        // Null removes the current reference, and the object then fails validate until a new one
        // is set.
        if(value==null){
            ObjReference obj = getObjReference();
            if(obj!=null)removeChild(obj);
        }else
            setChild(value);
    }

public int getObjectType(){
        return 34;
}
    @Override
    public void validate() throws ValidationException {
        // The ObjReference child is the only requirement; having no obsolete items is fine.
        if (getObjReference() == null)
            throw new ValidationException("LuSesmContentCatalogPool/ObjReference: attribute is required!");
    }

    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
// Obsolete items and the ObjReference are the only nested types accepted; anything else is dropped
// without error.
if(sonObject instanceof ObsoleteItem){
           this.addObsoleteItem((ObsoleteItem)sonObject);
           setClean(false);
           return;
       }
        if(sonObject instanceof ObjReference){
            // Runtime and checked exceptions become SAXException. An Error from the readonly guard
            // is neither, so it propagates as is.
            try {
                this.setObjReference((ObjReference)sonObject);
                setClean(false);
            }catch(RuntimeException e){
                throw new SAXException(e);
            }catch(Exception e){
                throw new SAXException(e);
            }
            return;
        }
    }

    @Override
    public void putTextContent(String tContent) throws SAXException {
        
    }

    @Override
    public void initByAttributes(Attributes attris) throws SAXException {
        try{
            // No attributes are read by name, so the whole attribute set goes to readElement. Any
            // exception it raises is wrapped in SAXException.
            readElement(attris);
        }catch(RuntimeException e){
        throw new SAXException(e);
                }catch(Exception e){
        throw new SAXException(e);
    }
    }
    @Override
    public void setReadonly() {
        // Marks this object first, then the reference when one is set, then every obsolete item.
        super.setReadonly();
        if(getObjReference()!=null)
            getObjReference().setReadonly();
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    @Override
    public void checkIntegrity() throws SAXException {
        try{
            // Only checks that group 3 can be fetched and sized; the child count is not compared.
            // Any Throwable becomes a SAXException.
            children.get(3).size();
        }catch(Throwable t){
            throw new SAXException("LuSesmContentCatalogPool: can't import element == ObjReference!");
        }
    }

    @Override
    public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
// The node name must match exactly before anything is read.
if(!"LuSesmContentCatalogPool".equals(element.getNodeName()))
        throw new ValidationException("LuSesmContentCatalogPool: can't import element("+element.getNodeName()+")!");
        ArrayList<org.w3c.dom.Element> v;
        v = XMLHelper.getChildElementByName(element, "ObjReference");
        // Zero ObjReference elements and several of them both fail. The single element is imported
        // recursively before being set.
        if(v.size()!=1)
            throw new ValidationException("LuSesmContentCatalogPool/ObjReference: element is require!");
        ObjReference objReferenceObj = new ObjReference();
        objReferenceObj.importFromElement(v.get(0));
        this.setObjReference(objReferenceObj);
        ArrayList<org.w3c.dom.Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for(int i=0;i<obsoleteItems.size();i++){
            org.w3c.dom.Element e = obsoleteItems.get(i);
            // DeletedI is required. DeletedT, if present, must parse as a long: "42" gives 42L,
            // while "x" fails with a ValidationException carrying the parse message.
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if(deletedI==null)
                throw new ValidationException("LuSesmContentCatalogPool/ObsoleteItem/DeletedI: element is require!");
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if(deletedT!=null){
                try{
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }catch(Exception ex){
                    throw new ValidationException("LuSesmContentCatalogPool/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
        // Reached only if the reference and every obsolete item imported successfully.
        readElement(element);
        setClean(false);
    }


    @Override
    public Element exportToElement(Document doc) throws ValidationException {
        // validate runs first, so a missing ObjReference throws before any element is created.
        validate();
        Element element = doc.createElement("LuSesmContentCatalogPool");

        Vector<?> v = getChildren();
        for(int i=0;i<v.size();i++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for (int i = 0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            // DeletedT is written only when it differs from -1.
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
updateElement(element);
        return element;
    }
    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        doSerialize(os_for_xml_generating,false);
    }
    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
        validate();
        StringBuffer strAttrs = new StringBuffer("<LuSesmContentCatalogPool ");
        // NameSpace and the _i, _t, _d and _v values are appended without escaping. trim below
        // removes the trailing space before the bytes are written.
        if(nameSpace!=null&&nameSpace.trim().length()>0)
        strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
        strAttrs.append("_i=\"").append(getI()).append("\" ");
        strAttrs.append("_t=\"").append(getT()).append("\" ");
        strAttrs.append("_d=\"").append(getD()).append("\" ");
        strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            // The start tag is closed with '>' only when there are children, obsolete items or,
            // further below, metadata. Otherwise the element ends as a self-closing tag.
            if (cNum > 0||oNum>0) {
                os_for_xml_generating.write('>');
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
            if(appendMetadata){
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata!=null){
                    if(!closed){
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    // The attribute name ChechSum is written exactly as spelled here. Owner is
                    // appended only when it is non-null.
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner()!=null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }
            // closed selects between '/>' and the explicit end tag.
            if (!closed) {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
                os_for_xml_generating.write("</LuSesmContentCatalogPool>".getBytes("UTF-8"));
            }
        }catch(IOException e){
            // An IOException is reported as ValidationException with just its message.
            throw new ValidationException(e.getMessage());
        }
    }
}
