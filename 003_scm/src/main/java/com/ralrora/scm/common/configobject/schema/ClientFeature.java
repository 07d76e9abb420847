/*
 * Models a ClientFeature configuration node in the schema namespace and converts it to and from
 * XML. It is a leaf holding a required feature name, an optional enabled flag and a list of
 * obsolete items. The SAX route fills the fields in initByAttributes and accepts only obsolete
 * items through placeSonObject, while importFromElement reads the same attributes from a DOM
 * element. exportToElement and doSerialize both validate first and write Enabled as "1" or "0",
 * which the readers turn back into true or false. Once setReadonly has run, the two setters throw
 * Error.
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

public class ClientFeature extends ConfigObject {

	private static final long serialVersionUID = 1L;
	
	private String featureName;
	/**
	 * Null means the Enabled attribute was absent; the flag is written out only when non-null.
	 */
	private Boolean enabled;

	public ClientFeature() {
		this(true);
	}
	public ClientFeature(boolean needInit) {
		super();
		nameSpace = "schema";
		if (needInit) init();
	}

	public String getObjectTypeName() {
		return "ClientFeature";
	}

	public String getFeatureName() {
		return featureName;
	}

	public void setFeatureName(String value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

        // Marks the object dirty before the value changes; the parse paths assign the fields
        // directly and skip both this and the readonly check.
        setDirty();
		featureName = value;
	}

	/**
	 * Always returns TRUE whatever the stored flag is; the stored value, which may be null, comes
	 * from getOptEnabled.
	 */
	public Boolean getDefEnabled() {
		return Boolean.TRUE;
	}

	public Boolean getOptEnabled() {
		return enabled;
	}

	public void setOptEnabled(Boolean value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");

        setDirty();
		enabled = value;
	}
	@Override
	public int getObjectType() {
		return 730;
	}

	@Override
	public void validate() throws ValidationException {
		if (featureName==null)
			throw new ValidationException(
					"ClientFeature/FeatureName: attribute is required!");
	}

	@Override
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// Only obsolete items are taken, and this class registers no child groups. Any other child
		// object is ignored without error.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		
	}

	public void putTextContent(String tContent) throws SAXException {
		// no data to put
	}

	@Override
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			//READ ATTR  FeatureName
			String value=attris.getValue("FeatureName");
			// The ValidationException raised here is caught below and rethrown wrapped in a
			// SAXException.
			if (value==null)
					throw new ValidationException("ClientFeature/FeatureName: attribute is required!");
			featureName=value;

			//READ ATTR  Enabled
			value=attris.getValue("Enabled");
			// Only the exact string "1" gives true; any other value, for example "true" or "yes",
			// gives false. A missing attribute leaves the field as it was.
			if (value!=null) enabled="1".equals(value);
			
			readElement(attris);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Marks this object and each obsolete item read-only; there are no child objects to walk.
	 */
	public void setReadonly() {
		super.setReadonly();
		
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = (ObsoleteItem) getObsoleteItem(i);
			o.setReadonly();
		}
	}
	
	public void checkIntegrity() throws SAXException {
		// no children to check
	}

	@Override
	public void importFromElement(Element element) throws ValidationException {
		// check the element name
		if (!"ClientFeature".equals(element.getNodeName())) {
			throw new ValidationException("ClientFeature: can't import element("
					+ element.getNodeName() + ")!");
		}

		//READ ATTR  FeatureName
		String value=XMLHelper.getAttribute(element,"FeatureName");
		if (value==null)
				throw new ValidationException("ClientFeature/FeatureName: attribute is required!");
		// As in the SAX path, the field is assigned directly, so importing does not pass through
		// the setters' readonly check.
		featureName=value;
		
		//READ ATTR  Enabled
		value=XMLHelper.getAttribute(element,"Enabled");
		// Uses the same "1"-only rule as initByAttributes, so both parse paths agree with the 1/0
		// form written on export.
		if (value!=null) enabled="1".equals(value);
		
		//retrieve obsolete items
		ArrayList<Element> obsoleteItems=XMLHelper.getChildElementByName(element, "ObsoleteItem");  
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e=(Element)obsoleteItems.get(i);
			//read DeletedI attribute
			String deletedI=XMLHelper.getAttribute(e, "DeletedI");
			// Each ObsoleteItem needs DeletedI. A DeletedT that is not a valid long, such as
			// "1.5", becomes a ValidationException carrying the parser's message.
			if (deletedI==null) throw new ValidationException("ClientFeature/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem=new ObsoleteItem(deletedI);
			//read DeletedT attribute
			String deletedT=XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT!=null)
				try { 
					obItem.setDeletedT(Long.parseLong(deletedT)); 
				}
				catch (Exception ex) { 
					throw new ValidationException("ClientFeature/ObsoleteItem/DeletedT: invalid attribute value! "+ ex.getMessage() );
				}
			//add obsolete item
			addObsoleteItem(obItem);
		}

		readElement(element);
		setClean(false);
	}

	@Override
	public Element exportToElement(Document doc) throws ValidationException {
		// Validation runs before anything is built, so a null feature name throws and no element
		// is returned.
		validate();
		Element element = doc.createElement("ClientFeature");
		// export all attributes
		if (featureName!=null)
			element.setAttribute("FeatureName", featureName);
		// Written as "1" or "0", so importFromElement reads the same value back; a null flag
		// writes no attribute.
		if (enabled!=null)
			element.setAttribute("Enabled", enabled?"1":"0");

		// export all children
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = (ObsoleteItem) getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// An unset DeletedT of -1 is omitted, leaving only DeletedI on the element.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT",String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}


		// export the hidden attributes
		updateElement(element);

		return element;
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating)
			throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	@Override
	public void doSerialize(OutputStream os_for_xml_generating,
			boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<ClientFeature ");
			// doSerialize all attributes
			if (featureName!=null)
				strAttrs.append("FeatureName=\"").append(AbstractSchema.checkXMLContent(featureName)).append("\" ");
			if (enabled!=null)
				strAttrs.append("Enabled=").append(enabled?"\"1\" ":"\"0\" ");
			// export the hidden attributes
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes(
					"UTF-8"));
			boolean closed = false;
			// doSerialize all children
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// When getChildren is empty and there are no obsolete items, nothing is nested here.
			// Without metadata the output is then one self-closing element such as <ClientFeature
			// FeatureName="x" Enabled="1" NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>.
			if ((cNum > 0)||(oNum > 0)) {
				os_for_xml_generating.write((byte) '>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = (ObsoleteItem) getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write((byte) '>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer(
							"<Metadata ChechSum=\"");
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

			// closed becomes true once '>' has been written, for nested content or for Metadata,
			// and a matching end tag is then required.
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</ClientFeature>"
						.getBytes("UTF-8"));
		} catch (IOException e) {
			// An IOException from the stream is reported as a ValidationException with its message
			// only.
			throw new ValidationException(e.getMessage());
		}
	}

}
