/*
 * Edits the update-server URL of the logged-in user's domain. The factory loads that domain by the
 * GUID in the login information and wraps its update settings, or a new empty settings object if
 * it has none. Changes stay in memory until saveOnlineUpdateSchedule merges the domain back.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.HiOnlineUpdate;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

public class HiOnlineUpdateObject {
  private HiOnlineUpdate updateObj ;
  /**
   * getUpdateUrl returns this default while the settings object holds no URL.
   */
  private String updatedUrl = "https://updates.example/notify/hiupdate/hilibinfo.txt";
  private SemDomain domain;

  private HiOnlineUpdateObject(SemDomain domain, HiOnlineUpdate obj){
    this.domain = domain;
    updateObj = obj;
  }

  public static HiOnlineUpdateObject getHiOnlineUpdateObject()throws ConsoleException{
    DataobjectManager ms = DataobjectManager.getInstance();
    SemDomain domain = (SemDomain)ms.getObjectByGUID("SemDomain", ms.getLoginInformation().getOptDomainGUID());
    HiOnlineUpdate obj = domain.getOptHiOnlineUpdate();

    // This fresh object is detached; setUpdateUrl attaches it to the domain.
    if(obj == null){
      obj = new HiOnlineUpdate();
    }

    return new HiOnlineUpdateObject(domain, obj);
  }

  public String getUpdateUrl(){
    String url = updateObj.getUpdateUrl();

    if(url == null){
      url = updatedUrl;
    }
    return url;
  }

  public void setUpdateUrl(String url){
    updatedUrl = url;

    updateObj.setUpdateUrl(url);

    // Only attach when the domain has none, so an existing settings object is kept.
    if(domain.getOptHiOnlineUpdate() == null){
      domain.setOptHiOnlineUpdate(updateObj);
    }
  }

  public void saveOnlineUpdateSchedule()throws ConsoleException{
    DataobjectManager pm = DataobjectManager.getInstance();
    // setUpdateUrl edits reach storage only through this merge.
    pm.updateSemDomain("Merge",domain);
  }
}
