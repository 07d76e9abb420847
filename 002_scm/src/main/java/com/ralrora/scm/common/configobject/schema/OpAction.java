package com.ralrora.scm.common.configobject.schema;

import com.ralrora.scm.common.configobject.ChildGroup;
import com.ralrora.scm.common.configobject.ObsoleteItem;

/**
 * Schema object with required Action and Severity, three optional Boolean flags, one
 * OpNotification child slot and obsolete items. It loads from SAX attributes or a DOM element and
 * writes to a DOM element or UTF-8 XML bytes.
 */
public class OpAction extends com.ralrora.scm.common.configobject.ConfigObject {
    private static final long serialVersionUID = 1L;

    private Integer action; // attribute. required.
    private Boolean logEvent; // attribute. optional.
    private Long severity; //attribute. requred.
    private Boolean alert; //attribute. optional.
    private Boolean remediateTarget; //attribute. optional.   
	/** integer 0, use ALLOW */
	public static final Integer ALLOW = 0;
	/** integer 1, use BLOCK */
	public static final Integer BLOCK = 1;
	/** integer 2, use ASK */
	public static final Integer ASK = 2;
	/** integer 3, use DONOTHING */
	public static final Integer DONOTHING = 3;
	/** integer 4, use TERMINATE */
	public static final Integer TERMINATE = 4;
	  
    /**
     * Default Constructor
     */
    public OpAction() {
    	// The default constructor always initializes immediately.
    	this(true);
    }

    /**
     * Constructor.
     * @param needInit if true then the local informations are initialized immediately.
     */
    public OpAction(boolean needInit) {
        nameSpace = "schema";
        if (needInit)
        	init();
        //construct the children (object type 439 is OpNotification)
        children.put(439, new ChildGroup(0, 1));
    }

    /**
     * Gets the ObjectType Name of this object class.
     * @return the name of this object class.
     */    
    public String getObjectTypeName() {
    	return "OpAction";
    }

    /**
     * required
     * <pre>
     *     type: Integer
     *     readable: yes
     *     writable: yes
     * </pre>
     * @return the value of Action.
     */
    public Integer getAction() {
     	return action;
    }
    
    /**
     * required
     * <pre>
     *     type: String
     *     readable: yes
     *     writable: no
     * </pre>
	 * @return the value of Action. if action attribute hasn't been set value then return null.
	 * @see #getAction() getAction()
	 */
	public String getActionValue()
			throws com.ralrora.scm.common.configobject.ValidationException {
		String result = null;

		if ( this.action == null) 
			return null;
		// Codes 0..4 map to the names of the constants above. A null action returns null, and any
		// other code throws instead.
		switch(this.action.intValue()) {
			case 0:
				result = "ALLOW";
				break;
			case 1:
				result = "BLOCK";
				break;
			case 2:
				result = "ASK";
				break;
			case 3:
				result = "DONOTHING";
				break;
			case 4:
				result = "TERMINATE";
				break;
			default:
				throw new com.ralrora.scm.common.configobject.ValidationException(
							"OpAction/" + "Action: invalid attribute value:" + action.intValue()+ "!");
		}
		return result;
	}
	
    /**
	 * Sets the value of attribute Action
     * @param value validation has not been done.
     */    
    public void setAction(Integer value) {
    	if (isReadonly())
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	setDirty();
		action = value;
    }   

    /**
     * Sets the value of attribute Action
     * @param value the name of the action; an unknown name causes a ValidationException.
     * @see #setAction(Integer)
     */    
	public void setActionValue(String value) throws com.ralrora.scm.common.configobject.ValidationException {
		if (isReadonly())
    		throw new Error("The schema object is got by readonly, can't be changed!");
		// Names must match exactly and case-sensitively, so "allow" or null throws
		// ValidationException.
		if ("ALLOW".equals(value)) {
			action = ALLOW;
		} else if ("BLOCK".equals(value)) {
			action = BLOCK;
		} else if ("ASK".equals(value)) {
			action = ASK;
		} else if ("DONOTHING".equals(value)) {
			action = DONOTHING;
		} else if ("TERMINATE".equals(value)) {
			action = TERMINATE;
		} else
			throw new com.ralrora.scm.common.configobject.ValidationException(
					"OpAction/" + "Action: invalid attribute value:" + value + "!");

	}
	
