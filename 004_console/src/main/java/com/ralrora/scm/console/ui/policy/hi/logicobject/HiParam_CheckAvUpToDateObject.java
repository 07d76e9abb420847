/*
 * Wraps the schema parameter for the up-to-date check, holding a type string and signature age and
 * date criteria, created with defaults or parsed from the XML in an UnknownContent. Reads of the
 * type string go through HIUtility.validateAvTypeString, and all other getters and setters pass
 * straight through, so edits show in getSchemaObject's result.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.ui.policy.hi.HIUtility;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.AvSignatureAgeCriteria;
import com.ralrora.scm.hi.library.AvSignatureDateCriteria;
import com.ralrora.scm.hi.library.HiParm_CheckAvUpToDate;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiParam_CheckAvUpToDateObject {
  HiParm_CheckAvUpToDate _param;

  public HiParam_CheckAvUpToDateObject() {
    this._param = this.createParam();
  }

  /**
   * Parses param.getContent() with AbstractSchema.readXML and casts it; the three checked parse
   * failures are each logged, then rethrown inside ConsoleException.
   */
  public HiParam_CheckAvUpToDateObject(UnknownContent param) throws
      ConsoleException {
    this._param = new HiParm_CheckAvUpToDate();
    try {
      this._param = (HiParm_CheckAvUpToDate) AbstractSchema.readXML(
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

  public HiParm_CheckAvUpToDate getSchemaObject() {
    return this._param;
  }

  public String getOptAvTypeString() {
    // The stored type string is returned through HIUtility.validateAvTypeString, not as written by
    // setOptAvTypeString.
    return HIUtility.validateAvTypeString(this._param.getOptAvTypeString());
  }

  public AvSignatureAgeCriteria getOptAvSignatureAgeCriteria() {
    return this._param.getOptAvSignatureAgeCriteria();
  }

  public AvSignatureDateCriteria getOptAvSignatureDateCriteria() {
    return this._param.getOptAvSignatureDateCriteria();
  }

  public void setOptAvTypeString(String type) {
    this._param.setOptAvTypeString(type);
  }

  public void setOptAvSignatureAgeCriteria(AvSignatureAgeCriteria criteria) {
    this._param.setOptAvSignatureAgeCriteria(criteria);
  }

  public void setOptAvSignatureDateCriteria(AvSignatureDateCriteria criteria) {
    this._param.setOptAvSignatureDateCriteria(criteria);
  }

  // creates a parameter with default values
  private HiParm_CheckAvUpToDate createParam() {
    HiParm_CheckAvUpToDate param = new HiParm_CheckAvUpToDate();
    // The default age criteria is disabled, uses LESS_THAN with an age value of 604800, and is
    // attached to the parameter; no type string or date criteria is set.
    AvSignatureAgeCriteria ageCriteria = new AvSignatureAgeCriteria();
    ageCriteria.setOptEnable(Boolean.FALSE);
    ageCriteria.setAgeOperator(AvSignatureAgeCriteria.LESS_THAN);
    ageCriteria.setAgeValue(604800L);
    param.setOptAvSignatureAgeCriteria(ageCriteria);
    return param;
  }
}
