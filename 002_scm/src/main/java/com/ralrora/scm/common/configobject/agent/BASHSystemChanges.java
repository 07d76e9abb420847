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
 * This is the java representation of the &lt;BASHSystemChanges&gt; configuration element.
 * <br>
 * Formal definition of &lt;BASHSystemChanges&gt; is:
 * <pre>
 * &lt;BASHSystemChanges Enabled = "1|0"(get:default=B-true), DNSChangeDetectAction = "IGNORE|PROMPT|BLOCK|LOG"(&DNSChangeDetectAction_VT), LockDNSChangeDetectAction = "1|0"(get:default =B-false), ApplyModeDNSChangeDetectAction = "ADMIN|USER"(get:default=ADMIN;&ApplyModeDNSChangeDetectAction_VT;), HostFileChangeDetectAction = "IGNORE|PROMPT|BLOCK|LOG"(&HostFileChangeDetectAction_VT), LockHostFileChangeDetectAction = "1|0"(get:default=B-false), ApplyModeHostFileChangeDetectAction = "ADMIN|USER"(get:default=ADMIN;&ApplyModeHostFileChangeDetectAction_VT;)&gt;
 * &lt;/BASHSystemChanges&gt;
 * </pre>
 *
 * <pre><b>See Also:</b></pre><br>
 * AbstractSchema
 *
 */
public class BASHSystemChanges extends AbstractSchema {

   /**
    * These are the static integer constants related with attribute DNSChangeDetectAction.
    * There are constraints over the values of this attribute:
    * <ul>
    *    <li>DNSChangeDetectAction must be one of IGNORE,PROMPT,BLOCK,LOG.</li>
    * </ul>
    *
    */
   public static final Integer IGNORE = Integer.valueOf(0);
   /**
    * The values 0 to 3 are shared by DNSChangeDetectAction and HostFileChangeDetectAction. They
    * must stay in step with the case labels and string setters of both attributes.
    */
   public static final Integer PROMPT = Integer.valueOf(1);
   public static final Integer BLOCK = Integer.valueOf(2);
   public static final Integer LOG = Integer.valueOf(3);


   /**
    * These are the static integer constants related with attribute ApplyModeDNSChangeDetectAction.
    * There are constraints over the values of this attribute:
    * <ul>
    *    <li>ApplyModeDNSChangeDetectAction must be one of ADMIN,USER.</li>
    * </ul>
    *
    */
   public static final Integer ADMIN = Integer.valueOf(0);
   /**
    * ADMIN and USER serve both ApplyMode attributes and must match cases 0 and 1 in both of their
    * string getters.
    */
   public static final Integer USER = Integer.valueOf(1);


   private static final long serialVersionUID = 1L;

   /*
    * Definition and documentation of the object attributes start here:
    */

   /**
    * These are the attributes/contents related with attribute Enabled.
    *
    *
    */
   private Boolean enabled;

   /**
    * These are the attributes/contents related with attribute DNSChangeDetectAction.
    * Constraints over the values of this attribute:
    * <ul>
    *    <li>DNSChangeDetectAction must be one of IGNORE,PROMPT,BLOCK,LOG.</li>
    * </ul>
    */
   private Integer dNSChangeDetectAction;

   /**
    * These are the attributes/contents related with attribute LockDNSChangeDetectAction.
    *
    *
    */
   private Boolean lockDNSChangeDetectAction;

   /**
    * These are the attributes/contents related with attribute ApplyModeDNSChangeDetectAction.
    * Constraints over the values of this attribute:
    * <ul>
    *    <li>ApplyModeDNSChangeDetectAction must be one of ADMIN,USER.</li>
    * </ul>
    *
    */
   private Integer applyModeDNSChangeDetectAction;

   /**
    * These are the attributes/contents related with attribute HostFileChangeDetectAction.
    * Constraints over the values of this attribute:
    * <ul>
    *    <li>HostFileChangeDetectAction must be one of IGNORE,PROMPT,BLOCK,LOG.</li>
    * </ul>
    */
   private Integer hostFileChangeDetectAction;

   /**
    * These are the attributes/contents related with attribute LockHostFileChangeDetectAction.
    *
    *
    */
   private Boolean lockHostFileChangeDetectAction;

   /**
    * These are the attributes/contents related with attribute ApplyModeHostFileChangeDetectAction.
    * Constraints over the values of this attribute:
    * <ul>
    *    <li>ApplyModeHostFileChangeDetectAction must be one of ADMIN,USER.</li>
    * </ul>
    *
    */
   private Integer applyModeHostFileChangeDetectAction;


/*
 * Member functions of the object start here:
 */

   /**
    * The constructor of the object.
    */
   public BASHSystemChanges() {
      // doSerialize writes this value as the NameSpace attribute. exportToElement does not.
      this.nameSpace = "agent";
   }

