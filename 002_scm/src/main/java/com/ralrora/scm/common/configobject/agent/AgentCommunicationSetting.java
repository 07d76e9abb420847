/*
 * Holds one agent communication configuration record and converts it between XML and fields, with
 * each attribute kept as a nullable wrapper where null means "not set". Data enters in one of two
 * ways: initByAttributes reads SAX attributes, and importFromElement reads a DOM element. Both
 * parse the same attributes in the same order and apply the same rules. Data leaves through
 * exportToElement (DOM) or doSerialize (UTF-8 text written to a stream), and both call validate
 * first. Every public setter refuses changes once the object is read-only, and the getDef methods
 * only report fallback values: none of the shown methods writes a default into a field.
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

/**
 * Schema element name: AgentCommunicationSetting
 * Attributes:
 *     AlwaysConnect {Boolean}
 *     UploadLearnedApp {Boolean}
 *
 *     CommunicationMode {Integer}
 *
 *     PullHeartbeatSeconds {Integer}
 *     PushHeartbeatSeconds {Integer}
 *     UploadLogHeartbeatSeconds {Integer}
 *     UploadOpStateHeartbeatSeconds {Integer}
 *     UploadCmdStateHeartbeatSeconds {Integer}
 *     HttpTimeoutSeconds {Integer}
 *     Kcs {String}
 *     DisableDownloadProfile{Boolean}
 *
 *     RandomizationRange {Integer}
 *     RandomizationEnabled {Boolean}
 *     RememberCurrentGroup{Boolean}
 *     RememberCurrentPolicyMode{Boolean}
 *     EnableSubmissions{Boolean}
 *     EnableReputation{Boolean}
 *     AllowClientUploadCriticalEventImmediately{Boolean}
 *     
 **/
public class AgentCommunicationSetting extends AbstractSchema {
    private static final long serialVersionUID = 1L;

    /**
     * Numeric codes stored in communicationMode; getOptCommunicationModeValue and
     * setOptCommunicationModeValue map 0 to the text "PUSH" and 1 to "PULL".
     */
    public static final Integer PUSH = Integer.valueOf(0);
    public static final Integer PULL = Integer.valueOf(1);

    /**
     * The two required attributes: validate, initByAttributes and importFromElement all reject a
     * record that lacks either one, so neither has a getDef method.
     */
    private Boolean alwaysConnect;
    private Boolean uploadLearnedApp;

    /**
     * Holds any Integer passed to setOptCommunicationMode, including values other than PUSH or
     * PULL; such a value is only rejected when it is turned back into text.
     */
    private Integer communicationMode;

    /**
     * Optional integer settings; null means the attribute was absent or was cleared, and then
     * nothing is written for it on export.
     */
    private Integer pullHeartbeatSeconds;
    private Integer pushHeartbeatSeconds;
    private Integer uploadLogHeartbeatSeconds;
    private Integer uploadOpStateHeartbeatSeconds;
    private Integer uploadCmdStateHeartbeatSeconds;
    private Integer httpTimeoutSeconds;
    /**
     * Kcs is the only optional attribute with no getDef method, so null here has no fallback value
     * in this class.
     */
    private String kcs;
    private Boolean disableDownloadProfile;

    /**
     * Optional flags and a range; parsing turns "1" into TRUE and any other present text into
     * FALSE.
     */
    private Integer randomizationRange;
    private Boolean randomizationEnabled;
    private Boolean rememberCurrentGroup;
    private Boolean rememberCurrentPolicyMode;
    private Boolean enableSubmissions;
    private Boolean enableReputation;
    private Boolean allowClientUploadCriticalEventImmediately;

    /**
     * Sets the inherited nameSpace to "agent", which doSerialize later writes as the NameSpace
     * attribute because the value is not blank.
     */
    public AgentCommunicationSetting() {
        super();
        nameSpace = "agent";
    }

    public String getObjectTypeName() {
        return "AgentCommunicationSetting";
    }

    public Boolean getAlwaysConnect() {
        return alwaysConnect;
    }

    /**
     * The read-only check throws java.lang.Error rather than an Exception, so a caller's catch
     * (Exception e) block will not stop it; every setter below follows the same pattern.
     */
    public void setAlwaysConnect( Boolean value ) {
        if( this.isReadonly() ) {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }
        this.alwaysConnect = value;
    }

    public Boolean getUploadLearnedApp() {
        return uploadLearnedApp;
    }

    public void setUploadLearnedApp( Boolean value ) {
        if( this.isReadonly() ) {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }
        this.uploadLearnedApp = value;
    }

  /**
   * Fallback for CommunicationMode when the attribute is unset; getOptCommunicationMode still
   * returns null in that case, and a caller has to choose between the two values.
   */
  public Integer getDefCommunicationMode() {
      return PUSH;
  }

    public Integer getOptCommunicationMode() {
        return this.communicationMode;
    }

