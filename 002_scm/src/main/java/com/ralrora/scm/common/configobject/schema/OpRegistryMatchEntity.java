/*
 * Holds one registry-match rule as a configuration object: a required registry key plus an
 * optional enable flag, match method, value name, value data and subkey-search flag. Each optional
 * field stays null until it is set. Values arrive either from SAX attributes through
 * initByAttributes or from a DOM element through importFromElement, and leave either as a DOM
 * element through exportToElement or as raw UTF-8 XML through doSerialize. Both output paths call
 * validate first, so an object without a key is never written. Each setter throws an Error once
 * the object is read-only. Obsolete-item records travel with the attributes in both directions.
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

public class OpRegistryMatchEntity extends ConfigObject {
    
    /**
     * Codes stored in method; getOptMethodValue and setOptMethodValue map 0 and 1 to and from the
     * text names used in XML.
     */
    public static final Integer NORMAL = 0;
    public static final Integer REG_EX = 1;

    private static final long serialVersionUID = 1L;
    /**
     * A null field means the option is not set, and both export paths then leave the attribute out
     * entirely.
     */
    private Boolean enable = null;
    private Integer method = null;
    /**
     * The only required field: validate and both import paths reject a missing key.
     */
    private String regKey = null;
    private String regValueName = null;
    private String regValueData = null;
    private Boolean searchSubkeys = null;

    /**
     * Builds an initialised object by delegating with needInit set to true.
     */
    public OpRegistryMatchEntity(){
        this(true);
    }

    /**
     * The namespace is assigned before init runs, and doSerialize later writes it as the NameSpace
     * attribute when it is not blank.
     */
    public OpRegistryMatchEntity(boolean needInit){
        nameSpace="schema";

                if(needInit)
            init();
    }

        public String getObjectTypeName(){
        return "OpRegistryMatchEntity";
    }

    /**
     * Default for the enable flag; getOptEnable returns null rather than this value when nothing
     * was set.
     */
    public Boolean getDefEnable(){
        return Boolean.TRUE;
    }
    public Boolean getOptEnable(){
        return enable;
    }
    public void setOptEnable(Boolean value){
        // A read-only object raises an Error, not a checked exception, so callers are not forced
        // to handle it.
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();
        this.enable=value;
    }


    public Integer getDefMethod(){
        return NORMAL;
    }
    public Integer getOptMethod(){
        return method;
    }
    /**
     * Turns the stored code into its XML name: 0 gives NORMAL, 1 gives REG_EX and null gives null.
     * Any other number, such as 2 set through setOptMethod, throws ValidationException, which also
     * makes both export paths fail.
     */
    public String getOptMethodValue() throws ValidationException{
        if(method==null)
            return null;
        String s=null;
        switch(method.intValue()){
            case 0:
                s="NORMAL";
                break;
            case 1:
                s="REG_EX";
                break;
            default:
                throw new ValidationException("OpRegistryMatchEntity/Method: invalid attribute value:"+method.intValue()+"!");
        }
        return s;
    }
    /**
     * Accepts any Integer without a range check; an out-of-range code only surfaces when it is
     * converted to text.
     */
    public void setOptMethod(Integer value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();
        this.method=value;
    }
    /**
     * Parses the XML name back to a code. The match is case-sensitive, so "normal" or "RegEx"
     * throws ValidationException, while null clears the method.
     */
    public void setOptMethodValue(String value) throws ValidationException{
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        if(value==null){this.method=null;return;}
        if("NORMAL".equals(value))
            method=NORMAL;
        else if("REG_EX".equals(value))
            method=REG_EX;
        else 
            throw new ValidationException("OpRegistryMatchEntity/Method: invalid attribute value:"+value+"!");
    }



    public String getRegKey(){
        return regKey;
    }
    /**
     * A null here is accepted, but it makes the next validate, exportToElement or doSerialize
     * throw.
     */
    public void setRegKey(String value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
        setDirty();
        this.regKey=value;
    }


    public String getOptRegValueName(){
        return regValueName;
    }
    public void setOptRegValueName(String value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();
        this.regValueName=value;
    }


    public String getOptRegValueData(){
        return regValueData;
    }
    public void setOptRegValueData(String value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();
        this.regValueData=value;
    }


    /**
     * Default for subkey searching when the flag is unset.
     */
    public Boolean getDefSearchSubkeys(){
        return Boolean.FALSE;
    }
    public Boolean getOptSearchSubkeys(){
        return searchSubkeys;
    }
    public void setOptSearchSubkeys(Boolean value){
        if(isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();
        this.searchSubkeys=value;
    }


        /**
         * Fixed numeric type code for this schema class.
         */
        public int getObjectType(){
                return 444;
        }

        /**
         * Only the registry key is checked; the optional fields and the method code are not
         * examined here.
         */
        public void validate()throws ValidationException{
                if(regKey==null) throw new ValidationException("OpRegistryMatchEntity/RegKey: attribute is required!");
        }

        /**
         * Only ObsoleteItem children are kept during SAX parsing; any other child object is
         * ignored without error.
         */
        public void placeSonObject(AbstractSchema sonObject) throws SAXException{
        if(sonObject instanceof ObsoleteItem){
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;
        }
    }
    /**
     * Text content between the tags is discarded.
     */
    public void putTextContent(String tContent) throws SAXException{
    }

    /**
     * Reads the SAX attributes straight into the fields, bypassing the setters, so no read-only
     * check or dirty marking happens here.
     */
    public void initByAttributes(Attributes attris) throws SAXException{
        // Any failure, checked or unchecked, reaches the SAX parser as a SAXException that wraps
        // the cause.
        try{
                        String value = attris.getValue("Enable");
            if(value!=null){
                // Only the exact string "1" counts as true; "0", "true" or any other text stores
                // FALSE.
                this.enable=("1".equals(value))?Boolean.TRUE:Boolean.FALSE;

            }
                        value = attris.getValue("Method");
            // Goes through setOptMethodValue, so an unknown method name raises
            // ValidationException, which the catch below wraps.
            if(value!=null)setOptMethodValue(value);
                        value = attris.getValue("RegKey");
            // A missing RegKey aborts parsing before the remaining optional attributes are read.
            if(value==null) throw new ValidationException("OpRegistryMatchEntity/RegKey: attribute is required!");
            this.regKey=value;
                        value = attris.getValue("RegValueName");
            if(value!=null){
                this.regValueName=value;

            }
                        value = attris.getValue("RegValueData");
            if(value!=null){
                this.regValueData=value;

            }
                        value = attris.getValue("SearchSubkeys");
            if(value!=null){
                this.searchSubkeys=("1".equals(value))?Boolean.TRUE:Boolean.FALSE;

            }

            // Hands the same attributes to the base class after this class's own attributes are
            // stored.
            readElement(attris);
        }
        catch(RuntimeException re_e){
            throw new SAXException(re_e);
        }
        catch(Exception e){
            throw new SAXException(e);
        }
                
    }

        /**
         * Propagates read-only to each obsolete item after the object itself is frozen.
         */
        public void setReadonly(){
        super.setReadonly();
                for(int i=0;i<getObsoleteItemCount();i++){
            ObsoleteItem o=getObsoleteItem(i);
            o.setReadonly();
        }
    }

        /**
         * No structural checks are needed here because this element declares no required children.
         */
        public void checkIntegrity()throws SAXException{
            }

    
    
        /**
         * DOM counterpart of initByAttributes: it applies the same attribute rules and also
         * rebuilds obsolete items from ObsoleteItem child elements.
         */
        public void importFromElement(Element element) throws ValidationException{
                // The element name must match exactly; importing, say, an OpRegistryRead element
                // throws before any field changes.
                if(!"OpRegistryMatchEntity".equals(element.getNodeName()))
            throw new ValidationException("OpRegistryMatchEntity: can't import element("+element.getNodeName()+")!");
        String value = XMLHelper.getAttribute(element,"Enable");
        if(value!=null){
            this.enable=("1".equals(value))?Boolean.TRUE:Boolean.FALSE;

        }
        value = XMLHelper.getAttribute(element,"Method");
        if(value!=null)setOptMethodValue(value);
        value = XMLHelper.getAttribute(element,"RegKey");
        if(value==null) throw new ValidationException("OpRegistryMatchEntity/RegKey: attribute is required!");
        this.regKey=value;
        value = XMLHelper.getAttribute(element,"RegValueName");
        if(value!=null){
            this.regValueName=value;

        }
        value = XMLHelper.getAttribute(element,"RegValueData");
        if(value!=null){
            this.regValueData=value;

        }
        value = XMLHelper.getAttribute(element,"SearchSubkeys");
        if(value!=null){
            this.searchSubkeys=("1".equals(value))?Boolean.TRUE:Boolean.FALSE;

        }

        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
        for(int i=0;i<obsoleteItems.size();i++){
            Element e = obsoleteItems.get(i);
            // Each ObsoleteItem needs DeletedI. DeletedT is optional and must parse as a long, so
            // "12" is stored as 12 while "abc" throws ValidationException.
            String deletedI=XMLHelper.getAttribute(e,"DeletedI");
            if(deletedI==null)
                throw new ValidationException("OpRegistryMatchEntity/ObsoleteItem/DeletedI: element is require!");

            ObsoleteItem obItem = new ObsoleteItem(deletedI);


            String deletedT=XMLHelper.getAttribute(e,"DeletedT");
            if(deletedT!=null){
                try{
                    obItem.setDeletedT(Long.parseLong(deletedT));
                }
                catch(Exception ex){
                    throw new ValidationException("OpRegistryMatchEntity/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                }
            }
            addObsoleteItem(obItem);
        }
    

        // Base-class attributes are read last, and then the object is flagged as changed.
        readElement(element);

        setClean(false);

    }

        /**
         * Validates first, so a missing key throws before any DOM node is created. Attributes are
         * added only for non-null fields, with booleans written as "1" or "0".
         */
        public Element exportToElement(Document doc) throws ValidationException{
        validate();
        Element element = doc.createElement("OpRegistryMatchEntity");

        if(enable!=null)
            element.setAttribute("Enable",enable.booleanValue()?"1":"0");

        if(method!=null)
            element.setAttribute("Method",getOptMethodValue());

        if(regKey!=null)
            element.setAttribute("RegKey",regKey);

        if(regValueName!=null)
            element.setAttribute("RegValueName",regValueName);

        if(regValueData!=null)
            element.setAttribute("RegValueData",regValueData);

        if(searchSubkeys!=null)
            element.setAttribute("SearchSubkeys",searchSubkeys.booleanValue()?"1":"0");

                // Child objects are exported through their own exportToElement and appended before
                // the obsolete items.
                Vector<?> v = getChildren();
        for(int i=0;i<v.size();i++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }


        for(int i=0;i<getObsoleteItemCount();i++){
            ObsoleteItem o=getObsoleteItem(i);
            Element e=doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI",o.getDeletedI());
            // A DeletedT of -1 is left out of the element, matching the optional attribute
            // accepted on import.
            if(o.getDeletedT()!=-1)
                e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
            element.appendChild(e);
        }
        
        updateElement(element);
        
        return element;
    }

        /**
         * Serialises without the metadata element.
         */
        public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
        doSerialize(os_for_xml_generating,false);
    }

        /**
         * Writes the element by hand as UTF-8 bytes: first the start tag with its attributes, then
         * children and obsolete items, then optional metadata. The element closes either as an
         * empty tag or with an end tag.
         */
        public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException{
        try{
            validate();

                        StringBuffer strAttrs=new StringBuffer("<OpRegistryMatchEntity ");

            if(enable!=null)
                strAttrs.append("Enable=").append(enable.booleanValue()?"\"1\" ":"\"0\" ");

            if(method!=null)
                strAttrs.append("Method=\"").append(getOptMethodValue()).append("\" ");

            // Free-text fields pass through checkXMLContent before being placed inside quotes;
            // booleans and the method name are written directly.
            if(regKey!=null)
                strAttrs.append("RegKey=\"").append(checkXMLContent(regKey)).append("\" ");

            if(regValueName!=null)
                strAttrs.append("RegValueName=\"").append(checkXMLContent(regValueName)).append("\" ");

            if(regValueData!=null)
                strAttrs.append("RegValueData=\"").append(checkXMLContent(regValueData)).append("\" ");

            if(searchSubkeys!=null)
                strAttrs.append("SearchSubkeys=").append(searchSubkeys.booleanValue()?"\"1\" ":"\"0\" ");

                        if(nameSpace!=null && nameSpace.trim().length()>0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

            // These four base-class values are always written, after the named attributes.
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            // Trimming drops the trailing space left by the last attribute. The tag stays open so
            // that a later write decides between "/>" and ">".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));


                        // The closed flag records whether ">" has been written, so the start tag
                        // is finished exactly once whichever of children or metadata comes first.
                        boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
                        // Example: with no children, no obsolete items and no metadata, the output
                        // is a single self-closing tag such as <OpRegistryMatchEntity RegKey="..."
                        // _i="..." ... _v="..."/>.
                        if(cNum>0 || oNum >0){
                os_for_xml_generating.write('>');
                closed = true;
                for(int i=0;i<v.size();i++){
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }

                for(int i=0;i<getObsoleteItemCount();i++){
                    ObsoleteItem o = getObsoleteItem(i);
                    o.doSerialize(os_for_xml_generating);
                }

            }
                        // Metadata is written only when requested and present; it opens the tag
                        // itself when there were no children.
                        if(appendMetadata){
                MetadataAttributes metadata=getMetadataAttributes();
                if(metadata != null){
                    if(!closed){
                        os_for_xml_generating.write('>');
                        closed = true;
                    }
                    StringBuffer metaStr=new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if(metadata.getOwner()!=null)
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }
            }

            if(!closed){
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else
                os_for_xml_generating.write("</OpRegistryMatchEntity>".getBytes("UTF-8"));
            
        }
        catch(IOException e){
            // Stream write failures are reported as ValidationException carrying only the IO
            // message.
            throw new  ValidationException(e.getMessage());
        }
    }

}