   /**
    * The string representation of the object, used as element name in marshalled format.
    * @return java.lang.String we return the string representation of the object.
    */
   public String getObjectTypeName() {
      return "BASHSystemChanges";
   }

   /**
    * The default value of attribute Enabled.
    * @return java.lang.Boolean we return the default value of Enabled.
    */
   public Boolean getDefEnabled() {
      // This default is only reported. An unset Enabled stays null and is omitted on output rather
      // than written as "1".
      return Boolean.TRUE; // java.lang.Boolean
   }

   /**
    * The option value of attribute Enabled.
    *
    * @return java.lang.Boolean the option value of Enabled.
    */
   public Boolean getOptEnabled() {
      return enabled; // java.lang.Boolean
   }

   /**
    * The set function of the attribute: Enabled.
    *
    * @param _enabled_ the value for Enabled
    */
   public void setOptEnabled(Boolean _enabled_) {
      if (isReadonly()) {
         // Error is unchecked and lies outside Exception, so callers that catch Exception do not
         // intercept it.
         throw new Error("The schema object is got by readonly, can't be changed!");
      }

      enabled = _enabled_;
   }

   /**
    * The default value of attribute DNSChangeDetectAction.
    * @return java.lang.Integer we return the default value (integer representation)
    * of DNSChangeDetectAction.
    */
   public Integer getDefDNSChangeDetectAction() {
      // A default exists, but validate and both import paths require this attribute, so this class
      // never fills it in from the default.
      return IGNORE; // java.lang.Integer
   }

   /**
    * The get integer value of the attribute DNSChangeDetectAction.
    * Caller needs to handle the null returned if this attribute was not set yet.
    * @return java.lang.Integer the integer value of attribute DNSChangeDetectAction
    */
   public Integer getDNSChangeDetectAction() {
      return dNSChangeDetectAction; // java.lang.Integer
   }

   /**
    * The get string value of the attribute DNSChangeDetectAction.
    * Caller needs to handle the null returned if this attribute was not set yet.
    * @return java.lang.String the string value of attribute DNSChangeDetectAction
    */
   public String getDNSChangeDetectActionValue()
      throws ValidationException {
      if (dNSChangeDetectAction == null) {
         return null;
      }
      String _DNSChangeDetectAction = null;
      // The case labels must equal the values of IGNORE, PROMPT, BLOCK and LOG. A stored value
      // outside 0 to 3 reaches the default and throws.
      switch (dNSChangeDetectAction.intValue()) {
         case 0: _DNSChangeDetectAction = "IGNORE"; break;
         case 1: _DNSChangeDetectAction = "PROMPT"; break;
         case 2: _DNSChangeDetectAction = "BLOCK"; break;
         case 3: _DNSChangeDetectAction = "LOG"; break;
         default:
         throw new ValidationException("BASHSystemChanges/DNSChangeDetectAction: invalid attribute value:" + dNSChangeDetectAction.intValue() + "!");
      }
      return _DNSChangeDetectAction;
   } // getDNSChangeDetectActionValue java.lang.String

   /**
    * Set DNSChangeDetectAction using integer representation of the value of it.
    * @param _dNSChangeDetectAction the value for DNSChangeDetectAction
    */
   public void setDNSChangeDetectAction(Integer _dNSChangeDetectAction) {
      if (isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }

      // There is no range check here. Any Integer, such as 7, is stored and fails only later, when
      // getDNSChangeDetectActionValue converts it; export and serialize both do that conversion.
      dNSChangeDetectAction = _dNSChangeDetectAction;
   }

   /**
    * Set DNSChangeDetectAction using string representation of the value of it.
    * @param _DNSChangeDetectAction_ the string value for DNSChangeDetectAction
    * @throws com.ralrora.scm.common.configobject.ValidationException
    * when the string value is invalid.
    */
   public void setDNSChangeDetectActionValue(String _DNSChangeDetectAction_)
      throws ValidationException {
      if (isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }

      // Matching is exact and case-sensitive, so "block" is rejected. Null matches no branch and
      // ends in the ValidationException. The ApplyMode string setters differ: they accept null and
      // clear the field.
      if ("IGNORE".equals(_DNSChangeDetectAction_)) {
         dNSChangeDetectAction = IGNORE;
      } else
      if ("PROMPT".equals(_DNSChangeDetectAction_)) {
         dNSChangeDetectAction = PROMPT;
      } else
      if ("BLOCK".equals(_DNSChangeDetectAction_)) {
         dNSChangeDetectAction = BLOCK;
      } else
      if ("LOG".equals(_DNSChangeDetectAction_)) {
         dNSChangeDetectAction = LOG;
      } else {
         throw new ValidationException("BASHSystemChanges/DNSChangeDetectAction: invalid attribute value:" + _DNSChangeDetectAction_ + "!");
      }
   } // setDNSChangeDetectActionValue

