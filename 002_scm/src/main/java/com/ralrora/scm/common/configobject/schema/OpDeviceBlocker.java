package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The OpDeviceBlocker specify settings for predefined device blocker.
 */
 

public class OpDeviceBlocker extends ConfigObject 
{
	private static final long serialVersionUID = 1L;


    // The Enable attribute can be either 1 (enabled) or 0 (disabled).
    // default value is Boolean.TRUE
    private Boolean enable;
    
    // The LogIt attribute indicates whether or not there should be an agent log entry created when agent take
	// actions for device access/conn event.
    // default value is Boolean.TRUE
    private Boolean logIt;
    
    
	/**
	 * Construction method
	 */
	public OpDeviceBlocker() {
		// Delegates with needInit true, so init() runs before the child groups are registered.
		this(true);
	}
    
	/**
	 * Construction method, only for the sub instance creation.
	 */
    public OpDeviceBlocker(boolean needInit) {
		super();
		this.nameSpace = "schema";
		
		// init() runs only when requested, but the child groups below are registered either way,
		// so the getters can always find their group.
		if (needInit) {
			init();
		}
        
        // To create the array to save all the sorted children.
		this.children.put(467, new ChildGroup(0,1));
		// Each getter reads the group under the same key (467, 468, 470). Key 467 equals
		// OpDeviceBlockerNotification.getObjectType().
		this.children.put(468, new ChildGroup(0,1));
		this.children.put(470, new ChildGroup(0,1));
    }
	
	/**
	 * This function returns the type name of current configuration object
	 */
	public String getObjectTypeName() {
		return "OpDeviceBlocker";
	}

    
    /**
     * This default is only reported to callers. The field stays null until it is set or imported,
     * and a null field is left out of both exports.
     */
    public Boolean getDefEnable(){
        return Boolean.TRUE;
    }
    

    public Boolean getOptEnable(){
        return enable;
    }

    public void setOptEnable(Boolean value){
        // The read-only check comes before setDirty, so a rejected change leaves the dirty state
        // alone. An Error is thrown, so catch(Exception) handlers such as those in placeSonObject
        // do not catch it.
        if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		setDirty();
        this.enable = value;
    }
    
    public Boolean getDefLogIt(){
        return Boolean.TRUE;
    }
    

    public Boolean getOptLogIt(){
        return logIt;
    }

    public void setOptLogIt(Boolean value){
        // Same read-only rule as setOptEnable.
        if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		setDirty();
        this.logIt = value;
    }
    
    
	public OpDeviceBlockerNotification getOptOpDeviceBlockerNotification() {
		ChildGroup v = this.children.get(467);
		// An empty group yields null. Only the first entry is ever returned.
		if (v.size() > 0) {
			return (OpDeviceBlockerNotification)v.get(0);
		}
		
		return null;

	} // end of getOptOpDeviceBlockerNotification
	
	
	public void setOptOpDeviceBlockerNotification(OpDeviceBlockerNotification value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// null clears the child: the current one is removed if present, otherwise nothing changes.
		if (value == null) {
			OpDeviceBlockerNotification obj = getOptOpDeviceBlockerNotification();
			if (obj != null) {
				this.removeChild(obj);
			}

		} else {
			this.setChild(value);
		}
	
	} // end of setOptOpDeviceBlockerNotification
    
    
    
	public OpBlockedDeviceClassArray getOptOpBlockedDeviceClassArray() {
		ChildGroup v = this.children.get(468);
		if (v.size() > 0) {
			return (OpBlockedDeviceClassArray)v.get(0);
		}
		
		return null;

	} // end of getOptOpBlockedDeviceClassArray
	
	
	public void setOptOpBlockedDeviceClassArray(OpBlockedDeviceClassArray value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// null clears the child, as in setOptOpDeviceBlockerNotification.
		if (value == null) {
			OpBlockedDeviceClassArray obj = getOptOpBlockedDeviceClassArray();
			if (obj != null) {
				this.removeChild(obj);
			}

		} else {
			this.setChild(value);
		}
	
	} // end of setOptOpBlockedDeviceClassArray
    
    
    
