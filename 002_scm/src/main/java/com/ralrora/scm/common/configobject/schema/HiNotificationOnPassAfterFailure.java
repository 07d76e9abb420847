/*
 * Holds an optional on/off flag and optional extra text for a snooze-free notification sent when a
 * pass follows a failure, and moves them between XML and the object by three routes: SAX parsing
 * (initByAttributes, with placeSonObject taking ObsoleteItem children), DOM import and export, and
 * direct streaming in doSerialize. Both setters refuse changes once setReadonly has run, and
 * setReadonly also passes that state to each obsolete item. Fields stay null until set or read, so
 * an attribute absent on input stays absent on output rather than being filled from getDefEnable.
 * On every output route, obsolete items follow the regular children.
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

public class HiNotificationOnPassAfterFailure extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Null means no Enable value was given; getDefEnable reports TRUE as the default but never
	 * writes it into this field.
	 */
	private Boolean enable;
	private String additionalText;

	public HiNotificationOnPassAfterFailure() {
		this(true);
	}

	/**
	 * With needInit false, init() is skipped; nameSpace is set either way, and doSerialize later
	 * writes it as the NameSpace attribute.
	 */
	public HiNotificationOnPassAfterFailure(boolean needInit) {
		nameSpace = "schema";
		if (needInit) {
			init();
		}
	}

	public String getObjectTypeName() {
		return "HiNotificationOnPassAfterFailure";
	}

	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	public void setOptEnable(Boolean value) {
		// A read-only object rejects the change with an Error, an unchecked throwable, so callers
		// need no catch; setDirty runs only after this check passes and before the assignment.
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
		return 383;
	}

	@Override
	public void validate() throws ValidationException {
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only ObsoleteItem children are kept; a child of any other type is dropped without an
		// error.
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
			// Only the exact text "1" gives true; "0", "true" or anything else gives false, and a
			// missing attribute leaves enable unchanged.
			if (value != null)
				enable = "1".equals(value);

			//additionalText : String optional
			value = attris.getValue("AdditionalText");
			if (value != null)
				additionalText = value;

			// Any failure here, including one from readElement, is rethrown wrapped in a
			// SAXException, so the parser sees a single exception type.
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
		// The object is locked first, then each obsolete item held at this moment.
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
		// An element with any other name is rejected before any field is touched.
		if (!"HiNotificationOnPassAfterFailure".equals(element.getNodeName()))
			throw new ValidationException("HiNotificationOnPassAfterFailure: can't import element("+element.getNodeName()+")!");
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
		// Each ObsoleteItem must carry DeletedI. DeletedT is optional but must parse as a long:
		// "1700" gives 1700, while "17a" or a value beyond Long.MAX_VALUE throws a
		// ValidationException carrying the parse message.
		for (int i=0;i<obsoleteItems.size();i++)
		{
			Element obsoleteElement=obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(obsoleteElement, "DeletedI");
			if (deletedI == null)
				throw new ValidationException("HiNotificationOnPassAfterFailure/ObsoleteItem/DeletedI: element is require!");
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
					throw new ValidationException("HiNotificationOnPassAfterFailure/ObsoleteItem/DeletedT: invalid attribute value! "+ex.getMessage());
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
		Element element = doc.createElement("HiNotificationOnPassAfterFailure");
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
			// A DeletedT of -1 is not written, so the exported element carries DeletedI alone.
			if (obsoleteItem.getDeletedT() != -1)
				obsoleteElement.setAttribute("DeletedT", String.valueOf(obsoleteItem.getDeletedT()));
			element.appendChild(obsoleteElement); 
		}
		
		// updateElement runs after all attributes and children are in place.
		updateElement(element);
		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		// This one-argument form never appends metadata.
		doSerialize(os_for_xml_generating, false);
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();
			// Each attribute is followed by a space; the trim before writing removes the last one,
			// so the tag ends directly before '>' or '/>'.
			StringBuffer strAttrs = new StringBuffer();
			strAttrs.append("<HiNotificationOnPassAfterFailure ");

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
			// closed records whether '>' has been written, so it is written at most once and the
			// right ending is chosen. Example: no children, no obsolete items and no metadata
			// gives a tag ending "/>"; one obsolete item gives '>', the item, then the closing
			// tag.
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
				os_for_xml_generating.write("</HiNotificationOnPassAfterFailure>".getBytes("UTF-8"));

		} catch (IOException e) {
			// Only the IOException's message is kept; the exception itself is not attached as the
			// cause.
			throw new ValidationException(e.getMessage());
		}
	}

}