   /**
    * The default value of attribute LockDNSChangeDetectAction.
    * @return java.lang.Boolean we return the default value of LockDNSChangeDetectAction.
    */
   public Boolean getDefLockDNSChangeDetectAction() {
      // Reported only. An unset lock stays null and is omitted on output.
      return Boolean.FALSE; // java.lang.Boolean
   }

   /**
    * The option value of attribute LockDNSChangeDetectAction.
    *
    * @return java.lang.Boolean the option value of LockDNSChangeDetectAction.
    */
   public Boolean getOptLockDNSChangeDetectAction() {
      return lockDNSChangeDetectAction; // java.lang.Boolean
   }

   /**
    * The set function of the attribute: LockDNSChangeDetectAction.
    *
    * @param _lockDNSChangeDetectAction_ the value for LockDNSChangeDetectAction
    */
   public void setOptLockDNSChangeDetectAction(Boolean _lockDNSChangeDetectAction_) {
      if (isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }

      lockDNSChangeDetectAction = _lockDNSChangeDetectAction_;
   }

   /**
    * The default value of attribute ApplyModeDNSChangeDetectAction.
    * @return java.lang.Integer we return the default value (integer representation)
    * of ApplyModeDNSChangeDetectAction.
    */
   public Integer getDefApplyModeDNSChangeDetectAction() {
      // Reported only. An unset apply mode stays null and is left out of the exported element.
      return ADMIN; // java.lang.Integer
   }

   /**
    * The option of the attribute ApplyModeDNSChangeDetectAction.
    * If the option was not set, NULL will be returned. Caller needs to check this.
    * @return java.lang.Integer the option value of ApplyModeDNSChangeDetectAction
    */
   public Integer getOptApplyModeDNSChangeDetectAction() {
      return applyModeDNSChangeDetectAction; // java.lang.Integer
   }

   /**
    * The option for string value of the attribute ApplyModeDNSChangeDetectAction.
    * If the option was not set, NULL will be returned. Caller needs to check this.
    * @return java.lang.String the string value of attribute ApplyModeDNSChangeDetectAction
    */
   public String getOptApplyModeDNSChangeDetectActionValue()
      throws ValidationException {
      // An unset field returns null. A stored value other than 0 or 1 throws instead of returning
      // text.
      if (applyModeDNSChangeDetectAction == null) {
         return null;
      }
      String _ApplyModeDNSChangeDetectAction = null;
      switch (applyModeDNSChangeDetectAction.intValue()) {
         case 0: _ApplyModeDNSChangeDetectAction = "ADMIN"; break;
         case 1: _ApplyModeDNSChangeDetectAction = "USER"; break;
         default:
         throw new ValidationException("BASHSystemChanges/ApplyModeDNSChangeDetectAction: invalid attribute value:" + applyModeDNSChangeDetectAction.intValue() + "!");
      }
      return _ApplyModeDNSChangeDetectAction;
   } // getOptApplyModeDNSChangeDetectActionValue java.lang.String

   /**
    * Set ApplyModeDNSChangeDetectAction using integer representation of the value of it.
    * @param _applyModeDNSChangeDetectAction the value for ApplyModeDNSChangeDetectAction
    */
   public void setOptApplyModeDNSChangeDetectAction(Integer _applyModeDNSChangeDetectAction) {
      // Null is accepted and clears the attribute. There is no range check, so a value other than
      // 0 or 1 fails only when converted to text.
      if (isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }

      applyModeDNSChangeDetectAction = _applyModeDNSChangeDetectAction;
   }

   /**
    * Set ApplyModeDNSChangeDetectAction using string representation of the value of it.
    * @param _ApplyModeDNSChangeDetectAction_ the string value for ApplyModeDNSChangeDetectAction
    * @throws com.ralrora.scm.common.configobject.ValidationException
    * when the string value is invalid.
    */
   public void setOptApplyModeDNSChangeDetectActionValue(String _ApplyModeDNSChangeDetectAction_)
      throws ValidationException {
      if (isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }

      // Null clears the field instead of failing. With the field null, export and serialize both
      // omit the attribute.
      if (_ApplyModeDNSChangeDetectAction_ == null) {
         applyModeDNSChangeDetectAction = null;
         return;
      }
      if ("ADMIN".equals(_ApplyModeDNSChangeDetectAction_)) {
         applyModeDNSChangeDetectAction = ADMIN;
      } else
      if ("USER".equals(_ApplyModeDNSChangeDetectAction_)) {
         applyModeDNSChangeDetectAction = USER;
      } else {
         throw new ValidationException("BASHSystemChanges/ApplyModeDNSChangeDetectAction: invalid attribute value:" + _ApplyModeDNSChangeDetectAction_ + "!");
      }
   } // setOptApplyModeDNSChangeDetectActionValue

