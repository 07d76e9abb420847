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

/**
 * Attribute values for the protection level, and for the two apply modes, are kept as these
 * Integer codes. ADMIN/USER reuse 0 and 1, so a code means something only in the field it sits in.
 */
public class ProtectionTargetSettings extends AbstractSchema {
	/*Restricted integer values*/
	public static final Integer DISABLED = Integer.valueOf(0);
	public static final Integer ENABLED = Integer.valueOf(1);
	public static final Integer LOG_ONLY = Integer.valueOf(2);
	public static final Integer BLOCK_WITHOUT_LOG = Integer.valueOf(3);
    public static final Integer ADMIN = Integer.valueOf(0);
	public static final Integer USER = Integer.valueOf(1);
	
	/**
	*Class unique version ID.
	*/
	private static final long serialVersionUID = 1L;

	/*Optional attributes*/
	private Integer protectionLevel;
	/**
	 * Every attribute is optional. Null means absent, so it is left out of the XML and callers
	 * fall back to the matching getDef value.
	 */
	private Boolean lockProtectionLevel;
	private Integer applyModeProtectionLevel;//ADMIN,USER
	private Boolean displayMessage;
	private Boolean lockDisplayMessage;
	private Integer applyModeDisplayMessage;//ADMIN,USER

    /**
     * This "agent" value is written as the NameSpace attribute by doSerialize, but exportToElement
     * does not write it.
     */
    public ProtectionTargetSettings() {
        nameSpace = "agent";
    }

    public String getObjectTypeName() {
		return "ProtectionTargetSettings";
	}

	/**
	 * If ProtectionLevel is not available, the default value is returned.
	 * @return default value of ProtectionLevel.
	 */
	public Integer getDefProtectionLevel() {
		return BLOCK_WITHOUT_LOG;
	}

	/**
	 * Get ProtectionLevel(Optional attribute)
	 * @return Integer
	 */ 
	public Integer getOptProtectionLevel() {
		return protectionLevel;
	}

	/**
	 * Get ProtectionLevel(Optional attribute)
	 * @return String
	 * @throws ValidationException if ProtectionLevel has invalid value 
	 */	
	public String getOptProtectionLevelValue() throws ValidationException {
		// Absent stays absent. Null comes back as null, not as the default name.
		if ( protectionLevel == null ) {
			return null;
		}
	    String s = null;
		// The codes map one-to-one to the names accepted by setOptProtectionLevelValue. Keep both
		// lists in step, or a value that was read in will fail on export.
		switch(protectionLevel.intValue()) {
		case 0:
			s = "DISABLED";
			break;
		case 1:
			s = "ENABLED";
			break;
		case 2:
			s = "LOG_ONLY";
			break;
		case 3:
			s = "BLOCK_WITHOUT_LOG";
			break;
		default:
			// A code outside 0..3 can be stored through setOptProtectionLevel. This method is the
			// first place that rejects it, so export fails rather than the setter.
			throw new ValidationException("ProtectionTargetSettings/ProtectionLevel: invalid attribute value:" + protectionLevel +"!");
		}
		return s;
	}
	
