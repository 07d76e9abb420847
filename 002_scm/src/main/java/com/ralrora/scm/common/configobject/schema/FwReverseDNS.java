/*
 * Maps an FwReverseDNS XML element to and from an object that holds one optional boolean Enable
 * attribute and a list of ObsoleteItem children. Data comes in through SAX, with initByAttributes
 * reading the attributes and placeSonObject taking the children, or from a DOM element through
 * importFromElement. It goes out as a DOM element through exportToElement, or as UTF-8 bytes
 * written straight to a stream through doSerialize. Enable is three-valued: null means absent and
 * is never written, "1" means true, and any other present string means false.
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
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Schema object for the FwReverseDNS element with its optional Enable attribute
 * ("1" or "0").
 */
public class FwReverseDNS extends ConfigObject {

    private static final long serialVersionUID = 1L;

    /**
     * Null means the attribute was never given, and export and serialization then leave Enable
     * out; the TRUE from getDefEnable is never copied into this field.
     */
    private Boolean enable;

    /**
     * Default constructor.
     */
    public FwReverseDNS() {
        // Passing true makes the other constructor call init; the boolean constructor with false
        // leaves init uncalled.
        this(true);
    }

    public FwReverseDNS(boolean needInit) {
		// Set before the optional init call; doSerialize writes this value as the NameSpace
		// attribute whenever it is not blank.
		nameSpace = "schema";
	    if(needInit) 
	    	init();
	}
    
    public String getObjectTypeName() {
        return "FwReverseDNS";
    }

    /**
     * Get default value of attribute Enable
     */
    public Boolean getDefEnable() {
        // A fixed answer reported to callers only; a null enable stays null and is not replaced by
        // this value anywhere in this class.
        return Boolean.TRUE;
    }

    /**
     * Get optional value of attribute Enable
     */
    public Boolean getOptEnable() {
        return enable;
    }

    /**
     * Set optional attribute Enable
     */
    public void setOptEnable(Boolean value) {
        // The check comes before setDirty, so a read-only object is neither marked dirty nor
        // changed; Error is unchecked and does not appear in the signature.
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
            
        setDirty ();
        enable = value;
    }

    public int getObjectType() {
        return 358;
    }

    /**
     * Has no checks, so the validate calls in exportToElement and doSerialize never throw.
     */
    public void validate() throws ValidationException{
    }

    /**
     * Place sub-elements.
     *
     * @param sonObject Child element which needs to be placed
     * @throws SAXException if input is unacceptable.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException{

        // Only ObsoleteItem children are kept, and they mark the object not clean; any other child
        // type is dropped without an error.
        if( sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
        }
        else{
            return;
        }
    }

    /**
     * Put text content.
     * @param tContent Part of text content in the element.
     * @throws SAXException if input is unacceptable.
     */
    public void putTextContent(String tContent) throws SAXException{
    }

    /**
     * Init schema attribute fields by attribute list.
     * @param attris Attributes of current XML element
     * @throws SAXException
     */
    public void initByAttributes(Attributes attris) throws SAXException {
        try{
	        	
	                // Only the exact string "1" gives true, so "0", "true" or "yes" all give
	                // false; an absent attribute leaves enable as it was.
	                String value = attris.getValue("Enable");
    	            if ( value != null )
        	            enable = "1".equals(value);
    	
	               // Also runs after Enable is parsed, inside the same try, so its failures are
	               // wrapped as well.
	               readElement(attris);
        } catch( RuntimeException re ){
            // Both branches wrap into SAXException with the original exception as its cause, so
            // the parser sees a single exception type.
            throw new SAXException(re);
        } catch( Exception e ){
            throw new SAXException(e);
        }
    }
    