   /**
    * The default value of attribute HostFileChangeDetectAction.
    * @return java.lang.Integer we return the default value (integer representation)
    * of HostFileChangeDetectAction.
    */
   public Integer getDefHostFileChangeDetectAction() {
      // As with the DNS action, the attribute is required, so this default is never applied by
      // this class.
      return IGNORE; // java.lang.Integer
   }

   /**
    * The get integer value of the attribute HostFileChangeDetectAction.
    * Caller needs to handle the null returned if this attribute was not set yet.
    * @return java.lang.Integer the integer value of attribute HostFileChangeDetectAction
    */
   public Integer getHostFileChangeDetectAction() {
      return hostFileChangeDetectAction; // java.lang.Integer
   }

   /**
    * The get string value of the attribute HostFileChangeDetectAction.
    * Caller needs to handle the null returned if this attribute was not set yet.
    * @return java.lang.String the string value of attribute HostFileChangeDetectAction
    */
   public String getHostFileChangeDetectActionValue()
      throws ValidationException {
      // Null means unset. A value outside 0 to 3 throws, which also makes export and serialize
      // fail.
      if (hostFileChangeDetectAction == null) {
         return null;
      }
      String _HostFileChangeDetectAction = null;
      switch (hostFileChangeDetectAction.intValue()) {
         case 0: _HostFileChangeDetectAction = "IGNORE"; break;
         case 1: _HostFileChangeDetectAction = "PROMPT"; break;
         case 2: _HostFileChangeDetectAction = "BLOCK"; break;
         case 3: _HostFileChangeDetectAction = "LOG"; break;
         default:
         throw new ValidationException("BASHSystemChanges/HostFileChangeDetectAction: invalid attribute value:" + hostFileChangeDetectAction.intValue() + "!");
      }
      return _HostFileChangeDetectAction;
   } // getHostFileChangeDetectActionValue java.lang.String

   /**
    * Set HostFileChangeDetectAction using integer representation of the value of it.
    * @param _hostFileChangeDetectAction the value for HostFileChangeDetectAction
    */
   public void setHostFileChangeDetectAction(Integer _hostFileChangeDetectAction) {
      // Like the DNS integer setter, any value is stored and the range is enforced only on
      // conversion to text.
      if (isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }

      hostFileChangeDetectAction = _hostFileChangeDetectAction;
   }

   /**
    * Set HostFileChangeDetectAction using string representation of the value of it.
    * @param _HostFileChangeDetectAction_ the string value for HostFileChangeDetectAction
    * @throws com.ralrora.scm.common.configobject.ValidationException
    * when the string value is invalid.
    */
   public void setHostFileChangeDetectActionValue(String _HostFileChangeDetectAction_)
      throws ValidationException {
      if (isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }

      // Same exact, case-sensitive matching as the DNS string setter. Null is rejected with a
      // ValidationException.
      if ("IGNORE".equals(_HostFileChangeDetectAction_)) {
         hostFileChangeDetectAction = IGNORE;
      } else
      if ("PROMPT".equals(_HostFileChangeDetectAction_)) {
         hostFileChangeDetectAction = PROMPT;
      } else
      if ("BLOCK".equals(_HostFileChangeDetectAction_)) {
         hostFileChangeDetectAction = BLOCK;
      } else
      if ("LOG".equals(_HostFileChangeDetectAction_)) {
         hostFileChangeDetectAction = LOG;
      } else {
         throw new ValidationException("BASHSystemChanges/HostFileChangeDetectAction: invalid attribute value:" + _HostFileChangeDetectAction_ + "!");
      }
   } // setHostFileChangeDetectActionValue

   /**
    * The default value of attribute LockHostFileChangeDetectAction.
    * @return java.lang.Boolean we return the default value of LockHostFileChangeDetectAction.
    */
   public Boolean getDefLockHostFileChangeDetectAction() {
      return Boolean.FALSE; // java.lang.Boolean
   }

   /**
    * The option value of attribute LockHostFileChangeDetectAction.
    *
    * @return java.lang.Boolean the option value of LockHostFileChangeDetectAction.
    */
   public Boolean getOptLockHostFileChangeDetectAction() {
      return lockHostFileChangeDetectAction; // java.lang.Boolean
   }

   /**
    * The set function of the attribute: LockHostFileChangeDetectAction.
    *
    * @param _lockHostFileChangeDetectAction_ the value for LockHostFileChangeDetectAction
    */
   public void setOptLockHostFileChangeDetectAction(Boolean _lockHostFileChangeDetectAction_) {
      if (isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }

      lockHostFileChangeDetectAction = _lockHostFileChangeDetectAction_;
   }

   /**
    * The default value of attribute ApplyModeHostFileChangeDetectAction.
    * @return java.lang.Integer we return the default value (integer representation)
    * of ApplyModeHostFileChangeDetectAction.
    */
   public Integer getDefApplyModeHostFileChangeDetectAction() {
      return ADMIN; // java.lang.Integer
   }

