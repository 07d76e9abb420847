/*
 * Holds one configuration entry that pairs a client subnet (with an optional mask and mask flag)
 * with a mapping type, a mapping value and an optional port. The entry is read from SAX attributes
 * or a DOM element, and written back either as a DOM element or as UTF-8 XML text. The mapping
 * type is stored as an Integer code from 0 to 2, and getGupMappingTypeValue and
 * setGupMappingTypeValue convert between that code and its name on every import and export path.
 * Both export paths call validate first, so an entry lacking ClientSubnet, GupMappingType or
 * GupMappingValue cannot be written out.
 */
package com.ralrora.scm.common.configobject.agent;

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

public class ExplicitGupEntry extends AbstractSchema {

    /**
     * serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

	/**
	 * Integer codes held in gupMappingType; XML carries their names, never these numbers.
	 */
	public static final Integer GUP_IPADDRESS = Integer.valueOf(0);
	public static final Integer GUP_HOSTNAME = Integer.valueOf(1);
	public static final Integer GUP_SUBNET = Integer.valueOf(2);
	
	private String clientSubnet;
	/**
	 * Null means the attribute was absent; exports then omit it, and callers wanting a value use
	 * getDefClientSubnetMaskSelected.
	 */
	private Boolean clientSubnetMaskSelected; //DefaultValue = false;
	private String clientSubnetMask;
	private Integer gupMappingType;
	private String gupMappingValue;
	/**
	 * Kept as text with no numeric check; null is omitted on export and getDefPort supplies the
	 * fallback.
	 */
	private String port; //DefaultValue = "2967";

    public ExplicitGupEntry(){
		nameSpace = "agent";

	}

	public String getObjectTypeName(){
		return "ExplicitGupEntry";
	}


	public String getClientSubnet(){
		return clientSubnet;
	}