    /**
     * Turns the stored code into its attribute text: null gives null, 0 gives "PUSH", 1 gives
     * "PULL". Any other code, for example 2 stored through setOptCommunicationMode, throws
     * ValidationException "…invalid attribute value:2!". Both export paths call this, so a bad
     * code stops export at this point.
     */
    public String getOptCommunicationModeValue() throws ValidationException {
        if( this.communicationMode == null ) {
            return null;
        }
        String s = null;
        switch( this.communicationMode.intValue() ) {
        case 0:
            s = "PUSH";
            break;
        case 1:
            s = "PULL";
            break;
        default:
            throw new ValidationException(
                "AgentCommunicationSetting/CommunicationMode: " +
                "invalid attribute value:" + this.communicationMode.intValue() + "!"
            );
        }
        return s;
    }

    /**
     * Stores the code without checking its range; compare setOptCommunicationModeValue, which
     * accepts only the two known texts.
     */
    public void setOptCommunicationMode( Integer value ) {
        if( this.isReadonly() ) {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }
        this.communicationMode = value;
    }

    /**
     * Parses attribute text into the code. null clears the field, "PUSH" stores PUSH and "PULL"
     * stores PULL. The match is case-sensitive, so "push" or " PUSH" throws ValidationException.
     * The read-only check runs first, so the Error is raised even when the text is invalid.
     */
    public void setOptCommunicationModeValue( String value ) throws ValidationException {
        if( this.isReadonly() ) {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }
        if( value == null ) {
            this.communicationMode = null;
            return;
        }
        if( "PUSH".equals( value ) ) {
            this.communicationMode = PUSH;
        } else if( "PULL".equals( value ) ) {
            this.communicationMode = PULL;
        } else {
            throw new ValidationException(
                "AgentCommunicationSetting/CommunicationMode: " +
                "invalid attribute value:" + value + "!"
            );
        }
    }

  /**
   * 5*60 gives 300 seconds; UploadLog, UploadOpState, UploadCmdState and RandomizationRange use
   * the same default.
   */
  public Integer getDefPullHeartbeatSeconds() {
      return Integer.valueOf(5*60);
  }

    public Integer getOptPullHeartbeatSeconds() {
        return this.pullHeartbeatSeconds;
    }

    public void setOptPullHeartbeatSeconds( Integer value ) {
        if( this.isReadonly() ) {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }
        this.pullHeartbeatSeconds = value;
    }

  /**
   * 15*60 gives 900 seconds, three times the pull default.
   */
  public Integer getDefPushHeartbeatSeconds() {
      return Integer.valueOf(15*60);
  }

    public Integer getOptPushHeartbeatSeconds() {
        return this.pushHeartbeatSeconds;
    }

    public void setOptPushHeartbeatSeconds( Integer value ) {
        if( this.isReadonly() ) {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }
        this.pushHeartbeatSeconds = value;
    }

  public Integer getDefUploadLogHeartbeatSeconds() {
      return Integer.valueOf(5*60);
  }

    public Integer getOptUploadLogHeartbeatSeconds() {
        return this.uploadLogHeartbeatSeconds;
    }

    public void setOptUploadLogHeartbeatSeconds( Integer value ) {
        if( this.isReadonly() ) {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }
        this.uploadLogHeartbeatSeconds = value;
    }

  public Integer getDefUploadOpStateHeartbeatSeconds() {
      return Integer.valueOf(5*60);
  }

    public Integer getOptUploadOpStateHeartbeatSeconds() {
        return this.uploadOpStateHeartbeatSeconds;
    }

    public void setOptUploadOpStateHeartbeatSeconds( Integer value ) {
        if( this.isReadonly() ) {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }
        this.uploadOpStateHeartbeatSeconds = value;
    }

  public Integer getDefUploadCmdStateHeartbeatSeconds() {
      return Integer.valueOf(5*60);
  }

    public Integer getOptUploadCmdStateHeartbeatSeconds() {
        return this.uploadCmdStateHeartbeatSeconds;
    }

    public void setOptUploadCmdStateHeartbeatSeconds( Integer value ) {
        if( this.isReadonly() ) {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }
        this.uploadCmdStateHeartbeatSeconds = value;
    }

  /**
   * A plain 30 with no multiplier, unlike the heartbeat defaults.
   */
  public Integer getDefHttpTimeoutSeconds() {
      return Integer.valueOf(30);
  }

    public Integer getOptHttpTimeoutSeconds() {
        return this.httpTimeoutSeconds;
    }

    public void setOptHttpTimeoutSeconds( Integer value ) {
        if( this.isReadonly() ) {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }
        this.httpTimeoutSeconds = value;
    }

    /**
     * Returns the raw text as it was parsed or set; no conversion or check is applied here.
     */
    public String getOptKcs() {
        return this.kcs;
    }

    public void setOptKcs( String value ) {
        if( this.isReadonly() ) {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }
        this.kcs = value;
    }

  /**
   * FALSE is the only false default among the boolean settings; every other getDef for a Boolean
   * returns TRUE.
   */
  public Boolean getDefDisableDownloadProfile() {
      return Boolean.FALSE;
  }

    public Boolean getOptDisableDownloadProfile() {
        return this.disableDownloadProfile;
    }

