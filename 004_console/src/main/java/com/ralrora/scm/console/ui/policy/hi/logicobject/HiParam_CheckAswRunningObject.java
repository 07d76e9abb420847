/*
 * Wraps the schema parameter for the running check, built with an AS_ANY type string or parsed
 * from the XML in an UnknownContent. The getter and setter pass straight through to the wrapped
 * object, which getSchemaObject hands out for saving or further editing.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_CheckAswRunning;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiParam_CheckAswRunningObject {

  public HiParam_CheckAswRunningObject() {
    this._param = this.createParam();
  }

  /**
   * Reads param.getContent() through AbstractSchema.readXML and casts it; each of the three
   * checked parse failures is logged, then rethrown as ConsoleException.
   */
  public HiParam_CheckAswRunningObject(UnknownContent param) throws
      ConsoleException {
    this._param = new HiParm_CheckAswRunning();

    try {
      this._param = (HiParm_CheckAswRunning) AbstractSchema.readXML(param.
                                                                    getContent());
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

  /**
   * Package-private field shared with the rest of the package; getSchemaObject returns this same
   * instance.
   */
  HiParm_CheckAswRunning _param;

  public HiParm_CheckAswRunning getSchemaObject() {
    return this._param;
  }

  public String getOptAswTypeString() {
    return this._param.getOptAswTypeString();
  }

  public void setOptAswTypeString(String type) {
    this._param.setOptAswTypeString(type);
  }

  // creates a parameter with default values
  private HiParm_CheckAswRunning createParam() {
    HiParm_CheckAswRunning param = new HiParm_CheckAswRunning();
    param.setOptAswTypeString("AS_ANY"); // the default value
    return param;
  }
}
