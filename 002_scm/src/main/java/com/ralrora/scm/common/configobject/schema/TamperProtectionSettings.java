/*
 * Holds one tamper-protection record of six optional settings and moves it between XML and memory.
 * Each setting is a nullable wrapper where null means unset, paired with a getDef* method that
 * gives a fixed fallback, and every setter throws Error once the object is read-only. Data enters
 * from SAX attributes through initByAttributes or from a DOM element through importFromElement. It
 * leaves as a DOM element through exportToElement or as UTF-8 text through doSerialize. Booleans
 * travel as "1"/"0", and the action travels as its name, converted by getOptActionValue and
 * setOptActionValue.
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

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TamperProtectionSettings extends ConfigObject {
	/**
	 * Codes stored in action; getOptActionValue switches on the literals 0, 1 and 2, so these
	 * numbers and that switch must change together.
	 */
	public static final Integer BLOCK = 0;
	public static final Integer LOG_ONLY = 1;
	public static final Integer BLOCK_WITHOUT_LOG = 2;
	private static final long serialVersionUID = 1L;
	
	private Boolean lockEnabled;
	private Boolean enabled;
	private Boolean lockAction;
	private Integer action;
	private Boolean lockDisplayNotificationMessage;
	private Boolean displayNotificationMessage;
	
	public TamperProtectionSettings() {
		this(true);
	}
	/**
	 * With needInit false, init is skipped but nameSpace is still set, so doSerialize writes
	 * NameSpace="schema" either way.
	 */
	public TamperProtectionSettings(boolean needInit){
		nameSpace = "schema";
		if(needInit) init();
	}
	
	public String getObjectTypeName() {
		return "TamperProtectionSettings";
	}
	
	/**
	 * Each getDef* returns a constant and never reads its field; the matching getOpt* returns the
	 * field as stored, which is null when unset.
	 */
	public Boolean getDefLockEnabled() {return Boolean.FALSE;}
	public Boolean getOptLockEnabled() {return lockEnabled;}
	public void setOptLockEnabled(Boolean value) {
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		lockEnabled = value;
	}
	public Boolean getDefEnabled() {return Boolean.TRUE;}
	public Boolean getOptEnabled() {return enabled;}
	public void setOptEnabled(Boolean value) {
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		enabled = value;
	}
	public Boolean getDefLockAction() {return Boolean.FALSE;}
	public Boolean getOptLockAction() {return lockAction;}
	public void setOptLockAction(Boolean value) {
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		lockAction = value;
	}
	public Integer getDefAction() {return BLOCK_WITHOUT_LOG;}
	public Integer getOptAction() {return action;}
	/**
	 * Maps the stored code to the name written to XML, e.g. 2 gives "BLOCK_WITHOUT_LOG"; a null
	 * action stays null.
	 */
	public String getOptActionValue() throws ValidationException {
		if(action == null){
			return null;
		} else {
			String s = null;
			switch(action.intValue()){
			    case 0: s = "BLOCK"; break;
			    case 1: s = "LOG_ONLY"; break;
			    case 2: s = "BLOCK_WITHOUT_LOG"; break;
			    // setOptAction accepts any Integer, so a code such as 5 is rejected only here,
			    // which makes exportToElement and doSerialize fail on it.
			    default: throw new ValidationException("TamperProtectionSettings/Action: invalid attribute value:" + action.intValue() + "!");
			}
			return s;
		}
	}
	public void setOptAction(Integer value) {
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		action = value;
	}
	/**
	 * Inverse of getOptActionValue, used by both import paths; matching is exact and
	 * case-sensitive, so "block" throws ValidationException, while null clears the action.
	 */
	public void setOptActionValue(String value) throws ValidationException {
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if(value == null) {
			action = null;
			return;
		}
		if("BLOCK".equals(value)){
			action = BLOCK;
		} else if("LOG_ONLY".equals(value)){
			action = LOG_ONLY;
		} else if("BLOCK_WITHOUT_LOG".equals(value)){
			action = BLOCK_WITHOUT_LOG;
		} else {
			throw new ValidationException("TamperProtectionSettings/Action: invalid attribute value:" + value + "!");
		}
	}
	public Boolean getDefLockDisplayNotificationMessage() {return Boolean.FALSE;}
	public Boolean getOptLockDisplayNotificationMessage() {return lockDisplayNotificationMessage;}
	public void setOptLockDisplayNotificationMessage(Boolean value) {
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		lockDisplayNotificationMessage = value;
	}
	public Boolean getDefDisplayNotificationMessage() {return Boolean.FALSE;}
	public Boolean getOptDisplayNotificationMessage() {return displayNotificationMessage;}
	public void setOptDisplayNotificationMessage(Boolean value) {
		if (isReadonly()) 
		{
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		setDirty();
		displayNotificationMessage = value;
	}
	
	/**
	 * 768 is also the key TamperRegistrySettings uses for the child group that holds this object,
	 * so the two numbers must stay equal.
	 */
	public int getObjectType(){return 768;}
    
    public void validate() throws ValidationException{};
    
    /**
     * Only ObsoleteItem sons are kept; any other son object handed over by the parser is dropped
     * without error.
     */
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem) {
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
    	
    }
    public void putTextContent(String tContent) throws SAXException {
    }
	/**
	 * SAX path: each attribute is applied only when present, so an absent attribute leaves the
	 * current field value untouched.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
    	try{
    		String value = attris.getValue("LockEnabled");
    		if (value != null) {
    			// Any present value other than exactly "1" reads as false, e.g. "true" or "yes"
    			// both give false.
    			lockEnabled = "1".equals(value)?true:false;
    		}
    		value = attris.getValue("Enabled");
    		if (value != null) {
    			enabled = "1".equals(value)?true:false;
    		}
    		value = attris.getValue("LockAction");
    		if (value != null) {
    			lockAction = "1".equals(value)?true:false;;
    		}
    		value = attris.getValue("Action");
    		if (value != null) {
    			// Goes through setOptActionValue, so an unknown name throws ValidationException,
    			// which the catch below wraps.
    			setOptActionValue(value);
    		}
    		value = attris.getValue("LockDisplayNotificationMessage");
    		if (value != null) {
    			lockDisplayNotificationMessage = "1".equals(value)?true:false;
    		}
    		value = attris.getValue("DisplayNotificationMessage");
    		if (value != null) {
    			displayNotificationMessage = "1".equals(value)?true:false;
    		}
     		// readElement runs after this class's own attributes are read and receives the same
     		// attribute set.
     		readElement(attris);
    	}catch(RuntimeException e){
    		throw new SAXException(e);
    	}catch(Exception e){
    		throw new SAXException(e);
    	}
	}
	public void setReadonly()
	{
		super.setReadonly();
		// Read-only state is pushed down to each obsolete item as well as to this object.
		for (int i = 0; i < getObsoleteItemCount(); i++)
		{
			ObsoleteItem o = getObsoleteItem(i);
			o.setReadonly();
		}
	}
	public void checkIntegrity() throws SAXException {
	}
    
    public void importFromElement(Element element)throws ValidationException
    {
    	// DOM path mirrors initByAttributes attribute by attribute and also rebuilds ObsoleteItem
    	// children; the node name must match exactly.
    	if(!"TamperProtectionSettings".equals(element.getNodeName())){
    		throw new ValidationException("TamperProtectionSettings: can't import element("+element.getNodeName()+")!");
    	}
		String value = XMLHelper.getAttribute(element, "LockEnabled");
		if (value != null) {
			lockEnabled = "1".equals(value)?true:false;
		}
		value = XMLHelper.getAttribute(element, "Enabled");
		if (value != null) {
			enabled = "1".equals(value)?true:false;
		}
		value = XMLHelper.getAttribute(element, "LockAction");
		if (value != null) {
			lockAction = "1".equals(value)?true:false;;
		}
		value = XMLHelper.getAttribute(element, "Action");
		if (value != null) {
			setOptActionValue(value);
		}
		value = XMLHelper.getAttribute(element, "LockDisplayNotificationMessage");
		if (value != null) {
			lockDisplayNotificationMessage = "1".equals(value)?true:false;
		}
		value = XMLHelper.getAttribute(element, "DisplayNotificationMessage");
		if (value != null) {
			displayNotificationMessage = "1".equals(value)?true:false;
		}
    	ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
    	for (int i = 0; i < obsoleteItems.size(); i++)
    	{
    		Element e = obsoleteItems.get(i);
    		String deletedI = XMLHelper.getAttribute(e, "DeletedI");
    		// DeletedI is required; an ObsoleteItem without it aborts the import, with the fields
    		// and earlier items already applied.
    		if (deletedI == null)
    		{
        		throw new ValidationException("TamperProtectionSettings/ObsoleteItem/DeletedI: element is require!");
    		}
    		ObsoleteItem obItem  = new ObsoleteItem(deletedI);
    		String deletedT = XMLHelper.getAttribute(e, "DeletedT");
    		if (deletedT != null)
    		{
    			try
    			{
    				// DeletedT is optional; a value such as "abc" makes parseLong throw, and it is
    				// reported as ValidationException with the parser's message.
    				obItem.setDeletedT(Long.parseLong(deletedT));
    			}
    			catch (Exception ex)
    			{
            		throw new ValidationException("TamperProtectionSettings/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
    			}
    		}
    		addObsoleteItem(obItem);
    	}
    	readElement(element);
    	setClean(false);
    }
    public org.w3c.dom.Element exportToElement(org.w3c.dom.Document doc) throws ValidationException {
    	// validate is empty in this class and never throws.
    	validate();
    	org.w3c.dom.Element element = doc.createElement("TamperProtectionSettings");
		// Only non-null fields become attributes, so an unset field round-trips as absent and
		// reads back as null.
		if (lockEnabled != null) {
			element.setAttribute("LockEnabled", lockEnabled?"1":"0");
		}
		if (enabled != null) {
			element.setAttribute("Enabled", enabled?"1":"0");
		}
		if (lockAction != null) {
			element.setAttribute("LockAction", lockAction?"1":"0");
		}
		if (action != null) {
			// getOptActionValue throws ValidationException for an out-of-range code, aborting the
			// export.
			element.setAttribute("Action", getOptActionValue());
		}
		if (lockDisplayNotificationMessage != null) {
			element.setAttribute("LockDisplayNotificationMessage", lockDisplayNotificationMessage?"1":"0");
		}
		if (displayNotificationMessage != null) {
			element.setAttribute("DisplayNotificationMessage", displayNotificationMessage?"1":"0");
		}
    	// Children from getChildren are exported before obsolete items; each must be Transportable
    	// or the cast fails.
    	java.util.Vector<?> v = getChildren();
        for(int i = 0; i < v.size(); i ++){
            Transportable t = (Transportable)v.get(i);
            element.appendChild(t.exportToElement(doc));
        }
        for(int i = 0; i < getObsoleteItemCount(); i++){
        	ObsoleteItem o = getObsoleteItem(i);
        	Element e = doc.createElement("ObsoleteItem");
    		e.setAttribute("DeletedI", o.getDeletedI());
    		// -1 counts as no DeletedT, so the attribute is omitted and a later import leaves
    		// DeletedT unset.
    		if (o.getDeletedT() != -1)
    		{
    			e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
    		}
    		element.appendChild(e);
        }
        updateElement(element);
        return element;
    }
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException
    {
    	doSerialize(os_for_xml_generating, false);
    }
    /**
     * Streams the same content as exportToElement as hand-built UTF-8 XML text; appendMetadata
     * adds a nested Metadata element.
     */
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException
    {
    	try{
    		validate();
    		// Each attribute is appended with a trailing space, and the opening tag is left
    		// unterminated so the code below can end it with either "/>" or ">".
    		StringBuffer strAttrs = new StringBuffer("<TamperProtectionSettings ");
    		if (lockEnabled != null) {
    			strAttrs.append("LockEnabled=").append(lockEnabled?"\"1\" ":"\"0\" ");
    		}
    		if (enabled != null) {
    			strAttrs.append("Enabled=").append(enabled?"\"1\" ":"\"0\" ");
    		}
    		if (lockAction != null) {
    			strAttrs.append("LockAction=").append(lockAction?"\"1\" ":"\"0\" ");
    		}
    		if (action != null) {
    			strAttrs.append("Action=\"").append(getOptActionValue()).append("\" ");
    		}
    		if (lockDisplayNotificationMessage != null) {
    			strAttrs.append("LockDisplayNotificationMessage=").append(lockDisplayNotificationMessage?"\"1\" ":"\"0\" ");
    		}
    		if (displayNotificationMessage != null) {
    			strAttrs.append("DisplayNotificationMessage=").append(displayNotificationMessage?"\"1\" ":"\"0\" ");
    		}
            // NameSpace is written only when non-blank; a value made only of spaces is skipped.
            if(this.nameSpace != null && this.nameSpace.trim().length() > 0)
    			strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
    		strAttrs.append("_i=\"").append(getI()).append("\" ");
    		strAttrs.append("_t=\"").append(getT()).append("\" ");
    		strAttrs.append("_d=\"").append(getD()).append("\" ");
    		strAttrs.append("_v=\"").append(getV()).append("\" ");
    		// trim removes only the space after the final _v attribute, so the tag ends right
    		// after its closing quote before "/>" or ">" follows.
    		os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
    		java.util.Vector<?> v = getChildren();
    		// closed records whether ">" has been written; it later decides between a self-closing
    		// tag and an end tag.
    		boolean closed = false;
    		int cNum = v.size();
    		int oNum = getObsoleteItemCount();
    		// With children or obsolete items, the tag is opened and children are written before
    		// obsolete items, the same order as exportToElement.
    		if (cNum > 0 || oNum > 0)
    		{
        		os_for_xml_generating.write('>');
        		closed = true;
        		for(int i = 0; i < v.size(); i ++){
                    Transportable t = (Transportable)v.get(i);
                    t.doSerialize(os_for_xml_generating);
        		}
                for(int i = 0; i < getObsoleteItemCount(); i++){
                	ObsoleteItem o = getObsoleteItem(i);
                	o.doSerialize(os_for_xml_generating);
                }
    		}
    		if (appendMetadata)
    		{
    			MetadataAttributes metadata = getMetadataAttributes();
    			if (metadata != null)
    			{
    				// Metadata alone also forces an open tag, so an object with no children but
    				// with metadata still gets an end tag.
    				if (!closed)
    				{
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
    		// Example: with no children, no obsolete items and no metadata written, the output is
    		// a single self-closing element.
    		if (!closed) {
        		os_for_xml_generating.write("/>".getBytes("UTF-8"));
    		} else {
        		os_for_xml_generating.write("</TamperProtectionSettings>".getBytes("UTF-8"));
    		}
    	}catch(IOException e){
    		throw new ValidationException(e.getMessage());
    	}
    }
}
