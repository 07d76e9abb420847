/*
 * Wraps the schema parameter for the up-to-date check: a type string plus signature age and date
 * criteria. It is built either with defaults or by parsing the XML in an UnknownContent, and every
 * getter and setter reads or writes the wrapped object directly, so getSchemaObject always
 * reflects the latest edits.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.AswSignatureAgeCriteria;
import com.ralrora.scm.hi.library.AswSignatureDateCriteria;
import com.ralrora.scm.hi.library.HiParm_CheckAswUpToDate;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.IOException;

import org.xml.sax.SAXException;

public class HiParam_CheckAswUpToDateObject {
  HiParm_CheckAswUpToDate _param;

  public HiParam_CheckAswUpToDateObject() {
    this._param = this.createParam();
  }

  /**
   * Parses param.getContent() with AbstractSchema.readXML and casts the result; SAX, IO and
   * validation errors are each logged and rethrown inside ConsoleException.
   */
  public HiParam_CheckAswUpToDateObject(UnknownContent param) throws
      ConsoleException {
    this._param = new HiParm_CheckAswUpToDate();

    try {
      this._param = (HiParm_CheckAswUpToDate) AbstractSchema.readXML(
          param.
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

  public HiParm_CheckAswUpToDate getSchemaObject() {
    return this._param;
  }

  public String getOptAswTypeString() {
    return this._param.getOptAswTypeString();
  }

  /**
   * Returns the wrapped object's age criteria itself, so edits to it change the parameter.
   */
  public AswSignatureAgeCriteria getOptAvSignatureAgeCriteria() {
    return this._param.getOptAswSignatureAgeCriteria();
  }

  /**
   * createParam sets no date criteria, so on a default-built object this returns whatever the
   * schema class holds when none was set.
   */
  public AswSignatureDateCriteria getOptAvSignatureDateCriteria() {
    return this._param.getOptAswSignatureDateCriteria();
  }

  public void setOptAswTypeString(String type) {
    this._param.setOptAswTypeString(type);
  }

  public void setOptAswSignatureAgeCriteria(AswSignatureAgeCriteria criteria) {
    this._param.setOptAswSignatureAgeCriteria(criteria);
  }

  public void setOptAswSignatureDateCriteria(AswSignatureDateCriteria criteria) {
    this._param.setOptAswSignatureDateCriteria(criteria);
  }

  // creates a parameter with default values
  private HiParm_CheckAswUpToDate createParam() {
    HiParm_CheckAswUpToDate param = new HiParm_CheckAswUpToDate();
    param.setOptAswTypeString("AS_ANY"); // the default value
    // The default age criteria is switched off, uses LESS_THAN with an age value of 604800, and is
    // attached to the new parameter; the date criteria is left unset.
    AswSignatureAgeCriteria ageCriteria = new AswSignatureAgeCriteria();
    ageCriteria.setOptEnable(Boolean.FALSE);
    ageCriteria.setAgeOperator(AswSignatureAgeCriteria.LESS_THAN);
    ageCriteria.setAgeValue(604800L);
    param.setOptAswSignatureAgeCriteria(ageCriteria);
    return param;
  }
}
