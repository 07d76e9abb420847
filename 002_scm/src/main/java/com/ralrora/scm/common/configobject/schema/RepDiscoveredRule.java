/*
 * Holds a rule with two optional settings, an enable flag and a day count, plus obsolete-item
 * markers, and converts it between SAX input, DOM elements and a direct XML byte stream. Unset
 * settings stay null: the getOpt methods return them as stored, the getDef methods supply the
 * fallbacks false and 2, and the export paths write an attribute only when its value is non-null.
 * No child groups are created, so validate and checkIntegrity accept any state.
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

public class RepDiscoveredRule extends ConfigObject {
	private static final long serialVersionUID = 1L;
	/**
	 * null means the setting is not set; the fallback value is available separately from
	 * getDefEnable.
	 */
	private Boolean enable;
	private Integer repDiscoveredDays;

	public RepDiscoveredRule() {
		this(true);
	}

	public RepDiscoveredRule(boolean needInit) {
		nameSpace = "schema";
		if (needInit)
			init();
	}

	public String getObjectTypeName() {
		return "RepDiscoveredRule";
	}

	public Boolean getDefEnable() {
		return Boolean.valueOf(false);
	}

	public Boolean getOptEnable() {
		return enable;
	}

	/**
	 * Marks the object dirty before assigning. null is accepted and clears the setting, so export
	 * then omits the attribute.
	 */
	public void setOptEnable(Boolean value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enable = value;
	}

	public Integer getDefRepDiscoveredDays() {
		return Integer.valueOf(2);
	}

	public Integer getOptRepDiscoveredDays() {
		return repDiscoveredDays;
	}

	public void setOptRepDiscoveredDays(Integer value) {
		if (isReadonly()) {
			throw new Error(
					"The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		repDiscoveredDays = value;
	}

	public int getObjectType() {
		return 315;
	}

	public void validate() throws ValidationException {
	}

	/**
	 * Only ObsoleteItem is kept; any other parsed child is ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if ((sonObject instanceof ObsoleteItem)) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * Enable is true only for the exact string "1", so "true" or "yes" both give false.
	 * RepDiscoveredDays must parse as an int: "7" gives 7, while "7d" fails.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value = attris.getValue("Enable");
			if (value != null) {
				enable = Boolean.valueOf("1".equals(value));
			}
			value = attris.getValue("RepDiscoveredDays");
			if (value != null) {
				try {
					repDiscoveredDays = Integer.valueOf(Integer.parseInt(value));
				} catch (RuntimeException e) {
					// The ValidationException thrown here is caught by the outer handlers and
					// reaches the parser as a SAXException.
					throw new ValidationException(
							"RepDiscoveredRule/RepDiscoveredDays: invalid attribute value:"
									+ value + "! " + e.getMessage());
				} catch (Exception e) {
					throw new ValidationException(
							"RepDiscoveredRule/RepDiscoveredDays: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}

			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Cascades the lock to every obsolete item after locking this object.
	 */
	public void setReadonly() {
		super.setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Applies the same attribute rules as initByAttributes, but the fields are assigned directly,
	 * so the readonly check and setDirty in the setters are bypassed. A bad RepDiscoveredDays
	 * surfaces here as a ValidationException, and a field set before a failure keeps its new
	 * value.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if ("RepDiscoveredRule".equals(element.getNodeName())) {
			
            String value = XMLHelper.getAttribute(element, "Enable");
			if (value != null) {
				enable = Boolean.valueOf("1".equals(value));
			}
			value = XMLHelper.getAttribute(element, "RepDiscoveredDays");
			if (value != null) {
				try {
					repDiscoveredDays = Integer.valueOf(Integer.parseInt(value));
				} catch (Exception e) {
					throw new ValidationException(
							"RepDiscoveredRule/RepDiscoveredDays: invalid attribute value:"
									+ value + "! " + e.getMessage());
				}
			}


            // DeletedI is required on each ObsoleteItem; DeletedT is optional but must parse as a
            // long.
            ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
            for (int i = 0; i < obsoleteItems.size(); i++) {
                Element e = obsoleteItems.get(i);
                String deletedI = XMLHelper.getAttribute(e, "DeletedI");
                if (deletedI == null) {
                    throw new ValidationException("RepDiscoveredRule/ObsoleteItem/DeletedI: element is require!");
                }
                ObsoleteItem obItem = new ObsoleteItem(deletedI);
                String deletedT = XMLHelper.getAttribute(e, "DeletedT");
                if (deletedT != null) {
                    try {
                        obItem.setDeletedT(Long.parseLong(deletedT));
                    } catch (Exception ex) {
                        throw new ValidationException("RepDiscoveredRule/ObsoleteItem/DeletedT: invalid attribute value! " +
                                                      ex.getMessage());
                    }
                }
                addObsoleteItem(obItem);
            }



			readElement(element);
			setClean(false);
		} else {
			throw new ValidationException("RepDiscoveredRule: can't import element(" +
					element.getNodeName() + ")!");
		}
	}

	@SuppressWarnings("rawtypes")
	public Element exportToElement(Document doc)
			throws ValidationException {
		validate();


		Element element = doc.createElement("RepDiscoveredRule");
		// Enable is written as "1" or "0", the form the import code reads back; a null field
		// writes no attribute.
		if (enable != null) {
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		}
		if (repDiscoveredDays != null) {
			element.setAttribute("RepDiscoveredDays",
					repDiscoveredDays.toString());
		}
		Vector v = getChildren();

		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 means no deletion time was set, so the attribute is left out.
			if (o.getDeletedT() != -1L) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}


		updateElement(element);

		return element;
	}
	
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		doSerialize(os_for_xml_generating, false);
	}

	@SuppressWarnings("rawtypes")
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();

			// Attributes are written in the order Enable, RepDiscoveredDays, NameSpace, _i, _t,
			// _d, _v. Each ends with a space, and the trim below removes the last one.
			StringBuffer strAttrs = new StringBuffer("<RepDiscoveredRule ");
			if (enable != null) {
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (repDiscoveredDays != null) {
				strAttrs.append("RepDiscoveredDays=\"")
						.append(repDiscoveredDays.toString()).append("\" ");
			}

			if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;
			Vector v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// With no children, no obsolete items and no metadata, the element self-closes.
			// Otherwise the start tag is ended here and a full end tag follows.
			if ((cNum > 0) || (oNum > 0)) {
				os_for_xml_generating.write(62);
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
			// Metadata is nested as a child, so even when it is the only content it forces the
			// start tag to be ended first.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write(62);
						closed = true;
					}
					strAttrs = new StringBuffer("<Metadata ChechSum=\"");

					strAttrs.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						strAttrs.append(" Owner=\"").append(metadata.getOwner())
								.append("\"");
					}
					strAttrs.append("/>");
					os_for_xml_generating.write(strAttrs.toString()
							.getBytes("UTF-8"));
				}
			}
			if (!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</RepDiscoveredRule>".getBytes(
						"UTF-8"));
		} catch (IOException e) {
			// I/O failures keep only their message when rethrown as ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}


}