	public OpExcludedDeviceArray getOptOpExcludedDeviceArray() {
		ChildGroup v = this.children.get(470);
		if (v.size() > 0) {
			return (OpExcludedDeviceArray)v.get(0);
		}
		
		return null;

	} // end of getOptOpExcludedDeviceArray
	
	
	public void setOptOpExcludedDeviceArray(OpExcludedDeviceArray value) {
		if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// null clears the child, as in setOptOpDeviceBlockerNotification.
		if (value == null) {
			OpExcludedDeviceArray obj = getOptOpExcludedDeviceArray();
			if (obj != null) {
				this.removeChild(obj);
			}

		} else {
			this.setChild(value);
		}
	
	} // end of setOptOpExcludedDeviceArray


	
	/**
	 * Get schema object type ID.
	 */
	public int getObjectType() {
		return 465;
	}

    
	/**
	 * This function is used to check value of current object validate.
	 */
	public void validate() throws ValidationException {
		// This function will be called before export the xml element.
	}

    
    /**
	 * This function is used to init the control for sub schema object and end
     * of the control initialing.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		// An obsolete item is kept, marks the object not clean, and ends handling of this son.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);

			return;
		}

		if (sonObject instanceof OpDeviceBlockerNotification) {
			try {
				this.setOptOpDeviceBlockerNotification((OpDeviceBlockerNotification)sonObject);
				setClean(false);

			} catch(java.lang.RuntimeException e) {
				// A failure while placing the child is rethrown as SAXException so the parse stops
				// with the cause attached. The read-only Error passes through uncaught.
				throw new SAXException(e);

			} catch(Exception e) {
				throw new SAXException(e);
			}

			return;
		}

		if (sonObject instanceof OpBlockedDeviceClassArray) {
			try {
				this.setOptOpBlockedDeviceClassArray((OpBlockedDeviceClassArray)sonObject);
				setClean(false);

			} catch(java.lang.RuntimeException e) {
				throw new SAXException(e);

			} catch(Exception e) {
				throw new SAXException(e);
			}

			return;
		}

		// This is the last known child type. Any other son object falls through and is dropped
		// without error.
		if (sonObject instanceof OpExcludedDeviceArray) {
			try {
				this.setOptOpExcludedDeviceArray((OpExcludedDeviceArray)sonObject);
				setClean(false);

			} catch(java.lang.RuntimeException e) {
				throw new SAXException(e);

			} catch(Exception e) {
				throw new SAXException(e);
			}

			return;
		}


	}
    
    
	public void putTextContent(String tContent) throws SAXException
	{
	
	}
    
    
    /**
     * This function is used to import a must-have attributes list into the spefici object control. 
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try {
        	String value = attris.getValue("Enable");

            if (value != null) {
	            // Only the exact string "1" enables. "0", "true" or "" all give FALSE, and an
	            // absent attribute leaves the field as it was.
	            enable = "1".equals(value);
			} 
			value = attris.getValue("LogIt");

            if (value != null) {
	            logIt = "1".equals(value);
			} 
			
			this.readElement(attris);// for the attributes which are without field
		} catch (java.lang.RuntimeException e) {
			throw new SAXException(e);
			
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}

    
    /**
     * This function is used to set the current schema object is readonly.
     * 		No body can change it any way, only the followed functions can only access: 
     * 				1. getXXX
     * 				2. isReadonly
     * 				3. exportToElement
     * 				4. doSerialize
	 */
    public void setReadonly() {
    	// The parent state is set first, then it is pushed to each present child and to every
    	// obsolete item.
    	super.setReadonly();

		// Set the all child controls to be read only.
		if (this.getOptOpDeviceBlockerNotification() != null) {
			this.getOptOpDeviceBlockerNotification().setReadonly();
		}

		// Set the all child controls to be read only.
		if (this.getOptOpBlockedDeviceClassArray() != null) {
			this.getOptOpBlockedDeviceClassArray().setReadonly();
		}

		// Set the all child controls to be read only.
		if (this.getOptOpExcludedDeviceArray() != null) {
			this.getOptOpExcludedDeviceArray().setReadonly();
		}

		// Set the all obsolete item to be read only
		for(int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}

    }	// end of setReadonly

	
    
    /**
	 * This function is used to check the integrity of the schema control after SAX finished the construction of the object tree.
	 */
	public void checkIntegrity() throws org.xml.sax.SAXException {
 
	}

	
	
    
    /**
	 * This function is used to draw the object from a DOM element.
	 */
	public void importFromElement(org.w3c.dom.Element element) throws ValidationException {
		String nodeName = element.getNodeName();
		// A mismatched element is rejected before any field is changed.
		if (!"OpDeviceBlocker".equals(nodeName)) {
			throw new ValidationException("OpDeviceBlocker: can't import element(" + element.getNodeName() + ")!"); 
		}

        String value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
			enable = "1".equals(value);
		}
       
		value = XMLHelper.getAttribute(element, "LogIt");
        if (value != null) {
			logIt = "1".equals(value);
		}
        
