/*
 * Holds a schema-namespace notification setting with an optional Enable flag, optional
 * AdditionalText and any obsolete items, and converts it between XML and objects. The SAX path
 * fills it through initByAttributes and placeSonObject, and the DOM path through
 * importFromElement. exportToElement builds a DOM element, and doSerialize writes UTF-8 markup
 * straight to a stream. No child groups are registered, so placeSonObject keeps only ObsoleteItem
 * children, and setReadonly locks the object and its obsolete items against the setters.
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

public class OpNotification extends ConfigObject{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Both fields stay null until they are set, and null means the attribute is left out on
	 * export. getOptEnable never falls back to getDefEnable.
	 */
	private Boolean enable;
	private String additionalText;
	
	public OpNotification(){
		this(true);
	}

	public OpNotification(boolean needInit) {
		super();
		this.nameSpace = "schema";
		if( needInit ){
			init();
		}

	}

	public String getObjectTypeName() {
		return "OpNotification";
	}

	public Boolean getDefEnable() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * A readonly object throws an Error rather than an Exception. setDirty runs before the field
	 * is assigned.
	 */
	public void setOptEnable(Boolean value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.enable = value;
	}

	public String getOptAdditionalText() {
		return additionalText;
	}

	/**
	 * The value is stored as given, including an empty string, which is then exported as
	 * AdditionalText="" rather than being left out.
	 */
	public void setOptAdditionalText(String value) {
		if (isReadonly())
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		setDirty();
		this.additionalText = value;
	}

	@Override
	public int getObjectType() {
		return 439;
	}
	
	public void validate() throws ValidationException {
		
	}
	
	/**
	 * Only ObsoleteItem children are kept, and every other child type is dropped without error.
	 */
	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		

	}

	@Override
	public void	putTextContent(String tContent) throws SAXException
	{

	}

	/**
	 * Only "1" makes Enable true, and any other present value gives false. AdditionalText is
	 * copied verbatim, and a missing attribute leaves either field unchanged.
	 */
	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = null;
			value = attris.getValue("Enable");
			if( value != null )
				this.enable = "1".equals(value);
			value = attris.getValue("AdditionalText");
			
			if( value != null )
				this.additionalText=value;
			readElement(attris);
		} catch (RuntimeException re ) {
			throw new SAXException(re);
		} catch (Exception ne ) {
			throw new SAXException(ne);
		}
	}

	public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	@Override
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * The element name must match exactly. Attributes follow the same rules as initByAttributes:
	 * only "1" is true for Enable, and a missing attribute changes nothing.
	 */
	@Override
	public void importFromElement(Element element) throws ValidationException {
		if (!"OpNotification".equals(element.getNodeName()))
			throw new ValidationException("OpNotification: can't import element("
					+ element.getNodeName() + ")!");

		String value = null;

		value = XMLHelper.getAttribute(element, "Enable");
		if (value != null) 
			this.enable = "1".equals(value);
		
		value = XMLHelper.getAttribute(element, "AdditionalText");
		if (value != null) 
			this.additionalText = value;
		
		

		// Each ObsoleteItem needs DeletedI. If present, DeletedT must parse as a long, or a
		// ValidationException is thrown; anything already imported stays on the object.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException(
						"OpNotification/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException(
							"OpNotification/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		readElement(element);

		setClean(false);
	}

	/**
	 * AdditionalText is set on the DOM attribute as the raw string. Obsolete items whose DeletedT
	 * is -1 are written without DeletedT.
	 */
	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("OpNotification");

		if( enable != null )
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		if( additionalText != null )
			element.setAttribute("AdditionalText", additionalText);

		Vector<?> v = getChildren();
		int num = v.size();
		for (int i = 0; i < num; i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			if (o.getDeletedT() != -1L) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		updateElement(element);
		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
	{
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * With enable true, additionalText "x" and nothing else, the output is <OpNotification
	 * Enable="1" AdditionalText="x" NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
	{
		try 
		{
			validate();
			StringBuffer strAttrs = new StringBuffer("<OpNotification ");

			if (enable != null)
			{
				strAttrs.append("Enable=").append( enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (additionalText != null)
			{
				// The text passes through AbstractSchema.checkXMLContent before being placed
				// between literal quotes. Enable needs no such step because it is always written
				// as 1 or 0.
				strAttrs.append("AdditionalText=\"").append(AbstractSchema.checkXMLContent(additionalText)).append("\" ");
			}


			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			// trim drops the space after the last attribute, so the bytes that follow are '>' or
			// "/>".
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;

			Vector<?> v = getChildren();
			int num = v.size();
			int oNum = getObsoleteItemCount();
			// closed becomes true once '>' is written, and then the element must end with
			// </OpNotification>.
			if (num > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			// Metadata opens the tag if nothing else has, so a childless element with metadata
			// still gets a closing tag.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</OpNotification>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Stream failures are reported as a ValidationException that carries only the
			// IOException message.
			throw new ValidationException(e.getMessage());
		}
	}
}