    public void setReadonly(){
        super.setReadonly();
        // Each ObsoleteItem is also marked read-only after the object itself, so the whole owned
        // list is locked along with it.
        for(int i=0; i < getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    public void checkIntegrity() throws SAXException {
    }

    public void importFromElement(Element element) throws ValidationException {
        // The name is checked before any field is touched, so importing a wrong element changes
        // nothing.
        if (!"FwReverseDNS".equals(element.getNodeName()))
            throw new ValidationException("FwReverseDNS: can't import element(" + element.getNodeName() + ")!");

        {
            String value = XMLHelper.getAttribute(element,"Enable");
            if ( value != null )
                enable = "1".equals(value);
        }

        //ObsoleteItem list
       {
           // Items are added one at a time, so if the third child lacks DeletedI, the first two
           // are already added when the ValidationException is thrown.
           java.util.ArrayList obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
           for (int i = 0; i < obsoleteItems.size(); i++) {
               Element e = (Element) obsoleteItems.get(i);

               String deletedI = XMLHelper.getAttribute(e,"DeletedI");
               if (deletedI == null)
                   throw new ValidationException("FwReverseDNS/ObsoleteItem/DeletedI: element is require!");

               ObsoleteItem obItem = new ObsoleteItem(deletedI);
               String deletedT = XMLHelper.getAttribute(e,"DeletedT");
               if (deletedT != null) {
                   try {
                       // A DeletedT of "1700" is stored as 1700L; "abc" fails parsing and becomes
                       // a ValidationException that carries the parser's message.
                       obItem.setDeletedT(Long.parseLong(deletedT));
                   } catch (Exception ex) {
                       throw new ValidationException("FwReverseDNS/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
                   }
               }
               addObsoleteItem(obItem);
           }
       }

       readElement(element);
       setClean(false);
   }

   public Element exportToElement(Document doc) throws ValidationException {
       validate();

       // The element is created by doc but not attached to it; the caller must append the returned
       // element.
       Element element = doc.createElement("FwReverseDNS");

       if (enable != null) {
           element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
       }

       //export child elements
       java.util.Vector v = getChildren();
       // Each child entry is cast to Transportable and exports itself, so child elements come
       // before all ObsoleteItem elements in the output.
       for (int i = 0; i < v.size(); i++) {
           Transportable t = (Transportable) v.get(i);
           element.appendChild(t.exportToElement(doc));
       }

       //ObsoleteItem list
       for(int i=0; i<getObsoleteItemCount(); i++) {
           ObsoleteItem o = getObsoleteItem(i);
           Element e = doc.createElement("ObsoleteItem");
           e.setAttribute("DeletedI", o.getDeletedI());
           // -1 marks an item with no DeletedT, so the attribute is left out; a value such as 1700
           // is written as "1700".
           if (o.getDeletedT() != -1L)
               e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
           element.appendChild(e);
       }

       updateElement(element);

       return element;
   }
    
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
        doSerialize(os_for_xml_generating, false);
    }
    
    public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException{
        try{
            validate();
            // Each attribute ends with a space, and trim removes only the last one; '>' is held
            // back so the tag can close either as "/>" or with a separate end tag.
            StringBuffer strAttrs = new StringBuffer("<FwReverseDNS ");
            if(enable != null){
                strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" ":"\"0\" ");
            }
            if( nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");
            os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") ); 
            boolean closed = false;

            Vector v=getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // When there are no children and no obsolete items, the tag stays open and closed
            // stays false.
            if(cNum <=0 && oNum <=0){
                //empty schema object
            }else{
                os_for_xml_generating.write('>');
                closed = true;
                for(int i=0; i<v.size(); i++) {
                    Transportable t=(Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                //ObsoleteItem list
                for(int i=0; i<getObsoleteItemCount(); i++) {
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }

            //serialize metadata
            if(appendMetadata){
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata != null){
                    // Metadata alone also forces the full form, for example <FwReverseDNS
                    // ...><Metadata .../></FwReverseDNS>.
                    if(!closed){
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner() != null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write( metaStr.toString().getBytes("UTF-8") );
                }
            }
            // With closed false the result is self-closing, for example <FwReverseDNS Enable="1"
            // NameSpace="schema" _i=... _v="..."/>.
            if(closed == false)
                os_for_xml_generating.write( "/>".getBytes("UTF-8") );
            else
                os_for_xml_generating.write( "</FwReverseDNS>".getBytes("UTF-8") );
            
        }catch(IOException e){
            // Only the IOException's message is kept, and bytes already written to the stream stay
            // written.
            throw new ValidationException(e.getMessage());
        }
    }
}
