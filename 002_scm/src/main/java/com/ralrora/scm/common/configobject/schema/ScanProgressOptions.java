/*
 * Holds the scan progress settings of a configuration object: a required progress display mode
 * coded 0 to 3, three optional on/off flags and an optional PauseOptions child kept in the child
 * group of type 674. Values arrive through the typed setters, through SAX parsing via
 * initByAttributes and placeSonObject, or through DOM import via importFromElement. They leave
 * through exportToElement as a DOM element or through doSerialize as UTF-8 text. Both output
 * routes call validate first, so an object without a display mode cannot be written. When
 * isReadonly reports true, every setter throws an Error, and setReadonly passes that state on to
 * the PauseOptions child and the obsolete items.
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

public class ScanProgressOptions extends ConfigObject {

	private static final long serialVersionUID = 1L;
	/**
	 * Codes stored in progressDisplayOption; getProgressDisplayOptionValue and
	 * setProgressDisplayOptionValue map each code to the name that appears in XML, e.g. code 2 is
	 * SHOW_PROGRESS_RISK_DETECTED.
	 */
	public static final Integer DO_NOT_SHOW_PROGRESS = Integer.valueOf(0);
	public static final Integer SHOW_PROGRESS = Integer.valueOf(1);
	public static final Integer SHOW_PROGRESS_RISK_DETECTED = Integer.valueOf(2);
	public static final Integer SHOW_PROGRESS_MEDIUM_HIGH_RISK_DETECTED = Integer.valueOf(3);
	/**
	 * Null means the attribute is unset, and validate rejects null, so it must be set before
	 * export. The three Boolean flags below may also be null, and a null flag is left out of the
	 * output.
	 */
	private Integer progressDisplayOption;
	private Boolean closeProgressWindowWhenDone;
	private Boolean allowUserStopScan;
	private Boolean allowPauseOrDelayScan;
	/**
	 * Runs init() by delegating to the boolean constructor.
	 */
	public ScanProgressOptions() {
		this(true);
	}
	
	/**
	 * Passing false skips init(); the PauseOptions child group is registered in both cases, so
	 * getOptPauseOptions can always look it up.
	 */
	public ScanProgressOptions(boolean needInit) {
		super();
		this.nameSpace = "schema";
		if (needInit) {
			init();
		}
		// at most one PauseOptions child (object type 674)
		this.children.put(674, new ChildGroup(0, 1));
	}
	
	public String getObjectTypeName() {
		return "ScanProgressOptions";
	}

	/**
	 * Default reported for the display mode; this method does not assign it to the field.
	 */
	public Integer getDefProgressDisplayOption() {
		return DO_NOT_SHOW_PROGRESS;
	}

	public Integer getProgressDisplayOption() {
		return progressDisplayOption;
	}
	
	/**
	 * Turns the stored code into its XML name, e.g. code 3 gives
	 * SHOW_PROGRESS_MEDIUM_HIGH_RISK_DETECTED. Null gives null, and a code outside 0 to 3 stored
	 * through setProgressDisplayOption fails here with a ValidationException rather than when it
	 * was set.
	 */
	public String getProgressDisplayOptionValue() throws ValidationException {
		if (progressDisplayOption == null) {
			return null;
		}
		String s = null;
		switch(progressDisplayOption.intValue()) {
			case 0:
				s = "DO_NOT_SHOW_PROGRESS";
				break;
			case 1:
				s = "SHOW_PROGRESS";
				break;	
			case 2:
				s = "SHOW_PROGRESS_RISK_DETECTED";
				break;
			case 3:
				s = "SHOW_PROGRESS_MEDIUM_HIGH_RISK_DETECTED";
				break;
			default:
				throw new ValidationException("ScanProgressOptions/ProgressDisplayOption: invalid attribute value:" + progressDisplayOption + "!");
		}
		return s;
	}

	/**
	 * Accepts any Integer, including null or an out-of-range code; the range is only checked when
	 * the name is read back or exported.
	 */
	public void setProgressDisplayOption(Integer value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.progressDisplayOption = value;	
	}
	
	/**
	 * Matches the name exactly and case-sensitively; anything else, including null, throws. Unlike
	 * setProgressDisplayOption, it assigns the field without calling setDirty.
	 */
	public void setProgressDisplayOptionValue(String value) throws ValidationException {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if ("DO_NOT_SHOW_PROGRESS".equals(value)) {
			progressDisplayOption = DO_NOT_SHOW_PROGRESS;
		} else if ("SHOW_PROGRESS".equals(value)) {
			progressDisplayOption = SHOW_PROGRESS;
		} else if ("SHOW_PROGRESS_RISK_DETECTED".equals(value)) {
			progressDisplayOption = SHOW_PROGRESS_RISK_DETECTED;
		} else if ("SHOW_PROGRESS_MEDIUM_HIGH_RISK_DETECTED".equals(value)) {
			progressDisplayOption = SHOW_PROGRESS_MEDIUM_HIGH_RISK_DETECTED;
		} else {
			throw new ValidationException("ScanProgressOptions/ProgressDisplayOption: invalid attribute value:" + value + "!");
		}
	}
	
	/**
	 * Defaults for the optional flags: closing the window and letting the user stop are off, while
	 * pausing or delaying is on. The getOpt accessors return the raw field, so callers must fall
	 * back to these defaults when they get null.
	 */
	public Boolean getDefCloseProgressWindowWhenDone() {
		return Boolean.FALSE;
	}

	public Boolean getOptCloseProgressWindowWhenDone() {
		return closeProgressWindowWhenDone;
	}

	public void setOptCloseProgressWindowWhenDone(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.closeProgressWindowWhenDone = value;	
	}
	
	public Boolean getDefAllowUserStopScan() {
		return Boolean.FALSE;
	}

	public Boolean getOptAllowUserStopScan() {
		return allowUserStopScan;
	}

	public void setOptAllowUserStopScan(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.allowUserStopScan = value;	
	}
	
	public Boolean getDefAllowPauseOrDelayScan() {
		return Boolean.TRUE;
	}

	public Boolean getOptAllowPauseOrDelayScan() {
		return allowPauseOrDelayScan;
	}

	public void setOptAllowPauseOrDelayScan(Boolean value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		this.allowPauseOrDelayScan = value;	
	}
	
	/**
	 * Returns the single child in group 674, or null when the group is empty.
	 */
	public PauseOptions getOptPauseOptions() {
		ChildGroup childGroup = this.children.get(674);
		if (childGroup.size() > 0) {
			return (PauseOptions)childGroup.get(0);
		}
		return null;
	}

	/**
	 * Null removes the current PauseOptions child if there is one; a non-null value is handed to
	 * setChild.
	 */
	public void setOptPauseOptions(PauseOptions value) {
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			PauseOptions obj = getOptPauseOptions();
			if (obj != null) {
				removeChild(obj);
			}
		} else {
			setChild(value);
		}	
	}
	
	
	
	/**
	 * Object type code of this class; its PauseOptions child uses 674.
	 */
	public int getObjectType() {
		return 673;
	}
	
	/**
	 * Only the display mode is required; the flags and the child are optional.
	 */
	public void validate() throws ValidationException {
		if (progressDisplayOption == null) {
			throw new ValidationException("ScanProgressOptions/ProgressDisplayOption: attribute is required!");
		}
		
	}
	
	/**
	 * Called during SAX parsing for each parsed child object. ObsoleteItem and PauseOptions are
	 * stored and mark the object not clean, and any other type is silently ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			this.addObsoleteItem((ObsoleteItem)sonObject);
			this.setClean(false);
			return;
		} else if ((sonObject instanceof PauseOptions)) {
			// Exceptions from the setter are rethrown wrapped in SAXException so the parser
			// reports them.
			try {
				this.setOptPauseOptions((PauseOptions)sonObject);
				this.setClean(false);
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
	 * Reads the attributes of the SAX start tag. A flag becomes TRUE only for the exact text 1;
	 * any other value that is present, e.g. true, becomes FALSE, and an absent attribute leaves
	 * the field as it was. A missing or unknown display mode fails the whole call as a
	 * SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String value;
			if ((value = attris.getValue("ProgressDisplayOption")) == null) {
				throw new ValidationException("ScanProgressOptions/ProgressDisplayOption: attribute is required!");
			}
			this.setProgressDisplayOptionValue(value);
			if ((value = attris.getValue("CloseProgressWindowWhenDone")) != null) {
				this.closeProgressWindowWhenDone = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}
			if ((value = attris.getValue("AllowUserStopScan")) != null) {
				this.allowUserStopScan = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}
			if ((value = attris.getValue("AllowPauseOrDelayScan")) != null) {
				this.allowPauseOrDelayScan = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
			}
			
			this.readElement(attris);
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	/**
	 * Besides this object, calls setReadonly on its PauseOptions child, if any, and on each
	 * obsolete item.
	 */
	public void setReadonly() {
		super.setReadonly();
		
		if (getOptPauseOptions() != null) {
			getOptPauseOptions().setReadonly();
		}
		
		for (int i=0; i<this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			o.setReadonly();
		}
	}

	public void checkIntegrity() throws SAXException {
	}
	

	/**
	 * DOM counterpart of initByAttributes plus placeSonObject. The element must be named
	 * ScanProgressOptions, and the attributes follow the same rule that only 1 means true. Only
	 * the first PauseOptions child element is imported; any further ones are ignored.
	 */
	public void importFromElement(Element element) throws com.ralrora.scm.common.configobject.ValidationException {
		if (!"ScanProgressOptions".equals(element.getNodeName())) {
			throw new com.ralrora.scm.common.configobject.ValidationException("ScanProgressOptions: can't import element(" + element.getNodeName() + ")!");
		}
		
		String value;
		if ((value = XMLHelper.getAttribute(element, "ProgressDisplayOption")) == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException("ScanProgressOptions/ProgressDisplayOption: attribute is required!");
		}
		this.setProgressDisplayOptionValue(value);
		
		if ((value = XMLHelper.getAttribute(element, "CloseProgressWindowWhenDone")) != null) {
			this.closeProgressWindowWhenDone = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}
		if ((value = XMLHelper.getAttribute(element, "AllowUserStopScan")) != null) {
			this.allowUserStopScan = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}
		if ((value = XMLHelper.getAttribute(element, "AllowPauseOrDelayScan")) != null) {
			this.allowPauseOrDelayScan = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;
		}
		
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "PauseOptions");
		if (v.size() > 0) {
			PauseOptions pauseOptionsObj = new PauseOptions();
			pauseOptionsObj.importFromElement(v.get(0));
			this.setOptPauseOptions(pauseOptionsObj);
		}
		
		// Each ObsoleteItem needs DeletedI. DeletedT is optional but must parse as a long; e.g.
		// 12x fails with a ValidationException carrying the parse message.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i=0; i<obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new com.ralrora.scm.common.configobject.ValidationException("ScanProgressOptions/ObsoleteItem/DeletedI: element is require!");
			}
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			String deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new com.ralrora.scm.common.configobject.ValidationException("ScanProgressOptions/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			this.addObsoleteItem(obItem);
		}
		
		this.readElement(element);
		// Marks the imported object as not clean.
		this.setClean(false);
	
	}
	
	/**
	 * validate runs first, so the null check on progressDisplayOption below always passes.
	 * Children are exported in getChildren order, followed by the obsolete items.
	 */
	public Element exportToElement(Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
		this.validate();
		Element element = doc.createElement("ScanProgressOptions");
		
		if (progressDisplayOption != null) {
			element.setAttribute("ProgressDisplayOption", getProgressDisplayOptionValue());
		}
		
		if (closeProgressWindowWhenDone != null) {
			element.setAttribute("CloseProgressWindowWhenDone", closeProgressWindowWhenDone.booleanValue() ? "1" : "0");
		}
		
		if (allowUserStopScan != null) {
			element.setAttribute("AllowUserStopScan", allowUserStopScan.booleanValue() ? "1" : "0");
		}
		
		if (allowPauseOrDelayScan != null) {
			element.setAttribute("AllowPauseOrDelayScan", allowPauseOrDelayScan.booleanValue() ? "1" : "0");
		}
		
		Vector<?> v = this.getChildren();
		for (int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		for (int i=0; i<this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = this.getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A value of -1 means no timestamp, so DeletedT is left out in that case, mirroring
			// the optional attribute on import.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			element.appendChild(e);
		}
		
		this.updateElement(element);
		return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
		this.doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes this object as UTF-8 XML text straight to the stream, adding the namespace and the
	 * _i, _t, _d and _v values as attributes alongside the schema ones.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException {
		try {
			this.validate();
			// The start tag is built without its closing bracket, and each attribute is followed
			// by a space; trim drops the last space before writing.
			StringBuffer strAttrs = new StringBuffer("<ScanProgressOptions ");
			
			if (progressDisplayOption != null) {
				strAttrs.append("ProgressDisplayOption=").append("\"" + this.getProgressDisplayOptionValue() + "\" ");
			}
			if (closeProgressWindowWhenDone != null) {
				strAttrs.append("CloseProgressWindowWhenDone=").append(closeProgressWindowWhenDone.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (allowUserStopScan != null) {
				strAttrs.append("AllowUserStopScan=").append(allowUserStopScan.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if (allowPauseOrDelayScan != null) {
				strAttrs.append("AllowPauseOrDelayScan=").append(allowPauseOrDelayScan.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			// NameSpace is written only when it has non-blank text; the constructor sets it to
			// schema.
			if ((this.nameSpace != null) && (this.nameSpace.trim().length() > 0)) {
				strAttrs.append("NameSpace=").append("\"" + this.nameSpace + "\" ");
			}
			strAttrs.append("_i=").append("\"" + this.getI() + "\" ");
			strAttrs.append("_t=").append("\"" + this.getT()  + "\" ");
			strAttrs.append("_d=").append("\"" + this.getD()  + "\" ");
			strAttrs.append("_v=").append("\"" + this.getV()  + "\" ");
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
			// closed records whether the start tag has been ended with a bracket, which decides
			// below between a self-closing tag and an end tag. For example, with no children, no
			// obsolete items and no metadata, the output is a single self-closing
			// ScanProgressOptions element.
			boolean closed = false;
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			int oNum = this.getObsoleteItemCount();
			if ((cNum > 0) || (oNum > 0)) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				for (int i=0; i<this.getObsoleteItemCount(); i++) {
					ObsoleteItem o = this.getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
			
			// Metadata is written only when it is requested and present. It ends the start tag if
			// no child has done so, so the Metadata element always lands inside
			// ScanProgressOptions.
			if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
				if (metadata != null) {
					if (!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					StringBuffer metaStr = 
						new StringBuffer("<Metadata ChechSum=\"");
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
				os_for_xml_generating.write("</ScanProgressOptions>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}
	}

}