   /**
    * The option of the attribute ApplyModeHostFileChangeDetectAction.
    * If the option was not set, NULL will be returned. Caller needs to check this.
    * @return java.lang.Integer the option value of ApplyModeHostFileChangeDetectAction
    */
   public Integer getOptApplyModeHostFileChangeDetectAction() {
      return applyModeHostFileChangeDetectAction; // java.lang.Integer
   }

   /**
    * The option for string value of the attribute ApplyModeHostFileChangeDetectAction.
    * If the option was not set, NULL will be returned. Caller needs to check this.
    * @return java.lang.String the string value of attribute ApplyModeHostFileChangeDetectAction
    */
   public String getOptApplyModeHostFileChangeDetectActionValue()
      throws ValidationException {
      if (applyModeHostFileChangeDetectAction == null) {
         return null;
      }
      String _ApplyModeHostFileChangeDetectAction = null;
      switch (applyModeHostFileChangeDetectAction.intValue()) {
         case 0: _ApplyModeHostFileChangeDetectAction = "ADMIN"; break;
         case 1: _ApplyModeHostFileChangeDetectAction = "USER"; break;
         default:
         throw new ValidationException("BASHSystemChanges/ApplyModeHostFileChangeDetectAction: invalid attribute value:" + applyModeHostFileChangeDetectAction.intValue() + "!");
      }
      return _ApplyModeHostFileChangeDetectAction;
   } // getOptApplyModeHostFileChangeDetectActionValue java.lang.String

   /**
    * Set ApplyModeHostFileChangeDetectAction using integer representation of the value of it.
    * @param _applyModeHostFileChangeDetectAction the value for ApplyModeHostFileChangeDetectAction
    */
   public void setOptApplyModeHostFileChangeDetectAction(Integer _applyModeHostFileChangeDetectAction) {
      // Any Integer is stored; a value other than 0 or 1 is rejected only by the string getter.
      if (isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }

      applyModeHostFileChangeDetectAction = _applyModeHostFileChangeDetectAction;
   }

   /**
    * Set ApplyModeHostFileChangeDetectAction using string representation of the value of it.
    * @param _ApplyModeHostFileChangeDetectAction_ the string value for ApplyModeHostFileChangeDetectAction
    * @throws com.ralrora.scm.common.configobject.ValidationException
    * when the string value is invalid.
    */
   public void setOptApplyModeHostFileChangeDetectActionValue(String _ApplyModeHostFileChangeDetectAction_)
      throws ValidationException {
      if (isReadonly()) {
         throw new Error("The schema object is got by readonly, can't be changed!");
      }

      // As with the DNS apply mode, null clears the field and the attribute is then omitted on
      // output.
      if (_ApplyModeHostFileChangeDetectAction_ == null) {
         applyModeHostFileChangeDetectAction = null;
         return;
      }
      if ("ADMIN".equals(_ApplyModeHostFileChangeDetectAction_)) {
         applyModeHostFileChangeDetectAction = ADMIN;
      } else
      if ("USER".equals(_ApplyModeHostFileChangeDetectAction_)) {
         applyModeHostFileChangeDetectAction = USER;
      } else {
         throw new ValidationException("BASHSystemChanges/ApplyModeHostFileChangeDetectAction: invalid attribute value:" + _ApplyModeHostFileChangeDetectAction_ + "!");
      }
   } // setOptApplyModeHostFileChangeDetectActionValue

   /**
    * The integer identifier of the object type.
    * @return the integer representation of the object type
    */
   public int getObjectType() {
      // A fixed identifier, the same for every instance and independent of the field values.
      return 327913; // int
   }

   /**
    * Validate the content/attributes of the object after imported/parsed.
    *
    * @throws com.ralrora.scm.common.configobject.ValidationException if some
    * necessary information is missing.
    */
   public void validate()
      throws ValidationException {

      // all the attributes this object MUST have are checked!

      if (dNSChangeDetectAction == null) {
         // Only presence is checked here. An out-of-range integer passes validate and fails when
         // export or serialize converts it to text.
         throw new ValidationException("BASHSystemChanges/DNSChangeDetectAction: attribute is required!");
      }

      if (hostFileChangeDetectAction == null) {
         throw new ValidationException("BASHSystemChanges/HostFileChangeDetectAction: attribute is required!");
      }

   } // validate

   /**
    * This function is defined by AbstractSchema.
    * Grow the Schema Object Tree.
    *
    * @param sonObject is the sub-object to place under this object.
    * @throws org.xml.sax.SAXException
    */
   public void placeSonObject(AbstractSchema sonObject)
      throws SAXException {
      // support none sub-element/sub-objects!

   } // AbstractSchema placeSonObject

