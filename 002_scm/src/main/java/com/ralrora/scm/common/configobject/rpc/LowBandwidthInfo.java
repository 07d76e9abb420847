/*
 * Carries one required integer Status in the rpc namespace and converts it between XML and a Java
 * object. It is read from SAX attributes or from a DOM element and written out as a DOM element or
 * as UTF-8 bytes. Both output paths call validate() first, so a missing Status stops export.
 */
package com.ralrora.scm.common.configobject.rpc;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

public class LowBandwidthInfo extends AbstractSchema {
    private static final long serialVersionUID = 1L;
    /**
     * The field is null until it is set or parsed. validate() rejects null, while any int value,
     * including negatives, is accepted.
     */
    private Integer status = null; // required

    public LowBandwidthInfo(){
        nameSpace = "rpc";
    }

    public String getObjectTypeName(){
        return "LowBandwidthInfo";
    }

    public Integer getStatus(){
        return status;
    }

    public void setStatus(Integer value){
        // After setReadonly() this throws Error rather than a checked exception, so ordinary catch
        // (Exception) handlers do not stop it.
        if(isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.status = value;
    }

    public int getObjectType(){
        return 262152;
    }

    /**
     * Presence is the only rule; no range of values is checked.
     */
    public void validate() throws ValidationException{
        if(this.status == null){
            throw new ValidationException("LowBandwidthInfo/Status: attribute is required!");
        }
    }

    public void placeSonObject(AbstractSchema sonObject) throws SAXException{
    }

    public void putTextContent(String tContent) throws SAXException{
    }

    /**
     * A missing Status, or text that Integer.valueOf cannot parse such as "high" or "2147483648",
     * becomes a ValidationException. The outer catch then wraps that in a SAXException.
     */
    public void initByAttributes(Attributes attris) throws SAXException{
        try{
            String value = attris.getValue("Status");
            if(value == null){
                throw new ValidationException("LowBandwidthInfo/Status: attribute is required!");
            }
            try{this.status = Integer.valueOf(value);}
            catch (RuntimeException e){
                throw new ValidationException("LowBandwidthInfo/Status: invalid attribute value:"+value+"! " + e.getMessage());
            }
            catch (Exception e){
                throw new ValidationException("LowBandwidthInfo/Status: invalid attribute value:"+value+"! " + e.getMessage());
            }
        }
        catch (RuntimeException e){
            throw new SAXException(e);
        }
        catch (Exception e){
            throw new SAXException(e);
        }
    }

    public void setReadonly(){
        super.setReadonly();
    }

    public void checkIntegrity() throws SAXException{
    }

    /**
     * This applies the same parsing as initByAttributes, but the node name must be exactly
     * LowBandwidthInfo and the ValidationException is thrown unwrapped.
     */
    public void importFromElement(Element element) throws ValidationException{
        if(!"LowBandwidthInfo".equals(element.getNodeName())){
            throw new ValidationException("LowBandwidthInfo: can't import element("+element.getNodeName()+")!");
        }
        String value = XMLHelper.getAttribute(element, "Status");
        if(value == null){
            throw new ValidationException("LowBandwidthInfo/Status: attribute is required!");
        }
        try{this.status = Integer.valueOf(value);}
        catch (RuntimeException e){
            throw new ValidationException("LowBandwidthInfo/Status: invalid attribute value:"+value+"! " + e.getMessage());
        }
        catch (Exception e){
            throw new ValidationException("LowBandwidthInfo/Status: invalid attribute value:"+value+"! " + e.getMessage());
        }
    }

    public Element exportToElement(Document doc) throws ValidationException{
        // An object without a Status fails here, before any element is created.
        validate();

        Element element = doc.createElement("LowBandwidthInfo");

        if(this.status != null){
            element.setAttribute("Status", this.status.toString());
        }
                Vector<?> v = getChildren();
        for(int i=0; i<v.size(); i++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        return element;
    }

    public void doSerialize(OutputStream os_for_xml_generating)throws ValidationException{
        try{
            this.validate();
            StringBuffer strAttrs = new StringBuffer("<LowBandwidthInfo ");
            if(this.status != null){
                strAttrs.append("Status=\"").append(this.status.toString()).append("\" ");
            }
                        if(nameSpace != null && nameSpace.trim().length() > 0){
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            // For example, status 2 writes <LowBandwidthInfo Status="2" NameSpace="rpc". The tag
            // is then closed with "/>" when there are no children.
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
                        if(cNum>0){
                os_for_xml_generating.write((int)'>');
                closed = true;
                for(int i=0; i<v.size(); i++){
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
                            }
            if(!closed){
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }
            else{
                os_for_xml_generating.write(("</LowBandwidthInfo>").getBytes("UTF-8"));
            }
        }
        catch(IOException e){
            // An I/O failure surfaces as a ValidationException carrying only the original message,
            // possibly after part of the tag was written.
            throw new ValidationException(e.getMessage());
        }
    }

    
}
