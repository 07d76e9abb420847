/*
 * Wraps the schema parameter for the installation check, either built with defaults or parsed from
 * the XML held in an UnknownContent, and exposes its type string and the schema object itself.
 * Setters write straight through to the wrapped parameter, so a change is visible in the object
 * that getSchemaObject returns.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_CheckAswInstallation;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiParam_CheckAswInstallationObject {

  public HiParam_CheckAswInstallationObject() {
    this._param = this.createParam();
  }

  /**
   * Parses param.getContent() with AbstractSchema.readXML and casts the result; a SAX, IO or
   * validation failure is logged and rethrown wrapped in ConsoleException, so the constructor
   * never completes with a failed parse.
   */
  public HiParam_CheckAswInstallationObject(UnknownContent param) throws
      ConsoleException {
    this._param = new HiParm_CheckAswInstallation();

    try {
      this._param = (HiParm_CheckAswInstallation) AbstractSchema.readXML(param.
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
   * Package-private, so classes in this package can reach the wrapped schema object directly as
   * well as through getSchemaObject.
   */
  HiParm_CheckAswInstallation _param;

  public HiParm_CheckAswInstallation getSchemaObject() {
    return this._param;
  }

  public String getOptAswTypeString() {
    return this._param.getOptAswTypeString();
  }

  public void setOptAswTypeString(String type) {
    this._param.setOptAswTypeString(type);
  }

  // creates a parameter with default values
  private HiParm_CheckAswInstallation createParam() {
    HiParm_CheckAswInstallation param = new HiParm_CheckAswInstallation();
    param.setOptAswTypeString("AS_ANY"); // the default value
    return param;
  }
}
