/*
 * Wraps the schema parameter for the installation check, created empty or parsed from the XML in
 * an UnknownContent. The type string is written as given and read back through
 * HIUtility.validateAvTypeString; getSchemaObject exposes the wrapped object itself.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.ui.policy.hi.HIUtility;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_CheckAvInstallation;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiParam_CheckAvInstallationObject {
  public HiParam_CheckAvInstallationObject() {
    this._param = this.createParam();
  }

  /**
   * Parses param.getContent() with AbstractSchema.readXML and casts it; each checked parse failure
   * is logged and rethrown wrapped in ConsoleException.
   */
  public HiParam_CheckAvInstallationObject(UnknownContent param) throws
      ConsoleException {
    this._param = new HiParm_CheckAvInstallation();
    try {
      this._param = (HiParm_CheckAvInstallation) AbstractSchema.readXML(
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

  /**
   * Package-private, so it is reachable from elsewhere in the package as well as through
   * getSchemaObject.
   */
  HiParm_CheckAvInstallation _param;

  public HiParm_CheckAvInstallation getSchemaObject() {
    return this._param;
  }

  public String getOptAvTypeString() {
    // Reads go through HIUtility.validateAvTypeString, so the result can differ from the raw
    // stored value.
    return HIUtility.validateAvTypeString(this._param.getOptAvTypeString());
  }

  public void setOptAvTypeString(String type) {
    this._param.setOptAvTypeString(type);
  }

  // creates a parameter with default values
  private HiParm_CheckAvInstallation createParam() {
    return new HiParm_CheckAvInstallation();
  }
}
