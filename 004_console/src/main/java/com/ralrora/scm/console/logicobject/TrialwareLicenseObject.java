/*
 * Adapts a trialware license to the console tree as an item of type LICENSE_TRIALWARE, keyed by
 * the license's own id and labelled with its expiry date. Each direct getter reads one field of
 * the wrapped license and returns 0, 0L or an empty string when the object was built with null.
 * Grace count, expiry date and warning date are worked out by LicenseUtils from the wrapped
 * license.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.TrialwareLicense;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.license.LicenseUtils;

import java.text.MessageFormat;

/**
 * Tree item wrapping a trialware license.
 */
public class TrialwareLicenseObject extends AbstractUIObject implements TreeItem{

  /**
   * The wrapped license, set only by the constructor; it may be null, and every direct getter
   * checks for that before reading it.
   */
  private TrialwareLicense twLicense ;
  public TrialwareLicenseObject(TrialwareLicense licenseObject){
    this.twLicense = licenseObject ;
  }

  public TrialwareLicense getTrialwareLicense(){
    return twLicense ;
  }

  /**
   * Returns 0 with no license, so a caller cannot tell a missing license from one whose meter
   * count is zero.
   */
  public int getCount(){
    if(twLicense!=null){
      return twLicense.getOptMeterCount();
    }else{
      return 0;
    }
  }

  public long getStartDate(){
    if(twLicense!=null){
      return twLicense.getOptStartDate();
    }else{
      return 0l;
    }
  }

  public long getEndDate(){
    if(twLicense!=null){
      return twLicense.getOptEndDate();
    }else{
      return 0l;
    }
  }
  
  public int getGraceCountPct(){
      if (twLicense != null){
          return twLicense.getOptGraceCountPct();
      }else{
          return 0;
      }
  }
  
  /**
   * Ignores the wrapped license and returns fixed localized text from the logicobject resource
   * bundle, so it gives the same value for every instance, even one built with null.
   */
  public String getSerialNumber(){
      String  msg = MessageResources.getInstance().getString(
          "com.ralrora.scm.console.logicobject.logicobject", 
          "TrialwareLicenseObject.serial");
      return msg;
  }
  
  public String getFulfillmentID(){
      if(twLicense != null){
          return twLicense.getOptFulfillmentID();
      }else{
          return "";
      }
  }
  
  public String getSerialID(){
      if (twLicense != null){
          return twLicense.getOptSerialID();
      }else{
          return "";
      }
  }

  /**
   * The int 0 fallback is widened to long to match the return type.
   */
  public long getWarnPolicy(){
      if (twLicense != null){
          return twLicense.getOptWarmPolicy();
      }else{
        return 0;
      }
  }
  
  public long getGracePolicy(){
      if (twLicense != null){
          return twLicense.getOptGracePoicy();
      }else{
          return 0;
      }
  }

  public String getVersion(){
      if (twLicense != null){
          return twLicense.getOptVersion();
      }else{
          return "";
      }
  }
  
  public String getProductID(){
      if (twLicense != null){
          return twLicense.getOptProductID();
      }else{
          return "";
      }
  }
  
  public String getProductType(){
      if (twLicense != null){
          return twLicense.getOptProductType();
      }else{
          return "";
      }
  }

  public String getProductName(){
      if(twLicense!= null){
          return twLicense.getOptProductName();
      }else{
          return "";
      }
  }
  
  /**
   * Returns null rather than an empty string when no license is wrapped, unlike the text getters,
   * so code that uses the id as a tree key must handle null.
   */
  public String getId(){
    if(twLicense!=null){
      return twLicense.getId();
    }else{
      return null;
    }
  }
  
  /**
   * This and the next two methods pass the license to LicenseUtils as it is, without this class's
   * null fallback.
   */
  public int getGraceCount(){
      return LicenseUtils.getGraceCount(getTrialwareLicense());
  }
  
  public long getExpireDate(){
      return LicenseUtils.getExpireDate(getTrialwareLicense());
  }
  
  public long getWarnDate(){
      return LicenseUtils.getWarnDate(getTrialwareLicense());
  }
  
  public int getItemType(){
    return LICENSE_TRIALWARE;
  }
   
  /**
   * Fills the localized "TrialwareLicenseObject.name" pattern with the expiry date as formatted by
   * getDateStr; the date lands where the pattern has MessageFormat argument {0}.
   */
  public String getName(){
    String msg = null;
    Object[] obj = {getDateStr(getExpireDate())};
    msg = MessageResources.getInstance().getString(
        "com.ralrora.scm.console.logicobject.logicobject", 
        "TrialwareLicenseObject.name");
    return MessageFormat.format(msg, obj);
  }
  
  /**
   * Static, so a license date can be formatted the same way without an instance; the formatting
   * itself is done by LicenseUtils.
   */
  public static String getDateStr(long date){
      return LicenseUtils.getDateStrInyyyy(date);
  }
  
}
