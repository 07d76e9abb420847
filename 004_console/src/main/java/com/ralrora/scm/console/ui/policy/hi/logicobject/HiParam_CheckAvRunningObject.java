/*
 * Wraps the schema parameter for the running check, created empty or parsed from the XML in an
 * UnknownContent. The setter writes the type string as given, the getter returns it through
 * HIUtility.validateAvTypeString, and getSchemaObject hands out the wrapped object itself.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.ui.policy.hi.HIUtility;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_CheckAvRunning;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiParam_CheckAvRunningObject {
  public HiParam_CheckAvRunningObject() {
    this._param = this.createParam();
  }

  /**
   * Uses AbstractSchema.readXML on param.getContent() and casts the result; SAX, IO and validation
   * errors are logged and rethrown as ConsoleException.
   */
  public HiParam_CheckAvRunningObject(UnknownContent param) throws
      ConsoleException {
    this._param = new HiParm_CheckAvRunning();
    try {
      this._param = (HiParm_CheckAvRunning) AbstractSchema.readXML(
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

  HiParm_CheckAvRunning _param;

  public HiParm_CheckAvRunning getSchemaObject() {
    return this._param;
  }

  public String getOptAvTypeString() {
    // Passes the stored value through HIUtility.validateAvTypeString before returning it.
    return HIUtility.validateAvTypeString(this._param.getOptAvTypeString());
  }

  public void setOptAvTypeString(String type) {
    this._param.setOptAvTypeString(type);
  }

  // creates a parameter with default values
  private HiParm_CheckAvRunning createParam() {
    return new HiParm_CheckAvRunning();
  }
}
