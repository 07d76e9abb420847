package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.AbstractSchema;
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
 * The OpDeviceBlockerNotification specifies a notification message to be displayed to the user 
 * whenever a blocked device class is accessed.
 */
 

public class OpDeviceBlockerNotification extends ConfigObject 
{
	private static final long serialVersionUID = 1L;


    // The Enable attribute can be either 1 (enabled) or 0 (disabled).
    // default value is Boolean.TRUE
    private Boolean enable;
    // The AdditionalText attribute is used to provide additional user notification information.
    private String additionalText;
    
    
	/**
	 * Construction method
	 */
	public OpDeviceBlockerNotification() {
		// Delegates with needInit true, so init() runs.
		this(true);
	}
    
	/**
	 * Construction method, only for the sub instance creation.
	 */
    public OpDeviceBlockerNotification(boolean needInit) {
		// Unlike OpDeviceBlocker, no child groups are registered here, so this object holds no
		// typed children.
		super();
		this.nameSpace = "schema";
		
		if (needInit) {
			init();
		}
        

    }
	
	/**
	 * This function returns the type name of current configuration object
	 */
	public String getObjectTypeName() {
		return "OpDeviceBlockerNotification";
	}

    
    /**
     * This default is only reported. The field stays null until set or imported, and a null field
     * is not exported.
     */
    public Boolean getDefEnable(){
        return Boolean.TRUE;
    }
    

    public Boolean getOptEnable(){
        return enable;
    }

    public void setOptEnable(Boolean value){
        // The read-only check comes before setDirty, so a rejected change does not mark the object
        // dirty. Error bypasses catch(Exception) handlers.
        if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		setDirty();
        this.enable = value;
    }
    
    
   	
    public String getOptAdditionalText(){
        return additionalText;
    }

    /**
     * null removes the attribute from both exports. An empty string is kept and written as an
     * empty attribute.
     */
    public void setOptAdditionalText(String value){
        if(isReadonly()) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		
		setDirty();
        this.additionalText = value;
    }
    
    
    


	
	/**
	 * Get schema object type ID.
	 */
	public int getObjectType() {
		// 467 is also the key OpDeviceBlocker uses for the group that holds this object.
		return 467;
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
		// Only obsolete items are accepted as sons. Any other son object is ignored without error.
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);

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
	            // Only the exact string "1" means true. Any other present value gives FALSE.
	            enable = "1".equals(value);
			} 
			value = attris.getValue("AdditionalText");

            if (value != null) {
	            // The text is stored verbatim, including an empty string.
	            additionalText = value;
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
    	// There are no typed children, so only obsolete items receive the read-only state.
    	super.setReadonly();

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
		if (!"OpDeviceBlockerNotification".equals(nodeName)) {
			throw new ValidationException("OpDeviceBlockerNotification: can't import element(" + element.getNodeName() + ")!"); 
		}

        String value = XMLHelper.getAttribute(element, "Enable");
        if (value != null) {
			enable = "1".equals(value);
		}
       
			// An absent attribute leaves the previous value in place.
			value = XMLHelper.getAttribute(element, "AdditionalText");
			if (value != null) {
				additionalText = value;
		}
        

		// This part is to import the ObsoleteItem list.
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
			Element e = obsoleteItems.get(i);
			String deletedI = XMLHelper.getAttribute(e, "DeletedI");
			// DeletedI is mandatory. A missing one aborts the import, but items already added in
			// this loop remain.
			if (deletedI == null) {
				throw new ValidationException("OpDeviceBlockerNotification/ObsoleteItem/DeletedI: element is require!");
			}

			String deletedT = null;
			ObsoleteItem obItem = new ObsoleteItem(deletedI);
			deletedT = XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try {
					// DeletedT must parse as a long. A non-numeric value raises
					// ValidationException with the parse message.
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new ValidationException("OpDeviceBlockerNotification/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());	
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
		Element element= doc.createElement("OpDeviceBlockerNotification");
		// 属性
        if (enable != null) {
			element.setAttribute("Enable", enable.booleanValue() ? "1" : "0");
		}
		// The raw text is set on the DOM attribute. doSerialize instead passes it through
		// checkXMLContent, because it builds the markup as a string.
		if (additionalText != null) {
			element.setAttribute("AdditionalText", additionalText);
		}

		// 导出子节点
		Vector v = this.getChildren();
		for(int i=0; i<v.size(); i++) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
		}
		
		// 导出失效的对象
		for(int i=0; i<this.getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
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
		doSerialize(os_for_xml_generating, false);
    }
    
	
	
	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
		try
        {
        	validate();

			StringBuffer strAttrs = new StringBuffer();
		    strAttrs.append("<OpDeviceBlockerNotification ");
            if (enable != null) {
				strAttrs.append("Enable=").append(enable.booleanValue() ? "\"1\" " : "\"0\" ");
			}	

			if (additionalText != null) {
				// This is the only value passed through checkXMLContent before being placed
				// between quotes. The other values are fixed strings or object attributes.
				strAttrs.append("AdditionalText=\"").append(AbstractSchema.checkXMLContent(additionalText) + "\" ");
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
			// trim drops the space after the last attribute. The start tag is left open so the
			// code below can choose '>' or '/>'.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

			boolean closed = false;

			// 导出所有的子节点
			Vector v = this.getChildren();
			int cNum = v.size();
			int oNum = getObsoleteItemCount();
			// Even with no typed children, obsolete items force a full start tag and end tag.
			if ((cNum > 0) || (oNum > 0)) {
				os_for_xml_generating.write('>');
				closed = true;

				for (int i=0; i<v.size(); i++) {
					Transportable t = (Transportable)v.get(i);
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
				os_for_xml_generating.write("/>".getBytes("UTF-8"));

			} else {
				os_for_xml_generating.write("</OpDeviceBlockerNotification>".getBytes("UTF-8"));
			}
        }
        catch (java.io.IOException e)
        {
			// Only the IOException message is kept; the cause is not attached.
			throw new ValidationException(e.getMessage());
        }
    }
	

} // end of class OpDeviceBlockerNotification