		// Only the first matching child element is imported. Further elements with the same name
		// are ignored.
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "OpDeviceBlockerNotification");
		if (v.size() > 0) {
			OpDeviceBlockerNotification opDeviceBlockerNotificationObj = new OpDeviceBlockerNotification();
			opDeviceBlockerNotificationObj.importFromElement(v.get(0));
			// This goes through the setter, so importing into a read-only object throws Error.
			this.setOptOpDeviceBlockerNotification(opDeviceBlockerNotificationObj);
		}

		
		v = XMLHelper.getChildElementByName(element, "OpBlockedDeviceClassArray");
		if (v.size() > 0) {
			OpBlockedDeviceClassArray opBlockedDeviceClassArrayObj = new OpBlockedDeviceClassArray();
			opBlockedDeviceClassArrayObj.importFromElement(v.get(0));
			this.setOptOpBlockedDeviceClassArray(opBlockedDeviceClassArrayObj);
		}

		
		v = XMLHelper.getChildElementByName(element, "OpExcludedDeviceArray");
		if (v.size() > 0) {
			OpExcludedDeviceArray opExcludedDeviceArrayObj = new OpExcludedDeviceArray();
			opExcludedDeviceArrayObj.importFromElement(v.get(0));
			this.setOptOpExcludedDeviceArray(opExcludedDeviceArrayObj);
		}

		
		// This part is to import the ObsoleteItem list.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is mandatory. A missing one aborts the import, but items added earlier in
			// this loop stay added.
			if (deletedI == null) {
				throw new ValidationException("OpDeviceBlocker/ObsoleteItem/DeletedI: element is require!");
			}

			String deletedT = null;
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// DeletedT must parse as a long. For example "1700" works, while "17a" raises
					// ValidationException with the parse message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("OpDeviceBlocker/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());	
				}
			}
			addObsoleteItem(obItem);
		}

		this.readElement(element);// for the fields which are without attributes
		setClean(false);
	}

    
    
    /**
	 * This function is used to export the current schema object to a DOM element.
	 */
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException
	{
		validate();
		Element element= doc.createElement("OpDeviceBlocker");
		// 属性
        if (enable != null) {
			// Booleans are written as "1"/"0", the same form importFromElement reads back. A null
			// field produces no attribute.
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		}
		if (logIt != null) {
			element.setAttribute("LogIt", logIt.booleanValue() ? "1" : "0");
		}

		// 导出子节点
		Vector v = this.getChildren();
		// Children are appended in getChildren order, and obsolete items always follow them.
		for(int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		// 导出失效的对象
		for(int i=0; i<this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// -1 means no deletion time, so the attribute is omitted.
			if (o.getDeletedT() != -1) {
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			}
			
			element.appendChild(e);
		}
		
		this.updateElement(element);// for the fields which are without attributes
		return element;
	}

    
    
    /**
	 * This function is used to serialize the current schema object to output stream,
	 */
    public void doSerialize(java.io.OutputStream os_for_xml_generating) throws ValidationException
    {
		// The one-argument form never appends metadata.
		doSerialize(os_for_xml_generating, false);
    }
    
	
	
	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
		try
        {
        	validate();

			StringBuffer strAttrs = new StringBuffer();
		    strAttrs.append("<OpDeviceBlocker ");
            if (enable != null) {
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}	

			if (logIt != null) {
				strAttrs.append("LogIt=").append(logIt.booleanValue() ? "\"1\" " : "\"0\" ");
			}	
			
			// 输出namespace
			if (nameSpace != null && nameSpace.trim().length() > 0) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}

			// 输出CORE对象属性
			strAttrs.append("_i=\"").append(this.getI()).append("\" ");
			strAttrs.append("_t=\"").append(this.getT()).append("\" ");
			strAttrs.append("_d=\"").append(this.getD()).append("\" ");
			strAttrs.append("_v=\"").append(this.getV()).append("\" ");
			// trim drops the space after the last attribute, so the tag reads <OpDeviceBlocker ...
			// _v="..."> with nothing before '>' or '/>'. The start tag is still open at this
			// point.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			// Records whether '>' has been written. It decides between a self-closing "/>" and a
			// full end tag.
			boolean closed = false;

			// 导出所有的子节点
			Vector v = this.getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			if ((cNum > 0) || (oNum > 0)) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
					// Children are serialized with the one-argument form, so metadata is written
					// only for this object.
					t.doSerialize(os_for_xml_generating);
				}

				for(int i=0; i<getObsoleteItemCount(); i++) {
					ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}

			// 发布metadata信息
	        if (appendMetadata) {
				MetadataAttributes metadata = getMetadataAttributes();
                if (metadata != null) {
					// Metadata alone also forces a full start tag, because it is written as a
					// nested element.
					if(! closed) {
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

            // 结束标识符
			if (!closed) {
				// With no children, obsolete items or metadata, the whole output is one element
				// such as <OpDeviceBlocker Enable="1" ... _v="..."/>.
				os_for_xml_generating.write("/>".getBytes("UTF-8"));

			} else {
				os_for_xml_generating.write("</OpDeviceBlocker>".getBytes("UTF-8"));
			}
        }
        catch (java.io.IOException e)
        {
			// Only the IOException message is kept; the cause is not attached.
			throw new ValidationException(e.getMessage());
        }
    }
	

} // end of class OpDeviceBlocker
