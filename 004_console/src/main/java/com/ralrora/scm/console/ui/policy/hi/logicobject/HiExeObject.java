/*
 * Holds one on/off flag and one command string, with plain getters and setters and a
 * field-by-field comparison; the no-argument constructor starts disabled with an empty command.
 */
package com.ralrora.scm.console.ui.policy.hi.logicobject;

import com.ralrora.scm.console.handler.PolicyHandler;

/**
 * <P>Description: HiExeObject represents enableExecute and executeLine
 * property in a HiEXECUTEObject. </p>
 * <p>boolean enableExecute: indicating whether this executeLine
 * should be executed.</p>
 * <p>String executeLine:command to execute.</p>
 */
public class HiExeObject {
  private boolean enableExecute;
  private String executeLine;

  public HiExeObject() {
    enableExecute = false;
    executeLine = "";
  }

  public HiExeObject(boolean e, String line) {
    this.enableExecute = e;
    this.executeLine = line;
  }

  public boolean getEnableExe() {
    return this.enableExecute;
  }

  public void setEnableExe(boolean newValue) {
    this.enableExecute = newValue;
  }

  public String getCmd() {
    return this.executeLine;
  }

  public void setCmd(String newValue) {
    this.executeLine = newValue;
  }

  /**
   * Compares the flag first, then the command through PolicyHandler.compareTwoObject, where any
   * non-zero result counts as a difference; only this overload looks at contents.
   */
  public boolean equals(HiExeObject other) {
    if (this.enableExecute != other.enableExecute) {
      return false;
    }
    if (PolicyHandler.compareTwoObject(this.executeLine, other.executeLine) != 0) {
      return false;
    }
    return true;
  }

  /**
   * Delegates to Object identity, so a call typed as Object, including one made by a collection,
   * treats two instances with equal fields as unequal; hashCode is identity-based to match.
   */
  public boolean equals(Object obj) {
    return super.equals(obj);
  }

  public int hashCode() {
    return super.hashCode();
  }
}