    /**
	 * return the default value of LogEvent
     * <pre>
     * type: Boolean
     * readable: yes
     * writable: no
	 * <pre>
	 * default: FALSE
	 * </pre>
     * @return the default value of LogEvent, always FALSE.
     */    
	public Boolean getDefLogEvent() {
		// This only reports the default. getOptLogEvent still returns null when unset, and export
		// then omits the attribute.
		return Boolean.valueOf(false);
	}

	/**
     * return the value of LogEvent
     * <pre>
     * type: Boolean
     * readable: yes
     * writable: yes
	 * </pre>
     * @return the value of the optional LogEvent, null if it hasn't been set.
     */    
	public Boolean getOptLogEvent() {
		return logEvent;
	}
	
    /**
	 * Sets the value of LogEvent
     * @param value
     */    
    public void setOptLogEvent(Boolean value) {
    	if (isReadonly())
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	setDirty();
		logEvent = value;
    }   
    
    /**
     * get the value of the required attribute Severity.
     * <pre>
     * type: Long
     * readable: yes
     * writable: yes
	 * </pre>
     * @return the value of Severity.
     */
    public Long getSeverity() {
    	return severity;
    }
    
    /**
     * Sets the value of Severity
     * @param value value.
     */    
    public void setSeverity(Long value) {
    	if (isReadonly())
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	setDirty();
		severity = value;
    }   
    
    /**
	 * return the default value of Alert
     * <pre>
     * type: Boolean
     * readable: yes
     * writable: no
	 * <pre>
	 * default: FALSE
	 * </pre>
     * @return the default value of Alert, always FALSE.
     */    
	public Boolean getDefAlert() {
		return Boolean.valueOf(false);
	}

	/**
     * return the value of Alert
     * <pre>
     * type: Boolean
     * readable: yes
     * writable: yes
	 * </pre>
     * @return the value of the optional Alert, null if it hasn't been set.
     */    
	public Boolean getOptAlert() {
		return alert;
	}
	
    /**
	 * Sets the value of Alert
     * @param value
     */    
    public void setOptAlert(Boolean value) {
    	if (isReadonly())
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	setDirty();
		alert = value;
    }   
    
    /**
	 * return the default value of RemediateTarget
     * <pre>
     * type: Boolean
     * readable: yes
     * writable: no
	 * <pre>
	 * default: FALSE
	 * </pre>
     * @return the default value of RemediateTarget, always FALSE.
     */    
	public Boolean getDefRemediateTarget() {
		return Boolean.valueOf(false);
	}

	/**
     * return the value of RemediateTarget
     * <pre>
     * type: Boolean
     * readable: yes
     * writable: yes
	 * </pre>
     * @return the value of the optional RemediateTarget, null if it hasn't been set.
     */    
	public Boolean getOptRemediateTarget() {
		return remediateTarget;
	}
	
    /**
	 * Sets the value of RemediateTarget
     * @param value validation has not been done.
     */    
    public void setOptRemediateTarget(Boolean value) {
    	if (isReadonly())
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	setDirty();
		remediateTarget = value;
    }   
    
    public OpNotification getOptOpNotification() {
		// Only index 0 of the group is returned, and an empty group gives null.
		ChildGroup childGroup = children.get(439);
		if (childGroup.size() > 0) {
			return (OpNotification)childGroup.get(0);
		} else {
			return null;
		}
    }

    public void setOptOpNotification(OpNotification value) {
    	if (isReadonly())
    		throw new Error("The schema object is got by readonly, can't be changed!");
    	// null removes the current notification if there is one. Any other value goes through
    	// setChild.
    	if (value == null) {
    		//remove the child element
    		OpNotification obj = getOptOpNotification();
    		if (obj != null)
    			removeChild(obj);
    	} else 
    		setChild(value);
    }
    
    public int getObjectType() {
    	// 438 is this class's type number, distinct from 439, which keys the OpNotification child
    	// group.
    	return 438;
    }   
    
    public void validate() throws com.ralrora.scm.common.configobject.ValidationException {
    	if (action == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException(
					"OpAction/" + "Action: attribute is required!");
    	}
    	if (severity == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException(
					"OpAction/" + "Severity: attribute is required!");
    	}
    	
    }
    
