/*
 * DCInfo is a config object in the "rpc" namespace that holds one required integer Status
 * attribute. It is filled either from SAX attributes while parsing (initByAttributes) or from a
 * DOM element (importFromElement). It is written out either as a DOM element or as raw UTF-8 XML
 * bytes sent to a stream. Both output paths call validate first, so an object with no status
 * cannot be exported. Once the base class marks it readonly, setStatus refuses further changes.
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

public class DCInfo extends AbstractSchema {
	private static final long serialVersionUID = 1L;

	// attribute begin
    private Integer status; //required
    // attribute end

    /** Constructor */
    public DCInfo(){
        super();
        // The inherited nameSpace is set here so that doSerialize emits a NameSpace="rpc"
        // attribute, which it writes only when the value is non-null and not blank.
        nameSpace = "rpc";
    }

    /** @see com.ralrora.scm.common.configobject.Transportable#getObjectTypeName() */
    public String getObjectTypeName() {
        return "DCInfo";
    }

    // attribute acessors area begin
    /**
     * @return Returns the status.
     */
    public Integer getStatus() {
        return status;
    }
    /**
     * @param value The status to set.
     */
    public void setStatus(Integer value) {
        // After setReadonly, any change throws Error, which is unchecked, so callers of the setter
        // declare no exception.
        if (isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
        this.status = value;
    }
    // attribute acessors area end

    /** @see com.ralrora.scm.common.configobject.Transportable#getObjectType() */
    public int getObjectType() {
        // A fixed type code reported through Transportable, the same for every DCInfo instance.
        return 262155;
    }

    /** @see com.ralrora.scm.common.configobject.AbstractSchema#validate() */
    public void validate() throws ValidationException {
        //mandatory-checking for attributes
        if (this.status == null) throw new ValidationException("DCInfo/Status: attribute is required!");
    }

    /** @see com.ralrora.scm.common.configobject.AbstractSchema#placeSonObject(AbstractSchema transportable) */
    public void placeSonObject(AbstractSchema transportable) throws SAXException {
    }

    /** @see com.ralrora.scm.common.configobject.AbstractSchema#putTextContent(String tContent) */
    public void putTextContent(String tContent) throws SAXException {
    }
    
    /** @see com.ralrora.scm.common.configobject.AbstractSchema#initByAttributes(Attributes attris) */
    public void initByAttributes(Attributes attris) throws SAXException {
        try{
            String value = null;
            // specified attrs
            value = attris.getValue("Status");
            // A missing Status attribute fails the parse instead of leaving status null.
            if(value == null) throw new ValidationException("DCInfo/Status: attribute is required!");
            try {
                // Integer.valueOf throws NumberFormatException, a RuntimeException, for input such
                // as "abc" or "". The error is turned into a ValidationException that quotes the
                // bad value.
                this.status = Integer.valueOf(value);
            } catch(RuntimeException e){
                throw new ValidationException("DCInfo/Status: invalid attribute value:" + value + "! " + e.getMessage());
            } catch(Exception e){
                throw new ValidationException("DCInfo/Status: invalid attribute value:" + value + "! " + e.getMessage());
            }
        } catch(RuntimeException e){
            // Every failure, including the ValidationExceptions thrown above, is wrapped in a
            // SAXException so the parser stops with the original cause attached.
            throw new SAXException(e);
        } catch(Exception e){
            throw new SAXException(e);
        }
    }

    /** @see com.ralrora.scm.common.configobject.AbstractSchema#setReadonly() */
    public void setReadonly() {
        super.setReadonly();
    }

    /** @see com.ralrora.scm.common.configobject.AbstractSchema#checkIntegrity() */
    public void checkIntegrity() throws SAXException {
    }

    /** @see com.ralrora.scm.common.configobject.Transportable#importFromElement(Element element) */
    public void importFromElement(Element element) throws ValidationException {
        // Only an element named exactly "DCInfo" is accepted; any other node name is rejected
        // before its attributes are read.
        if (!("DCInfo".equals(element.getNodeName()))) throw new ValidationException("DCInfo: can't import element(" + element.getNodeName() + ")!");
        String value = null;

        // specified attrs
        value = XMLHelper.getAttribute(element, "Status");
        // The rules match the SAX path, but here the errors surface directly as
        // ValidationException rather than being wrapped.
        if (value == null) throw new ValidationException("DCInfo/Status: attribute is required!");
        try {
            this.status = Integer.valueOf(value);
        } catch(RuntimeException e){
            throw new ValidationException("DCInfo/Status: invalid attribute value:" + value + "! " + e.getMessage());
        } catch(Exception e){
            throw new ValidationException("DCInfo/Status: invalid attribute value:" + value + "! " + e.getMessage());
        }
    }

    /**
     * @see com.ralrora.scm.common.configobject.Transportable#exportToElement(Document doc)
     */
    public Element exportToElement(Document doc) throws ValidationException {
        // Validation runs before the element is created, so a null status throws and nothing is
        // built.
        validate();
        Element element = doc.createElement("DCInfo");
        // specified attrs
        if (this.status != null) element.setAttribute("Status", this.status.toString()); //required

        //get children and then invoke their exportToElement method to export
        Vector v = getChildren();
        // Each child held by the base class exports itself and is appended in list order.
        for (int i=0; i< v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild( t.exportToElement(doc) );
        }
        return element;
    }

    /**
     * @see com.ralrora.scm.common.configobject.AbstractSchema#doSerialize(java.io.OutputStream)
     */
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        try{
            validate();
            // Builds the opening tag without its closing bracket. The trailing space is trimmed
            // before writing; for example, status 5 gives `<DCInfo Status="5" NameSpace="rpc"`.
            StringBuffer strAttrs = new StringBuffer("<DCInfo ");
            if (this.status != null) {
                strAttrs.append("Status=\"");
                strAttrs.append(this.status.toString());
                strAttrs.append("\" ");
            }
            if (this.nameSpace != null && this.nameSpace.trim().length()>0) {
                strAttrs.append("NameSpace=\"");
                strAttrs.append(this.nameSpace);
                strAttrs.append("\" ");
            }
            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // The closed flag records whether '>' was written, and it chooses between the
            // self-closing "/>" and a separate "</DCInfo>".
            boolean closed=false;
            //get children and then invoke their doSerialize method
            Vector v = getChildren();
            int cNum = v.size();
            if (cNum > 0) { //close <child ... > ... attr1="value1" ... >
                os_for_xml_generating.write('>');
                closed = true;
                for (int i=0; i< v.size(); i++) {
                    Transportable t = (Transportable) v.get(i);
                    t.doSerialize(os_for_xml_generating);
                }
            }
            if (!closed) {
                // With no children the whole output is one empty element, for example `<DCInfo
                // Status="5" NameSpace="rpc"/>`.
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            }else{
                os_for_xml_generating.write("</DCInfo>".getBytes("UTF-8"));
            }
        }catch (IOException e) {
            // Stream write failures are reported as ValidationException, keeping only the
            // IOException message.
            throw new ValidationException(e.getMessage());
        }
    }

}
