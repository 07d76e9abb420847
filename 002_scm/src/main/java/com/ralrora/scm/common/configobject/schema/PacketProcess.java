/*
 * Maps one XML element named PacketProcess onto a configuration object with an optional Enable
 * flag and a required action code of 0, 1 or 2, written as PASS, DROP or ASK. The object can be
 * filled from SAX attributes through initByAttributes, with nested ObsoleteItem objects arriving
 * through placeSonObject, or from a DOM element through importFromElement. It is written back
 * either as a DOM element by exportToElement or as UTF-8 XML bytes by doSerialize. Both output
 * paths call validate first, so a missing action code stops any export. Once setReadonly has run,
 * the setters throw, and each obsolete item is frozen as well.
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

/**
 * The integer constants below are the stored action codes; getPacketProcessValue and
 * setPacketProcessValue convert between them and the names PASS, DROP and ASK.
 */
public class PacketProcess extends ConfigObject{

    /*PacketProcess 的属性常量*/
    public static final Integer PASS = 0;
    public static final Integer DROP = 1;
    public static final Integer ASK  = 2;

    private static final long serialVersionUID = 1L;

    /*attributes of PacketProcess*/

    /**
     * Enable:的属性
     *
     */

    private Boolean enable;

    /**
     * PacketProcess:的属性
     *
     */

    private Integer packetProcess;




    public PacketProcess(){
        this(true);
    }

    /**
     * Sets nameSpace to "schema", which doSerialize later writes as the NameSpace attribute;
     * init() runs only when needInit is true, and the no-argument constructor always passes true.
     */
    public PacketProcess(boolean needInit){

            nameSpace = "schema";


            if( needInit) {
                init();
            }
    }

    public String getObjectTypeName(){
        return "PacketProcess";
    }




    /**
     * Returns the constant default of TRUE whatever the field holds; getOptEnable returns null
     * when no Enable value was ever read or set.
     */
    public Boolean getDefEnable() {
        return Boolean.TRUE;
    }





    public Boolean getOptEnable() {
        return enable;
    }






