/*
 * Holds the installation option and auto-upgrade content option that travel with a software
 * package, as a plain mutable bean with no validation; either field stays null until its setter is
 * called.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.schema.AutoUpgradeContentOption;
import com.ralrora.scm.common.configobject.schema.InstallationOption;

public class PackageExtraInfo {
  private InstallationOption installationOption;
  private AutoUpgradeContentOption autoUpgradeContentOption;

  public InstallationOption getInstallationOption() {
    return installationOption;
  }

  public void setInstallationOption(InstallationOption option) {
    installationOption = option;
  }

  public AutoUpgradeContentOption getAutoUpgradeContentOption() {
    return autoUpgradeContentOption;
  }

  public void setAutoUpgradeContentOption(AutoUpgradeContentOption option) {
    autoUpgradeContentOption = option;
  }
}
