/*
 * Holds one optional Enable flag, up to three optional children (LuContentSourceInfo,
 * LuDownloadSchedule, LuGeneralConfig) and obsolete-item records, and moves them between SAX
 * parsing, DOM elements and streamed XML. A SAX parser builds it with the no-argument constructor,
 * passes attributes to initByAttributes and passes each nested object to placeSonObject.
 * importFromElement rebuilds the same state from a DOM Element. exportToElement and doSerialize
 * write that state back out, children first and obsolete items after. Every accessor reads the
 * inherited children map by group key, and setReadonly freezes this object and everything under
 * it, so later setter calls throw Error.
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

/**
 * 
 * <p>Title: MacLuPolicy</p>
 * <p>Description:JavaBean of MacLuPolicy</p>
 */
public class MacLuPolicy extends ConfigObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Null means the attribute was absent. getDefEnable reports a TRUE default, but nothing here
	 * fills it in, so exports leave out Enable while this is null.
	 */
	private Boolean enable;

	/**
	 * Default Constructor. It is used by SAX to create object instance.
	 */
	public MacLuPolicy() {
		this(true);
	}
	
	/**
	 * 
	 * @param needInit boolean to indicate do Initialize or not.
	 */
	public MacLuPolicy(boolean needInit) {
		
		// Set before the groups are registered; doSerialize writes it as the NameSpace attribute
		// whenever it is non-blank.
		nameSpace = "schema";
		 
		if (needInit) init();
		// The three single-slot groups are registered whether or not init() runs, because each
		// getter calls size() on its group directly and would fail on a missing key. Each is built
		// with (0, 1), matching the minOccurs=0, maxOccurs=1 noted on the accessors.
		children.put(706, new ChildGroup(0, 1));
		children.put(721, new ChildGroup(0, 1));
		children.put(726, new ChildGroup(0, 1));
	}
	
	public String getObjectTypeName() {
		return "MacLuPolicy";
	}

	/**
	 * 
	 * @return default value of 'enable'.
	 */
	public Boolean getDefEnable() {
		 // Only reports the default; getOptEnable still returns null until a value is set or
		 // parsed.
		 return Boolean.TRUE;
	}
	
	/**
	 * 
	 * @return optional attribute 'enable' of MacLuPolicy object, or null if not set.
	 */
	public Boolean getOptEnable() {
		return enable;
	}

	
	/**
	 * 
	 * @param value value to be set.
	 */
	public void setOptEnable( Boolean value ){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Marks the object dirty on every call, even when the value equals the current one, since
		// no comparison is made.
		setDirty();		
		this.enable  = value;
	}
	
	/**
	 * 
	 * @return Only Child of MacLuPolicy. Child type:LuContentSourceInfo, minOccurs=0, maxOccurs=1 
	 */
	 public LuContentSourceInfo getOptLuContentSourceInfo() {
	 	// Reads group 706 directly. An empty group gives null, and only slot 0 is ever read.
	 	ChildGroup cGroup = children.get(706);
	 	if (cGroup.size() > 0) {
	 		return (LuContentSourceInfo) cGroup.get(0);
	 	}
		return null;
	}
	
	/**
	 * 
	 * @param value Only Child of MacLuPolicy. Child type:LuContentSourceInfo, minOccurs=0, maxOccurs=1
	 */
	public void setOptLuContentSourceInfo(LuContentSourceInfo value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Passing null clears the slot by removing the current child, if there is one; a non-null
		// value goes to the inherited setChild.
		if (value == null) {
			LuContentSourceInfo preChild = getOptLuContentSourceInfo();
			if (preChild != null) {
				removeChild(preChild);
			}
		} else {
			setChild(value);
		}
	}
	
	/**
	 * 
	 * @return Only Child of MacLuPolicy. Child type:LuDownloadSchedule, minOccurs=0, maxOccurs=1 
	 */
	 public LuDownloadSchedule getOptLuDownloadSchedule() {
	 	ChildGroup cGroup = children.get(721);
	 	if (cGroup.size() > 0) {
	 		return (LuDownloadSchedule) cGroup.get(0);
	 	}
		return null;
	}
	
	/**
	 * 
	 * @param value Only Child of MacLuPolicy. Child type:LuDownloadSchedule, minOccurs=0, maxOccurs=1
	 */
	public void setOptLuDownloadSchedule(LuDownloadSchedule value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			LuDownloadSchedule preChild = getOptLuDownloadSchedule();
			if (preChild != null) {
				removeChild(preChild);
			}
		} else {
			setChild(value);
		}
	}
	
	/**
	 * 
	 * @return Only Child of MacLuPolicy. Child type:LuGeneralConfig, minOccurs=0, maxOccurs=1 
	 */
	 public LuGeneralConfig getOptLuGeneralConfig() {
	 	ChildGroup cGroup = children.get(726);
	 	if (cGroup.size() > 0) {
	 		return (LuGeneralConfig) cGroup.get(0);
	 	}
		return null;
	}
	
	/**
	 * 
	 * @param value Only Child of MacLuPolicy. Child type:LuGeneralConfig, minOccurs=0, maxOccurs=1
	 */
	public void setOptLuGeneralConfig(LuGeneralConfig value){
		if (isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if (value == null) {
			LuGeneralConfig preChild = getOptLuGeneralConfig();
			if (preChild != null) {
				removeChild(preChild);
			}
		} else {
			setChild(value);
		}
	}
	

	public int getObjectType() {
		return 704;
	}
	
	/**
	 * The body is empty, so the validate() calls at the start of exportToElement and doSerialize
	 * never reject anything.
	 */
	public void validate() throws ValidationException {
		
	}


	/**
	 * The parser calls this once per nested object, and the runtime type picks the setter.
	 * ObsoleteItem is tested first, and an object matching none of the four checks is dropped
	 * without error.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem( (ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof LuContentSourceInfo) {
			try {
				setOptLuContentSourceInfo( (LuContentSourceInfo) sonObject);
				setClean(false);
				return;
			} catch(RuntimeException ex) {
				throw new SAXException(ex);
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
		}
		if (sonObject instanceof LuDownloadSchedule) {
			try {
				setOptLuDownloadSchedule( (LuDownloadSchedule) sonObject);
				setClean(false);
				return;
			} catch(RuntimeException ex) {
				throw new SAXException(ex);
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
		}
		if (sonObject instanceof LuGeneralConfig) {
			try {
				setOptLuGeneralConfig( (LuGeneralConfig) sonObject);
				setClean(false);
				return;
			} catch(RuntimeException ex) {
				throw new SAXException(ex);
			} catch (Exception ex) {
				throw new SAXException(ex);
			}
		}
	}


	public void putTextContent(String tContent) throws SAXException {
		// do nothing.
	}


	public void initByAttributes(Attributes attris) throws SAXException {
		try {
			String tmpValue;
			// Only the exact string "1" gives true. Any other present value, e.g. "true" or "0",
			// gives false, and an absent attribute leaves the field untouched.
			tmpValue = attris.getValue("Enable");
			if (tmpValue != null) {
				enable = "1".equals(tmpValue);
			}
			readElement(attris);
		} catch(RuntimeException ex) {
			throw new SAXException(ex);
		} catch (Exception ex) {
			throw new SAXException(ex);
		}

	}


	public void setReadonly() {
		// This object is frozen first, then each present child, then each obsolete item. A child
		// type added later has to be added here too, or it stays writable under a readonly parent.
		super.setReadonly();
		if (getOptLuContentSourceInfo() != null ) {
			getOptLuContentSourceInfo().setReadonly();
		}
		if (getOptLuDownloadSchedule() != null ) {
			getOptLuDownloadSchedule().setReadonly();
		}
		if (getOptLuGeneralConfig() != null ) {
			getOptLuGeneralConfig().setReadonly();
		}
		// add the call to set readonly to obsolete items.
		int objCnt = getObsoleteItemCount();
		for (int i = 0; i < objCnt; i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}


	public void checkIntegrity() throws SAXException {
	}


	public void importFromElement(Element  element) throws ValidationException {
		// Rejects an element whose name is not exactly MacLuPolicy before reading anything from
		// it.
		if (!"MacLuPolicy".equals(element.getNodeName())) {
			throw new ValidationException("MacLuPolicy: can't import element("+element.getNodeName()+")!");
		}
		String tmpValue;
	    tmpValue = XMLHelper.getAttribute(element, "Enable");
		if (tmpValue != null) {
			this.enable = "1".equals(tmpValue);			
		}
	    ArrayList<Element> v = XMLHelper.getChildElementByName(element,"LuContentSourceInfo");
		// Only the first matching child element is imported; any later element of the same name is
		// ignored.
		if (v.size() > 0) {
			LuContentSourceInfo luContentSourceInfoObj =  new LuContentSourceInfo();
			luContentSourceInfoObj.importFromElement(v.get(0));
			setOptLuContentSourceInfo(luContentSourceInfoObj);
		}
	    v = XMLHelper.getChildElementByName(element,"LuDownloadSchedule");
		if (v.size() > 0) {
			LuDownloadSchedule luDownloadScheduleObj =  new LuDownloadSchedule();
			luDownloadScheduleObj.importFromElement(v.get(0));
			setOptLuDownloadSchedule(luDownloadScheduleObj);
		}
	    v = XMLHelper.getChildElementByName(element,"LuGeneralConfig");
		if (v.size() > 0) {
			LuGeneralConfig luGeneralConfigObj =  new LuGeneralConfig();
			luGeneralConfigObj.importFromElement(v.get(0));
			setOptLuGeneralConfig(luGeneralConfigObj);
		}

	    
	   // Here add code to handle obselete item.
	    
	  v = XMLHelper.getChildElementByName(element, "ObsoleteItem");
	  for(int i = 0; i < v.size(); i++) {
	      Element e = v.get(i);
	      // Each ObsoleteItem element must carry DeletedI. DeletedT is optional but must parse as
	      // a long, so DeletedT="12a" fails the whole import with a ValidationException.
	      String deletedI = XMLHelper.getAttribute(e, "DeletedI");
	      if (deletedI == null) {
	        throw new ValidationException("MacLuPolicy/ObsoleteItem/DeletedI: element is require!");
	      } 
	      ObsoleteItem obItem = new ObsoleteItem(deletedI);
	      String deletedT = XMLHelper.getAttribute(e, "DeletedT");
	      if (deletedT != null ) {
	      try {
	        obItem.setDeletedT(Long.parseLong(deletedT));
	      } catch (Exception ex) {
	        throw new ValidationException("MacLuPolicy/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
	      }
	      }
	      this.addObsoleteItem(obItem);
	  } 
	    
	  // obselete item handling end. 
	  readElement(element);

		// Runs last, after readElement, so the object ends up marked not clean even when the
		// element carried nothing.
		setClean(false);
	}


	public Element exportToElement(Document doc) throws ValidationException {
		validate();
		Element  element = doc.createElement("MacLuPolicy");
		if ( enable != null ) {
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		}
		// Children come out in the order getChildren returns them, followed by obsolete items.
		// NameSpace and the _i, _t, _d and _v attributes that doSerialize writes are not set in
		// this method.
		Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			Transportable t = (Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		// Handle obsolete items:
		for (int i = 0; i < getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 counts as no deletion time, so the attribute is left out for it.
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

	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
		try {
			validate();
			StringBuffer strAttrs = new StringBuffer("<MacLuPolicy ");
			if ( enable != null ) {
				strAttrs.append("Enable=").append( enable.booleanValue() ? "\"1\" " 
						: "\"0\" ");
			}
			if (nameSpace != null && nameSpace.trim().length() > 0 )
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			strAttrs.append("_i=\"").append(getI()).append("\" ");
			strAttrs.append("_t=\"").append(getT()).append("\" ");
			strAttrs.append("_d=\"").append(getD()).append("\" ");
			strAttrs.append("_v=\"").append(getV()).append("\" ");
			
			// Trimming drops the space after the last attribute, so the tag can still be closed
			// with either ">" or "/>". For example, with enable TRUE and nothing nested, the
			// output is <MacLuPolicy Enable="1" NameSpace="schema" _i="…" _t="…" _d="…" _v="…"/>.
			os_for_xml_generating.write( strAttrs.toString().trim().getBytes("UTF-8") );
			boolean closed = false;
			Vector<?> v = getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// The start tag stays open until it is known whether content follows. The closed flag
			// records that ">" was written and later chooses between "/>" and the full end tag.
			if ( cNum > 0 || oNum > 0) {
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					Transportable t = (Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}
				// Handle obsolete items:
				for (int i = 0; i < getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			} 
			if (appendMetadata) {
				MetadataAttributes metadata = this.getMetadataAttributes();
				if (metadata != null) {
					// Metadata alone is enough to force the open form, so an object with no
					// children or obsolete items but with metadata still ends with </MacLuPolicy>.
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
				os_for_xml_generating.write( "/>".getBytes("UTF-8") );
			} else {
				os_for_xml_generating.write( "</MacLuPolicy>".getBytes("UTF-8") );
			}	
		} catch (IOException e) {
			// I/O failures are reported as a ValidationException that carries only the message
			// text, not the original exception.
			throw new ValidationException(e.getMessage());
		}
	}
}
