/*
 * Reads and writes the company information held on the configuration root obtained from the
 * DataobjectManager singleton. The two read methods fetch the root and return its optional company
 * information, or its trimmed name. On a ConsoleException they show a localized error dialog over
 * the main frame and, when the exception asks for it, return the user to the login panel, rather
 * than propagating the error. The update method puts new company information on the root and
 * submits the whole root with a Merge update, rethrowing any failure as a ConsoleException.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.schema.CompanyInformation;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * This class provides controller/handler functions for company information
 */
public class CompanyInformationHandler extends AbstractHandler {
  /**
   * Get company name.
   * 
   * @return Company name
   */
  public static String getCompanyName() {
    // An empty string, never null, is returned whenever no name can be produced, so callers can
    // use the result directly.
    String companyName = "";
    DataobjectManager data = DataobjectManager.getInstance();
    CompanyInformation companyInfo = null;
    try {
      SemConfigRoot semConfigRoot = data.getSemConfigRoot();
      companyInfo = semConfigRoot.getOptCompanyInformation();
      if (companyInfo == null) {
        return "";
      } else {
        companyName = companyInfo.getOptCompanyName();
      }
    } catch (ConsoleException ex) {
      // The exception text is the only argument formatted into the localized pattern.
      Object[] args = { ex.getMessage() };
      String pattern = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
          "CompanyInformationHandler.dataCannotBeRetrieved");
      String text = MessageFormat.format(pattern, args);
      String title = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
          "CompanyInformationHandler.errorTitle");
      JOptionPane.showMessageDialog(Manager.getFrame(), text, title, JOptionPane.ERROR_MESSAGE);
      // The relogin check runs after the dialog closes; either way the caller gets an empty name.
      if (ex.needRelogin()) Manager.getFrame().showLoginPanel();
      return "";
    }
    // A stored name of "  Example Co  " comes back as "Example Co", and a null name becomes empty.
    return companyName == null ? "" : companyName.trim();
  }

  /**
   * Get Company Info.
   * 
   * @return CompanyInformation object
   */
  public static CompanyInformation getCompanyInformation() {
    DataobjectManager data = DataobjectManager.getInstance();
    // Null is returned both when the root has no company information and after a reported error,
    // so callers cannot tell the two apart.
    CompanyInformation companyInfo = null;
    try {
      SemConfigRoot semConfigRoot = data.getSemConfigRoot();
      companyInfo = semConfigRoot.getOptCompanyInformation();
    } catch (ConsoleException ex) {
      Object[] args = { ex.getMessage() };
      String pattern = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
          "CompanyInformationHandler.dataCannotBeRetrieved");
      String text = MessageFormat.format(pattern, args);
      String title = MessageResources.getInstance().getString("com.ralrora.scm.console.handler.handler",
          "CompanyInformationHandler.errorTitle");
      JOptionPane.showMessageDialog(Manager.getFrame(), text, title, JOptionPane.ERROR_MESSAGE);
      if (ex.needRelogin()) Manager.getFrame().showLoginPanel();
    }
    return companyInfo;
  }

  /**
   * Update company info.
   * 
   * @param companyInfo
   *          company info
   * @throws ConsoleException
   *           error on update company info
   */
  public static void updateCompanyInformation(CompanyInformation companyInfo) throws ConsoleException {
    DataobjectManager data = DataobjectManager.getInstance();
    try {
      SemConfigRoot semConfigRoot = data.getSemConfigRoot();
      // The change is made on the root object first and only reaches the data manager through the
      // Merge update that follows.
      semConfigRoot.setOptCompanyInformation(companyInfo);
      data.updateObject("Merge", semConfigRoot);
    } catch (ConsoleException ce) {
      // ConsoleExceptions pass through unchanged, which keeps their relogin flag; any other
      // throwable is printed and wrapped.
      throw ce;
    } catch (Throwable ex) {
      ex.printStackTrace();
      throw new ConsoleException(ex);
    }
  }
}
