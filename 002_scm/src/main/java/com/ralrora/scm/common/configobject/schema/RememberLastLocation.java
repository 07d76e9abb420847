/*
 * RememberLastLocation is a schema config object whose only own data is a required Integer held as
 * element text, for example <RememberLastLocation …>5</RememberLastLocation>. It is filled by SAX
 * parsing (initByAttributes for the start tag, putTextContent for the number, placeSonObject for
 * obsolete items), by DOM import through importFromElement, or by setContent. setContent refuses
 * changes once setReadonly has run. exportToElement and doSerialize both validate first, so an
 * object without content produces no output. In both output forms the number comes before any
 * children and obsolete items.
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
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RememberLastLocation extends ConfigObject {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Null until it is set or parsed; validate rejects null, so every successful output carries a
     * number.
     */
    private Integer content;

    public RememberLastLocation(){
        this(true);
    }
    
    /**
     * When needInit is false the namespace is still set but init is skipped; the no-argument
     * constructor passes true.
     */
    public RememberLastLocation(boolean needInit){
        nameSpace = "schema";
        if (needInit){
            init();
        }
    }
    
    public Integer getContent(){
        return this.content;
    }
    
    /**
     * Any Integer is accepted, including null, which then fails validate at output time. A
     * readonly object throws Error before setDirty runs.
     */
    public void setContent(Integer c){
        
        if (isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        setDirty();
        this.content = c;
    }
    
    public String getObjectTypeName(){
        return "RememberLastLocation";
    }

    public int getObjectType(){
        return 0x00F0;
    }

    
    /**
     * check that the required content is present
     *
     */
    public void validate() throws ValidationException{

        if (content == null){
            throw new ValidationException("RememberLastLocation: content is required!");
        }
    }

    
    /**
     * Son objects that are not ObsoleteItem are ignored without error.
     */
    public void placeSonObject(AbstractSchema object) throws SAXException{
        if (object instanceof ObsoleteItem){
            this.addObsoleteItem( (ObsoleteItem)object);
            setClean(false);
            return;
        }
    }
    

    /**
     * The text is trimmed before parsing, so " 12 " gives 12, while "abc" or an empty string
     * throws SAXException with the parse message. A null argument raises NullPointerException,
     * which the first catch also wraps. This path skips the readonly check and setDirty.
     */
    public void putTextContent(String tContent) throws SAXException{
        try {
            content = Integer.valueOf(tContent.trim());
        } catch (RuntimeException e) {
            throw new SAXException("RememberLastLocation: invalid content value:"+tContent+"! "+e.getMessage());
        } catch (Exception e) {
            throw new SAXException("RememberLastLocation: invalid content value:"+tContent+"! "+e.getMessage());
        }
    }
    
    /**
     * The class has no own attributes, so the whole set goes to readElement. Any Exception is
     * wrapped in SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException{

        try {
            
            readElement(attris);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }

    }

    
    /**
     * Readonly is passed on to each obsolete item; the entries from getChildren are not touched
     * here.
     */
    public void setReadonly(){
        
        super.setReadonly();
        
        for (int i=0; i<getObsoleteItemCount(); i++){
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }
    
    public void checkIntegrity() throws SAXException{
        // nothing to do now
    }
    
    
    public void importFromElement(Element element) throws ValidationException{
        
        // The element must be named exactly RememberLastLocation; any other name is rejected
        // before its content is read.
        if (!"RememberLastLocation".equals(element.getNodeName())){
            throw new ValidationException("RememberLastLocation: can't import element("+element.getNodeName()+")!");
        }

        // read content
        Node childTextNode = XMLHelper.getTextNode(element);
        // An element without a text node is rejected. Unlike putTextContent, the value is not
        // trimmed here, so " 12" fails on import while it passes SAX parsing.
        if (childTextNode==null){
            throw new ValidationException("RememberLastLocation: content is require!");
        }
        try {
            content = Integer.valueOf(childTextNode.getNodeValue());
        } catch (Exception e) {
            throw new ValidationException("RememberLastLocation: invalid content value:"+childTextNode.getNodeValue()+"! "+e.getMessage());
        }

        
        // Each ObsoleteItem child must carry DeletedI. DeletedT is optional and must parse as a
        // long: "1700" gives 1700, while "abc" throws ValidationException.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i=0; i<obsoleteItems.size(); i++){
            Element e = obsoleteItems.get(i);
            
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null){
                throw new ValidationException("RememberLastLocation/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null){
                try{
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }catch(Exception ex){
                    throw new ValidationException("RememberLastLocation/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            
            addObsoleteItem(obItem);
        }
        
        // readElement gets the whole element after the content and obsolete items have been read.
        readElement(element);
        setClean(false);
    }
    
    
    public Element exportToElement(Document doc) throws ValidationException{
        // Because validate requires content, the text node is always added, and it comes before
        // any child elements.
        validate();
        Element element = doc.createElement("RememberLastLocation");
        
        if (content != null){
            Node n = doc.createTextNode(content.toString());
            element.appendChild(n);
        }
        
        Vector<?> v = getChildren();
        for(int i=0; i<v.size(); i++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        // A DeletedT of -1 leaves the DeletedT attribute off.
        for(int i=0; i<getObsoleteItemCount(); i++){
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            if (o.getDeletedT() != -1){
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        } 
        
        updateElement(element);
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)
    throws ValidationException{
        // Delegates with appendMetadata false, so no Metadata element is written.
        doSerialize(os_for_xml_generating, false);
    }
    
    
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
    throws ValidationException{

        try {

            // Validation happens before the first write, so a missing number writes no bytes to
            // the stream.
            validate();
            
            // Only the namespace and the four underscore attributes go into the start tag, and
            // trim removes the last trailing space.
            StringBuffer strAttrs = new StringBuffer("<RememberLastLocation ");
            // append NameSpace's Attribute
            if (nameSpace != null && nameSpace.trim().length() > 0){
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // append _i _t _d _v
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            StringBuffer strSimple = new StringBuffer(">");
            
            // validate has already required content, so this branch always runs. It writes '>'
            // and the number; children, obsolete items, metadata and the end tag follow below.
            if (content != null){
                strSimple.append(content.toString());
                os_for_xml_generating.write(strSimple.toString().getBytes("UTF-8"));
            }
            
            // closed mirrors whether '>' has already gone out with the number, so the branches
            // below do not write a second one.
            boolean closed = content != null;
            

            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount(); 
            // Children are serialized and then obsolete items, all after the number; for example,
            // content 5 with one obsolete item gives >5<ObsoleteItem …/> before the end tag.
            if (cNum>0
                    || oNum > 0){
                if (!closed){
                    os_for_xml_generating.write('>');
                    closed = true;
                }
                
                for(int i=0; i<v.size(); i++){
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                
                for(int i=0; i<getObsoleteItemCount(); i++){
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            
            // append metadata
            if (appendMetadata){
                MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null){
                    if (!closed){
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if (metadata.getOwner() != null){
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }    
            }
            
            // "/>" is used only when no '>' was written; otherwise the matching end tag closes the
            // element.
            if (!closed){
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }else{
                os_for_xml_generating.write("</RememberLastLocation>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the IOException message is kept; the exception itself is not passed on as the
            // cause.
            throw new ValidationException(e.getMessage());
        }
            
    }

}
