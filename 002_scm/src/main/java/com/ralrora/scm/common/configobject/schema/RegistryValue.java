/*
 * RegistryValue is a schema config object with a required value name and an optional operator. The
 * operator is stored as an Integer code: 0 for EXIST and 1 for NOT_EXIST, with the text names
 * mapped to and from these codes. It is filled by SAX parsing (initByAttributes for the start tag,
 * placeSonObject for obsolete items), by DOM import through importFromElement, or by the setters.
 * The setters refuse changes once setReadonly has run and mark the object dirty. Output goes
 * either to a DOM element through exportToElement or as UTF-8 XML bytes through doSerialize. Both
 * call validate first, so an object without a value name produces no output.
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

public class RegistryValue extends ConfigObject {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Null means no operator was given. setOptOperator accepts any Integer, and only the text
     * conversion in getOptOperatorValue rejects codes other than 0 and 1.
     */
    private Integer operator;
    
    /**
     * Codes are compared by intValue in getOptOperatorValue, so any Integer equal to 0 reads as
     * EXIST, not only this instance.
     */
    public static final Integer EXIST = Integer.valueOf(0);
    
    public static final Integer NOT_EXIST = Integer.valueOf(1);
    
    private String valueName;
    
    public RegistryValue(){
        this(true);
    }

    /**
     * When needInit is false the namespace is still set but init is skipped; the no-argument
     * constructor passes true.
     */
    public RegistryValue(boolean needInit){
        nameSpace = "schema";
        if (needInit){
            init();
        }
    }
    
    public String getObjectTypeName(){
        return "RegistryValue";
    }
    
    /**
     * Reports EXIST whatever the stored operator is, which stays null until it is set or parsed.
     */
    public Integer getDefOperator(){
        return RegistryValue.EXIST;
    }
    
    /**
     * @return Returns the operator.
     */
    public Integer getOptOperator(){
        return this.operator;
    }
    
    /**
     * Maps the stored code back to its attribute text; for example 1 gives NOT_EXIST. A null
     * operator returns null. Any other code, such as 7 stored through setOptOperator, throws
     * ValidationException here, and that also makes export and serialization fail.
     */
    public String getOptOperatorValue() throws ValidationException{
        if (operator == null){
            return null;
        }
        String s = null;
        switch (operator.intValue()){
        case 0: s = "EXIST"; break;
        case 1: s = "NOT_EXIST"; break; 
        default: throw new ValidationException("RegistryValue/Operator: invalid attribute value:"+operator+"!");
        }
        return s;
    }
    
    /**
     * @param operator
     *            The operator to set.
     */
    public void setOptOperator(Integer operator){
        
        // A readonly object throws Error, not ValidationException, so the change is refused before
        // setDirty runs and the dirty state stays as it was.
        if (isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        setDirty();
        this.operator = operator;
    }
    
    /**
     * Matching is exact and case-sensitive, so "exist" or " EXIST" throws. setDirty runs before
     * the text is checked, so a rejected string still marks the object dirty while the operator
     * keeps its old value.
     */
    public void setOptOperatorValue(String s) throws ValidationException{
        if (isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }

        setDirty();
        // A null string clears the operator, the same result as having no Operator attribute at
        // all.
        if (s == null){
            this.operator = null;
            return;
        }
        if ("EXIST".equals(s)){
            this.operator = RegistryValue.EXIST;
        }else if( "NOT_EXIST".equals(s)){
            this.operator = RegistryValue.NOT_EXIST;
        }else{
            throw new ValidationException("RegistryValue/Operator: invalid attribute value:"+s+"!");
        }
    }
    
    /**
     * @return Returns the valueName.
     */
    public String getValueName(){
        return this.valueName;
    }
    
    /**
     * @param valueName
     *            The valueName to set.
     */
    public void setValueName(String valueName){
        if (isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        
        setDirty();
        this.valueName = valueName;
    }
    
    public int getObjectType(){
        return 0x0105;
    }

    
    /**
     * check that the required attributes are present
     *
     */
    public void validate() throws ValidationException{

        // Only the value name is required; a null operator is allowed and is then left out of both
        // output forms.
        if (this.valueName == null){
            throw new ValidationException("RegistryValue/ValueName: attribute is required!");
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

    public void putTextContent(String tContent) throws SAXException{
        // RegistryValue do not has text content
    }

    /**
     * Operator is optional and goes through setOptOperatorValue, so it passes the readonly check
     * and marks the object dirty. ValueName is required and is assigned directly. Any Exception is
     * wrapped in SAXException, but an Error from the readonly check is not caught and passes
     * through as is.
     */
    public void initByAttributes(Attributes attris) throws SAXException{

        try {
            
            String value = attris.getValue("Operator");
            if (value != null){
                setOptOperatorValue(value);
            }
            
            value = attris.getValue("ValueName");
            if (value == null){
                throw new ValidationException("RegistryValue/ValueName: attribute is required!");
            }
            this.valueName = value;
            
            // readElement receives the same attribute set after this class has taken its own two
            // attributes.
            readElement(attris);
            setClean(false);
        } catch (RuntimeException e) {
            throw new SAXException(e);
        } catch (Exception e) {
            throw new SAXException(e);
        }

    }

    
    /**
     * Readonly is passed on to each obsolete item so none can be changed through this object; the
     * entries from getChildren are not touched here.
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
        
        // The element must be named exactly RegistryValue; any other name is rejected before a
        // single attribute is read.
        if (!"RegistryValue".equals(element.getNodeName())){
            throw new ValidationException("RegistryValue: can't import element("+element.getNodeName()+")!");
        }

        String value = XMLHelper.getAttribute(element, "Operator");
        if (value != null){
            setOptOperatorValue(value);
        }
        
        value = XMLHelper.getAttribute(element, "ValueName");
        if (value == null){
            throw new ValidationException("RegistryValue/ValueName: attribute is required!");
        }
        // Assigned directly rather than through setValueName, so no readonly check or dirty
        // marking happens on import.
        this.valueName = value;

        
        // Each ObsoleteItem child must carry DeletedI. DeletedT is optional and must parse as a
        // long: "1700" gives 1700, while "abc" throws ValidationException carrying the parse
        // message.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i=0; i<obsoleteItems.size(); i++){
            Element e = obsoleteItems.get(i);
            
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null){
                throw new ValidationException("RegistryValue/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null){
                try{
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }catch(Exception ex){
                    throw new ValidationException("RegistryValue/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            
            addObsoleteItem(obItem);
        }

        
        // readElement gets the whole element after the own attributes and obsolete items have been
        // read.
        readElement(element);
        setClean(false);
    }
    
    
    /**
     * validate runs before the element is created, so an object without a value name yields no
     * element.
     */
    public Element exportToElement(Document doc) throws ValidationException{
        validate();
        Element element = doc.createElement("RegistryValue");
        
        if (this.operator != null){
            element.setAttribute("Operator", getOptOperatorValue());
        }
        if (this.valueName != null){
            element.setAttribute("ValueName", this.valueName);
        }
        
        // Each child is cast to Transportable and exports its own element, appended ahead of the
        // obsolete items.
        Vector<?> v = getChildren();
        for(int i=0; i<v.size(); i++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        
        // A DeletedT of -1 leaves the DeletedT attribute off, so it is not written back on export.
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

            // Validation happens before the first write, so a failing object writes no bytes to
            // the stream.
            validate();
            
            // Each attribute is followed by a space and trim drops the last one, leaving the tag
            // open: for example, <RegistryValue Operator="EXIST" ValueName="k" NameSpace="schema"
            // _i="…" _t="…" _d="…" _v="…".
            StringBuffer strAttrs = new StringBuffer("<RegistryValue ");
            if (this.operator != null){
                strAttrs.append("Operator=\"").append(getOptOperatorValue()).append("\" ");
            }
            if (this.valueName != null){
                // Only the value name goes through checkXMLContent; the operator text always comes
                // from the two fixed names.
                strAttrs.append("ValueName=\"").append(AbstractSchema.checkXMLContent(valueName)).append("\" ");
            }
            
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
            
            // closed records whether '>' has been written. If nothing is nested (no children, no
            // obsolete items, no metadata), the tag ends as "/>" instead of with an end tag.
            boolean closed = false;
            
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount(); 
            if (cNum>0
                    || oNum > 0){
                os_for_xml_generating.write('>');
                closed = true;
                
                for(int i=0; i<v.size(); i++){
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                
                for(int i=0; i<getObsoleteItemCount(); i++){
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }
            }
            
            // Metadata comes last inside the element, after children and obsolete items, and it
            // can open the element on its own when there were none.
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
            
            // The form of the ending depends on closed, so the start tag and the end are always
            // consistent.
            if (!closed){
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }else{
                os_for_xml_generating.write("</RegistryValue>".getBytes("UTF-8"));
            }
        } catch (IOException e) {
            // Only the IOException message is kept; the exception itself is not passed on as the
            // cause.
            throw new ValidationException(e.getMessage());
        }
    }

}