	public void setClientSubnet(String value){
		// An Error rather than a checked exception is thrown once the object is read-only; the
		// import methods assign most fields directly and skip this guard, except the mapping type,
		// which goes through setGupMappingTypeValue.
		if (isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.clientSubnet = value;
	}

	/**
	 * Only a constant; the field itself is never filled with it, so getOptClientSubnetMaskSelected
	 * can still return null.
	 */
	public Boolean getDefClientSubnetMaskSelected(){
		return Boolean.FALSE;
	}
	public Boolean getOptClientSubnetMaskSelected(){
		return this.clientSubnetMaskSelected;
	}
	public void setOptClientSubnetMaskSelected(Boolean value){
		if (isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.clientSubnetMaskSelected = value;
	}

	public String getOptClientSubnetMask(){
		return this.clientSubnetMask;
	}
	public void setOptClientSubnetMask(String value){
		if (isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.clientSubnetMask = value;
	}

	public Integer getGupMappingType(){
		return gupMappingType;
	}

	/**
	 * Maps the stored code to its name, e.g. 2 gives "GUP_SUBNET"; null gives null, and a code
	 * outside 0 to 2 throws, which makes both exports fail for such an entry.
	 */
	public String getGupMappingTypeValue() throws ValidationException{
		if (this.gupMappingType == null)
        {
        	return null;
        }
        String s = null;
        switch(this.gupMappingType.intValue())
        {
        case 0:
            s = "GUP_IPADDRESS";
            break;
        case 1:
            s = "GUP_HOSTNAME";
            break;
        case 2:
            s = "GUP_SUBNET";
            break;
        default:
            throw new ValidationException("ExplicitGupEntry/GupMappingType: invalid attribute value:" + this.gupMappingType.intValue() + "!");
        }

        return s;
    }

	/**
	 * Accepts any Integer without a range check; an out-of-range code only surfaces when
	 * getGupMappingTypeValue runs during export.
	 */
	public void setGupMappingType(Integer value){
		if (isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.gupMappingType = value;
	}

	/**
	 * Case-sensitive exact match; null or any other string throws and leaves the previous code in
	 * place.
	 */
	public void setGupMappingTypeValue(String value) throws ValidationException{
		if (isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if ("GUP_IPADDRESS".equals(value))
        {
            this.gupMappingType = GUP_IPADDRESS;
            
        } else
        if ("GUP_HOSTNAME".equals(value))
        {
            this.gupMappingType = GUP_HOSTNAME;
          
        } else
        if ("GUP_SUBNET".equals(value))
        {
            this.gupMappingType = GUP_SUBNET;
		  
        } else
        {
			throw new ValidationException("ExplicitGupEntry/GupMappingType: invalid attribute value:" + value + "!");
        }

	}
	public String getGupMappingValue(){
		return gupMappingValue;
	}

	public void setGupMappingValue(String value){
		if (isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.gupMappingValue = value;
	}

	public String getDefPort(){
		return "2967";
	}
	public String getOptPort(){
		return this.port;
	}
	public void setOptPort(String value){
		if (isReadonly()){
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        this.port = value;
	}

	/**
	 * Numeric type id; ExplicitGupMapping keys its child group with this same 328180.
	 */
	public int getObjectType(){
		return 328180;
	}

   /**
    * Checks presence only; the contents of the subnet, mask, port or mapping value are not
    * examined here.
    */
   public void validate() throws ValidationException{
       if (this.clientSubnet == null)
        {
            throw new ValidationException("ExplicitGupEntry/ClientSubnet: attribute is required!");
        }
        if (this.gupMappingType == null)
        {
            throw new ValidationException("ExplicitGupEntry/GupMappingType: attribute is required!");
        }
        if (this.gupMappingValue == null)
        {
            throw new ValidationException("ExplicitGupEntry/GupMappingValue: attribute is required!");
        }

}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException{

	}

	public void putTextContent(String tContent) throws SAXException{
		

	}

	/**
	 * Reads attributes in a fixed order, so a missing required attribute throws partway through
	 * with the earlier fields already set.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
            String value;
            value = attris.getValue("ClientSubnet");
            if (value == null)
            {
                throw new ValidationException("ExplicitGupEntry/ClientSubnet: attribute is required!");
            }
            this.clientSubnet = value;
            value = attris.getValue("ClientSubnetMaskSelected");
            if (value != null)
            {
                // Only the exact string "1" yields true; any other present value, such as "true",
                // yields false.
                this.clientSubnetMaskSelected = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
            }
            value = attris.getValue("ClientSubnetMask");
            if (value != null)
            {
               this.clientSubnetMask = value;
            }
            value = attris.getValue("GupMappingType");
            if (value == null)
            {
                throw new ValidationException("ExplicitGupEntry/GupMappingType: attribute is required!");
            }
            // Goes through the setter so an unknown name is rejected; it also applies the
            // read-only guard, whose Error neither catch clause below intercepts.
            this.setGupMappingTypeValue(value);
            value = attris.getValue("GupMappingValue");
            if (value == null)
            {
                throw new ValidationException("ExplicitGupEntry/GupMappingValue: attribute is required!");
            }
            this.gupMappingValue = value;
            value = attris.getValue("Port");
            if (value != null)
            {
               this.port = value;
            }

        }
        catch(RuntimeException rex)
        {
            throw new SAXException(rex);
        }catch(Exception rex){
        		throw new SAXException(rex);
        	}

	}

	public void setReadonly(){
		super.setReadonly();

	}

	public void checkIntegrity() throws SAXException{


	}

	/**
	 * Applies the same attribute rules as initByAttributes but throws ValidationException
	 * directly; the element name must be exactly "ExplicitGupEntry".
	 */
	public void importFromElement(Element element) throws ValidationException{
		if (!"ExplicitGupEntry".equals(element.getNodeName())){
            throw new ValidationException("ExplicitGupEntry: can't import element(" + element.getNodeName() + ")!");
        }

      String value;
            value = XMLHelper.getAttribute(element, "ClientSubnet");
            if (value == null)
            {
                throw new ValidationException("ExplicitGupEntry/ClientSubnet: attribute is required!");
            }
            this.clientSubnet = value;
            value = XMLHelper.getAttribute(element, "ClientSubnetMaskSelected");
            if (value != null)
            {
                this.clientSubnetMaskSelected = ("1".equals(value) ? Boolean.TRUE : Boolean.FALSE);
            }
            value = XMLHelper.getAttribute(element, "ClientSubnetMask");
            if (value != null)
            {
               this.clientSubnetMask = value;
            }
            value = XMLHelper.getAttribute(element, "GupMappingType");
            if (value == null)
            {
                throw new ValidationException("ExplicitGupEntry/GupMappingType: attribute is required!");
            }
            this.setGupMappingTypeValue(value);
            value = XMLHelper.getAttribute(element, "GupMappingValue");
            if (value == null)
            {
                throw new ValidationException("ExplicitGupEntry/GupMappingValue: attribute is required!");
            }
            this.gupMappingValue = value;
            value = XMLHelper.getAttribute(element, "Port");
            if (value != null)
            {
               this.port = value;
            }

	}

	/**
	 * Writes only non-null fields as attributes and, unlike doSerialize, writes no NameSpace
	 * attribute.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		validate();
		Element element = doc.createElement("ExplicitGupEntry");
		if (this.clientSubnet != null) element.setAttribute("ClientSubnet", this.clientSubnet);
		if (this.clientSubnetMaskSelected != null) element.setAttribute("ClientSubnetMaskSelected", this.clientSubnetMaskSelected.booleanValue() ? "1" : "0");
		if (this.clientSubnetMask != null) element.setAttribute("ClientSubnetMask", this.clientSubnetMask);
		if (this.gupMappingType != null) element.setAttribute("GupMappingType", this.getGupMappingTypeValue());
		if (this.gupMappingValue != null) element.setAttribute("GupMappingValue", this.gupMappingValue);
		if (this.port != null) element.setAttribute("Port", this.port);
		// Each child must implement Transportable or the cast throws ClassCastException; children
		// follow the attributes in list order.
		Vector v = getChildren();
     		for (int i=0;i<v.size();i++){
	    		Transportable t = (Transportable)v.get(i);
	    		element.appendChild(t.exportToElement(doc));
	    }		return element;
	}

	/**
	 * Builds the start tag with a trailing space after each attribute and trims before writing;
	 * with no children it writes, for example, <ExplicitGupEntry ClientSubnet="…"
	 * GupMappingType="GUP_SUBNET" GupMappingValue="…" NameSpace="agent"/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		try
        {
            validate();
            StringBuffer strAttrs = new StringBuffer("<ExplicitGupEntry ");
            if (this.clientSubnet != null)
            {
                // Free-text values pass through checkXMLContent, while the flag, the type name and
                // nameSpace are appended as they are.
                strAttrs.append("ClientSubnet=\"").append(checkXMLContent(this.clientSubnet)).append("\" ");
            }
            if (this.clientSubnetMaskSelected != null)
            {
                strAttrs.append("ClientSubnetMaskSelected=").append(this.clientSubnetMaskSelected.booleanValue() ? "\"1\" " : "\"0\" ");
            }
            if (this.clientSubnetMask != null)
            {
                strAttrs.append("ClientSubnetMask=\"").append(checkXMLContent(this.clientSubnetMask)).append("\" ");
            }
            if (this.gupMappingType != null)
            {
                strAttrs.append("GupMappingType=\"").append(this.getGupMappingTypeValue()).append("\" ");
            }
            if (this.gupMappingValue != null)
            {
                strAttrs.append("GupMappingValue=\"").append(checkXMLContent(this.gupMappingValue)).append("\" ");
            }
            if (this.port != null)
            {
                strAttrs.append("Port=\"").append(checkXMLContent(this.port)).append("\" ");
            }
            if(nameSpace != null && nameSpace.trim().length()>0){
    	       			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
    	       		}
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            // Records whether '>' was written, which decides between a self-closing tag and a
            // separate end tag.
            boolean closed = false;
			Vector v = getChildren();
	    	int cNum = v.size();
	    	if(cNum>0){
            		// OutputStream.write(int) emits this single byte.
            		os_for_xml_generating.write('>');
               closed = true;
            		for (int i=0;i<v.size();i++){
            			Transportable t = (Transportable)v.get(i);
            			t.doSerialize(os_for_xml_generating);
            		}
            }
            if (!closed)
            {
                os_for_xml_generating.write("/>".getBytes("UTF-8"));

            } else
            {
                os_for_xml_generating.write("</ExplicitGupEntry>".getBytes("UTF-8"));


            }

            return;
        }
        catch(IOException ex)
        {
            // Only the I/O message survives, so the cause's stack trace is lost.
            throw new ValidationException(ex.getMessage());
        }

	}

}
