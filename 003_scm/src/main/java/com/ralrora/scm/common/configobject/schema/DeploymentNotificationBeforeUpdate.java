/*
 * Holds a configuration object with an optional enable flag and optional additional text, and
 * converts it between three forms. The forms are SAX parsing (initByAttributes, plus
 * placeSonObject for obsolete-item children), DOM import and export (importFromElement,
 * exportToElement), and XML bytes written straight to a stream (doSerialize). Both setters refuse
 * changes once the object is read-only and mark it dirty before storing. Unset fields stay null,
 * so their attributes are left out on output, while getDefEnable supplies true as the value to
 * assume. Obsolete items are carried beside the regular children and are written after them on
 * both output paths.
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

public class DeploymentNotificationBeforeUpdate extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Null means the attribute was absent; the default is reported by getDefEnable rather than
	 * stored here.
	 */
	private Boolean enable;
	private String additionalText;
	

	public DeploymentNotificationBeforeUpdate() {
		this(true);
	}

	/**
	 * Passing false skips super.init(); nameSpace is set either way and is later written out as
	 * the NameSpace attribute by doSerialize.
	 */
	public DeploymentNotificationBeforeUpdate(boolean needInit) {
		this.nameSpace = "schema";
		if(needInit)
			super.init();
	}

	public String getObjectTypeName() {
		return "DeploymentNotificationBeforeUpdate";
	}

	public Boolean getDefEnable() {
		return Boolean.valueOf(true);
	}

	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * The read-only check runs before setDirty, so a rejected change leaves the dirty state
	 * untouched; it throws Error, which ordinary catch(Exception) handlers do not intercept.
	 */
	public void setOptEnable(Boolean value) {
		if(this.isReadonly())	
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.enable = value;
	}

	public String getOptAdditionalText() {
		return additionalText;
	}

	public void setOptAdditionalText(String value) {
		if(this.isReadonly())	
			throw new Error("The schema object is got by readonly, can't be changed!");
		this.setDirty();
		this.additionalText = value;
	}

	public int getObjectType() {
		return 216;
	}

	/**
	 * No constraints are checked, so export and serialization go ahead even with both fields null.
	 */
	public void validate() throws ValidationException {

	}

	/**
	 * Only ObsoleteItem son objects are kept; a son object of any other type is silently ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if(sonObject instanceof ObsoleteItem){
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {
		
	}

	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value = null;
			value=attris.getValue("Enable"); 
			if(value!=null){
				// Only the exact string "1" gives true; for example Enable="1" gives TRUE, while
				// Enable="true" or Enable="yes" gives FALSE.
				enable=Boolean.valueOf("1".equals(value));
			}
			value=attris.getValue("AdditionalText"); 
			if(value!=null){
				additionalText=value;
			}
			// Base attributes are read after the local ones; any failure, including one from the
			// base class, is rethrown wrapped in a SAXException.
			super.readElement(attris);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}

	/**
	 * Pushes read-only state down to every obsolete item, so they cannot be changed through this
	 * parent.
	 */
	public void setReadonly() {
		super.setReadonly();
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException{
	}

	public void importFromElement(Element element) throws ValidationException {
		// The node name must match exactly, so an element with a namespace prefix is rejected.
		if(!"DeploymentNotificationBeforeUpdate".equals(element.getNodeName()))
			throw new ValidationException("DeploymentNotificationBeforeUpdate: can't import element("+element.getNodeName()+")!");
		String value = null;
		value=XMLHelper.getAttribute(element, "Enable");
		if(value!=null){
			this.enable=Boolean.valueOf("1".equals(value));
		}
		value=XMLHelper.getAttribute(element, "AdditionalText");
		if(value!=null){
			this.additionalText=value;
		}
			ArrayList<Element>list; 
			Element e; 
		// Each ObsoleteItem child must carry DeletedI. DeletedT is optional but must parse as a
		// long; for example DeletedT="abc" raises a ValidationException naming the path.
		list=XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i=0;i<list.size();i++){
			e=(Element) list.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if(deletedI == null)
				throw new ValidationException("DeploymentNotificationBeforeUpdate/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if(deletedT!=null){
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				}catch(Exception ex){
					throw new ValidationException("DeploymentNotificationBeforeUpdate/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		super.readElement(element);
		// Marks the object as not clean after an import, the same as placeSonObject does when
		// items are added during parsing.
		this.setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs first so that an invalid object produces no element at all.
		this.validate();
		Element element = doc.createElement("DeploymentNotificationBeforeUpdate");
		if(enable!=null)
			element.setAttribute("Enable", enable.booleanValue()?"1":"0");
		if(additionalText!=null)
			element.setAttribute("AdditionalText", additionalText);
		Vector<?> v = this.getChildren();
		for(int i=0;i<v.size();i++){
			Transportable t=(Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0;i<this.getObsoleteItemCount();i++){
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A deletion time of -1 is treated as unset and the attribute is left out, which
			// matches import leaving setDeletedT uncalled when DeletedT is absent.
			if(o.getDeletedT()!=-1){
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		super.updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating)
		throws ValidationException {
		this.doSerialize(os_for_xml_generating,false);
	}

	public void doSerialize(OutputStream os_for_xml_generating,boolean appendMetadata)
		throws ValidationException {
		try{
			this.validate();
			// Each attribute is appended with a trailing space; trim() at the write removes the
			// last one, so the open tag can end with either ">" or "/>".
			StringBuffer strAttrs = new StringBuffer("<DeploymentNotificationBeforeUpdate ");
			if(this.enable != null){
				strAttrs.append("Enable=").append((this.enable.booleanValue())?"\"1\" ":"\"0\" ");
			}
			if(this.additionalText != null){
				// Only the free text goes through checkXMLContent before it is placed in the
				// quoted attribute; nameSpace is written as is.
				strAttrs.append("AdditionalText=\"").append(AbstractSchema.checkXMLContent(this.additionalText)).append("\" ");
			}
			if(this.nameSpace!=null && this.nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(this.nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			// Byte 62 is '>'. The start tag is closed as soon as there is any nested content, and
			// closed records whether a matching end tag is needed.
			if(cNum>0 || oNum>0){
				os_for_xml_generating.write(62); 
				closed = true;
				for(int i=0;i<v.size();i++){
					Transportable t=(Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0;i<this.getObsoleteItemCount();i++){
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			// Metadata is written only when it is requested and present. For example, with no
			// children and no obsolete items but with metadata, the output is the open tag, '>',
			// the Metadata element, then the end tag; without metadata it is a single self-closing
			// tag.
			if(appendMetadata){
				MetadataAttributes metadata = this.getMetadataAttributes();
				if(metadata!=null){
					if(closed==false) { os_for_xml_generating.write(62); closed = true; }
					StringBuffer metaStr=new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if(metadata.getOwner()!=null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if(closed==false)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</DeploymentNotificationBeforeUpdate>".getBytes("UTF-8"));
		}catch(IOException e){
			// I/O failures are reported as ValidationException carrying only the original message.
			throw new ValidationException(e.getMessage());
		}
	}
}
