/*
 * Models a schema config object that has no attributes of its own, at most one optional
 * LanTrustedHostArray child and any number of ObsoleteItem entries, and converts it to and from
 * XML. The child lives in group 539 of the inherited children map, which the constructor
 * registers; the getter and setter both go through that group. SAX parsing feeds children in
 * through placeSonObject, DOM input goes through importFromElement, and exportToElement or
 * doSerialize produce the output. setReadonly locks this object, its child and each ObsoleteItem.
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

public class IgnoreCheck extends ConfigObject {
    private static final long serialVersionUID = 1L;


    public IgnoreCheck(){
        this(true);
    }
    public IgnoreCheck(boolean needInit){
        super();
        nameSpace = "schema";
        if(needInit)init();
        // This is registered after init() whatever needInit is. getOptLanTrustedHostArray reads
        // the group without a null check, so the group must exist before any accessor is used.
        children.put(539,new ChildGroup(0,1));
    }


    public String getObjectTypeName(){
        return "IgnoreCheck";
    }

    /**
     * Returns the first entry of group 539, or null when the group is empty.
     */
    public LanTrustedHostArray getOptLanTrustedHostArray(){
        ChildGroup childGroup = children.get(539);
        if(childGroup.size()>0){
           return  (LanTrustedHostArray)childGroup.get(0);
        }
        return null;
    }


    /**
     * Null removes the current child if there is one and does nothing otherwise; a non-null value
     * is handed to setChild.
     */
    public void setOptLanTrustedHostArray(LanTrustedHostArray value){
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        if(value == null){
            LanTrustedHostArray obj = getOptLanTrustedHostArray();
            if(obj != null) this.removeChild(obj);
        }else{
            setChild(value);
        }
    }


    public int getObjectType(){
        return 536;
    }

    /**
     * Nothing is required, so validate never throws, and the export methods never stop here.
     */
    public void validate() throws ValidationException{

    }

    /**
     * ObsoleteItem and LanTrustedHostArray are the only sons kept; any other son is ignored. On a
     * readonly instance the setter throws an Error, which neither catch clause handles, so it
     * reaches the parser as an Error rather than a SAXException.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException{
        if(sonObject instanceof ObsoleteItem){
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }




       if(sonObject instanceof LanTrustedHostArray){
            try{
                setOptLanTrustedHostArray((LanTrustedHostArray)sonObject);
                setClean(false);
            }catch(RuntimeException e){
                throw new SAXException(e);
            }catch(Exception e){
                throw new SAXException(e);
            }
            return;
        }

    }

    public void putTextContent(String tContent) throws SAXException{
    }


    /**
     * No attributes are defined, so only the base attributes are read, and any failure is wrapped
     * in SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException{
        try{
            readElement(attris);
        }catch(RuntimeException e){
            throw new SAXException(e);
        }catch(Exception e){
            throw new SAXException(e);
        }
    }


    /**
     * The child is locked together with this object, so later setter calls on either one throw.
     */
    public void setReadonly(){
        super.setReadonly();
        if(getOptLanTrustedHostArray()!=null){
             getOptLanTrustedHostArray().setReadonly();
        }
        for(int i=0;i<getObsoleteItemCount();i++){
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }

    }

    public void checkIntegrity()throws SAXException{
    }

        /**
         * Only the first LanTrustedHostArray element is imported, and any extra ones are ignored.
         * The child parses itself through its own importFromElement before it is attached, and any
         * ValidationException it throws passes straight through.
         */
        public void importFromElement(Element element)throws ValidationException{
        if(!"IgnoreCheck".equals(element.getNodeName())){
            throw new ValidationException("IgnoreCheck: can't import element("+element.getNodeName()+")!");
        }
        ArrayList<Element> v;
        v = XMLHelper.getChildElementByName(element,"LanTrustedHostArray");
        if(v.size()>0){
            LanTrustedHostArray lanTrustedHostArrayObj = new LanTrustedHostArray();
            lanTrustedHostArrayObj.importFromElement(v.get(0));
            this.setOptLanTrustedHostArray(lanTrustedHostArrayObj);
        }
        // DeletedI is required. DeletedT is optional but must parse as a long, or the import stops
        // after the child has already been attached.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
        for(int i=0;i<obsoleteItems.size();i++){
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e,"DeletedI");
            if(deletedI==null){
                throw new ValidationException("IgnoreCheck/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e,"DeletedT");
            if(deletedT!=null){
                try{
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }catch(Exception ex){
                    throw new ValidationException("IgnoreCheck/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
        // Base attributes are read last, after the child and the obsolete items are attached.
        readElement(element);
        this.setClean(false);
    }
    

    /**
     * Child objects from getChildren are exported before the ObsoleteItem elements, and
     * updateElement runs last.
     */
    public Element exportToElement(Document document)throws ValidationException{
        validate();
        Element element = document.createElement("IgnoreCheck");
        Vector v = this.getChildren();
        for(int i=0; i<v.size();i++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(document));
        }

        for(int i=0;i<this.getObsoleteItemCount();i++){
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = document.createElement("ObsoleteItem");
            e.setAttribute("DeletedI",o.getDeletedI());
            if(o.getDeletedT()!=-1){
                e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }
        this.updateElement(element);
        return element;
    }
    

    public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException{
        doSerialize(os_for_xml_generating,false);
    }


    /**
     * With no child, no obsolete items and no metadata, the result is a self-closing <IgnoreCheck
     * NameSpace="schema" ... /> tag. Any content forces a '>' and a closing </IgnoreCheck>.
     */
    public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata)throws ValidationException{
        try{
            validate();
            StringBuffer strAttrs = new StringBuffer("<IgnoreCheck ");
            if(nameSpace != null && nameSpace.trim().length()>0){
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            // trim removes the trailing space left after the last attribute.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

        boolean closed = false;

   
            Vector v = this.getChildren();
            int cNum = v.size();
            int oNum = this.getObsoleteItemCount();
            if(cNum>0 || oNum>0){
                 os_for_xml_generating.write('>');
                 closed = true;
            
                for(int i=0; i<v.size();i++){
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                for(int i=0;i<this.getObsoleteItemCount();i++){
                    ObsoleteItem o = this.getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            // The Metadata element comes after the children and obsolete items. The checksum is
            // always written, and Owner is added only when it is non-null.
            if(appendMetadata){
                MetadataAttributes metadata = this.getMetadataAttributes();
                if(metadata!=null){
                    if(!closed){
                        os_for_xml_generating.write('>');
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

            if(!closed){
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }else{
                 os_for_xml_generating.write("</IgnoreCheck>".getBytes("UTF-8"));
            }
        }catch(java.io.IOException e){
            throw new ValidationException(e.getMessage());
        }
    }

}
