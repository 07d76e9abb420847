/*
 * Models an EnforcerNotification schema object with an optional Enable flag and optional
 * AdditionalText, plus any number of ObsoleteItem records, and moves it between SAX parsing
 * (initByAttributes for attributes, placeSonObject for nested items), DOM elements
 * (importFromElement, exportToElement) and streamed XML bytes (doSerialize). Enable is written as
 * "1" or "0" and read back as TRUE only for "1". Setters throw once the object is read-only, and
 * setReadonly extends that state to every attached ObsoleteItem. validate has no checks, so field
 * values never block export or serialization here.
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

public class EnforcerNotification extends ConfigObject {
	private static final long serialVersionUID = 1L;
	private Boolean enable;
	private	String additionalText;

	public EnforcerNotification(){ this(true); }
	public EnforcerNotification(boolean needInit){
		super();
		nameSpace = "schema";
		if(needInit) init();
	}
	public String getObjectTypeName(){ return "EnforcerNotification"; }

	/**
	 * The default is TRUE, but getOptEnable returns the raw field, which stays null until it is
	 * set or read from XML; nothing in this class substitutes the default.
	 */
	public Boolean getDefEnable(){ return Boolean.TRUE; }
	public Boolean getOptEnable(){ return this.enable; }
	/**
	 * Throws an Error rather than an exception on a read-only object; setDirty runs before the
	 * assignment, so the object is marked even when the new value equals the old one.
	 */
	public void setOptEnable(Boolean value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.enable = value;
	}

	public String getOptAdditionalText(){ return this.additionalText; }
	public void setOptAdditionalText(String value){
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		this.additionalText = value;
	}

	public int getObjectType(){ return 206; }
	public void validate() throws ValidationException{}

	public void placeSonObject(AbstractSchema sonObject) throws SAXException{
		// Only ObsoleteItem children are taken; any other child type falls through and is ignored
		// without error.
		if(sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
	}
	public void putTextContent(String tContent)throws SAXException{
	}
	/**
	 * Absent attributes leave the current field values untouched; any failure, including one from
	 * readElement, is rethrown as a SAXException wrapping the cause.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			String value;
			value = attris.getValue("Enable");
			// Only the exact string "1" gives TRUE; "0", "true" or "yes" all give FALSE.
			if(value!=null) this.enable = "1".equals(value) ? 
				Boolean.TRUE : Boolean.FALSE;
			value = attris.getValue("AdditionalText");
			if(value!=null) this.additionalText = value;
			readElement(attris);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}
	/**
	 * Calls the superclass first, then passes the read-only state on to each ObsoleteItem.
	 */
	public void setReadonly(){
		super.setReadonly();
		for(int i = 0; i < getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException{}
	/**
	 * The node name must be exactly EnforcerNotification, checked before any field is assigned.
	 */
	public void importFromElement(Element element) throws ValidationException{
		if(!"EnforcerNotification".equals(element.getNodeName()))
			throw new ValidationException("EnforcerNotification: can't import element("
				+element.getNodeName()+")!");
		String value;
		value = XMLHelper.getAttribute(element, "Enable");
		if(value!=null) this.enable = "1".equals(value) ? 
			Boolean.TRUE : Boolean.FALSE;
		value = XMLHelper.getAttribute(element,"AdditionalText");
		if(value!=null) this.additionalText = value;
		// Each ObsoleteItem needs DeletedI; DeletedT is optional but must parse as a long, e.g.
		// "1700" becomes 1700L while "abc" throws a ValidationException carrying the parser
		// message. Items added before a failing one stay attached.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i < obsoleteItems.size(); i++){
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI==null) throw new ValidationException("EnforcerNotification/"+
				"ObsoleteItem" + "/" + "DeletedI" + ": element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("EnforcerNotification/"+"ObsoleteItem" + "/" + 
						"DeletedT" + ": invalid attribute value! "
						+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
	}
	/**
	 * Writes the getChildren entries first, then the ObsoleteItem elements, then calls
	 * updateElement; a DeletedT of -1 is not written as an attribute.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		validate();
		Element element = doc.createElement("EnforcerNotification");
		if(this.enable!=null) 
			element.setAttribute("Enable",this.enable.booleanValue() ? 
				"1" : "0");
		if(this.additionalText!=null) element.setAttribute("AdditionalText",this.additionalText);
		Vector<?> v = getChildren();
		for(int i = 0; i < v.size(); i++){
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i = 0; i < getObsoleteItemCount(); i++){
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if(o.getDeletedT()!=-1) 
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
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
			// Every attribute is followed by a space, and the trim before writing removes the last
			// one, so the start tag reads e.g. <EnforcerNotification Enable="1" NameSpace="schema"
			// _i="…" _t="…" _d="…" _v="…" before ">" or "/>" is added.
			StringBuffer strAttrs = new StringBuffer("<");
			strAttrs.append("EnforcerNotification").append(" ");

			if(this.enable != null) strAttrs.append("Enable").append("=").append(this.enable.booleanValue() ? 
				"\"1\" " : "\"0\" ");
			if(this.additionalText!=null) strAttrs.append("AdditionalText").append("=\"").
				append(checkXMLContent(this.additionalText)).append("\" ");
			// The constructor sets nameSpace to "schema", so this attribute is written unless
			// nameSpace is changed to null or blank.
			if(nameSpace!=null && nameSpace.trim().length()>0) strAttrs.append("NameSpace").append("=\"").
				append(nameSpace).append("\" ");

			strAttrs.append("_i").append("=\"").append(getI()).append("\" ");
			strAttrs.append("_t").append("=\"").append(getT()).append("\" ");
			strAttrs.append("_d").append("=\"").append(getD()).append("\" ");
			strAttrs.append("_v").append("=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Tracks whether ">" has been written; if so the element needs an explicit end tag,
			// otherwise it is closed with "/>".
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if(cNum>0 || oNum>0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i = 0; i < v.size(); i++){
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i = 0; i < getObsoleteItemCount(); i++){
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written only when requested and present, after all children and obsolete
			// items; Owner is left out when null.
			if(appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata!=null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<");
					metaStr.append("Metadata").append(" ");
					metaStr.append("ChechSum").append("=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner() != null){
						metaStr.append(" ").append("Owner").append("=\"");
						metaStr.append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(!closed) os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else{
				// Close the element.
				os_for_xml_generating.write("</EnforcerNotification>".getBytes("UTF-8"));
			}
		}catch(IOException e){
			// Only the IOException message is kept in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
