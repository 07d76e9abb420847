/*
 * Holds one optional log-configuration node that owns up to five optional sub-settings: system
 * log, client activity log, traffic log, log upload and syslog. Each sub-setting lives in its own
 * child group, keyed by an integer code. The getters read from those groups, and the setters add
 * or remove children. Three paths bring data in: SAX parsing calls initByAttributes and then
 * placeSonObject for each parsed child, importFromElement rebuilds the node from a DOM element,
 * and exportToElement or doSerialize write it back out as XML. setReadonly freezes this node and
 * every child it holds.
 */
package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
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

public class SeLog extends ConfigObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Passes true, so init() runs for a normally constructed object.
	 */
	public SeLog() {
		this(true);
	}

	/**
	 * With needInit false, init() is skipped, but the five child groups are still registered.
	 * Every getter fetches its group with children.get and calls size() on the result, so all five
	 * groups must be present.
	 */
	public SeLog(boolean needInit) {
		nameSpace = "schema";
		if (needInit)
			init();
		// Key 506 matches the code that SeLogUpload.getObjectType returns.
		children.put(503, new ChildGroup(0, 1));
		children.put(504, new ChildGroup(0, 1));
		children.put(505, new ChildGroup(0, 1));
		children.put(506, new ChildGroup(0, 1));
		children.put(803, new ChildGroup(0, 1));
	}

	public String getObjectTypeName() {
		return "SeLog";
	}

	/**
	 * Returns the first entry of group 503, or null when the group is empty. The cast assumes the
	 * group holds only SeSystemLogSetting objects.
	 */
	public SeSystemLogSetting getOptSeSystemLogSetting() {
		ChildGroup childGroup = children.get(503);
		if (childGroup.size() > 0) {
			return (SeSystemLogSetting) childGroup.get(0);
		}
		return null;
	}

	/**
	 * A readonly object throws an Error, not an Exception. A null value removes the current child
	 * if there is one, and does nothing if none is set. A non-null value goes to setChild. The
	 * other four setters follow the same pattern.
	 */
	public void setOptSeSystemLogSetting(SeSystemLogSetting value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			SeSystemLogSetting obj = getOptSeSystemLogSetting();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public SeClientActivityLogSetting getOptSeClientActivityLogSetting() {
		ChildGroup childGroup = children.get(504);
		if (childGroup.size() > 0) {
			return (SeClientActivityLogSetting) childGroup.get(0);
		}
		return null;
	}

	public void setOptSeClientActivityLogSetting(SeClientActivityLogSetting value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			SeClientActivityLogSetting obj = getOptSeClientActivityLogSetting();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public SeTrafficLogSetting getOptSeTrafficLogSetting() {
		ChildGroup childGroup = children.get(505);
		if (childGroup.size() > 0) {
			return (SeTrafficLogSetting) childGroup.get(0);
		}
		return null;
	}

	public void setOptSeTrafficLogSetting(SeTrafficLogSetting value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			SeTrafficLogSetting obj = getOptSeTrafficLogSetting();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public SeLogUpload getOptSeLogUpload() {
		ChildGroup childGroup = children.get(506);
		if (childGroup.size() > 0) {
			return (SeLogUpload) childGroup.get(0);
		}
		return null;
	}

	public void setOptSeLogUpload(SeLogUpload value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			SeLogUpload obj = getOptSeLogUpload();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	public SeSyslogSetting getOptSeSyslogSetting() {
		ChildGroup childGroup = children.get(803);
		if (childGroup.size() > 0) {
			return (SeSyslogSetting) childGroup.get(0);
		}
		return null;
	}

	public void setOptSeSyslogSetting(SeSyslogSetting value) {
		if (isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		if (value == null) {
			SeSyslogSetting obj = getOptSeSyslogSetting();
			if (obj != null)
				removeChild(obj);
		} else {
			setChild(value);
		}
	}

	/**
	 * Type code for this node itself, distinct from the child group keys above.
	 */
	public int getObjectType() {
		return 502;
	}

	/**
	 * Has no checks, so the validate() calls in exportToElement and doSerialize never stop them.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * The parser hands each parsed child to this method. An ObsoleteItem is stored, and each of
	 * the five known kinds is routed to its setter. Any other type is ignored without error. The
	 * catch clauses wrap exceptions in a SAXException, but the Error a readonly setter throws is
	 * not an Exception and passes through unwrapped.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof SeSystemLogSetting) {
			try {
				setOptSeSystemLogSetting((SeSystemLogSetting) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof SeClientActivityLogSetting) {
			try {
				setOptSeClientActivityLogSetting((SeClientActivityLogSetting) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof SeTrafficLogSetting) {
			try {
				setOptSeTrafficLogSetting((SeTrafficLogSetting) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof SeLogUpload) {
			try {
				setOptSeLogUpload((SeLogUpload) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
		if (sonObject instanceof SeSyslogSetting) {
			try {
				setOptSeSyslogSetting((SeSyslogSetting) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new SAXException(e);
			} catch (Exception e) {
				throw new SAXException(e);
			}
		}
	}

	public void putTextContent(String tContent) throws SAXException {
	}

	/**
	 * This node has no attributes of its own, so only the base attributes are read, through
	 * readElement.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {

			readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Marks this node readonly and then cascades to each present child and each obsolete item, so
	 * later setter calls on any of them throw an Error. The null checks are needed because every
	 * child is optional.
	 */
	public void setReadonly() {
		super.setReadonly();

		if (getOptSeSystemLogSetting() != null)
			getOptSeSystemLogSetting().setReadonly();
		if (getOptSeClientActivityLogSetting() != null)
			getOptSeClientActivityLogSetting().setReadonly();
		if (getOptSeTrafficLogSetting() != null)
			getOptSeTrafficLogSetting().setReadonly();
		if (getOptSeLogUpload() != null)
			getOptSeLogUpload().setReadonly();
		if (getOptSeSyslogSetting() != null)
			getOptSeSyslogSetting().setReadonly();
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}
  
	/**
	 * Rejects an element with any other name. For each child kind, only the first matching child
	 * element is imported, and any extra elements are ignored. Each child is fully imported before
	 * it is attached, so a failure leaves that slot unchanged.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!("SeLog".equals(element.getNodeName()))) {
			throw new ValidationException("SeLog: can't import element("+element.getNodeName()+")!");
		}
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "SeSystemLogSetting");
		if (v.size() > 0) {
			SeSystemLogSetting seSystemLogSettingObj = new SeSystemLogSetting();
			seSystemLogSettingObj.importFromElement(v.get(0));
			setOptSeSystemLogSetting(seSystemLogSettingObj);
		}
		v = XMLHelper.getChildElementByName(element, "SeClientActivityLogSetting");
		if (v.size() > 0) {
			SeClientActivityLogSetting seClientActivityLogSettingObj = new SeClientActivityLogSetting();
			seClientActivityLogSettingObj.importFromElement(v.get(0));
			setOptSeClientActivityLogSetting(seClientActivityLogSettingObj);
		}
		v = XMLHelper.getChildElementByName(element, "SeTrafficLogSetting");
		if (v.size() > 0) {
			SeTrafficLogSetting seTrafficLogSettingObj = new SeTrafficLogSetting();
			seTrafficLogSettingObj.importFromElement(v.get(0));
			setOptSeTrafficLogSetting(seTrafficLogSettingObj);
		}
		v = XMLHelper.getChildElementByName(element, "SeLogUpload");
		if (v.size() > 0) {
			SeLogUpload seLogUploadObj = new SeLogUpload();
			seLogUploadObj.importFromElement(v.get(0));
			setOptSeLogUpload(seLogUploadObj);
		}
		v = XMLHelper.getChildElementByName(element, "SeSyslogSetting");
		if (v.size() > 0) {
			SeSyslogSetting seSyslogSettingObj = new SeSyslogSetting();
			seSyslogSettingObj.importFromElement(v.get(0));
			setOptSeSyslogSetting(seSyslogSettingObj);
		}

		// Each ObsoleteItem must carry DeletedI. DeletedT is optional and is parsed as a long:
		// "12" becomes 12, while "abc" raises a ValidationException.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new ValidationException("SeLog/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("SeLog/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}

		// Base attributes are read last, and the node is then marked as not clean.
		readElement(element);
		setClean(false);
	}

	/**
	 * Children are exported in the order getChildren returns them, and obsolete items follow.
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element element = doc.createElement("SeLog");

		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);

			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as unset and is left out of the output.
			if (o.getDeletedT() != -1) {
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

	/**
	 * The trim removes the trailing space after the _v value, so '>', '/>' or the end tag follows
	 * it directly.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<SeLog ");

			if (nameSpace != null && nameSpace.trim().length() > 0)
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Records whether '>' has been written. This decides at the end between a self-closing
			// tag and a closing </SeLog>.
			boolean closed = false;

			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if (cNum > 0 || oNum > 0) {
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
			// Metadata is written after the children and obsolete items. When nothing else has
			// opened the tag, metadata alone forces '>'. Owner is left out when it is null.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
					metaStr.append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null)
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
				}
			}

			// For example, with no children, no obsolete items and no metadata, the output is
			// <SeLog NameSpace="schema" _i=".." _t=".." _d=".." _v=".."/>. With one child, the
			// output is <SeLog ...>, then the child's XML, then </SeLog>.
			if (!closed) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</SeLog>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the IOException message is carried into the ValidationException.
			throw new ValidationException(e.getMessage());
		}
	}
}