    /**
     * Throws an Error rather than a checked exception on a read-only object; a null value is
     * allowed and makes both export paths leave Enable out.
     */
    public void setOptEnable(Boolean value) {
        if( isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        enable = value;
    }




    public Integer getPacketProcess() {
        return packetProcess;
    }

    /**
     * Maps the stored code to its name, for example 1 gives "DROP"; null gives null, and any other
     * number such as 5 throws, which aborts exportToElement and doSerialize.
     */
    public String getPacketProcessValue() throws ValidationException {
        if( packetProcess == null){
            return null;
        }
        String s = null;
        switch (packetProcess ) {
        case 0: s =  "PASS"; break;
        case 1: s =  "DROP"; break;
        case 2: s =  "ASK"; break;
        default:
            throw new ValidationException("PacketProcess/PacketProcess: invalid attribute value:"+packetProcess.intValue()+"!");
    }
        return s;
    }



    /**
     * Accepts any Integer with no range check, so a value such as 7 is stored and only rejected
     * later when getPacketProcessValue runs during export.
     */
    public void setPacketProcess(Integer value) {
        if( isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        packetProcess = value;
    }

    /**
     * Matching is exact and case-sensitive, so "pass", "" or null all throw ValidationException
     * and leave the stored code unchanged.
     */
    public void setPacketProcessValue(String value) throws ValidationException {
        if( isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if( "PASS".equals(value) ){

            packetProcess = PacketProcess.PASS;
        }else if("DROP".equals(value)) {

            packetProcess = PacketProcess.DROP;
        }else if("ASK".equals(value)) {

            packetProcess = PacketProcess.ASK;
        }else{
            throw new ValidationException("PacketProcess/PacketProcess: invalid attribute value:"+value+"!");
        }
    }



    public int getObjectType(){
        return 341;
    }



    /**
     * Checks only that a code is present; whether it is 0, 1 or 2 is checked by
     * getPacketProcessValue instead.
     */
    public void validate() throws ValidationException{
        //PacketProcess
        //<PacketProcess ... PacketProcess="...none(PASS;DROP;ASK)(1)-------------#REQUIRED-------"/>
        if( packetProcess == null){
            throw new ValidationException("PacketProcess/PacketProcess: attribute is required!");
        }
    }






    /**
     * Only ObsoleteItem children are kept; any other child object is ignored without an error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException{
        //Accept: ObsoleteItem
        if( sonObject instanceof ObsoleteItem){
            addObsoleteItem((ObsoleteItem)sonObject);
            setClean(false);
            return;

        }
    }

    /**
     * Text between the tags is discarded, since this element carries all its data in attributes.
     */
    public void putTextContent(String tContent) throws SAXException{
        //Ignore tirm string: no content;
    }

    /**
     * Enable becomes true only for exactly "1"; "true", "0" or any other string gives false. Both
     * ValidationException and runtime failures are wrapped in SAXException so the parser stops.
     */
    public void initByAttributes(Attributes attris) throws SAXException{
        try{
            String value = attris.getValue("Enable");
            if( value != null){

            //Boolean Attribute
            enable = Boolean.valueOf("1".equals(value));

            }


            value = attris.getValue("PacketProcess");
            if( value == null){
                throw new ValidationException("PacketProcess/PacketProcess: attribute is required!");
            }
            setPacketProcessValue(value);
            readElement(attris);
        }catch(RuntimeException e){
            throw new SAXException(e);
        }catch(Exception e){
            throw new SAXException(e);
        }
    }

    /**
     * Freezes the nested obsolete items too, so none of them can be changed through this object
     * afterwards.
     */
    public void setReadonly(){
        super.setReadonly();
        for(int i=0;i<getObsoleteItemCount();i++){
            ObsoleteItem o = getObsoleteItem(i);
            o.setReadonly();
        }
    }

    /**
     * Nothing is checked here; the required attribute is already enforced while reading.
     */
    public void checkIntegrity() throws SAXException{

    }



    /**
     * The element name must be exactly PacketProcess. Obsolete items are appended to any already
     * held, not replaced, and other child elements are not read here.
     */
    public void importFromElement(Element element) throws ValidationException{
        //Element Name
        if( !"PacketProcess".equals(element.getNodeName() )){
             throw new ValidationException("PacketProcess: can't import element("+ element.getNodeName()+")!");
        }
        //Attributes
        String value = XMLHelper.getAttribute(element ,"Enable");
        if( value != null){
            enable = Boolean.valueOf("1".equals(value));
        }
        value = XMLHelper.getAttribute(element ,"PacketProcess");
        if( value == null){
            throw new ValidationException("PacketProcess/PacketProcess: attribute is required!");
        }
        setPacketProcessValue(value);
        //Child Elements
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for( int i=0;i< obsoleteItems.size();i++){
             Element e = obsoleteItems.get(i);
             String deletedI = XMLHelper.getAttribute(e,"DeletedI");
             if( deletedI == null){
                 // An ObsoleteItem without DeletedI rejects the whole import, even if earlier
                 // items were already added.
                 throw new ValidationException("PacketProcess/ObsoleteItem/DeletedI: element is require!");
             }
             ObsoleteItem obItem = new ObsoleteItem(deletedI);
             String deletedT = XMLHelper.getAttribute(e,"DeletedT");
             if( deletedT != null){
                 try{
                     obItem.setDeletedT(Long.parseLong(deletedT));
                 }catch(Exception ex){
                     throw new ValidationException("PacketProcess/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                 }
             }
             addObsoleteItem(obItem);
        }
        readElement(element);
        setClean(false);
    }


    public Element exportToElement(Document doc) throws ValidationException{
        validate();
        Element element = doc.createElement("PacketProcess");
        //Attributes
        if( enable != null){
            // Writes the flag as "1" or "0", the same form the readers turn back into true or
            // false.
            element.setAttribute("Enable", ( enable.booleanValue())?"1":"0");
        }
        if( packetProcess != null){
            element.setAttribute("PacketProcess", getPacketProcessValue());
        }
        //Child Elements
        Vector<?> v = getChildren();
        // Child objects from getChildren are exported before the obsolete items, and doSerialize
        // keeps the same order.
        for(int i=0;i<v.size();i++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for(int i=0;i<getObsoleteItemCount();i++){
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI",o.getDeletedI());
            // A DeletedT of -1 is left out, so an item read without DeletedT keeps that form when
            // written back.
            if( o.getDeletedT() != -1){
                 e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
            }

            element.appendChild(e);
        }
        updateElement(element);
        return element;
    }





    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
        doSerialize(os_for_xml_generating, false);
    }

    /**
     * Writes the element as text straight to the stream. The start tag is left open until it is
     * known whether children or metadata follow.
     */
    public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException{
        try{

            validate();
            StringBuffer strAttrs = new StringBuffer("<PacketProcess ");
            //Attr: Enable
            if( enable != null){
                    strAttrs.append("Enable=" ).append((enable.booleanValue())?"\"1\" ":"\"0\" ");
            }

            //Attr: PacketProcess
            if( packetProcess != null){
                // The value is always one of the three fixed names, so unlike free-text attributes
                // it is written without passing through checkXMLContent.
                strAttrs.append("PacketProcess=").append("\"").append(getPacketProcessValue()).append("\" ");
            }

            if( nameSpace != null && nameSpace.trim().length() > 0 ){

                strAttrs.append("NameSpace=" ).append("\"").append( nameSpace ).append("\" ");

            }
            // These four internal attributes are written on every call, even when only the
            // required action code is set.
            strAttrs.append("_i=").append("\"").append(getI()).append("\" ");
            strAttrs.append("_t=").append("\"").append(getT()).append("\" ");
            strAttrs.append("_d=").append("\"").append(getD()).append("\" ");
            strAttrs.append("_v=").append("\"").append(getV()).append("\" ");

            // trim removes the trailing space left by the last attribute, so the tag ends directly
            // in ">" or "/>".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed=false;

            //Child Element: 'ObsoleteItem'
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // The tag is opened with ">" only when there is content to nest, and closed records
            // that so the right ending is chosen below.
            if( cNum > 0 || oNum >0 ){
                os_for_xml_generating.write(">".getBytes());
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
            // The Metadata element is written only on request and only when metadata exists; it
            // opens the start tag if no child did.
            if( appendMetadata){
                MetadataAttributes metadata = getMetadataAttributes();
                if(metadata != null){
                    if( !closed){
                        os_for_xml_generating.write(">".getBytes());
                        closed = true;
                    }
                    StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
                    metaStr.append(metadata.getChecksum()).append("\"");
                    if( metadata.getOwner() != null){
                        metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
                    }
                    metaStr.append("/>");
                    os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
                }

            }



            // With no children and no metadata the result is self-closing, for example
            // <PacketProcess PacketProcess="ASK" NameSpace="schema" _i=... _v=.../>.
            if( !closed){
                    os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }else{
                 os_for_xml_generating.write("</PacketProcess>".getBytes("UTF-8"));
            }
        }catch(IOException e){
          throw new ValidationException(e.getMessage());
        }
    }







}
