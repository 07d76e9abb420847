/*
 * Adapts a language-mask schema parameter to OSObject values. It is created with an empty mask or
 * parsed from the XML in an UnknownContent; getOSObject builds an OSObject from the mask, and
 * setOSObject writes one back only when it differs from the current value.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_CheckOSLanguage;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * <P>Description: HiParam_CheckOSLanguage is the new HIParameterObject for HiParm_CheckOSLanguage.</p>
 */
public class HiParam_CheckOSLanguage {

  /**
   * The no-argument constructor keeps this instance.
   */
  private HiParm_CheckOSLanguage _param = new HiParm_CheckOSLanguage();

  public HiParam_CheckOSLanguage() {
    // if this is a new object,set default value.
	 this._param.setLanguageMask("");
  }

  /**
   * Parses param.getContent() with AbstractSchema.readXML and casts it; SAX, IO and validation
   * failures are logged and rethrown wrapped in ConsoleException.
   */
  public HiParam_CheckOSLanguage(UnknownContent param) throws ConsoleException {
    try {
      this._param = (HiParm_CheckOSLanguage) AbstractSchema.readXML(param.getContent());
	}
	catch (SAXException e) {
      LoggerUtilities.logException(e);
	  throw new ConsoleException(e);
    }
    catch (IOException e) {
      LoggerUtilities.logException(e);
      throw new ConsoleException(e);
    }
    catch (ValidationException e) {
      LoggerUtilities.logException(e);
      throw new ConsoleException(e);
    }
  }


  public HiParm_CheckOSLanguage getSchemaObject() {
	return this._param;
  }


  /**
   * Builds a new OSObject from the mask on every call, so changes to the returned object reach the
   * parameter only when it is passed back to setOSObject.
   */
  public OSObject getOSObject(){
	  String langMask = this._param.getLanguageMask();
	  return new OSObject(langMask);
  }

  /**
   * Compares against a fresh OSObject from the current mask using OSObject.equals; it returns
   * false and leaves the mask alone when they match, otherwise it stores newValue.getOSString()
   * and returns true so the caller can tell that something changed.
   */
  public boolean setOSObject(OSObject newValue) {
    OSObject oldValue = this.getOSObject();
    if(oldValue.equals(newValue)){ //value not changed, return false
      return false;
    }
    else{
      this._param.setLanguageMask(newValue.getOSString());
      return true;
    }
  }
}