   /**
    * This function is defined by AbstractSchema.
    * Not a content provider, text content is ignored.
    *
    * @param tContent is the CDATA/text of current element/TAG
    * @throws org.xml.sax.SAXException
    */
   public void putTextContent(String tContent)
      throws SAXException {

   } // putTextContent

   /**
    * This function is defined by AbstractSchema.
    * Process the XML attributes of the element.
    *
    * @param attris is the XML attributes of current element/TAG
    * @throws org.xml.sax.SAXException if an object is not initialized properly.
    */
   public void initByAttributes(Attributes attris)
      throws SAXException {
      // A read-only object makes the setters throw Error, which is neither a RuntimeException nor
      // an Exception. It therefore passes both catch clauses below unwrapped, while every
      // ValidationException and runtime failure leaves this method as a SAXException.
      try {
         String _str_attr_value_ = null;

         _str_attr_value_ = attris.getValue("Enabled");

         if (_str_attr_value_ != null) {
            // Only the exact text "1" gives TRUE. Any other present value, including "true", "yes"
            // or an empty string, gives FALSE. Export writes "1" or "0", so its own output
            // round-trips but other spellings are not preserved.
            enabled = "1".equals(_str_attr_value_)?Boolean.TRUE:Boolean.FALSE; // java.lang.Boolean
         }

         // checking required attribute: DNSChangeDetectAction:
         _str_attr_value_ = attris.getValue("DNSChangeDetectAction");

         // parse the XML attribute value of dNSChangeDetectAction from string to proper object
         if (_str_attr_value_ == null) {
            // Testing for null first gives the "attribute is required" message. The string setter
            // would also reject null, but only as an invalid value.
            throw new ValidationException("BASHSystemChanges/DNSChangeDetectAction: attribute is required!");
         }
         // Fields assigned before a failure keep their new values, for example Enabled. A parse
         // that throws here can leave the object partly initialised.
         setDNSChangeDetectActionValue(_str_attr_value_);


         _str_attr_value_ = attris.getValue("LockDNSChangeDetectAction");

         if (_str_attr_value_ != null) {
            lockDNSChangeDetectAction = "1".equals(_str_attr_value_)?Boolean.TRUE:Boolean.FALSE; // java.lang.Boolean
         }

         _str_attr_value_ = attris.getValue("ApplyModeDNSChangeDetectAction");

         // parse the XML attribute value of applyModeDNSChangeDetectAction from string to proper object
         if (_str_attr_value_ != null) {
            // Absence is filtered out first, so the setter's null branch is never reached from
            // here, and a present but invalid value throws.
            setOptApplyModeDNSChangeDetectActionValue(_str_attr_value_);
         }


         // checking required attribute: HostFileChangeDetectAction:
         _str_attr_value_ = attris.getValue("HostFileChangeDetectAction");

         // parse the XML attribute value of hostFileChangeDetectAction from string to proper object
         if (_str_attr_value_ == null) {
            throw new ValidationException("BASHSystemChanges/HostFileChangeDetectAction: attribute is required!");
         }
         // Same required check as DNSChangeDetectAction, so a missing host file action fails with
         // the "required" message.
         setHostFileChangeDetectActionValue(_str_attr_value_);


         _str_attr_value_ = attris.getValue("LockHostFileChangeDetectAction");

         if (_str_attr_value_ != null) {
            lockHostFileChangeDetectAction = "1".equals(_str_attr_value_)?Boolean.TRUE:Boolean.FALSE; // java.lang.Boolean
         }

         _str_attr_value_ = attris.getValue("ApplyModeHostFileChangeDetectAction");

         // parse the XML attribute value of applyModeHostFileChangeDetectAction from string to proper object
         if (_str_attr_value_ != null) {
            setOptApplyModeHostFileChangeDetectActionValue(_str_attr_value_);
         }


      } catch (RuntimeException e) {
         throw new SAXException(e); // Unify the Exception type.
      } catch (Exception e) {
         throw new SAXException(e); // Unify the Exception type.
      }
   } // initByAttributes

   /**
    * This function is defined by AbstractSchema.
    * Set this object by read-only mode! if the subclass defined any sub-objects it must
    * override this for set it's sub-objects by read-only too!
    */
   public void setReadonly() {
      // This object holds no sub-objects, so the superclass call is the whole change.
      super.setReadonly();

   } // setReadonly

   /**
    * This function is defined by AbstractSchema.
    * Checking the constrain relationships between this object and it's sub objects.
    *
    * @throws org.xml.sax.SAXException if there are any unsuitable relation(s) found.
    */
   public void checkIntegrity()
      throws SAXException {

   }