	/**
	 * Set ProtectionLevel(Optional attribute)
	 * @param _val Integer
	 */
	public void setOptProtectionLevel(Integer _val) {
		// Throws Error, not an Exception, so the catch blocks in initByAttributes do not turn it
		// into a SAXException.
		if ( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.protectionLevel = _val;
	}

	/**
	 * Set ProtectionLevel(Optional attribute)
	 * @param _val String
	 * @throws ValidationException if ProtectionLevel has invalid value 
	 */
	public void setOptProtectionLevelValue(String _val) throws ValidationException {
		if ( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		// Passing null clears the attribute, so it is left out on export.
		if ( _val == null ) {
			protectionLevel = null;
			return;
		}
		// The match is exact and case-sensitive. For example, "disabled" is rejected.
		if ( "DISABLED".equals(_val) ) {
			protectionLevel = DISABLED;
		} else if ( "ENABLED".equals(_val) ){
			protectionLevel = ENABLED;
		} else if ( "LOG_ONLY".equals(_val) ) {	
			protectionLevel = LOG_ONLY;
		} else if ( "BLOCK_WITHOUT_LOG".equals(_val) ) {
			protectionLevel = BLOCK_WITHOUT_LOG;
		} else {
			throw new ValidationException("ProtectionTargetSettings/ProtectionLevel: invalid attribute value:" + _val + "!");
		}
	}
	
	/**
	 * If LockProtectionLevel is not available, the default value is returned.
	 * @return default value of LockProtectionLevel.
	 */
	public Boolean getDefLockProtectionLevel() {
		return Boolean.FALSE;
	}

	/**
	 * Get LockProtectionLevel(Optional attribute)
	 * @return Boolean
	 */ 
	public Boolean getOptLockProtectionLevel() {
		return lockProtectionLevel;
	}

	/**
	 * Set LockProtectionLevel(Optional attribute)
	 * @param _val Boolean
	 */
	public void setOptLockProtectionLevel(Boolean _val) {
		if ( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.lockProtectionLevel = _val;
	}

	/**
	 * If ApplyModeProtectionLevel is not available, the default value is returned.
	 * @return default value of ApplyModeProtectionLevel.
	 */
	public Integer getDefApplyModeProtectionLevel() {
		return ADMIN;
	}

	/**
	 * Get ApplyModeProtectionLevel(Optional attribute)
	 * @return Integer
	 */ 
	public Integer getOptApplyModeProtectionLevel() {
		return applyModeProtectionLevel;
	}
	
	/**
	 * Get ApplyModeProtectionLevel(Optional attribute)
	 * @return String
	 * @throws ValidationException if ApplyModeProtectionLevel has invalid value 
	 */	
	public String getOptApplyModeProtectionLevelValue() throws ValidationException {
		if ( applyModeProtectionLevel == null ) {
			return null;
		}
	    String s = null;
		// Only 0 (ADMIN) and 1 (USER) are valid. Any other stored code throws here and in both
		// export paths.
		switch(applyModeProtectionLevel.intValue()) {
		case 0:
			s = "ADMIN";
			break;
		case 1:
			s = "USER";
			break;
		default:
			throw new ValidationException("ProtectionTargetSettings/ApplyModeProtectionLevel: invalid attribute value:" + applyModeProtectionLevel + "!");
		}
		return s;
	}

	/**
	 * Set ApplyModeProtectionLevel(Optional attribute)
	 * @param _val Integer
	 */
	public void setOptApplyModeProtectionLevel(Integer _val) {
		if ( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.applyModeProtectionLevel = _val;
	}

	/**
	 * Set ApplyModeProtectionLevel(Optional attribute)
	 * @param _val String
	 * @throws ValidationException if ApplyModeProtectionLevel has invalid value 
	 */
	public void setOptApplyModeProtectionLevelValue(String _val) throws ValidationException {
		if ( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if ( _val == null ) {
			applyModeProtectionLevel = null;
			return;
		}
		if ( "ADMIN".equals(_val) ) {
			applyModeProtectionLevel = ADMIN;
		} else if ( "USER".equals(_val) ){
			applyModeProtectionLevel = USER;
		} else {
			throw new ValidationException("ProtectionTargetSettings/ApplyModeProtectionLevel: invalid attribute value:" + _val + "!");
		}
	}

	/**
	 * If DisplayMessage is not available, the default value is returned.
	 * @return default value of DisplayMessage.
	 */
	public Boolean getDefDisplayMessage() {
		return Boolean.FALSE;
	}

	/**
	 * Get DisplayMessage(Optional attribute)
	 * @return Boolean
	 */ 
	public Boolean getOptDisplayMessage() {
		return displayMessage;
	}

	/**
	 * Set DisplayMessage(Optional attribute)
	 * @param _val Boolean
	 */
	public void setOptDisplayMessage(Boolean _val) {
		if ( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.displayMessage = _val;
	}

	/**
	 * If LockDisplayMessage is not available, the default value is returned.
	 * @return default value of LockDisplayMessage.
	 */
	public Boolean getDefLockDisplayMessage() {
		return Boolean.FALSE;
	}

	/**
	 * Get LockDisplayMessage(Optional attribute)
	 * @return Boolean
	 */ 
	public Boolean getOptLockDisplayMessage() {
		return lockDisplayMessage;
	}

	/**
	 * Set LockDisplayMessage(Optional attribute)
	 * @param _val Boolean
	 */
	public void setOptLockDisplayMessage(Boolean _val) {
		if ( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.lockDisplayMessage = _val;
	}

	/**
	 * If ApplyModeDisplayMessage is not available, the default value is returned.
	 * @return default value of ApplyModeDisplayMessage.
	 */
	public Integer getDefApplyModeDisplayMessage() {
		return ADMIN;
	}

	/**
	 * Get ApplyModeDisplayMessage(Optional attribute)
	 * @return Integer
	 */ 
	public Integer getOptApplyModeDisplayMessage() {
		return applyModeDisplayMessage;
	}

	/**
	 * Get ApplyModeDisplayMessage(Optional attribute)
	 * @return String
	 * @throws ValidationException if ApplyModeDisplayMessage has invalid value 
	 */	
	public String getOptApplyModeDisplayMessageValue() throws ValidationException {
		if ( applyModeDisplayMessage == null ) {
			return null;
		}
	    String s = null;
		switch(applyModeDisplayMessage.intValue()) {
		case 0:
			s = "ADMIN";
			break;
		case 1:
			s = "USER";
			break;
		default:
			throw new ValidationException("ProtectionTargetSettings/ApplyModeDisplayMessage: invalid attribute value:" + applyModeDisplayMessage + "!");
		}
		return s;
	}
	
	/**
	 * Set ApplyModeDisplayMessage(Optional attribute)
	 * @param _val Integer
	 */
	public void setOptApplyModeDisplayMessage(Integer _val) {
		if ( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		this.applyModeDisplayMessage = _val;
	}
	
	/**
	 * Set ApplyModeDisplayMessage(Optional attribute)
	 * @param _val String
	 * @throws ValidationException if ApplyModeDisplayMessage has invalid value 
	 */	
	public void setOptApplyModeDisplayMessageValue(String _val) throws ValidationException {
		if ( isReadonly() ) {
			throw new Error("The schema object is got by readonly, can't be changed!");
		}
		if ( _val == null ) {
			applyModeDisplayMessage = null;
			return;
		}
		if ( "ADMIN".equals(_val) ) {
			applyModeDisplayMessage = ADMIN;
		} else if ( "USER".equals(_val) ){
			applyModeDisplayMessage = USER;
		} else {
			throw new ValidationException("ProtectionTargetSettings/ApplyModeDisplayMessage: invalid attribute value:" + _val + "!");
		}
	}
	
	public int getObjectType() {
		return 328167;
	}
	
	/**
	 * Nothing to check, because all attributes are optional and enum codes are only checked when
	 * converted to names. Both export methods still call this first.
	 */
	public void validate() throws ValidationException {
	}

	/**
	 * This object has no son objects, so nothing is placed.
	 * @param sonObject AbstractSchema
	 * @throws SAXException never thrown by this implementation
	 */
	public void placeSonObject(AbstractSchema sonObject) throws SAXException {
	}
	
	public void putTextContent(java.lang.String tContent) throws SAXException {
	}
	
	/**
	 * The optional attributes of ProtectionTargetSettings are saved.
	 * @param attris Attributes
	 * @throws SAXException if the attributes values are not in their range.
	 */
	public void initByAttributes(Attributes attris) throws SAXException {
		// An attribute that is missing leaves its field unchanged, not reset to null. Values set
		// before parsing therefore survive.
		try {
			String s;
			s = attris.getValue("ProtectionLevel");
			if ( s != null ) {
				this.setOptProtectionLevelValue(s);
			}
			s = attris.getValue("LockProtectionLevel");
			if ( s != null ) {
				// Only the exact string "1" gives true. "0", "true" or "" all give false. This is
				// the reverse of the "1"/"0" written on export.
				this.lockProtectionLevel = "1".equals(s) ? Boolean.TRUE : Boolean.FALSE;
			}
			s = attris.getValue("ApplyModeProtectionLevel");
			if ( s != null ) {
				this.setOptApplyModeProtectionLevelValue(s);
			}
			s = attris.getValue("DisplayMessage");
			if ( s != null ) {
				this.displayMessage = "1".equals(s) ? Boolean.TRUE : Boolean.FALSE;
			}
			s = attris.getValue("LockDisplayMessage");
			if ( s != null ) {
				this.lockDisplayMessage = "1".equals(s) ? Boolean.TRUE : Boolean.FALSE;
			}
			s = attris.getValue("ApplyModeDisplayMessage");
			if ( s != null ) {
				this.setOptApplyModeDisplayMessageValue(s);
			}
		} catch (RuntimeException e) {
			throw new SAXException(e);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
	
	public void setReadonly() {
		super.setReadonly();
	}

	/**
	 * The SAXhanlder calls this method after the current tag element
	 * is parsed(ended with "/>" or "</TagName>"), 
	 * Implementor's Object constructors are responsible to initialize
	 * values to it's mandatory data members.
	 */
	public void checkIntegrity() throws SAXException {
	}

	/**
	 * Import Element whose type is ProtectionTargetSettings.
	 * @param element org.w3c.dom.Element
	 * @throws ValidationException if any element attribute has invalid value.
	 */
	public void importFromElement(Element element) throws ValidationException {
		// The node name must be exactly "ProtectionTargetSettings". No other element is read.
		if ( !"ProtectionTargetSettings".equals(element.getNodeName()) ) {
			throw new ValidationException("ProtectionTargetSettings: can't import element("+element.getNodeName()+")!");
		}
		String s;
        // As in initByAttributes, a null result keeps the current value. The boolean fields are
        // assigned directly and skip the readonly check, but the enum fields go through the
        // setters and do not.
        s = XMLHelper.getAttribute(element,"ProtectionLevel");
		if ( s!=null ) {
		    this.setOptProtectionLevelValue(s); 
		}
        s = XMLHelper.getAttribute(element,"LockProtectionLevel");
		if ( s!=null ) {
		    this.lockProtectionLevel = "1".equals(s) ? Boolean.TRUE : Boolean.FALSE; 
		}
        s = XMLHelper.getAttribute(element,"ApplyModeProtectionLevel");
		if ( s!=null ) {
		    this.setOptApplyModeProtectionLevelValue(s); 
		}
        s = XMLHelper.getAttribute(element,"DisplayMessage");
		if ( s!=null ) {
		    this.displayMessage = "1".equals(s) ? Boolean.TRUE : Boolean.FALSE; 
		}
        s = XMLHelper.getAttribute(element,"LockDisplayMessage");
		if ( s!=null ) {
		    this.lockDisplayMessage = "1".equals(s) ? Boolean.TRUE : Boolean.FALSE; 
		}
        s = XMLHelper.getAttribute(element,"ApplyModeDisplayMessage");
		if ( s!=null ) {
		    this.setOptApplyModeDisplayMessageValue(s); 
		}
	}

	/**
	 * Generate full XML code of this object to
	 * the Document(org.w3c.dom package class).
	 * @param doc org.w3c.dom.Document
	 * @return org.w3c.dom.Element - ProtectionTargetSettings Node
	 * @throws ValidationException if some attribute has invalid value
	 */
	public Element exportToElement(Document doc) throws ValidationException {
		// Runs before any element is created, so a failing check leaves nothing half-built in doc.
		this.validate();
		Element element = doc.createElement("ProtectionTargetSettings");
		// A stored enum code outside its range throws from the getter here, after the element has
		// already been created in doc.
		if ( this.protectionLevel != null ) {
			element.setAttribute("ProtectionLevel", this.getOptProtectionLevelValue());
		}
		if ( this.lockProtectionLevel != null ) {
			element.setAttribute("LockProtectionLevel", 
				this.lockProtectionLevel.booleanValue()?"1":"0");
		}
		if ( this.applyModeProtectionLevel != null ) {
			element.setAttribute("ApplyModeProtectionLevel", this.getOptApplyModeProtectionLevelValue());
		}
		if ( this.displayMessage != null ) {
			element.setAttribute("DisplayMessage", 
			this.displayMessage.booleanValue()?"1":"0");
		}
		if ( this.lockDisplayMessage != null ) {
			element.setAttribute("LockDisplayMessage", 
			this.lockDisplayMessage.booleanValue()?"1":"0");
		}
		if ( this.applyModeDisplayMessage != null ) {
			element.setAttribute("ApplyModeDisplayMessage", this.getOptApplyModeDisplayMessageValue());
		}

		//Generate full XML of structure children objects
		Vector<?> v = this.getChildren();
		// Each child must implement Transportable, or the cast throws ClassCastException. Children
		// keep the order of getChildren.
		for ( int i=0; i<v.size(); i++ ) {
			Transportable t = (Transportable)v.get(i);
			element.appendChild(t.exportToElement(doc));
	    }
		return element;
	}
	
	/**
	 * Generate primal XML code of this object to
	 * the OutputStream like represent class.
	 * @param os_for_xml_generating java.io.OutputStream
	 * @throws ValidationException if some attribute has invalid value,
	 * or with the message of an IOException raised while writing.
	 */
	public void doSerialize(OutputStream os_for_xml_generating) throws ValidationException {
		try {
			this.validate();
			boolean closed = false;
			// Every appended attribute ends with a space. The trim before writing removes the last
			// one, so the tag closes directly after it.
			StringBuffer strAttrs = new StringBuffer("<ProtectionTargetSettings "); 
			if ( this.protectionLevel != null ) {
				strAttrs.append("ProtectionLevel=\"").
				append(this.getOptProtectionLevelValue()).
				append("\" ");
			}
			if ( this.lockProtectionLevel != null ) {
				strAttrs.append("LockProtectionLevel=").
				append(this.lockProtectionLevel.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if ( this.applyModeProtectionLevel != null ) {
				strAttrs.append("ApplyModeProtectionLevel=\"").
				append(this.getOptApplyModeProtectionLevelValue()).
				append("\" ");
			}
			if ( this.displayMessage != null ) {
				strAttrs.append("DisplayMessage=").
				append(this.displayMessage.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if ( this.lockDisplayMessage != null ) {
				strAttrs.append("LockDisplayMessage=").
				append(this.lockDisplayMessage.booleanValue() ? "\"1\" " : "\"0\" ");
			}
			if ( this.applyModeDisplayMessage != null ) {
				strAttrs.append("ApplyModeDisplayMessage=\"").
				append(this.getOptApplyModeDisplayMessageValue()).
				append("\" ");
			}
			// Skipped when nameSpace is null or only whitespace.
			if ( nameSpace != null && nameSpace.trim().length()>0 ) {
				strAttrs.append("NameSpace=\"").append(nameSpace).append("\" ");
			}
			// For example, protectionLevel 3, lockProtectionLevel true and no children give
			// <ProtectionTargetSettings ProtectionLevel="BLOCK_WITHOUT_LOG"
			// LockProtectionLevel="1" NameSpace="agent"/>.
			os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));
			
		    //Generate primal XML of structure children objects
			Vector<?> v = this.getChildren();
			int cNum = v.size();
			// With no children the tag self-closes with "/>". Otherwise ">" is written, then the
			// children, then a full end tag.
			if ( cNum > 0 ) {
				closed = true;
				os_for_xml_generating.write( '>' );
				for ( int i=0; i<v.size(); i++ ) {
					Transportable t = (Transportable)v.get(i);
					t.doSerialize(os_for_xml_generating);
			    }
			} 
			if ( closed == false ) {
				os_for_xml_generating.write("/>".getBytes("UTF-8"));
			} else {
				os_for_xml_generating.write("</ProtectionTargetSettings>".getBytes("UTF-8"));
			}
		} catch (IOException e) {
			// Only the IOException message is kept, so the original exception and its stack are
			// lost to the caller.
			throw new ValidationException(e.getMessage());
		}		
	}
}
