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

/**
 * Optional scan switches in the "agent" namespace. A null field means unset and is omitted from
 * both XML outputs.
 */
public class Enhancements extends AbstractSchema{
	private static final long serialVersionUID = 1L;
	private Boolean scanMemory;
	private Boolean scanLoadpoints;
	private Boolean scanERASERDefs;

	public Enhancements(){
		this.nameSpace = "agent";
	}

	public String getObjectTypeName(){
		return "Enhancements";
	}

	/**
	 * @return Boolean  The default value of the attribute ScanMemory, 
	 *                  This is an optional Attribute
	 */
	public Boolean getDefScanMemory(){
		// Unlike most flags here, the fallback is true. A reader that omits the attribute and
		// applies getDef will therefore enable the scan.
		return true;
	}
	/**
	 * @return Boolean  The user set value of the attribute ScanMemory, 
	 *                  This is an optional Attribute
	 */
	public Boolean getOptScanMemory(){
		return scanMemory;
	}
	/**
	 * @param  value The value to be set to the attribute ScanMemory, 
	 *                  This is an optional Attribute
     * @throws Error if the referenced object is readonly
	 */
	public void setOptScanMemory(Boolean value) {
		// This throws Error once the object is readonly. The import methods assign fields directly
		// and do not check.
		if (isReadonly()) throw new Error ("The schema object is got by readonly, can't be changed!");
		scanMemory = value;
	}

	/**
	 * @return Boolean  The default value of the attribute ScanLoadpoints, 
	 *                  This is an optional Attribute
	 */
	public Boolean getDefScanLoadpoints(){
		return true;
	}
	/**
	 * @return Boolean  The user set value of the attribute ScanLoadpoints, 
	 *                  This is an optional Attribute
	 */
	public Boolean getOptScanLoadpoints(){
		return scanLoadpoints;
	}
	/**
	 * @param  value The value to be set to the attribute ScanLoadpoints, 
	 *                  This is an optional Attribute
     * @throws Error if the referenced object is readonly
	 */
	public void setOptScanLoadpoints(Boolean value) {
		if (isReadonly()) throw new Error ("The schema object is got by readonly, can't be changed!");
		scanLoadpoints = value;
	}

	/**
	 * @return Boolean  The default value of the attribute ScanERASERDefs, 
	 *                  This is an optional Attribute
	 */
	public Boolean getDefScanERASERDefs(){
		// This fallback is false, unlike ScanMemory and ScanLoadpoints.
		return false;
	}
	/**
	 * @return Boolean  The user set value of the attribute ScanERASERDefs, 
	 *                  This is an optional Attribute
	 */
	public Boolean getOptScanERASERDefs(){
		return scanERASERDefs;
	}
	/**
	 * @param  value The value to be set to the attribute ScanERASERDefs, 
	 *                  This is an optional Attribute
     * @throws Error if the referenced object is readonly
	 */
	public void setOptScanERASERDefs(Boolean value) {
		if (isReadonly()) throw new Error ("The schema object is got by readonly, can't be changed!");
		scanERASERDefs = value;
	}


	public int getObjectType(){
		return 327934;
	}

    public void validate() throws ValidationException
	{
	}

    public void placeSonObject(AbstractSchema sonObject)throws SAXException
	{
	}
    
    public void putTextContent(String tContent)throws SAXException
	{
	}


    /**
     * Initialize this object by attributes
	 */
    public void initByAttributes(Attributes attris)throws SAXException
	{
		try
		{
			String value = attris.getValue("ScanMemory");
			if (null != value)
			{
				// Only the exact string "1" gives true, and any other present value gives false.
				// An absent attribute leaves the field unchanged.
				scanMemory = "1".equals(value);
			}
			value = attris.getValue("ScanLoadpoints");
			if (null != value)
			{
				scanLoadpoints = "1".equals(value);
			}
			value = attris.getValue("ScanERASERDefs");
			if (null != value)
			{
				scanERASERDefs = "1".equals(value);
			}
		}catch (java.lang.RuntimeException e)
		{
			throw new SAXException(e);
		}catch (Exception e){
			throw new SAXException(e);
		}
	}

	public void setReadonly(){
		super.setReadonly();
	}

	public void checkIntegrity() throws SAXException{
	}

	@Override
	public void importFromElement(Element element) throws ValidationException
	{
		// The name must match exactly, or it throws before any field changes.
		if (! "Enhancements".equals(element.getNodeName()))
			throw new ValidationException("Enhancements: can't import element("+
			element.getNodeName()+")!");

		String value = XMLHelper.getAttribute(element, "ScanMemory");
		if (null != value)
			scanMemory = "1".equals(value);
		value = XMLHelper.getAttribute(element, "ScanLoadpoints");
		if (null != value)
			scanLoadpoints = "1".equals(value);
		value = XMLHelper.getAttribute(element, "ScanERASERDefs");
		if (null != value)
			scanERASERDefs = "1".equals(value);
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException
	{
		validate();
		Element element = doc.createElement("Enhancements");
		// "1" and "0" mirror the import encoding, so set values round-trip.
		if (null != scanMemory)
			element.setAttribute("ScanMemory", 
				(scanMemory.booleanValue()? "1":"0"));
		if (null != scanLoadpoints)
			element.setAttribute("ScanLoadpoints", 
				(scanLoadpoints.booleanValue()? "1":"0"));
		if (null != scanERASERDefs)
			element.setAttribute("ScanERASERDefs", 
				(scanERASERDefs.booleanValue()? "1":"0"));
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException
	{
		try{
			this.validate();

			StringBuffer strAttrs = new StringBuffer("<");
			strAttrs.append("Enhancements").append(" ");
			if (null != scanMemory)
			{
				strAttrs.append("ScanMemory=")
					.append(scanMemory.booleanValue()? "\"1\" ":"\"0\" ");
			}
			if (null != scanLoadpoints)
			{
				strAttrs.append("ScanLoadpoints=")
					.append(scanLoadpoints.booleanValue()? "\"1\" ":"\"0\" ");
			}
			if (null != scanERASERDefs)
			{
				strAttrs.append("ScanERASERDefs=")
					.append(scanERASERDefs.booleanValue()? "\"1\" ":"\"0\" ");
			}
			if (null != this.nameSpace && this.nameSpace.trim().length() > 0)
			{
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// trim() drops the trailing space so the closing '>' or "/>" follows directly.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			// With no children the element is closed with "/>". Otherwise '>' is written, then the
			// children, then the end tag.
			if (cNum > 0)
			{
				// '>' closes the start tag before the children are written
				os_for_xml_generating.write(62);
				closed = true;
				for (int i = 0; i < v.size(); i ++)
				{
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
		 	if (closed == false)
			{
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write(("</Enhancements>").getBytes("UTF-8"));
			}
		}catch(IOException e)
		{
			// Only the message is kept, and a partial element may already be in the stream.
			throw new ValidationException(e.getMessage());
		}
	}

}