    public void setOptDisableDownloadProfile( Boolean value ) {
        if( this.isReadonly() ) {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }
        this.disableDownloadProfile = value;
    }

  public Integer getDefRandomizationRange() {
      return Integer.valueOf(5*60);
  }

    public Integer getOptRandomizationRange() {
        return this.randomizationRange;
    }

    public void setOptRandomizationRange( Integer value ) {
        if( this.isReadonly() ) {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }
        this.randomizationRange = value;
    }

  public Boolean getDefRandomizationEnabled() {
      return Boolean.TRUE;
  }

    public Boolean getOptRandomizationEnabled() {
        return this.randomizationEnabled;
    }

    public void setOptRandomizationEnabled( Boolean value ) {
        if( this.isReadonly() ) {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }
        this.randomizationEnabled = value;
    }

  public Boolean getDefRememberCurrentGroup() {
      return Boolean.TRUE;
  }

    public Boolean getOptRememberCurrentGroup() {
        return this.rememberCurrentGroup;
    }

    public void setOptRememberCurrentGroup( Boolean value ) {
        if( this.isReadonly() ) {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }
        this.rememberCurrentGroup = value;
    }

  public Boolean getDefRememberCurrentPolicyMode() {
      return Boolean.TRUE;
  }

    public Boolean getOptRememberCurrentPolicyMode() {
        return this.rememberCurrentPolicyMode;
    }

    public void setOptRememberCurrentPolicyMode( Boolean value ) {
        if( this.isReadonly() ) {
            throw new Error( "The schema object is got by readonly, can't be changed!" );
        }
        this.rememberCurrentPolicyMode = value;
    }

  public Boolean getDefEnableSubmissions() {
      return Boolean.TRUE;
  }

  public Boolean getOptEnableSubmissions() {
    return this.enableSubmissions;
  }

  public void setOptEnableSubmissions(Boolean value) {
    if( this.isReadonly() ) {
        throw new Error( "The schema object is got by readonly, can't be changed!" );
    }
    this.enableSubmissions = value;
  }

  public Boolean getDefEnableReputation() {
      return Boolean.TRUE;
  }

  public Boolean getOptEnableReputation() {
    return this.enableReputation;
  }

  public void setOptEnableReputation(Boolean value) {
    if( this.isReadonly() ) {
        throw new Error( "The schema object is got by readonly, can't be changed!" );
    }
    this.enableReputation = value;
  }

  public Boolean getDefAllowClientUploadCriticalEventImmediately() {
      return Boolean.TRUE;
  }

  public Boolean getOptAllowClientUploadCriticalEventImmediately() {
    return this.allowClientUploadCriticalEventImmediately;
  }

  public void setOptAllowClientUploadCriticalEventImmediately( Boolean value ) {
    if( this.isReadonly() ) {
        throw new Error( "The schema object is got by readonly, can't be changed!" );
    }
    this.allowClientUploadCriticalEventImmediately = value;
  }

  /**
   * Returns a fixed constant that does not depend on any field.
   */
  public int getObjectType() {
    return 328111;
  }

