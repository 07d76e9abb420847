/*
 * Adapts MacGeneralScanSettings for the UI; the constructor replaces a null argument with a new
 * settings object. Each getter returns the explicit Opt value, or the schema's Def value when Opt
 * is null, and each setter writes the Opt value. The compressed-files wrapper is built lazily on
 * first request and then cached for later calls.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.schema.CompressedFiles;
import com.ralrora.scm.common.configobject.schema.MacGeneralScanSettings;

public class MacGeneralScanSettingsObject
{

  private MacGeneralScanSettings macGenScanSettings;
  /**
   * Stays null until the first call to getCompressedFilesObject, and from then on holds the same
   * wrapper.
   */
  private CompressedFilesObject cmpFilesObj = null;

  public MacGeneralScanSettingsObject(MacGeneralScanSettings macGenScanSettings)
  {
    // With a null argument, a new settings object takes its place, so the field is never null.
    if (macGenScanSettings == null)
    {
      macGenScanSettings = new MacGeneralScanSettings();
    }
    this.macGenScanSettings = macGenScanSettings;
  }

  public MacGeneralScanSettings getSchemaObject()
  {
    return this.macGenScanSettings;
  }

  public void setAllowScanSnooze(boolean isAllowScanSnooze)
  {
    macGenScanSettings.setOptAllowScanSnooze(isAllowScanSnooze);
  }

  public boolean getAllowScanSnooze()
  {
    // An unset option yields the schema default, and the same fallback is used by the three
    // boolean getters that follow.
    if (null == macGenScanSettings.getOptAllowScanSnooze())
    {
      return macGenScanSettings.getDefAllowScanSnooze();
    }
    return macGenScanSettings.getOptAllowScanSnooze();
  }

  public void setAllowScanCancel(boolean isAllowScanCancel)
  {
    macGenScanSettings.setOptAllowScanCancel(isAllowScanCancel);
  }

  public boolean getAllowScanCancel()
  {
    if (null == macGenScanSettings.getOptAllowScanCancel())
    {
      return macGenScanSettings.getDefAllowScanCancel();
    }
    return macGenScanSettings.getOptAllowScanCancel();
  }

  public void setAutoRepairInfectedFiles(boolean isAutoRepairInfectedFiles)
  {
    macGenScanSettings.setOptAutoRepairInfectedFiles(isAutoRepairInfectedFiles);
  }

  public boolean getAutoRepairInfectedFiles()
  {
    if (null == macGenScanSettings.getOptAutoRepairInfectedFiles())
    {
      return macGenScanSettings.getDefAutoRepairInfectedFiles();
    }
    return macGenScanSettings.getOptAutoRepairInfectedFiles();
  }

  public void setQuarantineUnrepairableFiles(boolean isQuarantineUnrepairableFiles)
  {
    macGenScanSettings.setOptQuarantineUnrepairableFiles(
        isQuarantineUnrepairableFiles);
  }

  public boolean getQuarantineUnrepairableFiles()
  {
    if (null == macGenScanSettings.getOptQuarantineUnrepairableFiles())
    {
      return macGenScanSettings.getDefQuarantineUnrepairableFiles();
    }
    return macGenScanSettings.getOptQuarantineUnrepairableFiles();
  }

  /**
   * Returns an Integer, so the stored or default value is passed on boxed, without unboxing.
   */
  public Integer getScanResultsDisplay()
  {
    if (null == macGenScanSettings.getOptScanResultsDisplay())
    {
      return macGenScanSettings.getDefScanResultsDisplay();
    }
    return macGenScanSettings.getOptScanResultsDisplay();
  }

  public void setScanResultsDisplay(Integer scanOption)
  {
    macGenScanSettings.setOptScanResultsDisplay(scanOption);
  }

  public CompressedFilesObject getCompressedFilesObject()
  {
    // The first call builds the wrapper. If the schema has no CompressedFiles yet, a new one is
    // attached to the settings before it is wrapped, so edits made through the wrapper land in
    // this schema object.
    if(null == cmpFilesObj) {
      CompressedFiles cmpFiles = macGenScanSettings.getOptCompressedFiles();
      if(null == cmpFiles) {
        cmpFiles = new CompressedFiles();
        macGenScanSettings.setOptCompressedFiles(cmpFiles);
      }
      cmpFilesObj = new CompressedFilesObject(cmpFiles);
    }
    return cmpFilesObj;
  }

}
