/*
 * Holds one required Long, LastSuccessfulUpdateTime, as a schema config object and moves it
 * between XML forms. The value comes in from SAX attributes through initByAttributes, with
 * ObsoleteItem sons arriving through placeSonObject, or from a DOM element through
 * importFromElement. It goes out as a DOM element through exportToElement or as UTF-8 bytes
 * through doSerialize. Both output paths call validate first, so an instance whose time is null
 * cannot be written. Once setReadonly has run, the setter refuses changes, and every held
 * ObsoleteItem is locked as well.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

public class IdsUpdateState extends ConfigObject {
    private static final long serialVersionUID = 1L;

   /**
    * Null is allowed in memory, but validate rejects it, so a null value blocks every export.
    */
   private Long lastSuccessfulUpdateTime;//Attribute[1]:LastSuccessfulUpdateTime

    public IdsUpdateState(){
        this(true);
    }
    /**
     * The namespace is set whether or not init() runs, so passing false only skips init().
     */
    public IdsUpdateState(boolean needInit){
        super();
        nameSpace = "schema";
        if(needInit)init();
    }


    public String getObjectTypeName(){
        return "IdsUpdateState";
    }

    public Long getLastSuccessfulUpdateTime(){
        return lastSuccessfulUpdateTime;
    }


    public void setLastSuccessfulUpdateTime(Long value){
        // A readonly instance throws an Error, not an Exception, so ordinary catch (Exception)
        // blocks do not stop it. setDirty runs before the assignment.
        if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        lastSuccessfulUpdateTime = value;
    }


    public int getObjectType(){
        // Fixed type code for this class; IgnoreCheck returns 536.
        return 198;
    }

    public void validate() throws ValidationException{
        if(lastSuccessfulUpdateTime==null){
            throw new ValidationException("IdsUpdateState/LastSuccessfulUpdateTime: attribute is required!");
        }


    }

    /**
     * Only ObsoleteItem sons are kept. The constructor registers no child group, so any other son
     * object is dropped without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException{
        if(sonObject instanceof ObsoleteItem){
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }




    }

    public void putTextContent(String tContent) throws SAXException{
    }


    /**
     * A missing or non-numeric value raises ValidationException, and the outer catch wraps it in
     * SAXException so the parser sees one exception type. For example, "42" stores 42L, while
     * "4.2" makes Long.valueOf throw NumberFormatException, which is reported as an invalid
     * attribute value.
     */
    public void initByAttributes(Attributes attris) throws SAXException{
        try{
            String value;
            value = attris.getValue("LastSuccessfulUpdateTime");
            if(value==null){
                throw new ValidationException("IdsUpdateState/LastSuccessfulUpdateTime: attribute is required!");
            }
            try{
                lastSuccessfulUpdateTime = Long.valueOf(value);
            }catch(RuntimeException e){
                   throw new ValidationException("IdsUpdateState/LastSuccessfulUpdateTime: invalid attribute value:"+value+"! "+e.getMessage());
            }catch(Exception e){
                   throw new ValidationException("IdsUpdateState/LastSuccessfulUpdateTime: invalid attribute value:"+value+"! "+e.getMessage());
            }
            // This runs only after the required attribute has parsed, so a bad value leaves the
            // base attributes unread.
            readElement(attris);
        }catch(RuntimeException e){
            throw new SAXException(e);
        }catch(Exception e){
            throw new SAXException(e);
        }
    }


    /**
     * super runs first, then each ObsoleteItem is locked; there is no child group to lock.
     */
    public void setReadonly(){
        super.setReadonly();
        for(int i=0;i<getObsoleteItemCount();i++){
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }



    }

    public void checkIntegrity()throws SAXException{
    }

        /**
         * Unlike initByAttributes, this path reads ObsoleteItem children straight from the DOM and
         * throws ValidationException without wrapping it. The element name must match exactly,
         * including case.
         */
        public void importFromElement(Element element)throws ValidationException{
        if(!"IdsUpdateState".equals(element.getNodeName())){
            throw new ValidationException("IdsUpdateState: can't import element("+element.getNodeName()+")!");
        }
        String value;
        value = XMLHelper.getAttribute(element,"LastSuccessfulUpdateTime");
        if(value==null){
                throw new ValidationException("IdsUpdateState/LastSuccessfulUpdateTime: attribute is required!");
        }
        // The time is assigned before the ObsoleteItem children are checked, so a later failure in
        // this method leaves the new time in place.
        try{
                lastSuccessfulUpdateTime = Long.valueOf(value);
        }catch(RuntimeException e){
                   throw new ValidationException("IdsUpdateState/LastSuccessfulUpdateTime: invalid attribute value:"+value+"! "+e.getMessage());
        }catch(Exception e){
                   throw new ValidationException("IdsUpdateState/LastSuccessfulUpdateTime: invalid attribute value:"+value+"! "+e.getMessage());
        }
        // Each ObsoleteItem needs DeletedI. DeletedT is optional and is parsed with
        // Long.parseLong, so a value such as "abc" stops the whole import.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
        for(int i=0;i<obsoleteItems.size();i++){
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e,"DeletedI");
            if(deletedI==null){
                throw new ValidationException("IdsUpdateState/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e,"DeletedT");
            if(deletedT!=null){
                try{
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }catch(Exception ex){
                    throw new ValidationException("IdsUpdateState/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            this.addObsoleteItem(obItem);
        }
        readElement(element);
        // The object is marked not clean, just as placeSonObject does for SAX input.
        this.setClean(false);
    }
    

    /**
     * Child objects are written before the ObsoleteItem elements, and updateElement runs last, on
     * the finished element.
     */
    public Element exportToElement(Document document)throws ValidationException{
        validate();
        Element element = document.createElement("IdsUpdateState");
        if(lastSuccessfulUpdateTime!=null){
            element.setAttribute("LastSuccessfulUpdateTime",lastSuccessfulUpdateTime.toString());
        }
        Vector v = this.getChildren();
        for(int i=0; i<v.size();i++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(document));
        }

        for(int i=0;i<this.getObsoleteItemCount();i++){
            ObsoleteItem o = this.getObsoleteItem(i);
            Element e = document.createElement("ObsoleteItem");
            e.setAttribute("DeletedI",o.getDeletedI());
            // A DeletedT of -1 is left out of the output; any other value, including 0, is
            // written.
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
     * The start tag is written without its closing '>' so the method can wait to learn whether any
     * content follows before choosing between a self-closing tag and a full element. With no
     * children, no obsolete items and appendMetadata false, the output is a single tag, such as
     * <IdsUpdateState LastSuccessfulUpdateTime="42" NameSpace="schema" ... />.
     */
    public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata)throws ValidationException{
        try{
            validate();
            StringBuffer strAttrs = new StringBuffer("<IdsUpdateState ");
            if(lastSuccessfulUpdateTime != null){
                strAttrs.append("LastSuccessfulUpdateTime=\"").append(lastSuccessfulUpdateTime.toString()).append("\" ");
            }
            if(nameSpace != null && nameSpace.trim().length()>0){
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(this.getI()).append("\" ");
            strAttrs.append("_t=\"").append(this.getT()).append("\" ");
            strAttrs.append("_d=\"").append(this.getD()).append("\" ");
            strAttrs.append("_v=\"").append(this.getV()).append("\" ");
            // trim removes the trailing space left after the last attribute.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

        // Records whether '>' has been written, which decides between "/>" and the end tag.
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
            if(appendMetadata){
                MetadataAttributes metadata = this.getMetadataAttributes();
                if(metadata!=null){
                    // With metadata but no other content, '>' is written here first, so the output
                    // becomes a full element that holds only the Metadata element.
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
                 os_for_xml_generating.write("</IdsUpdateState>".getBytes("UTF-8"));
            }
        }catch(java.io.IOException e){
            throw new ValidationException(e.getMessage());
        }
    }

}