    /**
     * Checks only the two required Booleans, AlwaysConnect first, and stops at the first one that
     * is null. It does not check optional values, so an out-of-range communicationMode passes here
     * and fails later in getOptCommunicationModeValue during export.
     */
    public void validate() throws ValidationException {
        if ( alwaysConnect == null) {
            throw new ValidationException( "AgentCommunicationSetting/AlwaysConnect: attribute is required!" );
        }
        if ( uploadLearnedApp == null) {
            throw new ValidationException( "AgentCommunicationSetting/UploadLearnedApp: attribute is required!" );
        }
    }
    /**
     * Ignores the child it is given.
     */
    public void placeSonObject( AbstractSchema son)
            throws SAXException {
    }
    /**
     * Ignores any text content of the element.
     */
    public void putTextContent(String tText)
            throws SAXException {
    }
    /**
     * Fills fields from SAX attributes in a fixed order: the two required Booleans, then the mode,
     * then the optional values. A present Boolean becomes TRUE only for the exact text "1", so
     * "true" or "0" both give FALSE. Fields assigned before a failing attribute keep their new
     * values, because nothing is rolled back. Apart from the mode, values are written straight to
     * the fields and skip the read-only check.
     */
    public void initByAttributes( Attributes attris )
            throws SAXException {
        // Every failure inside, including the ValidationException for a missing or bad value,
        // leaves this method as a SAXException that wraps it, which matches the method's throws
        // clause.
        try {
        String value;

            // AlwaysConnect is checked first; when it is missing, UploadLearnedApp is never read.
            value = attris.getValue( "AlwaysConnect" );
            if( value == null ) {
                throw new ValidationException( "AgentCommunicationSetting/AlwaysConnect: attribute is required!" );
            }
            // Example: AlwaysConnect="1" gives TRUE; AlwaysConnect="" or "yes" gives FALSE without
            // an error.
            this.alwaysConnect = "1".equals( value )?Boolean.TRUE:Boolean.FALSE;
            value = attris.getValue( "UploadLearnedApp" );
            if( value == null ) {
                throw new ValidationException( "AgentCommunicationSetting/UploadLearnedApp: attribute is required!" );
            }
            this.uploadLearnedApp = "1".equals( value )?Boolean.TRUE:Boolean.FALSE;

        // Goes through the setter, so text other than "PUSH" or "PULL" throws ValidationException,
        // and a read-only object raises Error. That Error is not an Exception, so the catch blocks
        // below do not wrap it.
        value = attris.getValue( "CommunicationMode" );
        if( value != null ) {
            this.setOptCommunicationModeValue( value );
        }

        // Integer.valueOf does not trim, so "300" parses while " 300", "5m" or "" throw
        // NumberFormatException. The first catch turns that into a ValidationException that names
        // the attribute and the bad text.
        value = attris.getValue( "PullHeartbeatSeconds" );
        if( value != null ) {
            try {
                // The parsed value is stored as given, so a negative or zero number is accepted.
                this.pullHeartbeatSeconds = Integer.valueOf( value );
            } catch( RuntimeException e ) {
                throw new ValidationException(
                        "AgentCommunicationSetting/PullHeartbeatSeconds: " +
                        "invalid attribute value:" + value + "! " + e.getMessage()
                );
            } catch( Exception e ) {
                throw new ValidationException(
                        "AgentCommunicationSetting/PullHeartbeatSeconds: " +
                        "invalid attribute value:" + value + "! " + e.getMessage()
                );
            }
        }
        value = attris.getValue( "PushHeartbeatSeconds" );
        if( value != null ) {
            try {
                this.pushHeartbeatSeconds = Integer.valueOf( value );
            } catch( RuntimeException e ) {
                throw new ValidationException(
                        "AgentCommunicationSetting/PushHeartbeatSeconds: " +
                        "invalid attribute value:" + value + "! " + e.getMessage()
                );
            } catch( Exception e ) {
                throw new ValidationException(
                        "AgentCommunicationSetting/PushHeartbeatSeconds: " +
                        "invalid attribute value:" + value + "! " + e.getMessage()
                );
            }
        }
        value = attris.getValue( "UploadLogHeartbeatSeconds" );
        if( value != null ) {
            try {
                this.uploadLogHeartbeatSeconds = Integer.valueOf( value );
            } catch( RuntimeException e ) {
                throw new ValidationException(
                        "AgentCommunicationSetting/UploadLogHeartbeatSeconds: " +
                        "invalid attribute value:" + value + "! " + e.getMessage()
                );
            } catch( Exception e ) {
                throw new ValidationException(
                        "AgentCommunicationSetting/UploadLogHeartbeatSeconds: " +
                        "invalid attribute value:" + value + "! " + e.getMessage()
                );
            }
        }
        value = attris.getValue( "UploadOpStateHeartbeatSeconds" );
        if( value != null ) {
            try {
                this.uploadOpStateHeartbeatSeconds = Integer.valueOf( value );
            } catch( RuntimeException e ) {
                throw new ValidationException(
                        "AgentCommunicationSetting/UploadOpStateHeartbeatSeconds: " +
                        "invalid attribute value:" + value + "! " + e.getMessage()
                );
            } catch( Exception e ) {
                throw new ValidationException(
                        "AgentCommunicationSetting/UploadOpStateHeartbeatSeconds: " +
                        "invalid attribute value:" + value + "! " + e.getMessage()
                );
            }
        }
        value = attris.getValue( "UploadCmdStateHeartbeatSeconds" );
        if( value != null ) {
            try {
                this.uploadCmdStateHeartbeatSeconds = Integer.valueOf( value );
            } catch( RuntimeException e ) {
                throw new ValidationException(
                        "AgentCommunicationSetting/UploadCmdStateHeartbeatSeconds: " +
                        "invalid attribute value:" + value + "! " + e.getMessage()
                );
            } catch( Exception e ) {
                throw new ValidationException(
                        "AgentCommunicationSetting/UploadCmdStateHeartbeatSeconds: " +
                        "invalid attribute value:" + value + "! " + e.getMessage()
                );
            }
        }
        value = attris.getValue( "HttpTimeoutSeconds" );
        if( value != null ) {
            try {
                this.httpTimeoutSeconds = Integer.valueOf( value );
            } catch( RuntimeException e ) {
                throw new ValidationException(
                        "AgentCommunicationSetting/HttpTimeoutSeconds: " +
                        "invalid attribute value:" + value + "! " + e.getMessage()
                );
            } catch( Exception e ) {
                throw new ValidationException(
                        "AgentCommunicationSetting/HttpTimeoutSeconds: " +
                        "invalid attribute value:" + value + "! " + e.getMessage()
                );
            }
        }
        // Copied as-is, so an empty attribute value is kept as an empty string rather than null.
        value = attris.getValue( "Kcs" );
        if( value != null ) {
            this.kcs = value;
        }
        // Optional Booleans use the same "1"-only rule as the required ones, but an absent
        // attribute leaves the field untouched instead of failing.
        value = attris.getValue( "DisableDownloadProfile" );
        if( value != null ) {
            this.disableDownloadProfile = "1".equals( value )?Boolean.TRUE:Boolean.FALSE;
        }

        // Parsed with the same Integer.valueOf rules and error message format as the heartbeat
        // values.
        value = attris.getValue( "RandomizationRange" );
        if( value != null ) {
            try {
                this.randomizationRange = Integer.valueOf( value );
            } catch( RuntimeException e ) {
                throw new ValidationException(
                        "AgentCommunicationSetting/RandomizationRange: " +
                        "invalid attribute value:" + value + "! " + e.getMessage()
                );
            } catch( Exception e ) {
                throw new ValidationException(
                        "AgentCommunicationSetting/RandomizationRange: " +
                        "invalid attribute value:" + value + "! " + e.getMessage()
                );
            }
        }
        value = attris.getValue( "RandomizationEnabled" );
        if( value != null ) {
            this.randomizationEnabled = "1".equals( value )?Boolean.TRUE:Boolean.FALSE;
        }
        value = attris.getValue( "RememberCurrentGroup" );
        if( value != null ) {
            this.rememberCurrentGroup = "1".equals( value )?Boolean.TRUE:Boolean.FALSE;
        }
        value = attris.getValue( "RememberCurrentPolicyMode" );
        if( value != null ) {
            this.rememberCurrentPolicyMode = "1".equals( value )?Boolean.TRUE:Boolean.FALSE;
        }
        value = attris.getValue( "EnableSubmissions" );
        if( value != null ) {
            this.enableSubmissions = "1".equals( value )?Boolean.TRUE:Boolean.FALSE;
        }
        value = attris.getValue( "EnableReputation" );
        if( value != null ) {
            this.enableReputation = "1".equals( value )?Boolean.TRUE:Boolean.FALSE;
        }
        value = attris.getValue( "AllowClientUploadCriticalEventImmediately" );
        if( value != null ) {
            this.allowClientUploadCriticalEventImmediately = "1".equals( value )?Boolean.TRUE:Boolean.FALSE;
        }
        } catch( RuntimeException e ) {
            // The original exception becomes the cause, so its message and type stay reachable
            // through the SAXException.
            throw new SAXException( e );
        } catch( Exception e ) {
            throw new SAXException( e );
        }
    }
    /**
     * Only delegates to the parent; after this the setters throw Error, but the two parse methods
     * can still assign most fields directly.
     */
    public void setReadonly() {
        super.setReadonly();
    }
    /**
     * Does nothing for this element; there is no cross-field check at the end of parsing.
     */
    public void checkIntegrity() throws SAXException {
    }
    /**
     * DOM counterpart of initByAttributes with the same order and conversion rules. It throws
     * ValidationException directly instead of wrapping it in SAXException. The element's node name
     * must be exactly "AgentCommunicationSetting" before any attribute is read, so a wrong element
     * leaves every field unchanged.
     */
    public void importFromElement( Element element ) throws ValidationException {
        if( !"AgentCommunicationSetting".equals( element.getNodeName() ) ) {
            throw new ValidationException( "AgentCommunicationSetting: can't import element(" + element.getNodeName() + ")!" );
        }

        // A null result from XMLHelper.getAttribute is treated as absent; for the required
        // attributes that means an error.
        String value = XMLHelper.getAttribute( element, "AlwaysConnect" );
        if( value == null ) {
            throw new ValidationException( "AgentCommunicationSetting/AlwaysConnect: attribute is required!" );
        }
        this.alwaysConnect = "1".equals( value )?Boolean.TRUE:Boolean.FALSE;
        value = XMLHelper.getAttribute( element, "UploadLearnedApp" );
        if( value == null ) {
            throw new ValidationException( "AgentCommunicationSetting/UploadLearnedApp: attribute is required!" );
        }
        this.uploadLearnedApp = "1".equals( value )?Boolean.TRUE:Boolean.FALSE;

        // Uses the validating setter, so a read-only object raises Error here and bad mode text
        // throws ValidationException straight to the caller.
        value = XMLHelper.getAttribute( element, "CommunicationMode" );
        if( value != null ) {
            this.setOptCommunicationModeValue( value );
        }

        // Each numeric attribute has a single catch for Exception, which covers the
        // NumberFormatException from text such as "abc" or a value beyond the int range like
        // "99999999999".
        value = XMLHelper.getAttribute( element, "PullHeartbeatSeconds" );
        if( value != null ) {
            try {
                this.pullHeartbeatSeconds = Integer.valueOf( value );
            } catch( Exception e ) {
                throw new ValidationException(
                        "AgentCommunicationSetting/PullHeartbeatSeconds: " +
                        "invalid attribute value:" + value + "! " + e.getMessage()
                );
            }
        }
        value = XMLHelper.getAttribute( element, "PushHeartbeatSeconds" );
        if( value != null ) {
            try {
                this.pushHeartbeatSeconds = Integer.valueOf( value );
            } catch( Exception e ) {
                throw new ValidationException(
                        "AgentCommunicationSetting/PushHeartbeatSeconds: " +
                        "invalid attribute value:" + value + "! " + e.getMessage()
                );
            }
        }
        value = XMLHelper.getAttribute( element, "UploadLogHeartbeatSeconds" );
        if( value != null ) {
            try {
                this.uploadLogHeartbeatSeconds = Integer.valueOf( value );
            } catch( Exception e ) {
                throw new ValidationException(
                        "AgentCommunicationSetting/UploadLogHeartbeatSeconds: " +
                        "invalid attribute value:" + value + "! " + e.getMessage()
                );
            }
        }
        value = XMLHelper.getAttribute( element, "UploadOpStateHeartbeatSeconds" );
        if( value != null ) {
            try {
                this.uploadOpStateHeartbeatSeconds = Integer.valueOf( value );
            } catch( Exception e ) {
                throw new ValidationException(
                        "AgentCommunicationSetting/UploadOpStateHeartbeatSeconds: " +
                        "invalid attribute value:" + value + "! " + e.getMessage()
                );
            }
        }
        value = XMLHelper.getAttribute( element, "UploadCmdStateHeartbeatSeconds" );
        if( value != null ) {
            try {
                this.uploadCmdStateHeartbeatSeconds = Integer.valueOf( value );
            } catch( Exception e ) {
                throw new ValidationException(
                        "AgentCommunicationSetting/UploadCmdStateHeartbeatSeconds: " +
                        "invalid attribute value:" + value + "! " + e.getMessage()
                );
            }
        }
        value = XMLHelper.getAttribute( element, "HttpTimeoutSeconds" );
        if( value != null ) {
            try {
                this.httpTimeoutSeconds = Integer.valueOf( value );
            } catch( Exception e ) {
                throw new ValidationException(
                        "AgentCommunicationSetting/HttpTimeoutSeconds: " +
                        "invalid attribute value:" + value + "! " + e.getMessage()
                );
            }
        }
        // No parsing step, so any text, including empty text, is stored.
        value = XMLHelper.getAttribute( element, "Kcs" );
        if( value != null ) {
            this.kcs = value;
        }
        value = XMLHelper.getAttribute( element, "DisableDownloadProfile" );
        if( value != null ) {
            this.disableDownloadProfile = "1".equals( value )?Boolean.TRUE:Boolean.FALSE;
        }

        value = XMLHelper.getAttribute( element, "RandomizationRange" );
        if( value != null ) {
            try {
                this.randomizationRange = Integer.valueOf( value );
            } catch( Exception e ) {
                throw new ValidationException(
                        "AgentCommunicationSetting/RandomizationRange: " +
                        "invalid attribute value:" + value + "! " + e.getMessage()
                );
            }
        }
        value = XMLHelper.getAttribute( element, "RandomizationEnabled" );
        if( value != null ) {
            this.randomizationEnabled = "1".equals( value )?Boolean.TRUE:Boolean.FALSE;
        }
        value = XMLHelper.getAttribute( element, "RememberCurrentGroup" );
        if( value != null ) {
            this.rememberCurrentGroup = "1".equals( value )?Boolean.TRUE:Boolean.FALSE;
        }
        value = XMLHelper.getAttribute( element, "RememberCurrentPolicyMode" );
        if( value != null ) {
            this.rememberCurrentPolicyMode = "1".equals( value )?Boolean.TRUE:Boolean.FALSE;
        }
        value = XMLHelper.getAttribute( element, "EnableSubmissions" );
        if( value != null ) {
            this.enableSubmissions = "1".equals( value )?Boolean.TRUE:Boolean.FALSE;
        }
        value = XMLHelper.getAttribute( element, "EnableReputation" );
        if( value != null ) {
            this.enableReputation = "1".equals( value )?Boolean.TRUE:Boolean.FALSE;
        }
        value = XMLHelper.getAttribute( element, "AllowClientUploadCriticalEventImmediately" );
        if( value != null ) {
            this.allowClientUploadCriticalEventImmediately = "1".equals( value )?Boolean.TRUE:Boolean.FALSE;
        }
    }
    /**
     * Builds a detached element in the given document, adding attributes only for fields that are
     * not null. Child objects from getChildren follow in their Vector order. If validation or the
     * mode conversion fails, the partly built element is never returned and has not been appended
     * to anything.
     */
    public Element exportToElement( Document doc ) throws ValidationException {
        // Runs before the element is created, so a missing required attribute fails before
        // anything touches doc.
        this.validate();
        Element element = doc.createElement( "AgentCommunicationSetting" );
        // After validate succeeded, the two required fields are non-null, so both attributes are
        // always present on a returned element.
        if( this.alwaysConnect != null ) {
            // Booleans are written as "1" or "0", the same text the import paths read back, so
            // TRUE and FALSE round-trip exactly.
            element.setAttribute( "AlwaysConnect", this.alwaysConnect.booleanValue()?"1":"0" );
        }
        if( this.uploadLearnedApp != null ) {
            element.setAttribute( "UploadLearnedApp", this.uploadLearnedApp.booleanValue()?"1":"0" );
        }

        // getOptCommunicationModeValue throws here for an unknown code, so export stops with the
        // attributes set so far discarded.
        if( this.communicationMode != null ) {
            element.setAttribute( "CommunicationMode", this.getOptCommunicationModeValue() );
        }

        if( this.pullHeartbeatSeconds != null ) {
            // Integers are written in plain decimal form by toString, which Integer.valueOf parses
            // back to the same value.
            element.setAttribute( "PullHeartbeatSeconds", this.pullHeartbeatSeconds.toString() );
        }
        if( this.pushHeartbeatSeconds != null ) {
            element.setAttribute( "PushHeartbeatSeconds", this.pushHeartbeatSeconds.toString() );
        }
        if( this.uploadLogHeartbeatSeconds != null ) {
            element.setAttribute( "UploadLogHeartbeatSeconds", this.uploadLogHeartbeatSeconds.toString() );
        }
        if( this.uploadOpStateHeartbeatSeconds != null ) {
            element.setAttribute( "UploadOpStateHeartbeatSeconds", this.uploadOpStateHeartbeatSeconds.toString() );
        }
        if( this.uploadCmdStateHeartbeatSeconds != null ) {
            element.setAttribute( "UploadCmdStateHeartbeatSeconds", this.uploadCmdStateHeartbeatSeconds.toString() );
        }
        if( this.httpTimeoutSeconds != null ) {
            element.setAttribute( "HttpTimeoutSeconds", this.httpTimeoutSeconds.toString() );
        }
        if( this.kcs != null ) {
            // Set through the DOM API, which handles escaping when the document is later written
            // out.
            element.setAttribute( "Kcs", this.kcs );
        }
        if( this.disableDownloadProfile != null ) {
            element.setAttribute( "DisableDownloadProfile", this.disableDownloadProfile.booleanValue()?"1":"0" );
        }

        if( this.randomizationRange != null ) {
            element.setAttribute( "RandomizationRange", this.randomizationRange.toString() );
        }
        if( this.randomizationEnabled != null ) {
            element.setAttribute( "RandomizationEnabled", this.randomizationEnabled.booleanValue()?"1":"0" );
        }
        if( this.rememberCurrentGroup != null ) {
            element.setAttribute( "RememberCurrentGroup", this.rememberCurrentGroup.booleanValue()?"1":"0" );
        }
        if( this.rememberCurrentPolicyMode != null ) {
            element.setAttribute( "RememberCurrentPolicyMode", this.rememberCurrentPolicyMode.booleanValue()?"1":"0" );
        }
        if (enableSubmissions != null) {
          element.setAttribute( "EnableSubmissions", enableSubmissions.booleanValue()?"1":"0" );
        }
        if (enableReputation != null) {
          element.setAttribute( "EnableReputation", enableReputation.booleanValue()?"1":"0" );
        }
        if (allowClientUploadCriticalEventImmediately != null) {
            element.setAttribute( "AllowClientUploadCriticalEventImmediately",
                                  allowClientUploadCriticalEventImmediately.booleanValue()?"1":"0" );
        }

        // Each child exports itself into the same document; every entry is cast to Transportable,
        // so a child of another type causes a ClassCastException.
        Vector v = this.getChildren();
        for( int i = 0; i < v.size(); i ++ ) {
            Transportable t = (Transportable)v.get( i );
            element.appendChild( t.exportToElement( doc ) );
        }
        return element;
    }
    /**
     * Writes the element as UTF-8 XML text. The whole opening tag is built in a buffer first, so a
     * ValidationException from validate or from the mode conversion leaves the stream untouched.
     * Children are serialized directly into the same stream. The result is a self-closing tag when
     * there are no children and a full element with an end tag otherwise.
     */
    public void doSerialize( OutputStream os_for_xml_generating ) throws ValidationException {
        try {
            this.validate();
            // Each attribute is added with a trailing space, so the buffer always ends in a space
            // that the trim before writing removes.
            StringBuffer strAttrs = new StringBuffer( "<AgentCommunicationSetting " );
            if( this.alwaysConnect != null ) {
                // The quotes are part of the chosen literal, giving AlwaysConnect="1" or
                // AlwaysConnect="0".
                strAttrs.append( "AlwaysConnect=" ).append( this.alwaysConnect.booleanValue()?"\"1\" ":"\"0\" " );
            }
            if( this.uploadLearnedApp != null ) {
                strAttrs.append( "UploadLearnedApp=" ).append( this.uploadLearnedApp.booleanValue()?"\"1\" ":"\"0\" " );
            }

            if( this.communicationMode != null ) {
                // May throw ValidationException for an unknown code; since nothing has been
                // written yet, the stream stays empty for this element.
                strAttrs.append( "CommunicationMode=\"" ).append( this.getOptCommunicationModeValue() ).append( "\" " );
            }

            if( this.pullHeartbeatSeconds != null ) {
                strAttrs.append( "PullHeartbeatSeconds=\"" ).append( this.pullHeartbeatSeconds.toString() ).append( "\" " );
            }
            if( this.pushHeartbeatSeconds != null ) {
                strAttrs.append( "PushHeartbeatSeconds=\"" ).append( this.pushHeartbeatSeconds.toString() ).append( "\" " );
            }
            if( this.uploadLogHeartbeatSeconds != null ) {
                strAttrs.append( "UploadLogHeartbeatSeconds=\"" ).append( this.uploadLogHeartbeatSeconds.toString() ).append( "\" " );
            }
            if( this.uploadOpStateHeartbeatSeconds != null ) {
                strAttrs.append( "UploadOpStateHeartbeatSeconds=\"" ).append( this.uploadOpStateHeartbeatSeconds.toString() ).append( "\" " );
            }
            if( this.uploadCmdStateHeartbeatSeconds != null ) {
                strAttrs.append( "UploadCmdStateHeartbeatSeconds=\"" ).append( this.uploadCmdStateHeartbeatSeconds.toString() ).append( "\" " );
            }
            if( this.httpTimeoutSeconds != null ) {
                strAttrs.append( "HttpTimeoutSeconds=\"" ).append( this.httpTimeoutSeconds.toString() ).append( "\" " );
            }
            if( this.kcs != null ) {
                // Kcs is the only value passed through checkXMLContent; the others are numbers,
                // "1"/"0", or the fixed mode texts.
                strAttrs.append( "Kcs=\"" ).append( AbstractSchema.checkXMLContent( this.kcs ) ).append( "\" " );
            }
            if( this.disableDownloadProfile != null ) {
                strAttrs.append( "DisableDownloadProfile=" ).append( this.disableDownloadProfile.booleanValue()?"\"1\" ":"\"0\" " );
            }

            if( this.randomizationRange != null ) {
                strAttrs.append( "RandomizationRange=\"" ).append( this.randomizationRange.toString() ).append( "\" " );
            }
            if( this.randomizationEnabled != null ) {
                strAttrs.append( "RandomizationEnabled=" ).append( this.randomizationEnabled.booleanValue()?"\"1\" ":"\"0\" " );
            }
            if( this.rememberCurrentGroup != null ) {
                strAttrs.append( "RememberCurrentGroup=" ).append( this.rememberCurrentGroup.booleanValue()?"\"1\" ":"\"0\" " );
            }
            if( this.rememberCurrentPolicyMode != null ) {
                strAttrs.append( "RememberCurrentPolicyMode=" ).append( this.rememberCurrentPolicyMode.booleanValue()?"\"1\" ":"\"0\" " );
            }
            if (enableSubmissions != null) {
              strAttrs.append( "EnableSubmissions=" ).append( enableSubmissions.booleanValue()?"\"1\" ":"\"0\" " );
            }
            if (enableReputation != null) {
              strAttrs.append( "EnableReputation=" ).append( enableReputation.booleanValue()?"\"1\" ":"\"0\" " );
            }
            if (allowClientUploadCriticalEventImmediately != null) {
                strAttrs.append( "AllowClientUploadCriticalEventImmediately=" )
                        .append( allowClientUploadCriticalEventImmediately.booleanValue()?"\"1\" ":"\"0\" " );
            }

            // Written only when nameSpace is not blank; with the constructor's "agent" this adds
            // NameSpace="agent". exportToElement has no matching step.
            if( nameSpace != null && nameSpace.trim().length() > 0 ) {
                strAttrs.append( "NameSpace=\"" ).append( nameSpace ).append( "\" " );
            }
            // Example with no children: the buffer "<AgentCommunicationSetting AlwaysConnect=\"1\"
            // UploadLearnedApp=\"0\" NameSpace=\"agent\" " is trimmed, written here, and then
            // completed with "/>" below.
            os_for_xml_generating.write( strAttrs.toString().trim().getBytes( "UTF-8" ) );

            // Tracks whether the opening tag has been closed with '>'; this happens once, just
            // before the first child, so the choice between "/>" and an end tag depends on whether
            // any child exists.
            boolean closed = false;
            Vector v = this.getChildren();
            for( int i = 0, cNum = v.size(); i < cNum; i ++ ) {
                if( !closed ) {
                    // Writes the single byte for '>' directly; it is a plain ASCII character, so
                    // it is the same in UTF-8.
                    os_for_xml_generating.write( '>' );
                    closed = true;
                }
                Transportable t = (Transportable)v.get( i );
                t.doSerialize( os_for_xml_generating );
            }
            // With zero children the loop body never ran, so the opening tag is still open and is
            // closed as an empty element.
            if( !closed ) {
                os_for_xml_generating.write( "/>".getBytes( "UTF-8" ) );
            } else {
                os_for_xml_generating.write( "</AgentCommunicationSetting>".getBytes( "UTF-8" ) );
            }
        } catch( IOException e ) {
            // Only the IOException message is kept; the original exception is not attached as a
            // cause, and bytes already written are not undone.
            throw new ValidationException( e.getMessage() );
        }
    }

}
