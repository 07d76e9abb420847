/*
 * Wraps the schema parameter for the infected check, created empty or parsed from the XML in an
 * UnknownContent. Reads of the type string go through HIUtility.validateAvTypeString, while writes
 * store the given string unchanged in the wrapped object.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.ui.policy.hi.HIUtility;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParam_CheckAvInfected;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiParam_CheckAvInfectedObject {
  HiParam_CheckAvInfected _param;

  public HiParam_CheckAvInfectedObject() {
    this._param = this.createParam();
  }

  /**
   * Runs param.getContent() through AbstractSchema.readXML and casts it; SAX, IO and validation
   * failures are logged, then rethrown as ConsoleException.
   */
  public HiParam_CheckAvInfectedObject(UnknownContent param) throws
      ConsoleException {
    this._param = new HiParam_CheckAvInfected();
    try {
      this._param = (HiParam_CheckAvInfected) AbstractSchema.readXML(
          param.getContent());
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

  public HiParam_CheckAvInfected getSchemaObject() {
    return this._param;
  }

  /**
   * The returned string comes from HIUtility.validateAvTypeString rather than from the field
   * directly, so it need not equal what setOptAvTypeString stored.
   */
  public String getOptAvTypeString() {
    return HIUtility.validateAvTypeString(this._param.getOptAvTypeString());
  }

  public void setOptAvTypeString(String type) {
    this._param.setOptAvTypeString(type);
  }

  // creates a parameter with default values
  private HiParam_CheckAvInfected createParam() {
    // No type string is set here, unlike the Asw wrappers, which start with AS_ANY.
    return new HiParam_CheckAvInfected();
  }
}