	public void placeSonObject(com.ralrora.scm.common.configobject.AbstractSchema sonObject) throws org.xml.sax.SAXException {

		//The sonObject should be an object of ObsoleteItem or OpNotification.

		if (sonObject instanceof com.ralrora.scm.common.configobject.ObsoleteItem) {
			addObsoleteItem((com.ralrora.scm.common.configobject.ObsoleteItem) sonObject);
			setClean(false);
			return;
		}
		// find a OpNotification.
		if (sonObject instanceof OpNotification) {
			try {
				setOptOpNotification((OpNotification) sonObject);
				setClean(false);
				return;
			} catch (RuntimeException e) {
				throw new org.xml.sax.SAXException(e);
			} catch (Exception e) {
				throw new org.xml.sax.SAXException(e);
			}
		}

	}

 	public void putTextContent(String tContent) throws org.xml.sax.SAXException{
 	
 	}
	
	/**
	 * Action is checked before Severity, so a bad Action fails first. Any Exception, checked or
	 * unchecked, is wrapped in a SAXException. Fields assigned before a failure keep their new
	 * values.
	 */
	public void initByAttributes(org.xml.sax.Attributes attris) throws org.xml.sax.SAXException{
        try {
	        String value = null;
	        value = attris.getValue("Action");
			if (value == null) {
				throw new com.ralrora.scm.common.configobject.ValidationException(
						"OpAction/" + "Action: attribute is required!");
			}
			setActionValue(value);
			
	        value = attris.getValue("LogEvent");
	        // Only the exact string "1" reads as TRUE, so "true", "yes" and "0" all become FALSE.
	        // An absent attribute leaves the field as it was. The flags and Severity are assigned
	        // directly, without the read-only check or setDirty.
	        if (value != null)
	        	logEvent = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

	        value = attris.getValue("Severity");
			if (value == null) {
				throw new com.ralrora.scm.common.configobject.ValidationException(
						"OpAction/" + "Severity: attribute is required!");
			}
			try {
				// Long.valueOf takes only an optional sign and decimal digits within long range.
				// "5.0", "" and "9223372036854775808" all throw and are reported with the
				// offending value.
				severity = Long.valueOf(value);
			} catch (RuntimeException e) {
				throw new com.ralrora.scm.common.configobject.ValidationException(
						"OpAction/" + "Severity: invalid attribute value:" + value + "! " + e.getMessage());
			} catch (Exception e) {
				throw new com.ralrora.scm.common.configobject.ValidationException(
						"OpAction/" + "Severity: invalid attribute value:" + value + "! " + e.getMessage());
			}
	        		
	        value = attris.getValue("Alert");
	        if (value != null)
	        	alert = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

	        value = attris.getValue("RemediateTarget");
	        if (value != null)
	        	remediateTarget = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

			
			readElement(attris);
        } catch(RuntimeException e) {
         	throw new org.xml.sax.SAXException(e);
        } catch(Exception e) {
         	throw new org.xml.sax.SAXException(e);
        }		
	}
    
    /**
     * Read-only is pushed down to the notification and to every obsolete item, so none of them can
     * be changed through the child either.
     */
    public void setReadonly(){
    	super.setReadonly();
    	if (getOptOpNotification() != null)
    		getOptOpNotification().setReadonly();
    	for (int i=0; i<getObsoleteItemCount(); i++) {
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
    	}
    }
    
	public void checkIntegrity() throws org.xml.sax.SAXException {
		
	}
	
	

