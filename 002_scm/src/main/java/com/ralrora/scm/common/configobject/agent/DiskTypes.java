/*
 * Holds five optional disk-category flags and converts them between XML and Java objects. Each
 * flag is a Boolean in which null means "not set". initByAttributes fills the flags from SAX
 * attributes and importFromElement fills them from a DOM element; both read "1" as true and any
 * other present value as false. exportToElement and doSerialize go the other way: they write only
 * the flags that are set, as "1" or "0", and then recurse into the children returned by
 * getChildren. Each setter throws an Error when isReadonly() reports true.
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

public class DiskTypes extends AbstractSchema {
	private static final long serialVersionUID = 1L;
	/**
	 * A null value means the attribute was never given, so both export paths leave it out. The
	 * other four flags follow the same rule.
	 */
	private Boolean all;
	private Boolean audioVideoDisk;
	private Boolean dataDisk;
	private Boolean iPOD;
	private Boolean allOtherDisks;

	public DiskTypes() {
		this.nameSpace="agent";
	}
	/**
	 * Return the object type name.
	 */
	public String getObjectTypeName() {
		return "DiskTypes";
	}

	/** Default value is false */
	public Boolean getDefAll() {
		return  false;
	}
	public Boolean getOptAll() {
		return this.all;
	}
	public void setOptAll(Boolean all) {
		// Throws java.lang.Error, not a checked exception, so callers get no compile-time warning.
		// All five setters carry the same guard.
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.all = all;
	}

	/** Default value is false */
	public Boolean getDefAudioVideoDisk() {
		return  false;
	}
	public Boolean getOptAudioVideoDisk() {
		return this.audioVideoDisk;
	}
	public void setOptAudioVideoDisk(Boolean audioVideoDisk) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.audioVideoDisk = audioVideoDisk;
	}

	/** Default value is true */
	public Boolean getDefDataDisk() {
		return  true;
	}
	public Boolean getOptDataDisk() {
		return this.dataDisk;
	}
	public void setOptDataDisk(Boolean dataDisk) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.dataDisk = dataDisk;
	}

	/** Default value is true */
	public Boolean getDefIPOD() {
		return  true;
	}
	public Boolean getOptIPOD() {
		return this.iPOD;
	}
	public void setOptIPOD(Boolean iPOD) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.iPOD = iPOD;
	}

	/** Default value is true */
	public Boolean getDefAllOtherDisks() {
		return  true;
	}
	public Boolean getOptAllOtherDisks() {
		return this.allOtherDisks;
	}
	public void setOptAllOtherDisks(Boolean allOtherDisks) {
		if(this.isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.allOtherDisks = allOtherDisks;
	}

	/**
	 * An interface want inherited function.
	 */
	public int getObjectType() {
		// Fixed type code for this class. It differs from the codes returned by the other classes
		// in this package shown here.
		return 327964; 
	}
	/** 
	 *  An interface want inherited function. 
	 */
	public void validate() throws ValidationException {

	}

	/** 
	 *  An interface want inherited function. 
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {

	}
	/** 
	 *  An interface want inherited function. 
	 */
	public void putTextContent(String tContent) throws SAXException {

	}

	/** 
	 *  Init all attributes of the object.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		// A present attribute overwrites its flag. An absent one leaves the field's current value
		// in place, so a value set earlier through a setter survives when the attribute is
		// missing. The comparison is exact: "0", "true" and "yes" all become false.
		try {
			String value=null;
			value=attris.getValue("All");
			if(value!=null)
				this.all="1".equals(value);

			value=attris.getValue("AudioVideoDisk");
			if(value!=null)
				this.audioVideoDisk="1".equals(value);

			value=attris.getValue("DataDisk");
			if(value!=null)
				this.dataDisk="1".equals(value);

			value=attris.getValue("IPOD");
			if(value!=null)
				this.iPOD="1".equals(value);

			value=attris.getValue("AllOtherDisks");
			if(value!=null)
				this.allOtherDisks="1".equals(value);

		}catch(RuntimeException ex) {
			// A runtime failure while reading attributes is rethrown wrapped in SAXException, so
			// the parsing caller only has to handle that one type.
			throw new SAXException(ex);
		}catch(Exception ex) {
			// Checked exceptions are wrapped the same way.
			throw new SAXException(ex);
		}
	}

	/**
	 *  Set the object can't be changed any more.
	 */
	public void setReadonly() {
		// Only delegates to AbstractSchema. The setters in this class consult isReadonly() before
		// any change.
		super.setReadonly();
	}
	/** 
	 *  An interface want inherited function. 
	 */
	public void checkIntegrity() throws SAXException {

	}

	public void importFromElement(Element element) throws ValidationException {
		// Elements with any other tag name are rejected, so the caller must pass the DiskTypes
		// element itself, not its parent.
		if(!"DiskTypes".equals(element.getNodeName()))
			throw new ValidationException("DiskTypes: can't import element("+element.getNodeName()+")!");
		String value=null;
		// Fields are assigned directly here, without the readonly check the setters make. Missing
		// attributes keep their previous values.
		value=XMLHelper.getAttribute(element,"All");
		if(value!=null)
			this.all="1".equals(value);
		value=XMLHelper.getAttribute(element,"AudioVideoDisk");
		if(value!=null)
			this.audioVideoDisk="1".equals(value);
		value=XMLHelper.getAttribute(element,"DataDisk");
		if(value!=null)
			this.dataDisk="1".equals(value);
		value=XMLHelper.getAttribute(element,"IPOD");
		if(value!=null)
			this.iPOD="1".equals(value);
		value=XMLHelper.getAttribute(element,"AllOtherDisks");
		if(value!=null)
			this.allOtherDisks="1".equals(value);
	}

	public Element exportToElement(Document doc) throws ValidationException   {
		// validate() has an empty body in this class, so this call never rejects the flags.
		validate();
		Element element = doc.createElement("DiskTypes");
		// Example: all=true, dataDisk=false and the rest null produce only All="1" and
		// DataDisk="0". This path never writes the NameSpace attribute that doSerialize adds.
		if(this.all!=null)
			element.setAttribute("All", this.all?"1":"0");
		if(this.audioVideoDisk!=null)
			element.setAttribute("AudioVideoDisk", this.audioVideoDisk?"1":"0");
		if(this.dataDisk!=null)
			element.setAttribute("DataDisk", this.dataDisk?"1":"0");
		if(this.iPOD!=null)
			element.setAttribute("IPOD", this.iPOD?"1":"0");
		if(this.allOtherDisks!=null)
			element.setAttribute("AllOtherDisks", this.allOtherDisks?"1":"0");
		// Children are exported in list order. Each child must implement Transportable, or the
		// cast throws ClassCastException.
		Vector v = getChildren();
		for(int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			validate();
			// Each attribute is appended with a trailing space so the next one can follow. The
			// trim() before writing removes the last space.
			StringBuffer strAttrs = new StringBuffer("<DiskTypes ");
			if(this.all!=null)
				strAttrs.append("All=").append(this.all?"\"1\" ":"\"0\" ");
			if(this.audioVideoDisk!=null)
				strAttrs.append("AudioVideoDisk=").append(this.audioVideoDisk?"\"1\" ":"\"0\" ");
			if(this.dataDisk!=null)
				strAttrs.append("DataDisk=").append(this.dataDisk?"\"1\" ":"\"0\" ");
			if(this.iPOD!=null)
				strAttrs.append("IPOD=").append(this.iPOD?"\"1\" ":"\"0\" ");
			if(this.allOtherDisks!=null)
				strAttrs.append("AllOtherDisks=").append(this.allOtherDisks?"\"1\" ":"\"0\" ");

			// The constructor sets nameSpace to "agent", so unless it is changed the tag always
			// carries NameSpace="agent". A null or blank value is skipped.
			if(this.nameSpace != null && this.nameSpace.trim().length() > 0) {		
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// The opening tag is written without its closing bracket. The steps below choose
			// between '>' plus children and '/>'.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			if(cNum>0){
				// write(int) emits a single byte, and '>' has the same byte in UTF-8.
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
			}
			// With no children the tag closes itself, e.g. <DiskTypes All="1" NameSpace="agent"/>.
			// Otherwise the children are followed by an explicit end tag.
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			}else{
				os_for_xml_generating.write("</DiskTypes>".getBytes("UTF-8"));
			}
		}catch(IOException ex) {
			// Only the message is kept; the IOException is not attached as a cause.
			throw new ValidationException(ex.getMessage());
		}
	}
}
