/*
 * Holds an optional on/off flag and optional extra text for the notification tied to a snooze,
 * converting them to and from XML through SAX attributes, DOM elements and a hand-built byte
 * stream. Setters are blocked after setReadonly, which also locks each obsolete item held at that
 * moment. Null fields mean "not given" and are omitted on output; getDefEnable only reports the
 * TRUE default. ObsoleteItem children come in through placeSonObject or importFromElement, and go
 * out after the regular children.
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

public class HiNotificationOnSnooze extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Left null until set or read from XML; the TRUE default is reported by getDefEnable, not
	 * stored here.
	 */
	private Boolean enable;
	private String additionalText;

	public HiNotificationOnSnooze() {
		this(true);
	}

	/**
	 * Passing false skips init(); nameSpace is still set to the value that doSerialize writes out.
	 */
	public HiNotificationOnSnooze(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
	}

	public String getObjectTypeName() {
		return "HiNotificationOnSnooze";
	}

	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	public void setOptEnable(Boolean value) {
		// Changes to a read-only object fail with an Error, not a checked exception; setDirty runs
		// only once the check has passed.
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		enable = value;
	}

	public String getOptAdditionalText() {
		return additionalText;
	}

	public void setOptAdditionalText(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		additionalText = value;
	}

	@Override
	public int getObjectType() {
		return 384;
	}

	@Override
	public void validate() throws ValidationException {
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Children of any type other than ObsoleteItem are ignored without an error.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}

	}

	@Override
	public void putTextContent(String tContent) throws SAXException {

	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			//enable : boolean, default : true 
			value = attris.getValue("Enable");
			// Only the exact string "1" means true; any other present value, such as "true", means
			// false; an absent attribute keeps the current value.
			if (value != null)
				enable = "1".equals(value);

			//additionalText : String optional
			value = attris.getValue("AdditionalText");
			if (value != null)
				additionalText = value;

			// Errors from attribute reading or readElement, checked or unchecked, all reach the
			// parser as a SAXException.
			readElement(attris);
		}
		catch (RuntimeException e)
		{
			throw new SAXException(e);
		}
		catch (Exception e)
		{
			throw new SAXException(e);
		}
	}

	@Override
	public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem obsoleteItem = getObsoleteItem(i);
			obsoleteItem.setReadonly();			
		}
	}

	@Override
	public void checkIntegrity() throws  SAXException {

	}

	@Override
	public void importFromElement(Element element)
			throws ValidationException {
		// The name is checked before anything is read, so a mismatched element leaves the object
		// unchanged.
		if (!"HiNotificationOnSnooze".equals(element.getNodeName()))
			throw new ValidationException("HiNotificationOnSnooze: can't import element("+element.getNodeName()+")!");
		String value ;
		//enable : boolean, default : true 
		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null)
			enable = "1".equals(value);

		//additionalText : String optional
		value = XMLHelper.getAttribute(element, "AdditionalText");
		if (value != null)
			additionalText = value;

		//ObsoleteItem* : vector<ObsoleteItem>
		ArrayList<Element> obsoleteItems=XMLHelper.getChildElementByName(element, "ObsoleteItem");
		// DeletedI is mandatory for each item. DeletedT, when present, must be a valid long: "42"
		// sets 42, while "4.2" fails and the failure is reported as a ValidationException with the
		// parser's message.
		for (int i=0;i<obsoleteItems.size();i++)
		{
			Element obsoleteElement=obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(obsoleteElement, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("HiNotificationOnSnooze/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(obsoleteElement, "DeletedT");
			if (deletedT != null)
			{
				try {
					long l = Long.parseLong(deletedT);
					obItem.setDeletedT(l);
				}
				catch (Exception ex)
				{
					throw new ValidationException("HiNotificationOnSnooze/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("HiNotificationOnSnooze");
		//enable : boolean, default : true
		if (enable != null) 
			element.setAttribute("Enable", enable ? "1" : "0");
		//additionalText : String optional
		if(additionalText != null)
			element.setAttribute("AdditionalText", additionalText);
		//Save all the children
		Vector<?> children = getChildren(); 
		for(int i=0;i<children.size(); i++){
			Transportable child = (Transportable)children.get(i);
			element.appendChild(child.exportToElement(doc));
		}

		//ObsoleteItems*
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem obsoleteItem = getObsoleteItem(i);
			// The obsolete items will be added to the end of the sequence
			Element obsoleteElement = doc.createElement("ObsoleteItem");
			obsoleteElement.setAttribute("DeletedI", obsoleteItem.getDeletedI());
			// Items whose DeletedT is -1 are exported with DeletedI only.
			if (obsoleteItem.getDeletedT() != -1)
				obsoleteElement.setAttribute("DeletedT", String.valueOf(obsoleteItem.getDeletedT()));
			element.appendChild(obsoleteElement); 
		}		
		
		updateElement(element);
		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		// Delegates with appendMetadata false, so no Metadata element is written.
		doSerialize(os_for_xml_generating, false);
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();
			// Each attribute is written with a trailing space, and the trim before writing drops
			// the final space ahead of the closing characters.
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<HiNotificationOnSnooze ");

			//enable : boolean, default : true 
			if (enable != null)
				strAttrs.append("Enable=").append(enable ? "\"1\" " : "\"0\" ");

			//additionalText : String optional
			if (additionalText != null)
				strAttrs.append("AdditionalText=\"").append(checkXMLContent(additionalText)).append("\" ");

			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			// closed guards the single '>' and picks the ending: a self-closing "/>" when nothing
			// follows the attributes, or a full closing tag otherwise. For example, one child and
			// no obsolete items gives '>', the child, then the closing tag.
			boolean closed = false;

			//child elements or the obsoleteItem. If no child element, write "/>"
			Vector<?> children = getChildren();
			int childNum = children.size();
			int obsoleteNum = getObsoleteItemCount();
			if (childNum > 0 || obsoleteNum > 0) { 
				//if there is any child. The then output end char of attribute part and serialize the child elements.
				os_for_xml_generating.write('>');
				closed = true;
				//child elements
				for(int i=0;i<children.size(); i++){
					Transportable child = (Transportable)children.get(i);
					child.doSerialize(os_for_xml_generating);
				}

				//ObsoleteItems*
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem obsoleteItem = getObsoleteItem(i);
					obsoleteItem.doSerialize(os_for_xml_generating);
				}				
			}
			//serialize metadata
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer();
					metaStr.append("<Metadata ChechSum=\"").append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</HiNotificationOnSnooze>".getBytes("UTF-8"));

		} catch (IOException e) {
			// The IOException is reduced to its message when converted.
			throw new ValidationException(e.getMessage());
		}
	}

}
