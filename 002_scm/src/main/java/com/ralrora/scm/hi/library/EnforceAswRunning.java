/*
 * Holds the optional settings of one "EnforceAswRunning" item in the "hi" namespace: an enable
 * flag, a start-on-demand flag, a flag for a custom start command, and that command string, each
 * null when unset. Values arrive either from SAX attributes through initByAttributes or from a DOM
 * element through importFromElement, and leave either as a DOM element through exportToElement or
 * as raw UTF-8 XML through doSerialize. All three flags use "1" for true and anything else for
 * false. Obsolete items, each a deleted id with an optional time, travel alongside the child
 * objects in every format.
 */
package com.ralrora.scm.hi.library;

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

public class EnforceAswRunning extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Each field stays null until set or read, and null means the attribute is left out on output;
	 * the getDef methods report a default but never fill these fields.
	 */
	private Boolean startAswOnDemand;
	private Boolean enableStartAswCmd;
	private String startAswCmd;
	private Boolean enable;

	public EnforceAswRunning() {
		this(true);
	}

	/**
	 * Passing false leaves init() uncalled, while the no-argument constructor always calls it.
	 */
	public EnforceAswRunning(boolean needInit) {
		super();
		nameSpace = "hi";
		if (needInit)
			this.init();
	}

	public String getObjectTypeName() {
		return "EnforceAswRunning";
	}

	public Boolean getOptEnable() {
 		return this.enable;
 	}

 	public void setOptEnable(Boolean value) {
 		// Throws Error rather than an exception, so callers that catch only Exception will not
 		// intercept a write to a readonly object.
 		if (this.isReadonly()) {
	    	throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// The object is marked dirty on every call, even when the new value equals the old one.
		this.setDirty();
 		this.enable = value;
 	}

	/**
	 * Reported default for an unset start-on-demand flag; getOptStartAswOnDemand still returns
	 * null in that case.
	 */
	public Boolean getDefStartAswOnDemand() {
 		return Boolean.TRUE;
 	}

	public Boolean getOptStartAswOnDemand() {
 		return this.startAswOnDemand;
 	}

 	public void setOptStartAswOnDemand(Boolean value) {
 		if (this.isReadonly()) {
	    	throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
 		this.startAswOnDemand = value;
 	}

	/**
	 * Reported default for an unset command flag, again without touching the field.
	 */
	public Boolean getDefEnableStartAswCmd() {
 		return Boolean.FALSE;
 	}

	public Boolean getOptEnableStartAswCmd() {
 		return this.enableStartAswCmd;
 	}

 	public void setOptEnableStartAswCmd(Boolean value) {
 		if (this.isReadonly()) {
	    	throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
 		this.enableStartAswCmd = value;
 	}

	public String getOptStartAswCmd() {
 		return this.startAswCmd;
 	}

 	public void setOptStartAswCmd(String value) {
 		if (this.isReadonly()) {
	    	throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.setDirty();
 		this.startAswCmd = value;
 	}

	public int getObjectType() {
		return 65590;
	}

	/**
	 * Empty, so the validate() calls in exportToElement and doSerialize never reject anything.
	 */
	public void validate() throws ValidationException {

	}

	/**
	 * Only ObsoleteItem children are kept; any other child object is dropped without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * An attribute that is present but not exactly "1" ("0", "true", "") sets the flag to false,
	 * while an absent attribute keeps the current value.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			value = attris.getValue("Enable");
			if (value != null) {
				this.enable = "1".equals(value);
			}
			value = attris.getValue("StartAswOnDemand");
			if (value != null) {
				this.startAswOnDemand = "1".equals(value);
			}
			value = attris.getValue("EnableStartAswCmd");
			if (value != null) {
				this.enableStartAswCmd = "1".equals(value);
			}
			value = attris.getValue("StartAswCmd");
			if (value != null) {
				this.startAswCmd = value;
			}
			// readElement gets the same attributes after the four fields are filled.
			this.readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Readonly state is pushed down to each obsolete item as well as this object.
	 */
	public void setReadonly(){
		super.setReadonly();
		for(int i = 0; i< this.getObsoleteItemCount(); i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	public void importFromElement(Element element) throws ValidationException{
		// The node name must match exactly; any other element is rejected before any field
		// changes.
		if (!"EnforceAswRunning".equals(element.getNodeName())) {
			throw new ValidationException("EnforceAswRunning: can't import element(" + element.getNodeName() + ")!");
		}

		String value;

		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) {
			this.enable = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "StartAswOnDemand");
		if (value != null) {
			this.startAswOnDemand = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "EnableStartAswCmd");
		if (value != null) {
			this.enableStartAswCmd = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element, "StartAswCmd");
		if (value != null) {
			this.startAswCmd = value;
		}
		// Items found here are added to the existing list rather than replacing it, so importing
		// twice doubles them.
		ArrayList<?> obsoleteItems = XMLHelper.getChildElementByName(element,"ObsoleteItem");
		for(int i=0;i<obsoleteItems.size();i++){
			Element e = (Element)obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is required; a missing one stops the import with the fields above already
			// set.
			if (deletedI==null)
				throw new ValidationException("EnforceAswRunning/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem =new ObsoleteItem(deletedI);
			String deletedT =  XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT!=null){
				// DeletedT must parse as a long, so "12x" fails with NumberFormatException and
				// comes back as a ValidationException.
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("EnforceAswRunning/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		readElement(element);
		// Marks the object unclean after a successful import.
		setClean(false);
	}

	/**
	 * Writes only the non-null fields as attributes, then appends child objects, then one
	 * ObsoleteItem element per obsolete item, in that order.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		validate();
		Element element = doc.createElement("EnforceAswRunning");
		if (this.enable != null) {
			element.setAttribute("Enable", this.enable.booleanValue() ? "1" : "0");
		}
		if (this.startAswOnDemand != null) {
			element.setAttribute("StartAswOnDemand", this.startAswOnDemand.booleanValue() ?  "1" : "0");
		}
		if (this.enableStartAswCmd != null) {
			element.setAttribute("EnableStartAswCmd", this.enableStartAswCmd.booleanValue() ?  "1" : "0");
		}
		if (this.startAswCmd != null) {
			element.setAttribute("StartAswCmd", this.startAswCmd);
		}

		Vector<?> v = this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 stands for no time and is left out of the element.
			if(o.getDeletedT()!=-1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}

		this.updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException {
		this.doSerialize(os_for_xml_generating, false);
	}

	/**
	 * The opening tag is built in a buffer and written without its closing '>', so the same tag
	 * can end as either "/>" or a full element.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata)
	throws ValidationException{
		try {
			this.validate();
			StringBuffer strAttrs = new StringBuffer("<EnforceAswRunning ");
			if (this.enable != null) {
				strAttrs.append("Enable=").append(this.enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.startAswOnDemand != null) {
				strAttrs.append("StartAswOnDemand=").append(this.startAswOnDemand.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.enableStartAswCmd != null) {
				strAttrs.append("EnableStartAswCmd=").append(this.enableStartAswCmd.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (this.startAswCmd != null) {
				// The command string goes through checkXMLContent before being quoted, unlike the
				// namespace value below.
				strAttrs.append("StartAswCmd=\"").append(checkXMLContent(this.startAswCmd)).append("\" ");
			}
			if (this.nameSpace != null && this.nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			// The four bookkeeping attributes _i, _t, _d and _v are written every time, even when
			// all setting fields are null.
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");

			// trim() removes the trailing space left after the last attribute.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// Children and obsolete items need an open element, so the tag is closed with '>'
			// (byte 62) before writing them.
			if ( cNum > 0 || oNum > 0 ) {
				os_for_xml_generating.write(62);
				closed = true;
				for(int i=0;i<v.size();i++){
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0;i<this.getObsoleteItemCount();i++){
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			//Do Metadata
			if (appendMetadata) {
				// Metadata is written only when asked for and present; if nothing has closed the
				// tag yet, it is closed here first.
				MetadataAttributes metadata = this
						.getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write(62);
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner())
								.append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes(
							"UTF-8"));
				}
			}
			// With no children, obsolete items or metadata, the output ends as a self-closing tag,
			// e.g. <EnforceAswRunning Enable="1" NameSpace="hi" _i=... _v=.../>; otherwise an
			// explicit end tag follows.
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</EnforceAswRunning>".getBytes("UTF-8"));
		}
		catch(IOException e) {
			// Only the message of the IOException is kept in the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