	public void importFromElement(org.w3c.dom.Element element) throws com.ralrora.scm.common.configobject.ValidationException {
		// The element name must be exactly "OpAction".
		if(!"OpAction".equals(element.getNodeName()))
			throw new com.ralrora.scm.common.configobject.ValidationException(
					"OpAction: can't import element(" + element.getNodeName() + ")!");
		
		String value = null;
		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Action");
		if (value == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException(
					"OpAction/Action: attribute is required!");
		}
		setActionValue(value);

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "LogEvent");
		if (value != null)
        	logEvent = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Severity");
		if (value == null) {
			throw new com.ralrora.scm.common.configobject.ValidationException(
					"OpAction/" + "Severity: attribute is required!");
		}
		try {
			severity = Long.valueOf(value);
		} catch (RuntimeException e) {
			throw new com.ralrora.scm.common.configobject.ValidationException(
				"OpAction/" + "Severity: invalid attribute value:" + value + "! " + e.getMessage());
		} catch (Exception e) {
			throw new com.ralrora.scm.common.configobject.ValidationException(
					"OpAction/" + "Severity: invalid attribute value:" + value + "! " + e.getMessage());
		}

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "Alert");
		if (value != null)
        	alert = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

		value = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(element, "RemediateTarget");
		if (value != null)
        	remediateTarget = "1".equals(value) ? Boolean.TRUE : Boolean.FALSE;

		java.util.ArrayList<org.w3c.dom.Element> v;
		// Only the first OpNotification element is imported, and any others are ignored.
		v = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "OpNotification");
		if (v.size() > 0) {
			OpNotification opNotificationObj = new OpNotification();
			// The child is fully imported before it is attached. If its import throws, the
			// notification already held here stays in place.
			opNotificationObj.importFromElement(v.get(0));
			setOptOpNotification(opNotificationObj);
		}
		
		
		java.util.ArrayList<org.w3c.dom.Element> obsoleteItems = com.ralrora.scm.common.configobject.XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for(int i = 0; i<obsoleteItems.size(); i++) {
			org.w3c.dom.Element e = obsoleteItems.get(i);
			// Each ObsoleteItem must carry DeletedI. DeletedT is optional, and a value
			// Long.parseLong rejects becomes a ValidationException.
			String deletedI = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedI");
			if (deletedI == null) {
				throw new com.ralrora.scm.common.configobject.ValidationException(
						"OpAction/" + "ObsoleteItem/DeletedI: element is require!");
			}
			com.ralrora.scm.common.configobject.ObsoleteItem obItem = 
				new com.ralrora.scm.common.configobject.ObsoleteItem(deletedI);
			String deletedT = com.ralrora.scm.common.configobject.XMLHelper.getAttribute(e, "DeletedT");
			if (deletedT != null) {
				try{
					obItem.setDeletedT(Long.parseLong(deletedT));
				} catch (Exception ex) {
					throw new com.ralrora.scm.common.configobject.ValidationException(
							"OpAction/" + "ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
				}
			}
			addObsoleteItem(obItem);
		}
		readElement(element);
		setClean(false);
		
	}
	
	public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws com.ralrora.scm.common.configobject.ValidationException {
		validate();
		org.w3c.dom.Element element = doc.createElement("OpAction");

		// After validate this check always passes. getActionValue can still throw if setAction
		// stored a code outside 0..4.
		if (action != null)
		    element.setAttribute("Action", getActionValue());
		if (logEvent != null)
		    element.setAttribute("LogEvent", logEvent.booleanValue() ? "1" : "0");
		if (severity != null)
		    element.setAttribute("Severity", severity.toString());
		if (alert != null)
		    element.setAttribute("Alert", alert.booleanValue() ? "1" : "0");
		if (remediateTarget != null)
		    element.setAttribute("RemediateTarget", remediateTarget.booleanValue() ? "1" : "0");

		java.util.Vector<?> v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			// Each child must implement Transportable, or the cast throws ClassCastException.
			com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
			element.appendChild(t.exportToElement(doc));
		}

		for (int i=0; i<getObsoleteItemCount(); i++) {
			com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
			org.w3c.dom.Element e = doc.createElement("ObsoleteItem");
			e.setAttribute("DeletedI", o.getDeletedI());
			// A DeletedT of -1 is treated as no time, and the attribute is left out.
			if(o.getDeletedT() != -1)
				e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
			element.appendChild(e);
		}

		updateElement(element);
		return element;
	}
	
	/**
	 * Serializes the content of this configuration object, and writes the result to the output stream.
	 * 
	 * Note: The output stream won't be closed by calling the method.
	 * 
	 * @param os_for_xml_generating the output stream for the xml generating.
	 * @exception ValidationException The following cases will generate exceptions:
	 * 	<ul>
	 *  <li>There is something wrong with the output stream.</li>
	 *  <li>The configuration object data don't satisfied the integrity requirement. 
	 *</ul>
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating) throws com.ralrora.scm.common.configobject.ValidationException {
		doSerialize(os_for_xml_generating, false);
	}
	
	/**
	 * Serializes the content of this configuration object, and writes the result to the output stream.
	 * 
	 * Note: The output stream won't be closed by calling the method.
	 * 
	 * @param os_for_xml_generating the output stream for the xml generating.
	 * @param appendMetadata if true then append the metadata of this configuration object to the serialization result.
	 * @exception ValidationException The following cases will generate exceptions:
	 * 	<ul>
	 *  <li>There is something wrong with the output stream.</li>
	 *  <li>The configuration object data don't satisfied the integrity requirement. 
	 */
	public void doSerialize(java.io.OutputStream os_for_xml_generating, boolean appendMetadata) throws com.ralrora.scm.common.configobject.ValidationException {
		try {
			// Validation runs before anything is written, so a missing Action or Severity throws
			// without putting bytes on the stream.
			validate();
			StringBuffer strAttrs = new StringBuffer();
    		strAttrs.append("<OpAction ");

	        if (action != null)
	        	strAttrs.append("Action=\"").append(getActionValue()).append("\" ");
	        if (logEvent != null)
	        	strAttrs.append("LogEvent=").append(logEvent.booleanValue() ? "\"1\" " : "\"0\" ");
	        if (severity != null)
	        	strAttrs.append("Severity=\"").append(severity.toString()).append("\" ");
	        if (alert != null)
	        	strAttrs.append("Alert=").append(alert.booleanValue() ? "\"1\" " : "\"0\" ");
	        if (remediateTarget != null)
	        	strAttrs.append("RemediateTarget=").append(remediateTarget.booleanValue() ? "\"1\" " : "\"0\" ");

            // Only NameSpace depends on nameSpace being non-blank. The four underscore attributes
            // after it are written every time.
            if (nameSpace != null && nameSpace.trim().length() > 0 )
            	strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
    			strAttrs.append("_i=\"").append(getI()).append("\" ");
    			strAttrs.append("_t=\"").append(getT()).append("\" ");
    			strAttrs.append("_d=\"").append(getD()).append("\" ");
    			strAttrs.append("_v=\"").append(getV()).append("\" ");

    		// The buffer ends in a trailing space; trim removes it so the start tag stays open as
    		// "<OpAction ... _v=\"...\"" and the steps below decide whether it ends with ">" or
    		// "/>".
    		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
    		boolean closed = false;
    		java.util.Vector<?> v = getChildren();
    		int cNum = v.size();
    		int oNum = getObsoleteItemCount();
			// The start tag is closed with '>' only when there is nested content. Otherwise it
			// stays open, so the metadata step or the final "/>" can finish it.
			if(cNum > 0 || oNum > 0){
				os_for_xml_generating.write('>');
				closed = true;
				for (int i = 0; i < v.size(); i++) {
					com.ralrora.scm.common.configobject.Transportable t = (com.ralrora.scm.common.configobject.Transportable) v.get(i);
					t.doSerialize(os_for_xml_generating);
				}

				for (int i = 0; i < getObsoleteItemCount(); i++) {
					com.ralrora.scm.common.configobject.ObsoleteItem o = getObsoleteItem(i);
					o.doSerialize(os_for_xml_generating);
				}
			}
		    if (appendMetadata) {
	    		com.ralrora.scm.common.configobject.MetadataAttributes metadata = getMetadataAttributes();
	    		if (metadata != null) {
					//need Metadata tag.
					if(!closed) {
						os_for_xml_generating.write('>');
						closed = true;
					}
					//export the metadata
					StringBuffer metaStr = new StringBuffer();
					// Metadata comes after children and obsolete items. When there were none, this
					// step also closes the start tag. Owner is written only when non-null.
					metaStr.append("<Metadata ChechSum=\"").append(metadata.getChecksum()).append("\"");
					if (metadata.getOwner() != null) {
						metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
					}
					metaStr.append("/>");
					os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
	    		}
		    }
			// closed is true only if '>' was written, and then a matching end tag is required.
			// With no children, no obsolete items and no metadata written, the result is a single
			// self-closing element such as "<OpAction Action=\"ALLOW\" Severity=\"3\" ... />".
			if(!closed){
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</OpAction>".getBytes("UTF-8"));
			}
		}catch(java.io.IOException e) {
			throw new com.ralrora.scm.common.configobject.ValidationException(e.getMessage());
		}    		
	}
	
}
