/*
 * Holds one registration entry of a configuration schema: five optional attributes, where null
 * means unset and the getDef methods supply the fallback, plus three child groups held in the
 * inherited children map under the keys 755, 752 and 753. It can be filled in two ways. One is
 * SAX-style, through initByAttributes, placeSonObject and checkIntegrity. The other is DOM-style,
 * through importFromElement. It is written back out either as a DOM Element (exportToElement) or
 * streamed as UTF-8 XML text (doSerialize), and both call validate first. Public setters refuse
 * changes once setReadonly has run, and setReadonly passes that state down to every child object.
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
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LuRegistration extends ConfigObject{

    /**
     * Integer codes stored in targetProduct. getOptTargetProductValue maps 0, 1 and 2 to the words
     * ALL, EE and SBE, and setOptTargetProductValue maps them back.
     */
    public static final Integer ALL = Integer.valueOf(0);
    public static final Integer EE = Integer.valueOf(1);
    public static final Integer SBE = Integer.valueOf(2);
    /**
     * The targetSize codes reuse the same numbers as the product codes, so REDUCED equals ALL
     * (both 0). An Integer on its own does not say which attribute it belongs to.
     */
    public static final Integer REDUCED = Integer.valueOf(0);
    public static final Integer STANDARD = Integer.valueOf(1);
    public static final Integer ANY = Integer.valueOf(2);
	
	private static final long serialVersionUID = 1L;
    /*
     * Attributes:
     */
	/** 
	   [Optional, Default=False]
	   Whether this registration is suspended.
	*/
	private Boolean suspended;
	/** 
	   [Optional, Default=All]
	   The target client platform of this registration.
	*/
	private String targetClientPlatform;
	/** 
	   [Optional, Default=ALL]
	   The target product: ALL, EE or SBE.
	*/
	private Integer targetProduct;
	/** 
	   [Optional, Default=False]
	   Whether this registration is obsolete.
	*/
	private Boolean obsolete;
	/** 
	   [Optional, Default=ANY]
	   The targeted client computer size: REDUCED, STANDARD or ANY.
	*/
	private Integer targetSize;
    /*
     * Elements:
     */
    /*
        [Optional]
        LocalizedStrings, any number.
    */
    /*
        [Required]
        Exactly one LuServerRegistration.
    */
    /*
        [Optional]
        At most one LuClientRegistration.
    */
	
	public LuRegistration(){
		// Delegates with needInit true, so the inherited init() runs before the child groups are
		// registered.
		this(true);
	}

	/**
	 * The child groups are registered whether or not init() runs. Each child accessor below looks
	 * its group up by these keys: 755 for LocalizedStrings, 752 for the server registration and
	 * 753 for the client registration. The bound pairs correspond to the element notes above: any
	 * number, exactly one, and at most one.
	 */
	public LuRegistration(boolean needInit){
		nameSpace = "schema";
		if (needInit)
			this.init();
		children.put(755, new ChildGroup(0, Integer.MAX_VALUE));
		children.put(752, new ChildGroup(1, 1));
		children.put(753, new ChildGroup(0, 1));
	}
	
	public String getObjectTypeName() {
		return "LuRegistration";
	}

	/**
	 * Returned as the effective value when getOptSuspended is null; the field itself stays null,
	 * so export omits the attribute.
	 */
	public Boolean getDefSuspended(){
		return Boolean.valueOf(false);
	}
	
	public Boolean getOptSuspended(){
		return suspended;
	}
	
	/**
	 * Every typed setter follows this order: a readonly object throws an Error, not a checked
	 * exception, then setDirty runs, then the value is stored. Passing null puts the attribute
	 * back to unset.
	 */
	public void setOptSuspended(Boolean value){
 		if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		this.setDirty();
		suspended = value; 
	}


	public String getDefTargetClientPlatform(){
		return "All";
	}
	
	public String getOptTargetClientPlatform(){
		return targetClientPlatform;
	}
	
	public void setOptTargetClientPlatform(String value){
 		if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		this.setDirty();
		targetClientPlatform = value; 
	}


	public Integer getDefTargetProduct(){
		return ALL;
	}
	
	public Integer getOptTargetProduct(){
		return targetProduct;
	}
	
	/**
	 * Turns the stored code into its XML word. For example, 1 becomes "EE", and null gives null. A
	 * code outside 0..2, such as 5, throws ValidationException, and that also makes
	 * exportToElement and doSerialize fail, because both call this method.
	 */
	public String getOptTargetProductValue() throws ValidationException{
		if (targetProduct == null){
			return null;
		}
		String s = null;
		switch (targetProduct.intValue()) {
            case 0:
				s = "ALL";
				break;
			case 1:
				s = "EE";
				break;
			case 2:
				s = "SBE";
				break;
			default:
				throw new ValidationException("LuRegistration/TargetProduct: invalid attribute value:" + targetProduct.intValue() + "!");
		}

		return s;
	}
	
	/**
	 * Stores any Integer without checking its range; a bad code only shows up when
	 * getOptTargetProductValue converts it.
	 */
	public void setOptTargetProduct(Integer value){
 		if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		this.setDirty();
		targetProduct = value; 
	}
	
	/**
	 * The match is case-sensitive, so "ee" is rejected. This path does not call setDirty, and both
	 * import methods use it while loading attribute text.
	 */
	public void setOptTargetProductValue(String value) throws ValidationException{
 		if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		if (value == null){
			targetProduct = null;
			return;
		}
		if ("ALL".equals(value)){
			targetProduct = ALL;
		}
		else if ("EE".equals(value)){
			targetProduct = EE;
		}
		else if ("SBE".equals(value)){
			targetProduct = SBE;
		}
		else{
			throw new ValidationException("LuRegistration/TargetProduct: invalid attribute value:" + value + "!");
		}
		
	}


	public Boolean getDefObsolete(){
		return Boolean.valueOf(false);
	}
	
	public Boolean getOptObsolete(){
		return obsolete;
	}
	
	public void setOptObsolete(Boolean value){
 		if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		this.setDirty();
		obsolete = value; 
	}


	public Integer getDefTargetSize(){
		return ANY;
	}
	
	public Integer getOptTargetSize(){
		return targetSize;
	}
	
	/**
	 * Same mapping scheme as the product value. For example, a targetSize of 0 becomes "REDUCED",
	 * and anything outside 0..2 throws ValidationException.
	 */
	public String getOptTargetSizeValue() throws ValidationException{
		if (targetSize == null){
			return null;
		}
		String s = null;
		switch (targetSize.intValue()) {
            case 0:
				s = "REDUCED";
				break;
			case 1:
				s = "STANDARD";
				break;
			case 2:
				s = "ANY";
				break;
			default:
				throw new ValidationException("LuRegistration/TargetSize: invalid attribute value:" + targetSize.intValue() + "!");
		}

		return s;
	}
	
	public void setOptTargetSize(Integer value){
 		if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		this.setDirty();
		targetSize = value; 
	}
	
	/**
	 * Inverse of getOptTargetSizeValue. Null clears the field, the three exact words set their
	 * codes, and any other text throws.
	 */
	public void setOptTargetSizeValue(String value) throws ValidationException{
 		if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
		if (value == null){
			targetSize = null;
			return;
		}
		if ("REDUCED".equals(value)){
			targetSize = REDUCED;
		}
		else if ("STANDARD".equals(value)){
			targetSize = STANDARD;
		}
		else if ("ANY".equals(value)){
			targetSize = ANY;
		}
		else{
			throw new ValidationException("LuRegistration/TargetSize: invalid attribute value:" + value + "!");
		}
		
	}



    /**
     * The readonly check happens here; the inherited addChild does the actual placement.
     */
    public void addLocalizedStrings(LocalizedStrings value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(value);
    }

    public void addLocalizedStrings(int index, LocalizedStrings value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        addChild(index, value);
    }

    /**
     * Returns a new Vector filled from group 755, so adding to or removing from the result does
     * not change the group. The elements themselves are the same objects the group holds.
     */
    public Vector<LocalizedStrings> getLocalizedStrings() {
        Vector<LocalizedStrings> v = new Vector<LocalizedStrings>();
        Iterator<Transportable> it = children.get(755).iterator();
        while (it.hasNext()) {
            v.add((LocalizedStrings) it.next());
        }
        return v;
    }

    /**
     * Reads the size straight from group 755; setReadonly uses it together with
     * getLocalizedStrings(int) to walk the entries by index.
     */
    public int getLocalizedStringsCount() {
        ChildGroup childGroup = children.get(755);
        return childGroup.size();
    }

    public LocalizedStrings getLocalizedStrings(int index) {
        ChildGroup childGroup = children.get(755);
        return (LocalizedStrings) childGroup.get(index);
    }

    public void setLocalizedStrings(int index, LocalizedStrings value) {
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        setChild(index, value);
    }

    public void removeLocalizedStrings(LocalizedStrings value) {
        removeChild(value);
    }



    /**
     * Group 752 holds at most the one required child. An empty group returns null, and validate
     * relies on that null to reject the object.
     */
    public LuServerRegistration getLuServerRegistration(){
        ChildGroup childGroup = children.get(752);
        if (childGroup.size() > 0) {
        	return (LuServerRegistration) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Null removes the current server registration if there is one, which leaves the object unable
     * to pass validate until a new one is set.
     */
    public void setLuServerRegistration(LuServerRegistration value){
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            LuServerRegistration obj = this.getLuServerRegistration();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }



    /**
     * Returns the first entry of group 753, or null when no client registration is present.
     */
    public LuClientRegistration getOptLuClientRegistration(){
        ChildGroup childGroup = children.get(753);
        if (childGroup.size() > 0) {
            return (LuClientRegistration) childGroup.get(0);
        } else {
            return null;
        }
    }

    /**
     * Same null-removes rule as setLuServerRegistration, except that leaving this child out is
     * allowed.
     */
    public void setOptLuClientRegistration(LuClientRegistration value){
        if (this.isReadonly()) {
            throw new Error("The schema object is got by readonly, can't be changed!");
        }
        if (value == null) {
            LuClientRegistration obj = this.getOptLuClientRegistration();
            if (obj != null) {
                removeChild(obj);
            }
        } else {
            setChild(value);
        }
    }


	/**
	 * Type id of this object itself, separate from the group keys its children are filed under.
	 */
	public int getObjectType(){
		return 751;
	}
	

	/**
	 * Checks only that a server registration is present. Attribute codes are not checked here; a
	 * bad code fails later, when export converts it to a word.
	 */
	public void validate() throws ValidationException {
        
		if (getLuServerRegistration() == null){
			throw new ValidationException("LuRegistration/LuServerRegistration: attribute is required!");
		}
	}


	/**
	 * Receives each parsed child object and sends it to the matching setter, marking the object
	 * not clean. Runtime failures are wrapped in SAXException for the parser. A child of any other
	 * type is silently ignored.
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
		if (sonObject instanceof ObsoleteItem){
			addObsoleteItem((ObsoleteItem)sonObject);
			setClean(false);
			return;
		}
		if (sonObject instanceof LocalizedStrings){
			try{
				addLocalizedStrings((LocalizedStrings) sonObject);
				setClean(false);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof LuServerRegistration){
			try{
				setLuServerRegistration((LuServerRegistration) sonObject);
				setClean(false);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}
		if (sonObject instanceof LuClientRegistration){
			try{
				setOptLuClientRegistration((LuClientRegistration) sonObject);
				setClean(false);
			}catch(RuntimeException e){
				throw new SAXException(e);
			}catch(Exception e){
				throw new SAXException(e);
			}
			return;
		}

	}
	
	
	/**
	 * This element carries no text content, so any text the parser passes in is discarded.
	 */
	public void putTextContent(String tContent) throws SAXException {
		return;
	}



	/**
	 * Boolean attributes are true only for the exact text "1"; "0", "true" or any other present
	 * value gives false. Booleans and the platform are assigned straight to the fields, skipping
	 * setDirty and the readonly check. The enum words go through the Value setters, so an unknown
	 * word ends up as a SAXException.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		try{
			String value = attris.getValue("Suspended");
			if (value != null ) suspended = "1".equals(value);
			value = attris.getValue("TargetClientPlatform");
			if (value != null ) targetClientPlatform = value;
			value = attris.getValue("TargetProduct");
			if (value != null ) setOptTargetProductValue(value);
			value = attris.getValue("Obsolete");
			if (value != null ) obsolete = "1".equals(value);
			value = attris.getValue("TargetSize");
			if (value != null ) setOptTargetSizeValue(value);
			readElement(attris);
		}catch(RuntimeException e){
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}
	}


	/**
	 * Marks this object first, then each child and obsolete item, so a change attempted through a
	 * child also throws.
	 */
	public void setReadonly(){
		super.setReadonly();
        int objCnt = getLocalizedStringsCount();
        for (int i=0; i<objCnt; i++) {
        	getLocalizedStrings(i).setReadonly();
        }
		if (getLuServerRegistration() != null) {
	    	getLuServerRegistration().setReadonly();
		}
		if (getOptLuClientRegistration() != null) {
	    	getOptLuClientRegistration().setReadonly();
		}
		for(int i=0; i<this.getObsoleteItemCount(); i++){
		    ObsoleteItem o = this.getObsoleteItem(i);
		    o.setReadonly();
		}
	}
	
	/**
	 * Only checks that group 752 can be reached. It does not test how many entries it holds, so an
	 * empty group passes here and is caught later by validate.
	 */
	public void checkIntegrity() throws SAXException {
        try {
            children.get(752).size();
        } catch (Throwable t) {
			throw new SAXException("LuRegistration: can't import element == LuServerRegistration!");
        }
		return;
	}


	/**
	 * Reads in a fixed order: the tag name check, then attributes, all LocalizedStrings, the one
	 * server registration, the optional client registration, obsolete items, and finally
	 * readElement. A failure partway through leaves everything added before it in place.
	 */
	public void importFromElement(Element element) throws ValidationException {
		if (!"LuRegistration".equals(element.getNodeName()))
			throw new ValidationException("LuRegistration: can't import element(" + element.getNodeName() + ")!");
		String value = XMLHelper.getAttribute(element, "Suspended");
		if (value != null ) suspended = "1".equals(value);
		value = XMLHelper.getAttribute(element, "TargetClientPlatform");
		if (value != null ) targetClientPlatform = value;
		value = XMLHelper.getAttribute(element, "TargetProduct");
		if (value != null ) setOptTargetProductValue(value);
		value = XMLHelper.getAttribute(element, "Obsolete");
		if (value != null ) obsolete = "1".equals(value);
		value = XMLHelper.getAttribute(element, "TargetSize");
		if (value != null ) setOptTargetSizeValue(value);
		Element e;
		LocalizedStrings localizedStringsObj;
		ArrayList<Element> v = XMLHelper.getChildElementByName(element, "LocalizedStrings");
		for (int i = 0; i < v.size(); i++){
			e = v.get(i);
			localizedStringsObj = new LocalizedStrings();
			localizedStringsObj.importFromElement(e);
			addLocalizedStrings(localizedStringsObj);
		}
		LuServerRegistration luServerRegistrationObj;
		v = XMLHelper.getChildElementByName(element, "LuServerRegistration");
		// Zero or two LuServerRegistration elements both fail here, so the one-child rule is
		// enforced during import as well as in validate.
		if (v.size() != 1)
			throw new ValidationException("LuRegistration/LuServerRegistration: element is require!");
		e = v.get(0);
		luServerRegistrationObj = new LuServerRegistration();
		luServerRegistrationObj.importFromElement(e);
		setLuServerRegistration(luServerRegistrationObj);
		LuClientRegistration luClientRegistrationObj;
		v = XMLHelper.getChildElementByName(element, "LuClientRegistration");
		// If several LuClientRegistration elements are present, only the first is imported and the
		// others are ignored.
		if (v.size() > 0){
			e = v.get(0);
			luClientRegistrationObj = new LuClientRegistration();
			luClientRegistrationObj.importFromElement(e);
			setOptLuClientRegistration(luClientRegistrationObj);
		}
		
		ArrayList<Element> obsoleteItems = XMLHelper.getChildElementByName(element, "ObsoleteItem");
		for (int i = 0; i < obsoleteItems.size(); i++) {
		    e = obsoleteItems.get(i);
		    String deletedI = XMLHelper.getAttribute(e, "DeletedI");
		    // DeletedI is mandatory for each ObsoleteItem element, while DeletedT is optional.
		    if (deletedI == null) {
		        throw new ValidationException("LuRegistration/ObsoleteItem/DeletedI: element is require!");
		    }
		    ObsoleteItem obItem = new ObsoleteItem(deletedI);
		    String deletedT = XMLHelper.getAttribute(e, "DeletedT");
		    if (deletedT != null) {
		        try {
		            // DeletedT must parse as a long; text such as "abc" turns into a
		            // ValidationException that carries the parser's message.
		            obItem.setDeletedT(Long.parseLong(deletedT));
		        } catch (Exception ex) {
		            throw new ValidationException("LuRegistration/ObsoleteItem/DeletedT: invalid attribute value! " + ex.getMessage());
		        }
		    }
		    
		    addObsoleteItem(obItem);			
		}
		
        readElement(element);
		// Runs after readElement so that the object is marked not clean whatever readElement did.
		setClean(false);

	}



    public Element exportToElement(Document doc) throws ValidationException{
		// Runs first, so a missing server registration throws before any part of the DOM is built.
		validate();
        Element element = doc.createElement("LuRegistration");
		if (this.suspended != null) {
			element.setAttribute("Suspended", (this.suspended.booleanValue() ? "1" : "0")); 
		}
		if (this.targetClientPlatform != null) {
			element.setAttribute("TargetClientPlatform", targetClientPlatform); 
		}
		if (this.targetProduct != null) {
			element.setAttribute("TargetProduct", this.getOptTargetProductValue()); 
		}
		if (this.obsolete != null) {
			element.setAttribute("Obsolete", (this.obsolete.booleanValue() ? "1" : "0")); 
		}
		if (this.targetSize != null) {
			element.setAttribute("TargetSize", this.getOptTargetSizeValue()); 
		}
		// Children are emitted in the order getChildren returns them, and ObsoleteItem elements
		// are appended after all of them.
		Vector<?> v = getChildren();
		for(int i=0; i<v.size(); i++){
		    Transportable t = (Transportable)v.get(i);
		    element.appendChild(t.exportToElement(doc));
		}
		for(int i=0; i<this.getObsoleteItemCount(); i++){
		    ObsoleteItem o = this.getObsoleteItem(i);
		    Element e = doc.createElement("ObsoleteItem");
		    e.setAttribute("DeletedI", o.getDeletedI());
		    // A DeletedT of -1 is treated as absent, so the attribute is left out rather than
		    // written as "-1".
		    if (o.getDeletedT() != -1) {
		        e.setAttribute("DeletedT", String.valueOf(o.getDeletedT()));
		    }
		    element.appendChild(e);
		}		
        // Called last, after every attribute and child element is already on the element.
        updateElement(element);
	   	return element;
	}

	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{
		doSerialize(os_for_xml_generating, false);
	}

	/**
	 * Writes the start tag with its attributes left open, then decides how to close it. With no
	 * children, no obsolete items and no metadata, it writes "/>"; otherwise it writes ">", the
	 * contents and then the end tag. Any IOException is rethrown as a ValidationException that
	 * carries only the message.
	 */
	public void doSerialize(OutputStream os_for_xml_generating, boolean appendMetadata) throws ValidationException{
		try{

			validate();
	        StringBuffer strAttrs = new StringBuffer("<LuRegistration ");
			if (this.suspended != null) {
				strAttrs.append("Suspended=").append((this.suspended.booleanValue() ? "\"1\" " : "\"0\" ")); 
			}
			if (this.targetClientPlatform != null) {
				// Only the free-text platform value goes through checkXMLContent; the enum words
				// and the "1"/"0" flags are fixed text.
				strAttrs.append("TargetClientPlatform=\"").append(AbstractSchema.checkXMLContent(targetClientPlatform)).append("\" "); 
			}
			if (this.targetProduct != null) {
				strAttrs.append("TargetProduct=\"").append(this.getOptTargetProductValue()).append("\" "); 
			}
			if (this.obsolete != null) {
				strAttrs.append("Obsolete=").append((this.obsolete.booleanValue() ? "\"1\" " : "\"0\" ")); 
			}
			if (this.targetSize != null) {
				strAttrs.append("TargetSize=\"").append(this.getOptTargetSizeValue()).append("\" "); 
			}
	    	// NameSpace is written only when non-blank; the constructor sets it to "schema", so it
	    	// normally appears.
	    	if (null != nameSpace && nameSpace.trim().length() > 0) {
	    	    strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
	    	}	    
	    	strAttrs.append("_i=\"").append(getI()).append("\" ");
	    	strAttrs.append("_t=\"").append(getT()).append("\" ");
	    	strAttrs.append("_d=\"").append(getD()).append("\" ");
	    	strAttrs.append("_v=\"").append(getV()).append("\" ");
	    	// Every attribute fragment ends with a space, and trim removes the last one, so ">" or
	    	// "/>" follows the final quote directly.
	    	os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> v = getChildren();
	        int cNum = v.size();
	        int oNum = getObsoleteItemCount();
	        if ((cNum > 0) || (oNum > 0)) {
	            os_for_xml_generating.write('>');
	            closed = true;              
	            for (int i = 0; i < v.size(); i++) {
	    		    Transportable t = (Transportable)v.get(i);
	    		    t.doSerialize(os_for_xml_generating);
	    		}
				for(int i=0; i<this.getObsoleteItemCount(); i++){
				    ObsoleteItem o = this.getObsoleteItem(i);
				    o.doSerialize(os_for_xml_generating);
				}
	        }
			// Metadata is written only on request and when present. It can open the start tag on
			// its own, so an object without children still gets a full end tag.
			if (appendMetadata) {
			    MetadataAttributes metadata = this.getMetadataAttributes();
			    if (metadata != null) {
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
	        // The closed flag records whether ">" was written, which decides between the
	        // self-closing form and a separate end tag.
	        if (!closed) {
	            os_for_xml_generating.write("/>".getBytes("UTF-8"));
	        } else {
	            os_for_xml_generating.write(("</LuRegistration>").getBytes("UTF-8"));   
	        }

		} catch (IOException e) {
			throw new ValidationException(e.getMessage());
		}
	}
}
