/*
 * Represents a PortScan element in the "agent" namespace with no attributes or fields of its own.
 * Import only checks the element name, and the SAX callbacks ignore all input. Output is the tag
 * plus whatever getChildren yields, so with no children doSerialize writes <PortScan
 * NameSpace="agent"/>.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * PortScan : ConfigureObject
 */
public class PortScan extends AbstractSchema
{
    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     */
    public PortScan()
    {
        this.nameSpace = "agent";
        
        
    }
    public String getObjectTypeName()
    {
        return "PortScan";
    }


    /**
     * Get object type
     */
    public int getObjectType()
    {
        return 328041;
    }

    /**
     *  validate 
     */
    @Override
    public void validate() throws ValidationException
    {
    }


    /**
     * put sub object
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException
    {
    }
    public void putTextContent(String tContent)  throws SAXException
    {
        
    }
    public void initByAttributes(Attributes attris)  throws SAXException
    {
    }

    /**
     * set read only
     */
    @Override
    public void setReadonly()
    {
        super.setReadonly();
        
    }
    
	/**
	 * check integrity
	 */
	@Override
    public void checkIntegrity() throws SAXException
    {
    }
    
    /**
     * Import object from XML element
     */
    public void importFromElement(Element element) throws ValidationException
    {
    	// Apart from this name check nothing is read, so any attributes or child elements of a
    	// PortScan element are discarded.
    	if(!"PortScan".equals(element.getNodeName()))
    		throw new ValidationException("PortScan: can't import element("+element.getNodeName()+")!");

    }

    /**
     * export object to XML element
     * @param doc DOM DOC object
     */
    public Element exportToElement(Document doc) throws ValidationException
    {
    	// validate has no checks in this class, so this call does not throw here.
    	validate();
    		
    	Element element = doc.createElement("PortScan");

    	Vector<?> v = getChildren();
    	for (int i=0;i<v.size();i++)
    	{
    		Transportable t = (Transportable)v.get(i);
    		element.appendChild(t.exportToElement(doc));
    	}

    	return element;
    }
    public void doSerialize(java.io.OutputStream os_for_xml_generating)  throws ValidationException
    {
        try
        {
            validate();
            // Only NameSpace can appear in the tag; trim drops the trailing space before the tag
            // is closed.
            StringBuffer strAttrs = new StringBuffer("<PortScan ");
            
                if(nameSpace != null && nameSpace.trim().length() >0)
                    strAttrs.append("NameSpace=\"" + nameSpace + "\" ");
                os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

                boolean closed=false;
                Vector<?> v = getChildren();
                int cNum = v.size();
                // With no children the tag self-closes. Otherwise '>' is written, each child
                // serializes itself, and </PortScan> follows.
                if(cNum > 0)
                {
                    os_for_xml_generating.write('>');
                    closed = true;
                    for (int i=0;i<v.size();i++)
                    {
                        Transportable t = (Transportable)v.get(i);
                        t.doSerialize(os_for_xml_generating);
                    }

                }
            if(!closed)
                os_for_xml_generating.write("/>".getBytes("UTF-8"));
            else
                os_for_xml_generating.write("</PortScan>".getBytes("UTF-8"));

        }
        catch (java.io.IOException iox)
        {
            // Only the IOException message is carried over into the ValidationException.
            throw new ValidationException(iox.getMessage());
        }
    }

}