   /**
    * Import the object from an XML element(an object of proper DOM implementation).
    *
    * @param element The root element from where we should import it's data
    * @throws com.ralrora.scm.common.configobject.ValidationException if there
    * are any unsuitable parameter in element, if unsupported element's name encountered.
    */
   public void importFromElement(Element element)
      throws ValidationException {

      // only an element of this type can be imported
      if (!"BASHSystemChanges".equals(element.getNodeName())) {
         // The name comparison is exact, so an element with a prefix or different case is rejected
         // before any field changes.
         throw new ValidationException("BASHSystemChanges: can't import element(" + element.getNodeName() + ")!");
      }

      // iterate through defined attributes to pick all the attributes out:
      String _attr_value_ = null;

      // A null result is treated as an absent attribute, and the field is left as it is.
      _attr_value_ = XMLHelper.getAttribute(element, "Enabled");

      if (_attr_value_ != null) {
         enabled = "1".equals(_attr_value_)?Boolean.TRUE:Boolean.FALSE; // java.lang.Boolean
      }

      _attr_value_ = XMLHelper.getAttribute(element, "DNSChangeDetectAction");

      // parse the XML attribute value of dNSChangeDetectAction from string to proper object
      if (_attr_value_ == null) {
         throw new ValidationException("BASHSystemChanges/DNSChangeDetectAction: attribute is required!");
      }
      // An absent optional attribute leaves its field untouched. Importing into an object that
      // already holds values keeps the old ones rather than resetting them to null.
      setDNSChangeDetectActionValue(_attr_value_);

      _attr_value_ = XMLHelper.getAttribute(element, "LockDNSChangeDetectAction");

      if (_attr_value_ != null) {
         lockDNSChangeDetectAction = "1".equals(_attr_value_)?Boolean.TRUE:Boolean.FALSE; // java.lang.Boolean
      }

      _attr_value_ = XMLHelper.getAttribute(element, "ApplyModeDNSChangeDetectAction");

      // parse the XML attribute value of applyModeDNSChangeDetectAction from string to proper object
      if (_attr_value_ != null) {
         setOptApplyModeDNSChangeDetectActionValue(_attr_value_);
      }

      _attr_value_ = XMLHelper.getAttribute(element, "HostFileChangeDetectAction");

      // parse the XML attribute value of hostFileChangeDetectAction from string to proper object
      if (_attr_value_ == null) {
         throw new ValidationException("BASHSystemChanges/HostFileChangeDetectAction: attribute is required!");
      }
      setHostFileChangeDetectActionValue(_attr_value_);

      _attr_value_ = XMLHelper.getAttribute(element, "LockHostFileChangeDetectAction");

      if (_attr_value_ != null) {
         lockHostFileChangeDetectAction = "1".equals(_attr_value_)?Boolean.TRUE:Boolean.FALSE; // java.lang.Boolean
      }

      _attr_value_ = XMLHelper.getAttribute(element, "ApplyModeHostFileChangeDetectAction");

      // parse the XML attribute value of applyModeHostFileChangeDetectAction from string to proper object
      if (_attr_value_ != null) {
         setOptApplyModeHostFileChangeDetectActionValue(_attr_value_);
      }

   } // importFromElement

   /**
    * This function is defined by Transportable interface.
    * Export the object to an XML element(an object of proper DOM implementation).
    *
    * @param  doc The Document who will generate the element
    * @throws com.ralrora.scm.common.configobject.ValidationException if the
    * object is not valid.
    * @return Element an generated XML element as the root type of proper DOM implementation.
    */
   public Element exportToElement(Document doc)
      throws ValidationException {
      // Validation runs before any element is created, so a missing required action throws without
      // building anything. After it, the null checks for DNSChangeDetectAction and
      // HostFileChangeDetectAction always pass.
      this.validate();

      Element element = doc.createElement("BASHSystemChanges");

      if (enabled != null) {
         // Written as "1" or "0", which matches the import rule where only "1" reads as TRUE.
         element.setAttribute("Enabled", enabled.booleanValue()?"1":"0"); // attribute value
      }


      if (dNSChangeDetectAction != null) {
         element.setAttribute("DNSChangeDetectAction", getDNSChangeDetectActionValue()); // attribute value

      }


      if (lockDNSChangeDetectAction != null) {
         element.setAttribute("LockDNSChangeDetectAction", lockDNSChangeDetectAction.booleanValue()?"1":"0"); // attribute value
      }


      if (applyModeDNSChangeDetectAction != null) {
         element.setAttribute("ApplyModeDNSChangeDetectAction", getOptApplyModeDNSChangeDetectActionValue()); // attribute value

      }


      if (hostFileChangeDetectAction != null) {
         element.setAttribute("HostFileChangeDetectAction", getHostFileChangeDetectActionValue()); // attribute value

      }


      if (lockHostFileChangeDetectAction != null) {
         element.setAttribute("LockHostFileChangeDetectAction", lockHostFileChangeDetectAction.booleanValue()?"1":"0"); // attribute value
      }


      if (applyModeHostFileChangeDetectAction != null) {
         element.setAttribute("ApplyModeHostFileChangeDetectAction", getOptApplyModeHostFileChangeDetectActionValue()); // attribute value

      }


      // checking the sub elements: <...> (0, -1)
      Transportable t = null;
      // Every child must be a Transportable, or the cast throws ClassCastException. placeSonObject
      // in this class adds no children.
      Vector<?> v = getChildren();

      for (int i = 0; i < v.size(); i++) {
         t = (Transportable)v.get(i);
         // Each child builds its own element, running its own validation, and is appended in
         // vector order.
         element.appendChild(t.exportToElement(doc));
      }

      return element;
   } // exportToElement

