/*
 * Maps one XML element named PartnerInformation onto a configuration object holding three optional
 * text attributes: PartnerEmailAddress, CustomerId and PartnerWebSite. It is read from SAX
 * attributes via initByAttributes, with nested ObsoleteItem objects via placeSonObject, or from a
 * DOM element via importFromElement. It is written back as a DOM element by exportToElement or as
 * UTF-8 XML bytes by doSerialize. No attribute is required, so validate accepts every state and
 * export fails only on stream or nested-object errors. Setters throw once setReadonly has run, and
 * that call also freezes each obsolete item.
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

public class PartnerInformation extends ConfigObject{


    private static final long serialVersionUID = 1L;

    /*attributes of PartnerInformation*/

    /**
     * PartnerEmailAddress:的属性
     *
     */

    private String partnerEmailAddress;

    /**
     * CustomerId:的属性
     *
     */

    private String customerId;

    /**
     * PartnerWebSite:的属性
     *
     */

    private String partnerWebSite;




    public PartnerInformation(){
        this(true);
    }

    /**
     * Fixes nameSpace to "schema", which doSerialize emits as NameSpace; init() runs only when
     * needInit is true, and the no-argument constructor passes true.
     */
    public PartnerInformation(boolean needInit){

            nameSpace = "schema";


            if( needInit) {
                init();
            }
    }

    public String getObjectTypeName(){
        return "PartnerInformation";
    }








    /**
     * Returns null when the attribute was never read or set; both export paths then leave it out.
     */
    public String getOptPartnerEmailAddress() {
        return partnerEmailAddress;
    }






    /**
     * Throws an Error on a read-only object; otherwise marks the object dirty before storing, and
     * null is allowed.
     */
    public void setOptPartnerEmailAddress(String value) {
        if( isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        partnerEmailAddress = value;
    }




    public String getOptCustomerId() {
        return customerId;
    }






    public void setOptCustomerId(String value) {
        if( isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        customerId = value;
    }




    public String getOptPartnerWebSite() {
        return partnerWebSite;
    }






    public void setOptPartnerWebSite(String value) {
        if( isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setDirty();
        partnerWebSite = value;
    }






    public int getObjectType(){
        return 783;
    }



    /**
     * Empty because all three attributes are optional; exportToElement and doSerialize still call
     * it first.
     */
    public void validate() throws ValidationException{
    }






    /**
     * Only ObsoleteItem children are kept and they mark the object not clean; any other child is
     * dropped without an error.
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
     * Text content is discarded; the element carries its data only in attributes.
     */
    public void putTextContent(String tContent) throws SAXException{
        //Ignore tirm string: no content;
    }

    /**
     * Values are stored exactly as given, with no trimming, so an empty attribute yields "" rather
     * than null. Any failure is wrapped in SAXException to stop the parse.
     */
    public void initByAttributes(Attributes attris) throws SAXException{
        try{
            String value = attris.getValue("PartnerEmailAddress");
            if( value != null){

                partnerEmailAddress = value;

            }


            value = attris.getValue("CustomerId");
            if( value != null){

                customerId = value;

            }


            value = attris.getValue("PartnerWebSite");
            if( value != null){

                partnerWebSite = value;

            }

            readElement(attris);
        }catch(RuntimeException e){
            throw new SAXException(e);
        }catch(Exception e){
            throw new SAXException(e);
        }
    }

    /**
     * Freezes each obsolete item as well, so they cannot be changed through this object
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
     * No cross-checks are needed, since every attribute is optional.
     */
    public void checkIntegrity() throws SAXException{

    }



    /**
     * The element name must be exactly PartnerInformation. Attributes absent from the element
     * leave the current field values as they were, and obsolete items are appended to any already
     * held.
     */
    public void importFromElement(Element element) throws ValidationException{
        //Element Name
        if( !"PartnerInformation".equals(element.getNodeName() )){
             throw new ValidationException("PartnerInformation: can't import element("+ element.getNodeName()+")!");
        }
        //Attributes
        String value = XMLHelper.getAttribute(element ,"PartnerEmailAddress");
        if( value != null){
            partnerEmailAddress = value;
        }
        value = XMLHelper.getAttribute(element ,"CustomerId");
        if( value != null){
            customerId = value;
        }
        value = XMLHelper.getAttribute(element ,"PartnerWebSite");
        if( value != null){
            partnerWebSite = value;
        }
        //Child Elements
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for( int i=0;i< obsoleteItems.size();i++){
             Element e = obsoleteItems.get(i);
             String deletedI = XMLHelper.getAttribute(e,"DeletedI");
             // A missing DeletedI rejects the whole import, even after earlier items were added.
             if( deletedI == null){
                 throw new ValidationException("PartnerInformation/ObsoleteItem/DeletedI: element is require!");
             }
             ObsoleteItem obItem = new ObsoleteItem(deletedI);
             String deletedT = XMLHelper.getAttribute(e,"DeletedT");
             if( deletedT != null){
                 try{
                     obItem.setDeletedT(Long.parseLong(deletedT));
                 }catch(Exception ex){
                     throw new ValidationException("PartnerInformation/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
                 }
             }
             addObsoleteItem(obItem);
        }
        readElement(element);
        setClean(false);
    }


    public Element exportToElement(Document doc) throws ValidationException{
        validate();
        Element element = doc.createElement("PartnerInformation");
        //Attributes
        if( partnerEmailAddress != null){
            // Strings are set on the DOM attribute as stored, without the checkXMLContent pass
            // that doSerialize applies.
            element.setAttribute("PartnerEmailAddress", partnerEmailAddress);
        }
        if( customerId != null){
            element.setAttribute("CustomerId", customerId);
        }
        if( partnerWebSite != null){
            element.setAttribute("PartnerWebSite", partnerWebSite);
        }
        //Child Elements
        Vector<?> v = getChildren();
        // Generic children are exported before obsolete items, the same order doSerialize uses.
        for(int i=0;i<v.size();i++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for(int i=0;i<getObsoleteItemCount();i++){
            ObsoleteItem o = getObsoleteItem(i);
            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI",o.getDeletedI());
            // -1 marks an item with no DeletedT, so the attribute is skipped and the item
            // round-trips unchanged.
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

    public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata) throws ValidationException{
        try{

            validate();
            StringBuffer strAttrs = new StringBuffer("<PartnerInformation ");
            //Attr: PartnerEmailAddress
            if( partnerEmailAddress != null){
                // Each free-text value goes through AbstractSchema.checkXMLContent before being
                // placed between quotes.
                strAttrs.append("PartnerEmailAddress=").append("\"").append(AbstractSchema.checkXMLContent(partnerEmailAddress)).append("\" ");
            }

            //Attr: CustomerId
            if( customerId != null){
                strAttrs.append("CustomerId=").append("\"").append(AbstractSchema.checkXMLContent(customerId)).append("\" ");
            }

            //Attr: PartnerWebSite
            if( partnerWebSite != null){
                strAttrs.append("PartnerWebSite=").append("\"").append(AbstractSchema.checkXMLContent(partnerWebSite)).append("\" ");
            }

            if( nameSpace != null && nameSpace.trim().length() > 0 ){

                strAttrs.append("NameSpace=" ).append("\"").append( nameSpace ).append("\" ");

            }
            // The four internal attributes are always written, so even an object with no data gets
            // a start tag carrying them.
            strAttrs.append("_i=").append("\"").append(getI()).append("\" ");
            strAttrs.append("_t=").append("\"").append(getT()).append("\" ");
            strAttrs.append("_d=").append("\"").append(getD()).append("\" ");
            strAttrs.append("_v=").append("\"").append(getV()).append("\" ");

            // trim drops the trailing space after the last attribute; the tag is left open so a
            // later step can choose ">" or "/>".
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            boolean closed=false;

            //Child Element: 'ObsoleteItem'
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            // Opens the tag only when there are children or obsolete items to nest; closed tracks
            // this for the ending below.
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
            // Metadata is written only when requested and present, opening the tag first if
            // nothing else did.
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



            // Without nested content the element self-closes, for example <PartnerInformation
            // CustomerId="42" NameSpace="schema" _i=... _v=.../>.
            if( !closed){
                    os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }else{
                 os_for_xml_generating.write("</PartnerInformation>".getBytes("UTF-8"));
            }
        }catch(IOException e){
          throw new ValidationException(e.getMessage());
        }
    }







}
