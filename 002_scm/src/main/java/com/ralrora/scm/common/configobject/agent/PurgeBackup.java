/*
 * Holds backup-purge settings: whether age-based purging is on, an age limit and its unit, whether
 * size-based purging is on, and a size limit. For each of these five it also holds a mode coded
 * ADMIN (0) or USER (1). Every setting is a nullable wrapper: null means unset, and the getDef
 * methods report fallbacks that nothing in the class applies. Values arrive from SAX attributes or
 * a DOM element and pass through the same name-to-code setters. They leave as a DOM element or as
 * UTF-8 XML text; both outputs skip null fields and then emit the inherited children.
 */
package com.ralrora.scm.common.configobject.agent;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.Transportable;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PurgeBackup extends AbstractSchema {
	

	
	/**
	 * Codes stored in ageUnits; getOptAgeUnitsValue switches on the literal ints 0, 1 and 2, so
	 * these values and its case labels must change together.
	 */
	public static final Integer PURGE_DAYS = Integer.valueOf(0);
	public static final Integer PURGE_MONTHS = Integer.valueOf(1);
	public static final Integer PURGE_YEARS = Integer.valueOf(2);
	
	/**
	 * Codes shared by all five applyMode fields; each ...Value conversion switches on the literals
	 * 0 and 1.
	 */
	public static final Integer ADMIN = Integer.valueOf(0);
	public static final Integer USER = Integer.valueOf(1);
		
	private static final long serialVersionUID = 1L;

	/**
	 * Each setting is tri-state: null means unset, and unset fields produce no XML attribute on
	 * export or serialization.
	 */
	private Boolean enablePurge;
	private Long ageLimit;
	private Integer ageUnits;
	private Boolean enablePurgeSize;
	private Long purgeSize;
	
	/**
	 * Each applyMode field pairs with the setting of matching name and holds ADMIN, USER or null.
	 */
	private Integer applyModeEnablePurge;
	private Integer applyModeAgeLimit;
	private Integer applyModeAgeUnits;
	private Integer applyModeEnablePurgeSize;
	private Integer applyModePurgeSize;
	public PurgeBackup(){
		super();
		// doSerialize writes this value as the NameSpace attribute, so every new instance
		// serializes with NameSpace="agent".
		nameSpace="agent";
	}
	public String getObjectTypeName(){
		return "PurgeBackup";
	}
	//attribute::EnablePurge
	public Boolean getDefEnablePurge(){
		// Only reported to callers; an unset enablePurge stays null and is never replaced by this
		// value inside the class.
		return Boolean.TRUE;
	}
	public Boolean getOptEnablePurge(){
		return enablePurge;
	}
	public void setOptEnablePurge(Boolean value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		enablePurge = value;
	}
	//attribute::AgeLimit
	public Long getDefAgeLimit(){
		// Together with the PURGE_DAYS unit default, the fallback limit reads as 90 days.
		return Long.valueOf(90);
	}
	public Long getOptAgeLimit(){
		return ageLimit;
	}
	public void setOptAgeLimit(Long value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		ageLimit = value;
	}
	//attribute::AgeUnits
	public Integer getDefAgeUnits(){
		return PURGE_DAYS;
	}
	public Integer getOptAgeUnits(){
		return ageUnits;
	}
	public String getOptAgeUnitsValue() throws ValidationException{
		// Null maps to null, so callers can pass the result straight through without a separate
		// unset check.
		if(ageUnits==null)
			return null;
		
		String result = null;
		// Turns the stored code into its name, for example 1 gives "PURGE_MONTHS". Any other code,
		// such as 5, throws ValidationException, and that also aborts export and serialization.
		switch(ageUnits.intValue()){
		case 0://PURGE_DAYS
			result = "PURGE_DAYS";
			break;
		case 1://PURGE_MONTHS
			result = "PURGE_MONTHS";
			break;
		case 2://PURGE_YEARS
			result = "PURGE_YEARS";
			break;
		default:	
			throw new ValidationException("PurgeBackup/AgeUnits: invalid attribute value:"+ageUnits.intValue()+"!");
		}		
		return result;
	}
	public void setOptAgeUnits(Integer value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// Takes any Integer without a range check, so an out-of-range code surfaces only later,
		// when it is converted to text.
		ageUnits = value;
	}
	public void setOptAgeUnitsValue(String value) throws ValidationException{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");		
		// Null clears the unit back to unset instead of being rejected.
		if(value==null){
			ageUnits = null;
			return;
		}		
		// Matching is exact and case-sensitive: "PURGE_DAYS" is accepted, while "purge_days" or
		// "DAYS" throws ValidationException and leaves ageUnits unchanged.
		if("PURGE_DAYS".equals(value))
			ageUnits = PURGE_DAYS;
		else if("PURGE_MONTHS".equals(value))
			ageUnits = PURGE_MONTHS;
		else if("PURGE_YEARS".equals(value))
			ageUnits = PURGE_YEARS;
		else
			throw new ValidationException("PurgeBackup/AgeUnits: invalid attribute value:"+value+"!");		
	}
	//attribute::EnablePurgeSize
	public Boolean getDefEnablePurgeSize(){
		// Size-based purging is reported as off when unset, unlike age-based purging.
		return Boolean.FALSE;
	}
	public Boolean getOptEnablePurgeSize(){
		return enablePurgeSize;
	}
	public void setOptEnablePurgeSize(Boolean value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		enablePurgeSize = value;
	}
	//attribute::PurgeSize
	public Long getDefPurgeSize(){
		// Fallback size limit; the class attaches no unit to this number.
		return Long.valueOf(50);
	}
	public Long getOptPurgeSize(){
		return purgeSize;
	}
	public void setOptPurgeSize(Long value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		purgeSize = value;
	}
	//attribute::ApplyModeEnablePurge
	public Integer getDefApplyModeEnablePurge(){
		// Every apply mode reports ADMIN as its fallback.
		return ADMIN;
	}
	public Integer getOptApplyModeEnablePurge(){
		return applyModeEnablePurge;
	}
	public String getOptApplyModeEnablePurgeValue() throws ValidationException{
		if(applyModeEnablePurge==null)
			return null;
		
		String result = null;
		// Same mapping as the other modes: 0 gives "ADMIN", 1 gives "USER", and anything else
		// throws with this attribute's name in the message.
		switch(applyModeEnablePurge.intValue()){
		case 0://ADMIN
			result = "ADMIN";
			break;
		case 1://USER
			result = "USER";
			break;
		default:	
			throw new ValidationException("PurgeBackup/ApplyModeEnablePurge: invalid attribute value:"+applyModeEnablePurge.intValue()+"!");
		}		
		return result;
	}
	public void setOptApplyModeEnablePurge(Integer value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		// The raw code is stored unchecked; only the ...Value methods reject codes other than 0
		// and 1.
		applyModeEnablePurge = value;
	}
	public void setOptApplyModeEnablePurgeValue(String value) throws ValidationException{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");		
		if(value==null){
			applyModeEnablePurge = null;
			return;
		}		
		// Only the exact names "ADMIN" and "USER" are accepted; "admin" throws and leaves the
		// field unchanged.
		if("ADMIN".equals(value))
			applyModeEnablePurge = ADMIN;
		else if("USER".equals(value))
			applyModeEnablePurge = USER;
		else
			throw new ValidationException("PurgeBackup/ApplyModeEnablePurge: invalid attribute value:"+value+"!");		
	}
	//attribute::ApplyModeAgeLimit
	public Integer getDefApplyModeAgeLimit(){
		return ADMIN;
	}
	public Integer getOptApplyModeAgeLimit(){
		return applyModeAgeLimit;
	}
	public String getOptApplyModeAgeLimitValue() throws ValidationException{
		if(applyModeAgeLimit==null)
			return null;
		
		String result = null;
		// Same 0/1 mapping as getOptApplyModeEnablePurgeValue, differing only in the field and the
		// error text.
		switch(applyModeAgeLimit.intValue()){
		case 0://ADMIN
			result = "ADMIN";
			break;
		case 1://USER
			result = "USER";
			break;
		default:	
			throw new ValidationException("PurgeBackup/ApplyModeAgeLimit: invalid attribute value:"+applyModeAgeLimit.intValue()+"!");
		}		
		return result;
	}
	public void setOptApplyModeAgeLimit(Integer value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		applyModeAgeLimit = value;
	}
	public void setOptApplyModeAgeLimitValue(String value) throws ValidationException{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");		
		if(value==null){
			applyModeAgeLimit = null;
			return;
		}		
		// Names are parsed exactly as for the EnablePurge mode.
		if("ADMIN".equals(value))
			applyModeAgeLimit = ADMIN;
		else if("USER".equals(value))
			applyModeAgeLimit = USER;
		else
			throw new ValidationException("PurgeBackup/ApplyModeAgeLimit: invalid attribute value:"+value+"!");		
	}
	//attribute::ApplyModeAgeUnits
	public Integer getDefApplyModeAgeUnits(){
		return ADMIN;
	}
	public Integer getOptApplyModeAgeUnits(){
		return applyModeAgeUnits;
	}
	public String getOptApplyModeAgeUnitsValue() throws ValidationException{
		if(applyModeAgeUnits==null)
			return null;
		
		String result = null;
		// Holds the apply mode for the age unit, separate from the unit code in ageUnits.
		switch(applyModeAgeUnits.intValue()){
		case 0://ADMIN
			result = "ADMIN";
			break;
		case 1://USER
			result = "USER";
			break;
		default:	
			throw new ValidationException("PurgeBackup/ApplyModeAgeUnits: invalid attribute value:"+applyModeAgeUnits.intValue()+"!");
		}		
		return result;
	}
	public void setOptApplyModeAgeUnits(Integer value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		applyModeAgeUnits = value;
	}
	public void setOptApplyModeAgeUnitsValue(String value) throws ValidationException{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");		
		if(value==null){
			applyModeAgeUnits = null;
			return;
		}		
		if("ADMIN".equals(value))
			applyModeAgeUnits = ADMIN;
		else if("USER".equals(value))
			applyModeAgeUnits = USER;
		else
			throw new ValidationException("PurgeBackup/ApplyModeAgeUnits: invalid attribute value:"+value+"!");		
	}
	//attribute::ApplyModeEnablePurgeSize
	public Integer getDefApplyModeEnablePurgeSize(){
		return ADMIN;
	}
	public Integer getOptApplyModeEnablePurgeSize(){
		return applyModeEnablePurgeSize;
	}
	public String getOptApplyModeEnablePurgeSizeValue() throws ValidationException{
		if(applyModeEnablePurgeSize==null)
			return null;
		
		String result = null;
		// Maps the EnablePurgeSize mode with the same 0/1 rule.
		switch(applyModeEnablePurgeSize.intValue()){
		case 0://ADMIN
			result = "ADMIN";
			break;
		case 1://USER
			result = "USER";
			break;
		default:	
			throw new ValidationException("PurgeBackup/ApplyModeEnablePurgeSize: invalid attribute value:"+applyModeEnablePurgeSize.intValue()+"!");
		}		
		return result;
	}
	public void setOptApplyModeEnablePurgeSize(Integer value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		applyModeEnablePurgeSize = value;
	}
	public void setOptApplyModeEnablePurgeSizeValue(String value) throws ValidationException{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");		
		if(value==null){
			applyModeEnablePurgeSize = null;
			return;
		}		
		if("ADMIN".equals(value))
			applyModeEnablePurgeSize = ADMIN;
		else if("USER".equals(value))
			applyModeEnablePurgeSize = USER;
		else
			throw new ValidationException("PurgeBackup/ApplyModeEnablePurgeSize: invalid attribute value:"+value+"!");		
	}
	//attribute::ApplyModePurgeSize
	public Integer getDefApplyModePurgeSize(){
		return ADMIN;
	}
	public Integer getOptApplyModePurgeSize(){
		return applyModePurgeSize;
	}
	public String getOptApplyModePurgeSizeValue() throws ValidationException{
		if(applyModePurgeSize==null)
			return null;
		
		String result = null;
		// Maps the PurgeSize mode with the same 0/1 rule.
		switch(applyModePurgeSize.intValue()){
		case 0://ADMIN
			result = "ADMIN";
			break;
		case 1://USER
			result = "USER";
			break;
		default:	
			throw new ValidationException("PurgeBackup/ApplyModePurgeSize: invalid attribute value:"+applyModePurgeSize.intValue()+"!");
		}		
		return result;
	}
	public void setOptApplyModePurgeSize(Integer value){
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");
		applyModePurgeSize = value;
	}
	public void setOptApplyModePurgeSizeValue(String value) throws ValidationException{
		if(isReadonly())
			throw new Error("The schema object is got by readonly, can't be changed!");		
		if(value==null){
			applyModePurgeSize = null;
			return;
		}		
		if("ADMIN".equals(value))
			applyModePurgeSize = ADMIN;
		else if("USER".equals(value))
			applyModePurgeSize = USER;
		else
			throw new ValidationException("PurgeBackup/ApplyModePurgeSize: invalid attribute value:"+value+"!");		
	}
	public int getObjectType() {
		// Fixed type identifier returned for every instance, whatever its field values.
		return 327945;
	}
	/**
	 * Does nothing, so exportToElement and doSerialize detect bad data only through the
	 * enum-to-name conversions.
	 */
	public void validate() throws ValidationException {	
				
	}
	/**
	 * Takes no action on the passed object.
	 */
	public void placeSonObject( AbstractSchema sonObject ) throws SAXException{
		
	}
	/**
	 * Text content is ignored; this object carries data only in attributes.
	 */
	public void putTextContent(String tContent) throws SAXException{	
	
			
	}
	/**
	 * Only attributes that are present change a field, so absent ones keep their current value.
	 * Processing stops at the first bad attribute, which leaves the earlier fields already
	 * assigned.
	 */
	public void initByAttributes(Attributes attris) throws SAXException{
		try{
			String value = null;
			value = attris.getValue("EnablePurge");
			if ( value !=null ){
				// Only the exact string "1" gives true; "0", "true" or "yes" all give false
				// without error.
				enablePurge = "1".equals(value);
			}
			value = attris.getValue("AgeLimit");
			if ( value !=null ){
				try{
					// Long.valueOf requires plain digits with an optional sign. "90" gives 90,
					// while " 90" or "90d" throws NumberFormatException, which becomes a
					// ValidationException naming the attribute.
					ageLimit =   Long.valueOf(value);
				}catch(RuntimeException e){
					throw new ValidationException("PurgeBackup/AgeLimit: invalid attribute value:"+value+"! "+e.getMessage());
				}catch(Exception e){
					throw new ValidationException("PurgeBackup/AgeLimit: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
			value = attris.getValue("AgeUnits");
			if ( value !=null ){
				// Routed through the name setter so unknown names are rejected. This also means
				// the read-only check applies here but not to the direct field assignments.
				this.setOptAgeUnitsValue(value);
			}
			value = attris.getValue("EnablePurgeSize");
			if ( value !=null ){
				enablePurgeSize = "1".equals(value);
			}
			value = attris.getValue("PurgeSize");
			if ( value !=null ){
				try{
					purgeSize =   Long.valueOf(value);
				}catch(RuntimeException e){
					throw new ValidationException("PurgeBackup/PurgeSize: invalid attribute value:"+value+"! "+e.getMessage());
				}catch(Exception e){
					throw new ValidationException("PurgeBackup/PurgeSize: invalid attribute value:"+value+"! "+e.getMessage());
				}
			}
			value = attris.getValue("ApplyModeEnablePurge");
			if ( value !=null ){
				this.setOptApplyModeEnablePurgeValue(value);
			}
			value = attris.getValue("ApplyModeAgeLimit");
			if ( value !=null ){
				this.setOptApplyModeAgeLimitValue(value);
			}
			value = attris.getValue("ApplyModeAgeUnits");
			if ( value !=null ){
				this.setOptApplyModeAgeUnitsValue(value);
			}
			value = attris.getValue("ApplyModeEnablePurgeSize");
			if ( value !=null ){
				this.setOptApplyModeEnablePurgeSizeValue(value);
			}
			value = attris.getValue("ApplyModePurgeSize");
			if ( value !=null ){
				this.setOptApplyModePurgeSizeValue(value);
			}
			
		}catch(RuntimeException e){
			// Wraps any exception, including the ValidationExceptions thrown above, in
			// SAXException for the parser. The Error from a read-only setter is not an Exception,
			// so it propagates unwrapped.
			throw new SAXException(e);
		}catch(Exception e){
			throw new SAXException(e);
		}		
	}	
	public void setReadonly(){
		// Only delegates; read-only state itself lives in the superclass and is read through
		// isReadonly().
		super.setReadonly();
	}	
	/**
	 * Performs no check after parsing.
	 */
	public void checkIntegrity() throws SAXException{
		
	}
	public void importFromElement(Element element) throws ValidationException{
		// The node name must be exactly "PurgeBackup". Unlike initByAttributes, failures stay
		// ValidationExceptions and are not wrapped in SAXException.
		if(!"PurgeBackup".equals(element.getNodeName()))
			throw new ValidationException("PurgeBackup: can't import element("+element.getNodeName()+")!");
		String value = null;
		// Same rules as the SAX path: a null result leaves the field as is, and only "1" is true.
		value = XMLHelper.getAttribute(element,"EnablePurge");
		if ( value !=null ){
			enablePurge = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element,"AgeLimit");
		if ( value !=null ){
			try{
				// A non-numeric AgeLimit stops the import, leaving EnablePurge already applied.
				ageLimit =   Long.valueOf(value);
			}catch(Exception e){
				throw new ValidationException("PurgeBackup/AgeLimit: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element,"AgeUnits");
		if ( value !=null ){
			// Unknown unit names throw here, after the boolean and AgeLimit fields have been set.
			this.setOptAgeUnitsValue(value);
		}
		value = XMLHelper.getAttribute(element,"EnablePurgeSize");
		if ( value !=null ){
			enablePurgeSize = "1".equals(value);
		}
		value = XMLHelper.getAttribute(element,"PurgeSize");
		if ( value !=null ){
			try{
				purgeSize =   Long.valueOf(value);
			}catch(Exception e){
				throw new ValidationException("PurgeBackup/PurgeSize: invalid attribute value:"+value+"! "+e.getMessage());
			}
		}
		value = XMLHelper.getAttribute(element,"ApplyModeEnablePurge");
		if ( value !=null ){
			this.setOptApplyModeEnablePurgeValue(value);
		}
		value = XMLHelper.getAttribute(element,"ApplyModeAgeLimit");
		if ( value !=null ){
			this.setOptApplyModeAgeLimitValue(value);
		}
		value = XMLHelper.getAttribute(element,"ApplyModeAgeUnits");
		if ( value !=null ){
			this.setOptApplyModeAgeUnitsValue(value);
		}
		value = XMLHelper.getAttribute(element,"ApplyModeEnablePurgeSize");
		if ( value !=null ){
			this.setOptApplyModeEnablePurgeSizeValue(value);
		}
		value = XMLHelper.getAttribute(element,"ApplyModePurgeSize");
		if ( value !=null ){
			this.setOptApplyModePurgeSizeValue(value);
		}
	}	
	/**
	 * Attributes appear in a fixed order, and only for non-null fields. Booleans are written as
	 * "1"/"0", numbers via toString, and codes as names, so an invalid code throws before any
	 * element is returned.
	 */
	public Element exportToElement(Document doc) throws ValidationException{
		validate();
		Element element = doc.createElement("PurgeBackup");
		if ( enablePurge != null ){
			element.setAttribute("EnablePurge",enablePurge.booleanValue()?"1":"0");
		}
		if ( ageLimit != null ){
			element.setAttribute("AgeLimit",ageLimit.toString());
		}
		if ( ageUnits != null ){
			element.setAttribute("AgeUnits",this.getOptAgeUnitsValue());
		}
		if ( enablePurgeSize != null ){
			element.setAttribute("EnablePurgeSize",enablePurgeSize.booleanValue()?"1":"0");
		}
		if ( purgeSize != null ){
			element.setAttribute("PurgeSize",purgeSize.toString());
		}
		if ( applyModeEnablePurge != null ){
			element.setAttribute("ApplyModeEnablePurge",this.getOptApplyModeEnablePurgeValue());
		}
		if ( applyModeAgeLimit != null ){
			element.setAttribute("ApplyModeAgeLimit",this.getOptApplyModeAgeLimitValue());
		}
		if ( applyModeAgeUnits != null ){
			element.setAttribute("ApplyModeAgeUnits",this.getOptApplyModeAgeUnitsValue());
		}
		if ( applyModeEnablePurgeSize != null ){
			element.setAttribute("ApplyModeEnablePurgeSize",this.getOptApplyModeEnablePurgeSizeValue());
		}
		if ( applyModePurgeSize != null ){
			element.setAttribute("ApplyModePurgeSize",this.getOptApplyModePurgeSizeValue());
		}
		// Children are appended in list order; each must be a Transportable, or the cast throws
		// ClassCastException.
		Vector<?> children = getChildren();
		for(int i=0;i<children.size();i++){
			Transportable child = (Transportable)children.get(i);
			element.appendChild(child.exportToElement(doc));
		}
		return element;
	}
	/**
	 * serialize the object to a xml stream.
	 * @param os_for_xml_generating ,The stream is used to contain the xml document.
	 * @throws ValidationException
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException{	
		try {
			validate();
			// Each attribute is appended with a trailing space, which the trim() on the final
			// string removes. For example, enablePurge=true with ageLimit=90 and the default
			// nameSpace gives <PurgeBackup EnablePurge="1" AgeLimit="90" NameSpace="agent".
			StringBuffer strAttrs = new StringBuffer("<PurgeBackup ");
			if ( enablePurge != null ){
				// Boolean values keep the same "1"/"0" encoding that initByAttributes and
				// importFromElement read back.
				strAttrs.append("EnablePurge=").append(enablePurge.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if ( ageLimit != null ){
				strAttrs.append("AgeLimit=\"").append(ageLimit.toString()).append("\" ");
			}
			if ( ageUnits != null ){
				// An invalid code throws here before anything is written, so the stream receives
				// no partial start tag.
				strAttrs.append("AgeUnits=\"").append(this.getOptAgeUnitsValue()).append("\" ");
			}
			if ( enablePurgeSize != null ){
				strAttrs.append("EnablePurgeSize=").append(enablePurgeSize.booleanValue()?"\"1\" ":"\"0\" ");
			}
			if ( purgeSize != null ){
				strAttrs.append("PurgeSize=\"").append(purgeSize.toString()).append("\" ");
			}
			if ( applyModeEnablePurge != null ){
				strAttrs.append("ApplyModeEnablePurge=\"").append(this.getOptApplyModeEnablePurgeValue()).append("\" ");
			}
			if ( applyModeAgeLimit != null ){
				strAttrs.append("ApplyModeAgeLimit=\"").append(this.getOptApplyModeAgeLimitValue()).append("\" ");
			}
			if ( applyModeAgeUnits != null ){
				strAttrs.append("ApplyModeAgeUnits=\"").append(this.getOptApplyModeAgeUnitsValue()).append("\" ");
			}
			if ( applyModeEnablePurgeSize != null ){
				strAttrs.append("ApplyModeEnablePurgeSize=\"").append(this.getOptApplyModeEnablePurgeSizeValue()).append("\" ");
			}
			if ( applyModePurgeSize != null ){
				strAttrs.append("ApplyModePurgeSize=\"").append(this.getOptApplyModePurgeSizeValue()).append("\" ");
			}
			// NameSpace is written only when non-blank, so a whitespace-only value is dropped; DOM
			// export writes no NameSpace attribute at all.
			if (nameSpace != null && nameSpace.trim().length()>0){
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// The whole start tag is encoded as UTF-8 and written at once, still open so the code
			// below can close it.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			boolean closed = false;
			Vector<?> children = getChildren();
			int cNum = children.size();
			// With children, '>' ends the start tag and each child writes itself into the same
			// stream before the closing tag. With none, the tag self-closes as "/>".
			if( cNum > 0 ) {
				os_for_xml_generating.write('>');
				closed = true;
				for(int i=0;i<children.size();i++){
					Transportable child = (Transportable)children.get(i);
					child.doSerialize(os_for_xml_generating);
				}
			}
			if(!closed)
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			else
				os_for_xml_generating.write("</PurgeBackup>".getBytes("UTF-8"));
		} catch (IOException e) {
			// IOException becomes ValidationException carrying only the message, so the original
			// exception and its stack trace are dropped.
			throw new ValidationException(e.getMessage());
		}
	}

}
