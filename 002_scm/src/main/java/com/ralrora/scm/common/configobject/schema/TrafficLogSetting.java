/*
 * Holds six optional traffic-log settings, each kept in a nullable wrapper where null means "not
 * set", next to a getDef method that returns a fixed default. Values come in either by SAX
 * parsing, through initByAttributes and placeSonObject, or by DOM import, through
 * importFromElement. Both paths read "1" as true and any other present value as false, and parse
 * numbers with new Integer. Values go out either as a DOM element through exportToElement or as
 * streamed UTF-8 XML through doSerialize. Both write only the fields that are set, then the child
 * objects, then the obsolete-item records.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

public class TrafficLogSetting extends ConfigObject {

	private static final long serialVersionUID = 1L;
	/**
	 * Every field starts as null unless init() fills it; null fields are skipped by both
	 * exporters, so absence survives a round trip.
	 */
	private Boolean 		enable;
	private Integer 		maxLogSize;
	private Integer 		maxLogDays;
	private Integer 		maxLogDamperIdleTime;
	private Integer 		maxLogDamperPeriod;
	private Boolean 		uploadIt;

	public TrafficLogSetting(){
		this(true);
	}

	/**
	 * Passing false leaves init() uncalled, but nameSpace is assigned either way, so doSerialize
	 * still writes the NameSpace attribute.
	 */
	public TrafficLogSetting(boolean needInit) {
		super();
		nameSpace = "schema";
		if(needInit)
			init();
	}
	
	public String getObjectTypeName() { return "TrafficLogSetting"; }

	public Boolean getDefEnable() { return Boolean.TRUE; }

	public Boolean getOptEnable() { return enable; }

	public void setOptEnable(Boolean value) {
		// The readonly check comes before setDirty, so a readonly object is neither changed nor
		// marked dirty; Error is unchecked, so callers are not forced to handle it.
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		enable = value;
	}

	/**
	 * Defaults are returned as constants on each call and never copied into the fields.
	 */
	public Integer getDefMaxLogSize() { return 524288; }

	public Integer getOptMaxLogSize() { return maxLogSize; }

	public void setOptMaxLogSize(Integer value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		maxLogSize = value;
	}

	public Integer getDefMaxLogDays() { return 65535; }

	public Integer getOptMaxLogDays() { return maxLogDays; }

	public void setOptMaxLogDays(Integer value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		maxLogDays = value;
	}

	public Integer getDefMaxLogDamperIdleTime() { return 10; }

	public Integer getOptMaxLogDamperIdleTime() { return maxLogDamperIdleTime; }

	public void setOptMaxLogDamperIdleTime(Integer value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		maxLogDamperIdleTime = value;
	}

	public Integer getDefMaxLogDamperPeriod() { return 3600; }

	public Integer getOptMaxLogDamperPeriod() { return maxLogDamperPeriod; }

	public void setOptMaxLogDamperPeriod(Integer value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		maxLogDamperPeriod = value;
	}

	public Boolean getDefUploadIt() { return Boolean.FALSE; }

	public Boolean getOptUploadIt() { return uploadIt; }

	public void setOptUploadIt(Boolean value) {
		if(isReadonly()) throw new Error("The schema object is got by readonly, can't be changed!");
		setDirty();
		uploadIt = value;
	}

	public int getObjectType() { return 212; }

	/**
	 * Validation is empty, so the validate() calls at the start of both exporters never reject
	 * anything here.
	 */
	public void validate() throws ValidationException {}

	/**
	 * Only ObsoleteItem children are kept and they mark the object not clean; any other son object
	 * falls through and is dropped without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws org.xml.sax.SAXException {
		if(sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
	}

	/**
	 * Text content inside the element is ignored.
	 */
	public void putTextContent(String tContent) throws org.xml.sax.SAXException {}

	public void initByAttributes(Attributes attris) throws org.xml.sax.SAXException {
		try {
			String attrValStr;
			// A present value other than exactly "1", such as "true" or "0", yields FALSE.
			attrValStr = attris.getValue("Enable");
			if(attrValStr != null)
				enable = ("1".equals(attrValStr))? Boolean.TRUE : Boolean.FALSE;
			attrValStr = attris.getValue("MaxLogSize");
			if(attrValStr != null) {
				try {
					// A non-numeric value such as "12a" or "" makes new Integer throw; it is
					// rethrown as a ValidationException naming the attribute, and the outer catch
					// then wraps that in a SAXException.
					maxLogSize = new Integer(attrValStr);
				} catch(RuntimeException e) {
					throw new ValidationException("TrafficLogSetting/MaxLogSize: invalid attribute value:" + attrValStr + "! " + e.getMessage() );
				} catch(Exception e) {
					throw new ValidationException("TrafficLogSetting/MaxLogSize: invalid attribute value:" + attrValStr + "! " + e.getMessage() );
				}
			}
			attrValStr = attris.getValue("MaxLogDays");
			if(attrValStr != null) {
				try {
					maxLogDays = new Integer(attrValStr);
				} catch(RuntimeException e) {
					throw new ValidationException("TrafficLogSetting/MaxLogDays: invalid attribute value:" + attrValStr + "! " + e.getMessage() );
				} catch(Exception e) {
					throw new ValidationException("TrafficLogSetting/MaxLogDays: invalid attribute value:" + attrValStr + "! " + e.getMessage() );
				}
			}
			attrValStr = attris.getValue("MaxLogDamperIdleTime");
			if(attrValStr != null) {
				try {
					maxLogDamperIdleTime = new Integer(attrValStr);
				} catch(RuntimeException e) {
					throw new ValidationException("TrafficLogSetting/MaxLogDamperIdleTime: invalid attribute value:" + attrValStr + "! " + e.getMessage() );
				} catch(Exception e) {
					throw new ValidationException("TrafficLogSetting/MaxLogDamperIdleTime: invalid attribute value:" + attrValStr + "! " + e.getMessage() );
				}
			}
			attrValStr = attris.getValue("MaxLogDamperPeriod");
			if(attrValStr != null) {
				try {
					maxLogDamperPeriod = new Integer(attrValStr);
				} catch(RuntimeException e) {
					throw new ValidationException("TrafficLogSetting/MaxLogDamperPeriod: invalid attribute value:" + attrValStr + "! " + e.getMessage() );
				} catch(Exception e) {
					throw new ValidationException("TrafficLogSetting/MaxLogDamperPeriod: invalid attribute value:" + attrValStr + "! " + e.getMessage() );
				}
			}
			attrValStr = attris.getValue("UploadIt");
			if(attrValStr != null)
				uploadIt = ("1".equals(attrValStr))? Boolean.TRUE : Boolean.FALSE;
			// readElement receives the same attribute set only after all six fields have been
			// parsed, so it is skipped if any number is invalid.
			readElement(attris);
		} catch(RuntimeException e) {
			throw new org.xml.sax.SAXException(e);
		} catch(Exception e) {
			throw new org.xml.sax.SAXException(e);
		}
	}

	/**
	 * The obsolete items are made readonly along with this object; the loop re-reads the count on
	 * each pass.
	 */
	public void setReadonly() {
		super.setReadonly();
		for(int i=0; i<getObsoleteItemCount(); ++i) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws org.xml.sax.SAXException {}

	public void importFromElement(Element element) throws ValidationException {
		// The node name must match exactly; any other element is rejected before any field is
		// touched.
		if(!"TrafficLogSetting".equals(element.getNodeName()))
			throw new ValidationException("TrafficLogSetting: can't import element(" + element.getNodeName() +  ")!");
		String strAttr ;
		// XMLHelper.getAttribute returning null means the attribute is absent, which leaves the
		// field unchanged rather than clearing it.
		strAttr = XMLHelper.getAttribute(element, "Enable");
		if(strAttr != null) 
			enable = ("1".equals(strAttr))? Boolean.TRUE : Boolean.FALSE;
		strAttr = XMLHelper.getAttribute(element, "MaxLogSize");
		if(strAttr != null) {
			try {
				maxLogSize = new Integer(strAttr);
			} catch(Exception e) {
				throw new ValidationException("TrafficLogSetting/MaxLogSize: invalid attribute value:" + strAttr + "! " + e.getMessage() );
			}
		}
		strAttr = XMLHelper.getAttribute(element, "MaxLogDays");
		if(strAttr != null) {
			try {
				maxLogDays = new Integer(strAttr);
			} catch(Exception e) {
				throw new ValidationException("TrafficLogSetting/MaxLogDays: invalid attribute value:" + strAttr + "! " + e.getMessage() );
			}
		}
		strAttr = XMLHelper.getAttribute(element, "MaxLogDamperIdleTime");
		if(strAttr != null) {
			try {
				maxLogDamperIdleTime = new Integer(strAttr);
			} catch(Exception e) {
				throw new ValidationException("TrafficLogSetting/MaxLogDamperIdleTime: invalid attribute value:" + strAttr + "! " + e.getMessage() );
			}
		}
		strAttr = XMLHelper.getAttribute(element, "MaxLogDamperPeriod");
		if(strAttr != null) {
			try {
				maxLogDamperPeriod = new Integer(strAttr);
			} catch(Exception e) {
				throw new ValidationException("TrafficLogSetting/MaxLogDamperPeriod: invalid attribute value:" + strAttr + "! " + e.getMessage() );
			}
		}
		strAttr = XMLHelper.getAttribute(element, "UploadIt");
		if(strAttr != null) 
			uploadIt = ("1".equals(strAttr))? Boolean.TRUE : Boolean.FALSE;
		//read Son objects:
		java.util.ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		// Each ObsoleteItem child element must carry DeletedI; DeletedT is optional and parsed as
		// a long, so "abc" raises a ValidationException.
		for(int i=0; i<obsoleteItems.size(); ++i) {
			Element e = obsoleteItems.get(i);
			strAttr = XMLHelper.getAttribute(e, "DeletedI") ;
			if(strAttr==null)
				throw new ValidationException("TrafficLogSetting/ObsoleteItem/DeletedI: element is require!");
			ObsoleteItem obItem = new ObsoleteItem(strAttr);
			strAttr = XMLHelper.getAttribute(e, "DeletedT");
			if(strAttr != null) {
				try {
					obItem.setDeletedT(Long.parseLong(strAttr));
				} catch(Exception ex) {
					throw new ValidationException("TrafficLogSetting/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage() );
				}
			}
			// Items are added on top of any already held; nothing is cleared first.
			addObsoleteItem(obItem);
		}
		// After readElement, the object is explicitly marked not clean, so a freshly imported
		// object counts as changed.
		readElement(element);
		//reset clean status:
		setClean(false);
	}

	public Element exportToElement(Document doc) throws ValidationException {
		// validate runs before the element is built, so no partial element is produced if it
		// throws.
		validate();
		Element element = doc.createElement("TrafficLogSetting");
		//append attributes:
		if(enable != null)
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		if(maxLogSize != null)
			element.setAttribute("MaxLogSize", maxLogSize.toString());
		if(maxLogDays != null)
			element.setAttribute("MaxLogDays", maxLogDays.toString());
		if(maxLogDamperIdleTime != null)
			element.setAttribute("MaxLogDamperIdleTime", maxLogDamperIdleTime.toString());
		if(maxLogDamperPeriod != null)
			element.setAttribute("MaxLogDamperPeriod", maxLogDamperPeriod.toString());
		if(uploadIt != null)
			element.setAttribute("UploadIt", uploadIt.booleanValue() ? "1" : "0");

		//serialize son objects:
		java.util.Vector<?> v = getChildren();
		// Child objects are exported before obsolete items; doSerialize keeps the same order.
		for(int i=0; i<v.size(); ++i) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for(int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 counts as "no timestamp", and the attribute is left out.
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}
		// updateElement runs last, after all attributes and children are in place.
		updateElement(element);
		return element;
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException {
		// This overload never writes the Metadata element.
		doSerialize(os_for_xml_generating, false);
	}

	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			StringBuffer strAttrs; 
			Transportable t;
			//validate
			validate();
			//prepare start tag attributes:
			strAttrs = new StringBuffer("<TrafficLogSetting ");
			// Each attribute is followed by a space, and the final trailing space is removed by
			// trim() before writing.
			if(enable != null)
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			if(maxLogSize != null)
				strAttrs.append("MaxLogSize=\"").append(maxLogSize.toString()).append("\" ");
			if(maxLogDays != null)
				strAttrs.append("MaxLogDays=\"").append(maxLogDays.toString()).append("\" ");
			if(maxLogDamperIdleTime != null)
				strAttrs.append("MaxLogDamperIdleTime=\"").append(maxLogDamperIdleTime.toString()).append("\" ");
			if(maxLogDamperPeriod != null)
				strAttrs.append("MaxLogDamperPeriod=\"").append(maxLogDamperPeriod.toString()).append("\" ");
			if(uploadIt != null)
				strAttrs.append("UploadIt=").append(uploadIt.booleanValue() ? "\"1\" " : "\"0\" ");
			//write name space attribute
			if((nameSpace != null) && (nameSpace.trim().length() > 0))
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");

			// The four bookkeeping attributes from getI, getT, getD and getV are always written,
			// even when no setting is set.
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");

			// The start tag is written without its closing character so that the code can later
			// choose between '>' and '/>'.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));  //append start-tag

			//prepare end tag:
			boolean closed = false;
			//prepare serialize children:
			java.util.Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// With cNum 0 and oNum 0 the tag stays open here; for example, with only Enable set
			// and no metadata the output is <TrafficLogSetting Enable="1" NameSpace="schema"
			// _i=... _v=.../>.
			if(cNum > 0 || oNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0; i<v.size(); ++i){
					t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for(int i=0; i<getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			// Metadata goes after children and obsolete items; if there were none, this block
			// writes the '>' itself so the Metadata element becomes the only child.
			if(appendMetadata){
				MetadataAttributes metadata = getMetadataAttributes();
				if(metadata != null){
					if(!closed){
						os_for_xml_generating.write('>');
						closed = true;
					}
					// The attribute name is spelled ChechSum and must stay so for any reader that
					// expects it.
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
				    if(metadata.getOwner() != null)
				    	metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
				    metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// Exactly one of the two endings is written, chosen by closed, so the output is always
			// a single well-formed element.
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</TrafficLogSetting>".getBytes("UTF-8"));
		} catch(java.io.IOException e) {
			// The IOException is turned into a ValidationException carrying only its message; the
			// original exception is not kept as the cause.
			throw new ValidationException(e.getMessage());
		}
	}
}
