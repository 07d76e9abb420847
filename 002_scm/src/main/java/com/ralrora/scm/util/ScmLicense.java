package com.ralrora.scm.util;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Turns a "PRODUCT/EDITION" license string into feature flags and counts. A rejected string keeps
 * the defaults from initialize. An accepted one gets unlimited counts and expiry dates that are
 * never reached.
 */
public class ScmLicense implements ScmLicenseConstants
{
  private Date licenseExpDate;  
  private Date onlineSubscriptionExpDate;
  private boolean isAdaptiveLocation;   
  private boolean isExternalLogging;
  private boolean isFirewallPolicy;
  private boolean isIntrusionPreventionPolicy;
  private boolean isHostIntegrityPolicy;
  private boolean isOSPretectionPolicy;
  private boolean isQuarantinePolicy;
  private boolean isLanSensor;
  private boolean isGatewayEnforcer;
  private boolean isLanEnforcer;
  private boolean isDhcpEnforcer;
  private boolean isAvPolicy;
  private boolean isPolicyOverride;
  private boolean isTamperProtection;
  private boolean isMemPolicy;
  private boolean isNtrPolicy;
  private boolean isUpgradePolicy;
  private boolean isAdaptivePolicy;
  private int workstationsAgentCount;
  private int serversAgentCount;
  private int enforcementAgentCount;
  private int siteCount;
  private int serverCount;
  private boolean isValid;
  private String licenseData;
  private String productName;
  /**
   * Fed into the digest after all attribute strings in getChecksum, so changing it changes every
   * checksum.
   */
  private static String privateKey = "CHECKSUM_KEY_PLACEHOLDER";
    private boolean isSAVOnlyProduct;   // Endpoint Protection
    private boolean isSNACOnlyProduct;//network access control 
    private boolean isALLProduct;
    /**
     * Overwritten in parseAndValidate from the Spc.Product.Type system property; read only by
     * isAcceptable for SAV-only products.
     */
    private boolean isSEPSBProduct = true;  //Symantec Endpoint Protection Small Business Edition Product, default is true
    
    /** Acceptable LU content categories */
    private static final String[] ACCEPTABLE_CONTENT_CATEGORIES =
    {
        "SESM_CONTENT_CATALOG",
        "CLIENT_UPDATE",
        "AV_DEFS",
        "DEC_ABI",
        "PTS",
        "SYN_APPS",
        "IPS",
        "HI",//host integrity (SNAC)
        "SUBMISSION_CONTROL",
        "IRON",
        "EFAVT",
        "EDR",
        "STIC",
        "SEPM_API",
        "ADVML",
        "SECURITY_FIX",
        "NTR",
        "AC",
        "PCH",
        "TDAD",
        "SEF"
    };

    /** Acceptable LU content categories for SAV*/
    private static final String[] SAV_CONTENT_CATEGORIES =
    {
        "SESM_CONTENT_CATALOG",
        "CLIENT_UPDATE",
        "AV_DEFS",
        "DEC_ABI",
        "PTS",
        "SYN_APPS",
        "IPS",
        "SUBMISSION_CONTROL",
        "IRON",
        "EFAVT",
        "EDR",
        "STIC",
        "SEPM_API",
        "ADVML",
        "SECURITY_FIX",
        "NTR",
        "AC",
        "PCH",
        "TDAD",
        "SEF"
    };


  
  /**
   * Defaults must be set first: a rejected string returns early and leaves them as the license
   * state. A null string throws NullPointerException in parseAndValidate.
   */
  public ScmLicense(String licenseData)
  {
     initialize();
     importScmLicense(licenseData);
  }
  
  /**
   * Digests the attribute strings of the element and every descendant element, then the key, as a
   * hex string.
   */
  public static String getChecksum(final Element element) 
  {
    final ArrayList<String> list = new ArrayList<String>();
    updateChecksumList(element, list);
    // Sorting makes the checksum independent of element order, so reordering siblings leaves it
    // unchanged.
    Collections.sort(list);     

    try
    {
      final MessageDigest md = SymantecMessageDigest.getInstance();
      for (int i = 0; i < list.size(); i++) {      
        md.update(list.get(i).getBytes(UTF));
      }
      md.update(privateKey.getBytes(UTF));
      final String checksum = Utility.toHexString(md.digest());
      return checksum;
    } 
    catch (final Exception ex) 
    {
      ex.printStackTrace();
    }
    // Null means the digest could not be built; callers must not treat it as a checksum.
    return null;
  }
  
