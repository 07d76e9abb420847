/*
 * Carries one required Enable flag in the "agent" namespace, stored as a Boolean and written as
 * "1" or "0". The flag can be read from SAX attributes or from a DOM Element, and written to a DOM
 * Element or a UTF-8 XML byte stream. validate rejects a null flag, and both export paths call it
 * first, so output cannot be produced until the flag has a value.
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

/** Description of AttackingSelfTestButton schema object.*/
public class AttackingSelfTestButton extends AbstractSchema {
    private static final long serialVersionUID = 1L;
    /**
     * This stays null until it is set or parsed; null fails validate.
     */
    private Boolean enable;

    public AttackingSelfTestButton(){
        this.nameSpace = "agent"; 
    }
    public String getObjectTypeName(){ return "AttackingSelfTestButton";}

    public Boolean getEnable() {
        return this.enable;
    }

    /**
     * Assigning null is allowed here but makes later exports and serialization throw
     * ValidationException; the read-only check throws Error.
     */
    public void setEnable(Boolean value) {
        if( this.isReadonly() == true ) throw new Error("The schema object is got by readonly, can't be changed!");


        this.enable = value;
    }


        public int getObjectType() {
                return 0x5000F;
        }
        public void validate() throws ValidationException {
            if( enable == null)
                throw new ValidationException("AttackingSelfTestButton/Enable: attribute is required!");

        }

	    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
        }

        public void putTextContent(String tContent) throws SAXException {
        }

        public void initByAttributes(Attributes attris) throws SAXException {
            try  {
                String value;
                value = attris.getValue("Enable");
                // A missing attribute throws ValidationException inside the try, and the outer
                // catch wraps it in SAXException for the parser.
                if(value == null)
                    throw new ValidationException("AttackingSelfTestButton/Enable: attribute is required!");

                // Only the exact text "1" yields true; "true", "0" and an empty string all yield
                // false.
                this.enable = "1".equals(value); // parser boolean attribute.


            } catch (java.lang.RuntimeException ex) {
                    throw new SAXException( ex );
            } catch (java.lang.Exception ex) {
                    throw new SAXException( ex );
            }
        }

    /**
     * There are no child objects, so only this object's own read-only flag is set.
     */
    public void setReadonly() {
        super.setReadonly();

    }
    public void checkIntegrity() throws SAXException {
    }
    /**import object data from a specified org.w3c.dom.Element node.
      * @param element the Element to be read from.
      * @throws ValidationException when meeting serious error. */
    public void importFromElement(Element element) throws ValidationException {
        if( !"AttackingSelfTestButton".equals( element.getNodeName() ) )
            throw new ValidationException("AttackingSelfTestButton: can't import element(" + element.getNodeName() + ")!");

        String value;
      value = XMLHelper.getAttribute(element, "Enable");
	// Unlike an optional attribute, absence here is an error, so importing the bare element fails.
	if( value == null )
        throw new ValidationException("AttackingSelfTestButton/Enable: attribute is required!");

        // It uses the same "1"-only rule as initByAttributes, so a value written as "1" reads back
        // as true and "0" reads back as false.
        enable = "1".equals(value); // parser boolean attribute.

    }
    /**export to a Element from the object. 
      * @throws ValidationException if the data object isn't fit to it's scheme. */
    public Element exportToElement(Document doc) throws ValidationException {
        validate();
	Element element = doc.createElement("AttackingSelfTestButton");

	if( this.enable != null ) {
		// The Boolean is written as "1" or "0", matching what the import paths accept.
		element.setAttribute("Enable", this.enable.booleanValue()==true?"1":"0");
	}
        Vector<?> v = this.getChildren();
        for(int i=0;i < v.size();i++) {
            Transportable t =(Transportable)v.get(i);
            element.appendChild(t.exportToElement( doc ));
        }
	return element;
    }

    /**do serialize to binary small xml data stream.
        @OutputStream os_for_xml_generating - the stream to store binary data. */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
        try{
            this.validate();
            boolean closed=false;
            StringBuffer strAttrs = new StringBuffer();
            /* begin to generate node header */
            strAttrs.append("<AttackingSelfTestButton ");
            if( this.enable != null )
                strAttrs.append("Enable=").append(this.enable.booleanValue()==true?"\"1\" ":"\"0\" ");
            if(nameSpace != null && nameSpace.trim().length()>0)
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
            Vector<?> v = this.getChildren();
            int cNum = v.size();
            if(cNum > 0){
                os_for_xml_generating.write('>');
                closed = true;
                for(int i=0;i < v.size();i++) {
                    Transportable t =(Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            } 
            if(closed == false)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</AttackingSelfTestButton>".getBytes("UTF-8"));
        }catch(IOException e)
            {throw new ValidationException(e.getMessage());}
    }
}