   /**
    * This function is defined by Transportable interface.
    * Generating an XML document from the object.
    *
    * @param  os_for_xml_generating The output stream to save the object' data
    * @throws com.ralrora.scm.common.configobject.ValidationException when
    *         meet IOException or the object is not ready.
    */
   public void doSerialize(OutputStream os_for_xml_generating)
      throws ValidationException {
      try {
         this.validate();

         // Each attribute appends a trailing space, and the trim before writing removes the last
         // one. For example, Enabled TRUE, DNS BLOCK and host file LOG give <BASHSystemChanges
         // Enabled="1" DNSChangeDetectAction="BLOCK" HostFileChangeDetectAction="LOG"
         // NameSpace="agent"
         StringBuffer strAttrs = new StringBuffer("<BASHSystemChanges ");

         if (enabled != null) {
            strAttrs.append("Enabled=").append(enabled.booleanValue()?"\"1\" ":"\"0\" "); // attribute name and value
         }


         if (dNSChangeDetectAction != null) {
            strAttrs.append("DNSChangeDetectAction=\"").append(getDNSChangeDetectActionValue()).append("\" "); // attribute name and value
         }


         if (lockDNSChangeDetectAction != null) {
            strAttrs.append("LockDNSChangeDetectAction=").append(lockDNSChangeDetectAction.booleanValue()?"\"1\" ":"\"0\" "); // attribute name and value
         }


         if (applyModeDNSChangeDetectAction != null) {
            strAttrs.append("ApplyModeDNSChangeDetectAction=\"").append(getOptApplyModeDNSChangeDetectActionValue()).append("\" "); // attribute name and value
         }


         if (hostFileChangeDetectAction != null) {
            strAttrs.append("HostFileChangeDetectAction=\"").append(getHostFileChangeDetectActionValue()).append("\" "); // attribute name and value
         }


         if (lockHostFileChangeDetectAction != null) {
            strAttrs.append("LockHostFileChangeDetectAction=").append(lockHostFileChangeDetectAction.booleanValue()?"\"1\" ":"\"0\" "); // attribute name and value
         }


         if (applyModeHostFileChangeDetectAction != null) {
            strAttrs.append("ApplyModeHostFileChangeDetectAction=\"").append(getOptApplyModeHostFileChangeDetectActionValue()).append("\" "); // attribute name and value
         }


         // NameSpace is written only by doSerialize, never by exportToElement. The constructor
         // sets it to "agent", so it appears unless the field is later made null or blank.
         if ((nameSpace != null) && (nameSpace.trim().length() > 0)) {
            strAttrs.append("NameSpace=\"").append(nameSpace).append("\" "); // attribute name and value
         }

         // The opening tag is still unclosed at this point. The code below closes it, either as a
         // self-closing tag or with '>', depending on the children.
         os_for_xml_generating.write(strAttrs.toString().trim().getBytes("UTF-8"));

         /**
          * Checking the sub elements: <...> (0, -1).
          */
         boolean closed = false;
         Transportable t = null;
         Vector<?> v = getChildren();
         int cNum = v.size();

         // With no children the output is <BASHSystemChanges .../>. With children it is the open
         // tag, '>', each child's serialized form in vector order, and then the end tag.
         if (cNum > 0) {
            // write(int) writes a single byte, which is the UTF-8 form of '>' because it is ASCII.
            os_for_xml_generating.write('>');
            closed = true;

            for (int i = 0; i < v.size(); i++) {
               // Same cast rule as in exportToElement. Each child writes directly into the same
               // stream between '>' and the end tag.
               t = (Transportable)v.get(i);
               t.doSerialize(os_for_xml_generating);
            }
         }

         if (!closed) {
            os_for_xml_generating.write("/>".getBytes("UTF-8"));
         } else {
            os_for_xml_generating.write("</BASHSystemChanges>".getBytes("UTF-8"));
         }

      } catch (IOException e) {
         // Only the message of the IOException is carried over. Bytes already written stay in the
         // stream.
         throw new ValidationException(e.getMessage());
      }
   } // doSerialize
} // BASHSystemChanges
