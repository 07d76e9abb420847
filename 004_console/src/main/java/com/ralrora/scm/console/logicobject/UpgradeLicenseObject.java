/*
 * Presents an upgrade license as a console tree item of type LICENSE_UPGRADE, identified by the
 * license's id and named after its expiry date. The plain getters each read one field of the
 * wrapped license and return 0, 0L or "" when the wrapper holds null. Grace count, expiry and
 * warning dates come from LicenseUtils, and getName puts the formatted expiry into a localized
 * message pattern.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.UpgradeLicense;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.license.LicenseUtils;

import java.text.MessageFormat;

/**
 * Tree item wrapping an upgrade license.
 */
public class UpgradeLicenseObject extends AbstractUIObject implements TreeItem{

  /**
   * Set once in the constructor and never replaced; a null value is accepted, and the field
   * getters test for it.
   */
  private UpgradeLicense upgradeLicense ;
  public UpgradeLicenseObject(UpgradeLicense licenseObject){
    this.upgradeLicense = licenseObject ;
  }

  public UpgradeLicense getUpgradeLicense(){
      return upgradeLicense ;
  }
  
  /**
   * Gives the license's meter count, or 0 when no license is wrapped, so a zero result is
   * ambiguous.
   */
  public int getCount(){
    if(upgradeLicense!=null){
      return upgradeLicense.getOptMeterCount();
    }else{
      return 0;
    }
  }

  public long getStartDate(){
    if(upgradeLicense!=null){
      return upgradeLicense.getOptStartDate();
    }else{
      return 0l;
    }
  }

  public long getEndDate(){
    if(upgradeLicense!=null){
      return upgradeLicense.getOptEndDate();
    }else{
      return 0l;
    }
  }
  
  public int getGraceCountPct(){
      if (upgradeLicense != null){
          return upgradeLicense.getOptGraceCountPct();
      }else{
          return 0;
      }
  }
    
  /**
   * Not read from the license: every instance returns the same text, found under the
   * "UpgradeLicenseObject.serial" bundle key.
   */
  public String  getSerialNumber(){
    String msg = MessageResources.getInstance().getString(
        "com.ralrora.scm.console.logicobject.logicobject", 
        "UpgradeLicenseObject.serial");
    return  msg;
  }
  
  public String getFulfillmentID(){
      if (upgradeLicense != null){
          return upgradeLicense.getOptFulfillmentID();
      }else{
          return "";
      }
  }
  
  public String getSerialID(){
      if (upgradeLicense != null){
          return upgradeLicense.getOptSerialID();
      }else{
          return "";
      }
  }
  
  /**
   * Both policy getters return long, so their int 0 fallback is widened.
   */
  public long getWarnPolicy(){
      if (upgradeLicense != null){
          return upgradeLicense.getOptWarnPolicy();
      }else{
        return 0;
      }
  }
  
  public long getGracePolicy(){
      if (upgradeLicense != null){
          return upgradeLicense.getOptGracePolicy();
      }else{
          return 0;
      }
  }
  
  public String getProductID(){
      if (upgradeLicense != null){
          return upgradeLicense.getOptProductID();
      }else{
          return "";
      }
  }
  
  public String getProductType(){
      if (upgradeLicense != null){
          return upgradeLicense.getOptProductType();
      }else{
          return "";
      }
  }
  
  public String getProductName(){
      if (upgradeLicense != null){
          return upgradeLicense.getOptProductName();
      }else{
          return "";
      }
  }
  
  public String getVersion(){
      if (upgradeLicense != null){
          return upgradeLicense.getOptVersion();
      }else{
          return "";
      }
  }
  
  /**
   * When no license is wrapped this returns null, not "", which differs from the string field
   * getters.
   */
  public String getId(){
    if(upgradeLicense!=null){
      return upgradeLicense.getId();
    }else{
      return null;
    }
  }
  
  /**
   * The three derived values hand the wrapped license straight to LicenseUtils, so what happens
   * for a null license is decided there.
   */
  public int getGraceCount(){
      return LicenseUtils.getGraceCount(getUpgradeLicense());
  }
  
  public long getExpireDate(){
      return LicenseUtils.getExpireDate(getUpgradeLicense());
  }
  
  public long getWarnDate(){
      return LicenseUtils.getWarnDate(getUpgradeLicense());
  }
  
  public int getItemType(){
    return LICENSE_UPGRADE;
  }
 
  
  /**
   * For example, if the pattern were "Upgrade (expires {0})", the result is that text with {0}
   * replaced by the expiry date from getExpireDate, formatted by getDateStr.
   */
  public String getName(){
    String msg = null;
    Object[] obj = {getDateStr(getExpireDate())};
    msg = MessageResources.getInstance().getString(
        "com.ralrora.scm.console.logicobject.logicobject", 
        "UpgradeLicenseObject.name");
    return MessageFormat.format(msg, obj);
  }
 
  /**
   * Uses LicenseUtils.getDateStrInyyyy, so dates in names here match those produced by the same
   * helper elsewhere.
   */
  public static String getDateStr(long date){
      return LicenseUtils.getDateStrInyyyy(date);
  }
 
}