  public String getProductName()
  {
    return productName;
  }
  
  public boolean isValid()
  {
    return isValid;
  }
  
  /**
   * Null expiry means perpetual. parseAndValidate stores Date(Long.MAX_VALUE) instead, so a valid
   * license reports false here.
   */
  public boolean isPerpetual()
  {    
    return licenseExpDate==null;
  }
  
  /**
   * A rejected license keeps the 01/01/1970 date from initialize and reports expired; an accepted
   * one never does.
   */
  public boolean isLicenseExpired()
  {
     if (isPerpetual())
         return false;
     Date today=new Date();       
     return today.after(licenseExpDate);     
     
  }

  private boolean importScmLicense(String licenseData) 
  {
    this.licenseData=licenseData;
    isValid=parseAndValidate();
    return isValid;
    
  }
  
  /**
   * Returns a copy so callers cannot change the stored date.
   */
  public Date getLicenseExpirationDate()
  {
    Date tempLicenseExpirationDate = (Date) (licenseExpDate == null ? null : licenseExpDate.clone());
    return tempLicenseExpirationDate;
  }
  
  public Date getOnlineSubscriptionExpirationDate()
  {
    Date tempOnlineSubscriptionExpDate = (Date) (onlineSubscriptionExpDate == null ? null : onlineSubscriptionExpDate.clone());
    return tempOnlineSubscriptionExpDate;
  }
  
  public int getWorkstationsAgentsCount()
  {
    return workstationsAgentCount;
  }
  
  public int getServersAgentsCount()
  {
    return serversAgentCount;
  }
  
  public int getEnforcementAgentCount()
  {
   return enforcementAgentCount;
  }

  public int getSiteCount()
  {
   return siteCount;
  }
  
  public int getServerCount()
  {
   return serverCount;
  }
    
  public boolean isAdaptiveLocation()
  {
   return isAdaptiveLocation;
  }
  
  public boolean isExternalLogging()
  {
   return isExternalLogging;
  }
  
  public boolean isFirewallPolicy()
  {
   return isFirewallPolicy;
  }

  public boolean isIntrusionPreventionPolicy()
  {
   return isIntrusionPreventionPolicy;
  }
  
  public boolean isHostIntegrityPolicy()
  {
   return isHostIntegrityPolicy;
  }
  
  public boolean isOSProtectionPolicy()
  {
   return isOSPretectionPolicy;
  }
    
  public boolean isMemPolicy()
  {
   return isMemPolicy;
  }
  
  public boolean isNtrPolicy()
  {
   return isNtrPolicy;
  }

  public boolean isUpgradePolicy()
  {
   return isUpgradePolicy;
  }

  public boolean isAdaptivePolicy()
  {
   return isAdaptivePolicy;
  }
  
  public boolean isQuarantinePolicy()
  {
   return isQuarantinePolicy;
  }
  
  public boolean isLANSensor()
  {
   return isLanSensor;
  }
  
  public boolean isGatewayEnforcer()
  {
   return isGatewayEnforcer;
  }
  
  public boolean isLanEnforcer()
  {
   return isLanEnforcer;
  }
 
  public boolean isDhcpEnforcer()
  {
   return isDhcpEnforcer;
  }

  public boolean isAvPolicy()
  {
   return isAvPolicy;
  }
  
  public boolean isPolicyOverride()
  {
   return isPolicyOverride;
  }
  
  public boolean isTamperProtection()
  {
   return isTamperProtection;
  }
  
  public boolean isSAVOnlyProduct() {
		return isSAVOnlyProduct;
	}

	public boolean isSNACOnlyProduct() {
		return isSNACOnlyProduct;
	}

	public boolean isALLProduct() {
		return isALLProduct;
	}
	
    /**
     * CLIENT_UPDATE depends only on the trial state, ahead of any product list. Other names pass
     * if the product list has them or if isKnownCategory does not recognise them. A null name
     * throws NullPointerException.
     */
    public boolean isQualifiedLuContentCategory(final String categoryName)
    {

        if ( categoryName.equals("CLIENT_UPDATE") )
        {
            if ( Utility.isTrialVersion() )
            {
                return false;
            }
            return true;
        }
        boolean isAcceptable = isAcceptable( categoryName );
        
        if ( ! isAcceptable )
        {
            // A category unknown to SEP is accepted as well.
            boolean isKnown = isKnownCategory( categoryName );
            if ( ! isKnown )
            {
                isAcceptable = true;
            }
        }
        return isAcceptable;

    }

