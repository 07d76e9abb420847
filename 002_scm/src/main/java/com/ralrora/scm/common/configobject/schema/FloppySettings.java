/*
 * Keeps three optional floppy boot-virus settings and moves them between XML and memory in four
 * ways: SAX parsing through initByAttributes and placeSonObject, DOM import through
 * importFromElement, DOM export through exportToElement, and streaming through doSerialize. Each
 * setting is null until it is set or parsed, and a null setting is left out of every output form.
 * The getDef methods return fixed defaults that this class never copies into the fields. Booleans
 * travel as "1" or "0", and the action travels as the name CLEAN or LEAVE_ALONE, which the paired
 * Value accessors map to and from the codes 0 and 1. Obsolete items are kept through the base
 * class and are written after any children.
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

public class FloppySettings extends ConfigObject {

    /**
     * Integer codes stored in actionForBootVirus. They match the 0 and 1 cases that the string
     * accessors translate to and from the names CLEAN and LEAVE_ALONE.
     */
    public final static Integer CLEAN = 0;
    public final static Integer LEAVE_ALONE = 1;

    private static final long serialVersionUID = 1L;
    /**
     * Each field is null when its setting is absent, and a null field produces no attribute on
     * export or serialization.
     */
    private Boolean checkForBootVirus;
    private Boolean lockCheckForBootVirus;
    private Integer actionForBootVirus;

    public FloppySettings() {
        this(true);
    }

    /**
     * Passing false skips init() but still sets nameSpace, which doSerialize later writes as the
     * NameSpace attribute.
     */
    public FloppySettings(boolean needInit) {

        nameSpace = "schema";
        if (needInit)
            init();
    }

    @Override
    public String getObjectTypeName() {
        return "FloppySettings";
    }

 // -- property CheckForBootVirus of FloppySettings (opt Boolean) --
    public Boolean getDefCheckForBootVirus() {
    	// Returned to callers only and never stored in checkForBootVirus here, so
    	// getOptCheckForBootVirus stays null until a value is set or parsed.
    	return Boolean.TRUE;
    }
    public Boolean getOptCheckForBootVirus() {
    	return this.checkForBootVirus;
    }
    public void setOptCheckForBootVirus(Boolean value) {
        // Every setter in this class throws an Error rather than a checked exception once the
        // object is read-only; setDirty runs before the field is assigned.
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
    	setDirty();
        this.checkForBootVirus = value;
    }

 // -- property LockCheckForBootVirus of FloppySettings (opt Boolean) --
    public Boolean getDefLockCheckForBootVirus() {
    	return Boolean.FALSE;
    }
    public Boolean getOptLockCheckForBootVirus() {
    	return this.lockCheckForBootVirus;
    }
    public void setOptLockCheckForBootVirus(Boolean value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
    	setDirty();
        this.lockCheckForBootVirus = value;
    }

 // -- property ActionForBootVirus of FloppySettings (opt Integer) --
    public Integer getDefActionForBootVirus() {
    	return CLEAN;
    }
    public Integer getOptActionForBootVirus() {
    	return this.actionForBootVirus;
    }
	/**
	 * Turns the stored code back into its name for XML output: 0 gives CLEAN, 1 gives LEAVE_ALONE
	 * and null gives null. Any other code set through setOptActionForBootVirus, for example 7,
	 * throws ValidationException, which makes both exportToElement and doSerialize fail.
	 */
	public String getOptActionForBootVirusValue() throws ValidationException {
        if (actionForBootVirus == null) {
            return null;
        }

    	String s    = null;
    	switch (actionForBootVirus) {
    		case 0: s="CLEAN";         break;
    		case 1: s="LEAVE_ALONE";   break;
    		default: throw new ValidationException("FloppySettings/ActionForBootVirus: invalid attribute value:" + actionForBootVirus + "!");
    	}
    	return s;

	}
    /**
     * Accepts any Integer without a range check; an out-of-range code is only caught later, when
     * getOptActionForBootVirusValue converts it.
     */
    public void setOptActionForBootVirus(Integer value) {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
    	setDirty();
        this.actionForBootVirus = value;
    }
    /**
     * Inverse of getOptActionForBootVirusValue. The match is exact and case-sensitive, so "clean"
     * throws ValidationException, and null clears the field. Both initByAttributes and
     * importFromElement call it, so a bad name aborts either parse.
     */
    public void setOptActionForBootVirusValue(String value) throws ValidationException {
        if (isReadonly())
            throw new Error("The schema object is got by readonly, can't be changed!");
    	if (value == null ) {
    		this.actionForBootVirus = null;
        	return ;
        }
        if ("CLEAN".equals(value)) {
            this.actionForBootVirus = 0;
        } else if ("LEAVE_ALONE".equals(value)) {
            this.actionForBootVirus = 1;
        } else {
    		throw new ValidationException("FloppySettings/ActionForBootVirus: invalid attribute value:" + value + "!");
        }
    }

 // -- global methods and functions --
    @Override
    public int getObjectType() {
        return 605;
    }
    @Override
    public void validate() throws ValidationException {
    }

    @Override
    public void placeSonObject(AbstractSchema sonObject) throws SAXException {

        // During SAX parsing an ObsoleteItem is the only son object kept; any other son is
        // silently ignored. setClean(false) marks the object as changed.
        if (sonObject instanceof ObsoleteItem) {
            addObsoleteItem((ObsoleteItem) sonObject);
            setClean(false);
            return;
        }

    }

    @Override
    public void putTextContent(String tContent) throws SAXException {

    }

    @Override
    public void initByAttributes(Attributes attris) throws SAXException {

        try {
            String value;

             // for FloppySettings/CheckForBootVirus (opt Boolean)
	        value = attris.getValue("CheckForBootVirus");
	        if (value != null) {
                // Any value other than exactly "1", including "true", parses as false. An absent
                // attribute leaves the field as it was.
                this.checkForBootVirus = "1".equals(value);
	        }

	         // for FloppySettings/LockCheckForBootVirus (opt Boolean)
	        value = attris.getValue("LockCheckForBootVirus");
	        if (value != null) {
                this.lockCheckForBootVirus = "1".equals(value);
	        }

	         // for FloppySettings/ActionForBootVirus (opt Integer)
	        value = attris.getValue("ActionForBootVirus");
	        if (value != null) {
        		setOptActionForBootVirusValue(value);
	        }

	        // The same attributes go on to the base class readElement once the three settings have
	        // been taken from them.
	        readElement(attris);

        } // end of try 
        catch (RuntimeException e) {
            // Both branches wrap the cause in SAXException so the parser sees a single exception
            // type, including the ValidationException raised for an unknown action name.
            throw new SAXException(e);
        }  catch (Exception e) {
            throw new SAXException(e);
        }

    }

    @Override
    public void setReadonly() {
        // After the base class marks this object read-only, each obsolete item is marked as well,
        // so the read-only state reaches them too.
        super.setReadonly();


            // set all sons' readonly status to true;
            for (int i = 0; i < getObsoleteItemCount(); i++) {
                ObsoleteItem o = getObsoleteItem(i);
                o.setReadonly();
            }

    }

    @Override
    public void checkIntegrity() throws SAXException {
    }

    @Override
    public void importFromElement(Element element) throws ValidationException {

        // An element with any other name is rejected before anything is read, so a mismatch leaves
        // the object unchanged.
        if (!"FloppySettings".equals(element.getNodeName())) {
            throw new ValidationException("FloppySettings: can't import element(" + element.getNodeName() + ")!");
        }

             // for FloppySettings/CheckForBootVirus (opt Boolean)
        String value = XMLHelper.getAttribute(element, "CheckForBootVirus");
        if (value != null) {
                this.checkForBootVirus = "1".equals(value);
        } // end of if (value != null)

         // for FloppySettings/LockCheckForBootVirus (opt Boolean)
        value = XMLHelper.getAttribute(element, "LockCheckForBootVirus");
        if (value != null) {
                this.lockCheckForBootVirus = "1".equals(value);
        } // end of if (value != null)

         // for FloppySettings/ActionForBootVirus (opt Integer)
        value = XMLHelper.getAttribute(element, "ActionForBootVirus");
        if (value != null) {
               setOptActionForBootVirusValue(value);
        } // end of if (value != null)

        // Each ObsoleteItem child must carry DeletedI. DeletedT is optional and must parse as a
        // long: "1700" becomes 1700, while "abc" throws ValidationException carrying the parse
        // error's message. Items added before a failure stay added.
        ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
        for (int i = 0; i < obsoleteItems.size(); i++) {
            Element e = obsoleteItems.get(i);
            String deletedI = XMLHelper.getAttribute(e, "DeletedI");
            if (deletedI == null) {
                throw new ValidationException("FloppySettings/ObsoleteItem/DeletedI: element is require!");
            }
            ObsoleteItem obItem = new ObsoleteItem(deletedI);
            String deletedT = XMLHelper.getAttribute(e, "DeletedT");
            if (deletedT != null) {
                try {                	
                	obItem.setDeletedT(Long.parseLong(deletedT));
                } catch (Exception ex) {
                    throw new ValidationException("FloppySettings/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage()); 
                }
            }// end of if (deletedT...
            addObsoleteItem(obItem);
        }

        // The base class reads the element after the settings and items are taken, and the object
        // is then marked as changed.
        readElement(element);
        setClean(false);

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrora.scm.common.configobject.ConfigObject#exportToElement(org.w3c.dom.Document)
     */
    @Override
    public Element exportToElement(Document doc) throws ValidationException {

        // validate() is empty here, so in this method a ValidationException comes only from an
        // invalid action code or from a child's own export.
        validate();
        Element element = doc.createElement("FloppySettings");

        if (this.checkForBootVirus != null) {
            element.setAttribute("CheckForBootVirus", (this.checkForBootVirus ? "1" : "0"));
        }
        if (this.lockCheckForBootVirus != null) {
            element.setAttribute("LockCheckForBootVirus", (this.lockCheckForBootVirus ? "1" : "0"));
        }
        if (this.actionForBootVirus != null) {
            element.setAttribute("ActionForBootVirus", getOptActionForBootVirusValue());
        }

        // Children are exported first, in the order the base class returns them. Obsolete items
        // follow as ObsoleteItem elements, and DeletedT is omitted when it equals -1.
        Vector<?> v = this.getChildren();
        for (int i = 0; i < v.size(); i++) {
            Transportable t = (Transportable) v.get(i);
            element.appendChild(t.exportToElement(doc));
        }

        // output obsoleteItems
        for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            ObsoleteItem o = getObsoleteItem(i);

            Element e = doc.createElement("ObsoleteItem");
            e.setAttribute("DeletedI", o.getDeletedI());
            if (o.getDeletedT() != -1) {
                e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
            }
            element.appendChild(e);
        }

        updateElement(element);
        return element;
    }

    @Override
    public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
        // Delegates with appendMetadata false, so no Metadata element is written.
        doSerialize(os_for_xml_generating, false);
    }
    @Override
    public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException {
        try {
            validate();

            // Builds the opening tag as text. Every attribute ends in a space, and trim() later
            // drops the last one, so with all settings present and nameSpace "schema" the output
            // begins <FloppySettings CheckForBootVirus="1" LockCheckForBootVirus="0"
            // ActionForBootVirus="CLEAN" NameSpace="schema" and ends at the closing quote of _v.
            StringBuffer strAttrs = new StringBuffer("<FloppySettings ");
            
            if (this.checkForBootVirus != null) {
            	strAttrs.append("CheckForBootVirus=").append((this.checkForBootVirus ? "\"1\" " : "\"0\" "));
            }
            if (this.lockCheckForBootVirus != null) {
            	strAttrs.append("LockCheckForBootVirus=").append((this.lockCheckForBootVirus ? "\"1\" " : "\"0\" "));
            } 
            if (this.actionForBootVirus != null) {
            	strAttrs.append("ActionForBootVirus=\"").append(getOptActionForBootVirusValue()).append("\" ");
            } 

            if (nameSpace != null && nameSpace.trim().length() > 0) {
                strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
            }
            strAttrs.append("_i=\"").append(getI()).append("\" ");
            strAttrs.append("_t=\"").append(getT()).append("\" ");
            strAttrs.append("_d=\"").append(getD()).append("\" ");
            strAttrs.append("_v=\"").append(getV()).append("\" ");

            os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

            // closed records whether '>' has been written. Children, obsolete items or appended
            // metadata set it, and it decides between a self-closing "/>" and a full end tag. With
            // none of the three, the element ends in "/>".
            boolean closed = false;
            Vector<?> v = getChildren();
            int cNum = v.size();
            int oNum = getObsoleteItemCount();
            
            if (cNum > 0 || oNum>0) {
            	os_for_xml_generating.write('>');
            	closed = true;
            	
            	// output sons
	            for (int i = 0; i < v.size(); i++) {
	                Transportable t = (Transportable) v.get(i);
	                t.doSerialize(os_for_xml_generating);
	          
	            }
            
            	// output obsoleteItems
            	for (int i = 0; i < this.getObsoleteItemCount(); i++) {
            		ObsoleteItem o = getObsoleteItem(i);
            		o.doSerialize(os_for_xml_generating);
            	}                        	
            } 
            
            // Metadata is written only when it is both requested and present. It forces the tag
            // open, comes after children and obsolete items, and omits Owner when Owner is null.
            if (appendMetadata){
            	MetadataAttributes metadata = getMetadataAttributes();
            	if (metadata != null) {
            		if (!closed) {
            			os_for_xml_generating.write('>');
            			closed=true;
            		} // end of if (!closed)
            		StringBuffer metaStr = new StringBuffer("<Metadata ChechSum=\"");
            		metaStr.append(metadata.getChecksum()).append("\"");
            		if (metadata.getOwner() != null) {
            			metaStr.append(" Owner=\"").append(metadata.getOwner()).append("\"");
            		} // end of if  (metadata.getOwner() != null)
            		metaStr.append("/>");
            		os_for_xml_generating.write(metaStr.toString().getBytes("UTF-8"));
            		
            	} // end of if (metadata != null)
            } // end of if (appendMetadata)

            if (!closed) {
            	os_for_xml_generating.write("/>".getBytes("UTF-8"));
            } else {
            	os_for_xml_generating.write("</FloppySettings>".getBytes("UTF-8"));
            }
            
        } catch (IOException e) {
            // An IOException from the stream becomes a ValidationException that carries only the
            // original message.
            throw new ValidationException(e.getMessage());
        }

    }

}