    /**
     * Only SAV-only products get a list, so for other products every known category is refused.
     * Matching here is case-sensitive while isKnownCategory ignores case, so "av_defs" is neither
     * acceptable nor unknown and is refused.
     */
    private boolean isAcceptable(String categoryName)
    {
        /*for SAV product, there are fewer content accpeted*/
        String[] supportedCategories = new String[0];
        if(isSAVOnlyProduct())
        {   
            //for SEP-SB edition, reduce SAV supported categories for LiveUpdate.
            if (isSEPSBProduct)
           	      supportedCategories = SAV_CONTENT_CATEGORIES;
            else
           	      supportedCategories = ACCEPTABLE_CONTENT_CATEGORIES;
        }
            
        for (int index = 0; index < supportedCategories.length; index++)
        {
            if (supportedCategories[index].equals(categoryName))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * These are categories known by SEPM but not necessarily supported
     * by LiveUpdate in current configuration.
     */
    public boolean isKnownCategory( String categoryName )
    {
        // Case-insensitive, and SEPM_LIVEUPDATE_DATABASE counts as known though neither list holds
        // it.
        for ( String knownCategory : ACCEPTABLE_CONTENT_CATEGORIES )
            if ( knownCategory.equalsIgnoreCase( categoryName ) )
                return true;
        if ( categoryName.equalsIgnoreCase( "SEPM_LIVEUPDATE_DATABASE" ) )
            return true;

        return false;
    }
   
  /**
   * Defaults kept by a rejected license: an expiry already in the past and every count
   * NO_COUNT_LICENSE.
   */
  private void initialize()
  {
    try
    {
      licenseExpDate = new SimpleDateFormat(DATE_PATTEN).parse(INITIAL_LICENSE_DATE);
    }

    catch(ParseException ex)
    {
      ex.printStackTrace();
    }
    
    workstationsAgentCount=NO_COUNT_LICENSE;
    serversAgentCount=NO_COUNT_LICENSE;
    enforcementAgentCount=NO_COUNT_LICENSE;
    siteCount=NO_COUNT_LICENSE;
    serverCount=NO_COUNT_LICENSE;
  }

   /**
    * Accepts SAV, SNAC or ALL, optionally followed by /SEPSB or /SEPE. "ALL/SEPE" splits into ALL
    * and SEPE; "SAV" alone takes SEPSB. Returns false before touching any field if either part is
    * unknown.
    */
   private boolean parseAndValidate()  {
     //The licenseData is XXX/EDITION. EDITION is either SEPSB or SEPE. If EDITION is missing
     //then we take SEPSB as a default value.
     String oldLicenseData=licenseData;
     String newLicenseData="SEPSB";
     int i=oldLicenseData.indexOf('/');

     // The split needs at least one character after the slash; "SAV/" keeps the slash in the
     // product part and is rejected.
     if(i>=0 && i+1<oldLicenseData.length()){
         newLicenseData=oldLicenseData.substring(i+1);
         oldLicenseData=oldLicenseData.substring(0,i);
     }
     //Check Symantec License first
     if((!oldLicenseData.equals("SAV"))&& (!oldLicenseData.equals("SNAC")) && (!oldLicenseData.equals("ALL"))){
         System.out.println("ERROR>>> Invalid License Data");
         return false;
     }
     
     if(!newLicenseData.equals("SEPSB") && !newLicenseData.equals("SEPE")){
	         System.out.println("ERROR>>> Invalid License Data");
	         return false;
     }
     
     // From here the license is accepted: -1 is UNLIMITED_COUNT_LICENSE, and dates at
     // Long.MAX_VALUE are never passed.
     workstationsAgentCount=-1;
     serversAgentCount=-1;
     enforcementAgentCount=-1;
     siteCount=-1;
     serverCount=-1;
     licenseExpDate = new Date(Long.MAX_VALUE);
     onlineSubscriptionExpDate=new Date(Long.MAX_VALUE);
     isAdaptiveLocation=true;
     isExternalLogging=true;
     // Keeps the product as given, including ALL, before the flags are normalized below.
     productName = oldLicenseData;
     
     if(oldLicenseData.equals("SAV")){ //Endpoint Protection
         isSAVOnlyProduct = true;
         isSNACOnlyProduct = false;
         isALLProduct = false;
      } else if(oldLicenseData.equals("SNAC")){ //Network Access Control
         isSNACOnlyProduct = true;
         isSAVOnlyProduct = false;
         isALLProduct = false;
      } else {//=ALL
         isALLProduct= true;
         isSAVOnlyProduct = false;
         isSNACOnlyProduct = false;
      }

      // SNAC-only licenses skip these, so the flags stay false.
      if(!isSNACOnlyProduct){
         isFirewallPolicy=true;
         isIntrusionPreventionPolicy=true;
         isLanSensor=true;
         isGatewayEnforcer=true;
         isLanEnforcer=true;
         isDhcpEnforcer=true;
         isOSPretectionPolicy=true;
         isAvPolicy=true;
         isPolicyOverride=true;
         isTamperProtection=true;
         isMemPolicy=true;
         isNtrPolicy=true;
         isUpgradePolicy=true;
         isAdaptivePolicy=true;
      }
      // The edition in licenseData is only validated. The system property decides, and any value
      // but SEPE, unset included, means SEPSB.
      newLicenseData=System.getProperty("Spc.Product.Type","");
      if (newLicenseData.equalsIgnoreCase("SEPSB"))
      {
         isSEPSBProduct=true;
      }
      else if (newLicenseData.equalsIgnoreCase("SEPE"))
      {
         isSEPSBProduct=false;
      }
      else
      {
         isSEPSBProduct=true;
      }
      // SEPSB turns OS protection off even though it was set above.
      if (isSEPSBProduct == true)
      {
         isOSPretectionPolicy=false;
      }
      
      // Must run before the flags are rewritten below, which erases the SNAC and ALL distinction.
      if((isSNACOnlyProduct || isALLProduct || (isSAVOnlyProduct && !isSEPSBProduct))  ){
         //Host integrity and quarantine are enabled for SNAC, ALL and non-SB SAV products.
         isHostIntegrityPolicy=true;
         isQuarantinePolicy=true;
      }
     // Afterwards isALLProduct and isSNACOnlyProduct are false. isSAVOnlyProduct is true for SAV
     // and ALL and false for SNAC.
     isSNACOnlyProduct = false;
         if(isALLProduct)
         {
             isALLProduct = false;
             isSAVOnlyProduct = true;
        }
     return true;
  }
  
  /**
   * Preorder walk over element children only; text nodes add nothing. Adds one string per element.
   */
  private static void updateChecksumList(final Element element, final List<String> list) 
  {
    list.add(getAttributeValues(element));
    final NodeList children = element.getChildNodes();
    

    for (int i = 0; i < children.getLength(); i++) 
    {
      final Node child = children.item(i);
      if (child.getNodeType() == Node.ELEMENT_NODE) 
       {        
          updateChecksumList((Element) child, list);
       }
    }
  }

  /**
   * Builds the Name value, then the other values in attribute-name order, with no names or
   * separators. Name="AV", Enabled="true", Count="5" gives "AV5true", since Count sorts before
   * Enabled.
   */
  private static String getAttributeValues(final Element element)
  {

    final StringBuffer attribute = new StringBuffer();
    
    final NamedNodeMap attriMap = element.getAttributes();
    // The literal "null" still becomes part of the checksum input.
    if (attriMap == null) return "null"; 
    /*
     * NamedNodeMap does not contain any information regarding the order of the
     * items.
     */
    
     final Node nameAttri = attriMap.getNamedItem(NAME);
     if (nameAttri != null) 
     {
       attribute.append(nameAttri.getNodeValue());
     }
     
     // sort the values
     final SortedMap<String, String> map = new TreeMap<String, String>(); //SortedMap is interface, TreeMap is class
     for (int i = 0; i < attriMap.getLength(); i++) 
     {
       final Node attriNode = attriMap.item(i);
       final String name = attriNode.getNodeName();
       // Name is already placed first; skipping keeps it from appearing twice.
       if(name.equals(NAME)) continue;
       map.put(name, attriNode.getNodeValue());
     }
     
     for (final Iterator<String> values = map.values().iterator(); values.hasNext();) 
     {
       final String attrValue = values.next();
       attribute.append(attrValue);
       
     }
    return attribute.toString();
  }
  

  
}
