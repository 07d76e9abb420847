package com.ralrora.scm.console.util;
import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.communicate.Communicator;
import com.ralrora.scm.common.communicate.ResponseObject;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.ClientPackageLicenseInfo;
import com.ralrora.scm.common.configobject.table.SemTable;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Static gateway from the console to the server: each method builds an ActionType URL on
 * Env.SERVER_URL, sends it with the shared session, turns server error codes into ConsoleException
 * and casts the returned configuration object.
 */
public class GUIManager
   {
   /***********************************************************************************************
   Initializing Variables
   ************************************************************************************************
    */
   private   static String  m_myAuthKey = "";
   private   static boolean isSPCLogin = false;
   /**
    * Shared by every request this class makes; Hashtable keeps individual reads and writes
    * synchronized when several console threads call in.
    */
   private   static final Hashtable<String, String> session = new Hashtable<String, String>();
   private   static String consoleUsage  = "ConsoleUsageThick"; //the default usage

   public static TopLevelObject getStateObject  ( String stateObjectType, String ownerID )
                                                               throws ConsoleException
      {
      try
         {

         // The null check sits inside the try, but IllegalArgumentException is neither caught nor
         // declared, so it reaches the caller unwrapped.
         if ( ownerID == null )
            throw new IllegalArgumentException("Invalid Owner GUID");
         
         // Both values are appended to the URL without encoding, so they must already be URL-safe.
         String url = Env.SERVER_URL + "?ActionType=GetObject&ObjectType=" + stateObjectType
            + "&OwnerID=" + ownerID;
         // Every request goes out with the shared static session table, so all callers in the
         // process share one server session.
         Document document = (Document) Communicator.createInstance().sendRequest(session, url);
         ResponseObject response = new ResponseObject(document);
         if ( response.hasError() )
         {
            throw new ConsoleException( response.getResponseCode().getReturnCode() );
         }

         return (TopLevelObject) response.getConfigObjectForElement() ;
         }
      catch ( ConsoleException e )         { throw e; }
      catch ( CommunicationException e )   { throw new ConsoleException(e.getErrorCode(),e.getMessageId()); }
      }

   public static ClientPackageLicenseInfo getClientPackageLicenseInfo( int pacakgeType ) throws ConsoleException
   {
   try
   {
   String url = Env.SERVER_URL + "?ActionType=GetClientPackageLicenseInfo&ObjectType="+pacakgeType;
   Document document = (Document) Communicator.createInstance().sendRequest(session, url);
   ResponseObject response = new ResponseObject(document);
   if ( response.hasError() )
   {
   System.err.println("ERROR:GUIManager::getClientPackageLicenseInfo():  pacakgeType="+pacakgeType);
   throw new ConsoleException( response.getResponseCode().getReturnCode() );
   }

   // Same double cast as in getSemTable; a ClassCastException here is not caught, because only
   // ConsoleException and CommunicationException are handled.
   return (ClientPackageLicenseInfo) (Object) response.getConfigObjectForElement() ;
   }
   catch ( ConsoleException e )         {
   System.err.println("ERROR:GUIManager::getClientPackageLicenseInfo():  pacakgeType="+pacakgeType);
   throw e;
   }
   catch ( CommunicationException e )   {
   System.err.println("ERROR:GUIManager::getClientPackageLicenseInfo():  pacakgeType="+pacakgeType);
   throw new ConsoleException(e.getErrorCode(),e.getMessageId());
   }

   }

   public static SemTable getSemTable(int sqlQueryType, RpcData filterData,int startRecord, int numberOfRecord, int[] totalRows ) throws ConsoleException
   {
   return getSemTable(sqlQueryType, filterData, startRecord, numberOfRecord,totalRows , false);
   }

   public static SemTable getSemTable(int sqlQueryType, RpcData filterData,int startRecord, int numberOfRecord, boolean isExportLogs ) throws ConsoleException
   {
   return getSemTable(sqlQueryType, filterData, startRecord, numberOfRecord,null , isExportLogs);
   }

   public static SemTable getSemTable(int sqlQueryType, RpcData uiFilterData,int startRecord, int numberOfRecord,int[] totalRows, boolean isExportLogs ) throws ConsoleException {

      // Negative paging values are normalized rather than rejected: a negative start reads from
      // the first record, and a negative count becomes Integer.MAX_VALUE, so the server is asked
      // for every row from the start onward.
      if ( startRecord < 0 ) startRecord = 0;
      // Integer.MAX_VALUE is sent as its decimal string, so the server has to accept that as the
      // count.
      if ( numberOfRecord < 0 ) numberOfRecord = Integer.MAX_VALUE;

      String url = null;
      byte[] content = null;

      try {
         // The totalRows flag is "1" only when the caller passed a non-empty array to receive the
         // count; a null or zero-length array sends "0", and the count block further down is then
         // skipped.
         url = Env.SERVER_URL + "?ActionType=GetObject" + "&ObjectType=SemTable" + "&SqlStart="+startRecord + "&SqlCount="+numberOfRecord + "&totalRows="+((totalRows != null && totalRows.length > 0)?"1":"0")+ "&sqlQueryType="+sqlQueryType;
         if(isExportLogs)
         {
            // Export requests add IncludeAllRec=true on top of the paging values, so SqlStart and
            // SqlCount are still sent with it.
            url += "&IncludeAllRec="+Boolean.TRUE.toString();
         }

         // The filter travels as the request body, not as URL parameters; a null uiFilterData
         // throws here, and the generic catch wraps that into a ConsoleException.
         content = uiFilterData.getBytes();

         Document document = (Document) Communicator.createInstance().sendRequest(session, url, "Content",content);
         ResponseObject response = new ResponseObject(document);
         if ( response.hasError() )
         {
            throw new ConsoleException( response.getResponseCode().getReturnCode() );
         }
         // the server reports the total row count in a separate element when requested
         if(totalRows != null && totalRows.length > 0)
         {
            // The count comes from the first "totalRows" element's attribute of the same name; if
            // no such element exists the array slot keeps whatever value the caller put there.
            NodeList list = document.getElementsByTagName("totalRows");
            if(list != null)
            {
               Element element = (Element)list.item(0);
               if(element != null){
                  String value = element.getAttribute("totalRows");
                  // A missing attribute yields an empty string and parseInt throws
                  // NumberFormatException, which the generic catch turns into a ConsoleException,
                  // so the table is not returned even though the request succeeded.
                  totalRows[0] = Integer.parseInt(value);
               }

            }
         }
         // The double cast through Object lets the result be cast to SemTable whatever static type
         // getConfigObjectForElement declares; a mismatched response still fails at run time with
         // ClassCastException.
         return (SemTable) (Object) response.getConfigObjectForElement();
      }
      catch ( ConsoleException e ) { throw e; }
      catch ( CommunicationException e ) { throw new ConsoleException(e.getErrorCode(),e.getMessageId());}
      catch ( Exception e ) {
         throw new ConsoleException(e);
      }
   }

   public static InputStream getLatestContentFile(String strLuategory, String strIndex, String strCrossPlatform, int type, int option, String strFeatrues, byte[] optionAttributes, boolean isReducedInstall) throws ConsoleException
   {
   String luategory = strLuategory;
   String index = strIndex;
   String crossPlatform = strCrossPlatform;
   int packageType2 = type;
   int optionType2 = option;
   try
   {
   // Every parameter is concatenated raw; a null string becomes the literal text "null" in the
   // query.
   String url = Env.SERVER_URL + "?ActionType=GetLuContent&packageId=" + luategory + "&targetVersion=" + index + "&platformType=" + crossPlatform + "&packageType=" + packageType2 +"&optionType=" + optionType2 + "&Features="+strFeatrues+"&reducedSize="+isReducedInstall;
   // Non-empty option attributes go as a "Content" body; a null or empty array makes a request
   // with no body.
   if((optionAttributes != null) && (optionAttributes.length > 0))
   {
   // The caller owns the returned stream and must close it.
   return Communicator.createInstance().getRequestInputStream(session, url,"Content", optionAttributes);
   }
   else
   {
   return Communicator.createInstance().getRequestInputStream(session, url);
   }
   }
   catch ( CommunicationException e )   { throw new ConsoleException(e.getErrorCode(),e.getMessageId()); }
   }

   public static RpcData getLatestContentFileSizes(String indexKey, String crossPlatform,Boolean isReducedInstall ) throws ConsoleException
   {
   try
   {
   // isReducedInstall must not be null: toString() is called on it before the try can help, and
   // the NullPointerException is not caught.
   String url = Env.SERVER_URL + "?ActionType=GetLuContentSize&targetVersion="+indexKey+"&platformType="+crossPlatform+"&reducedSize="+isReducedInstall.toString();
   Document document = (Document) Communicator.createInstance().sendRequest(session, url);
   ResponseObject response = new ResponseObject(document);
   if ( response.hasError() )
   {
   throw new ConsoleException( response.getResponseCode().getReturnCode() );
   }

   return (RpcData) response.getConfigObjectForElement() ;
   }
   catch ( CommunicationException e )   { throw new ConsoleException(e.getErrorCode(),e.getMessageId()); }
   }

   /***********************************************************************************************
   * All other utility methods.
   ************************************************************************************************
    */

   public static boolean isSPCLogin() {
      return isSPCLogin;
   }

   public static boolean isLoginFromSPC() {
      // Counts as an SPC login when the flag was set explicitly or when the console usage string
      // matches "ConsoleUsagePortal1" in any letter case; a null usage would throw here.
      return isSPCLogin() || getConsoleUsage().equalsIgnoreCase("ConsoleUsagePortal1");
   }

   public static void setAuthKey(String authKey) {
      m_myAuthKey = authKey;
   }

   public static void setSPCLogin(boolean isSPCLogin) {
      GUIManager.isSPCLogin = isSPCLogin;
   }

   public  static String getConsoleUsage(){
      return consoleUsage;
   }

   public static void setConsoleUsage(String consoleUsage){
      GUIManager.consoleUsage = consoleUsage;
   }

   public static AdminContext addAdminContext(AdminContext adminContext) throws ConsoleException {
      try
         {
         String url = Env.SERVER_URL + "?ActionType=Admin&Action=AddAdminContext";

         // A null adminContext throws on getBytes(), and the generic catch wraps it; server errors
         // are logged with the context ID before being rethrown.
         Document document = (Document) Communicator.createInstance().sendRequest(session, url, "Content",adminContext.getBytes());
         ResponseObject response = new ResponseObject(document);
         if ( response.hasError() )
            {
            System.err.println("ERROR:GUIManager::addAdminContext with ID "+adminContext.getId());
            throw new ConsoleException( response.getResponseCode().getReturnCode() );
            }

         return (AdminContext) response.getConfigObjectForElement() ;
         }
      catch ( ConsoleException e )         { throw e; }
      catch ( CommunicationException e )   { throw new ConsoleException(e.getErrorCode(),e.getMessageId()); }
      catch ( Exception e ) {
         throw new ConsoleException(e);
      }
      }

   public static AdministratorState addAdministratorState(AdministratorState newAdministratorState) throws ConsoleException {
      try
         {
         String url = Env.SERVER_URL + "?ActionType=Admin&Action=AddAdministratorState";
         MetadataAttributes ma = newAdministratorState.getMetadataAttributes();
         // OwnerID is added only when metadata and owner both exist; otherwise the request relies
         // on the body alone.
         if (ma != null && ma.getOwner() != null){
            url = url + "&OwnerID=" + ma.getOwner().getStringRepresentation();
         }
         Document document = (Document) Communicator.createInstance().sendRequest(session, url, "Content",newAdministratorState.getBytes());
         ResponseObject response = new ResponseObject(document);
         if ( response.hasError() )
            {
            System.err.println("ERROR:GUIManager::addAdministratorState with ID "+newAdministratorState.getId());
            throw new ConsoleException( response.getResponseCode().getReturnCode() );
            }

         return (AdministratorState) response.getConfigObjectForElement() ;
         }
      catch ( ConsoleException e )         { throw e; }
      catch ( CommunicationException e )   { throw new ConsoleException(e.getErrorCode(),e.getMessageId()); }
      catch ( Exception e ) {
         throw new ConsoleException(e);
      }

      }


   public static AdminContext updateAdminContext(AdminContext adminContext) throws ConsoleException {
      try
         {
         String url = Env.SERVER_URL + "?ActionType=Admin&Action=UpdateAdminContext";
         Document document = (Document) Communicator.createInstance().sendRequest(session, url, "Content",adminContext.getBytes());
         ResponseObject response = new ResponseObject(document);
         if ( response.hasError() )
         {
         System.err.println("ERROR:GUIManager::updateAdminContext with ID "+adminContext.getId());
         throw new ConsoleException( response.getResponseCode().getReturnCode() );
         }

         return (AdminContext) response.getConfigObjectForElement() ;
         }
      catch ( ConsoleException e )         { throw e; }
      catch ( CommunicationException e )   { throw new ConsoleException(e.getErrorCode(),e.getMessageId()); }
      catch ( Exception e ) {
         throw new ConsoleException(e);
      }
   }

   public static AdministratorState updateAdministratorState(AdministratorState administratorState, int options) throws ConsoleException {
      try
         {
         String url = Env.SERVER_URL + "?ActionType=Admin&Action=UpdateAdministratorState";
         MetadataAttributes ma = administratorState.getMetadataAttributes();
         if (ma != null && ma.getOwner() != null){
            url = url + "&OwnerID=" + ma.getOwner().getStringRepresentation();
         }
         // options goes through as its decimal string, for example 3 becomes "&Options=3".
         url = url + "&Options=" + String.valueOf(options);
         // Unlike the other Admin updates, this request sends no body; the server sees only the
         // owner ID and the options value from the URL.
         Document document = (Document) Communicator.createInstance().sendRequest(session, url);
         ResponseObject response = new ResponseObject(document);
         if ( response.hasError() )
            {
            System.err.println("ERROR:GUIManager::updateAdministratorState with ID "+administratorState.getId());
            throw new ConsoleException( response.getResponseCode().getReturnCode() );
            }

         return (AdministratorState) response.getConfigObjectForElement() ;
         }
      catch ( ConsoleException e )         { throw e; }
      catch ( CommunicationException e )   { throw new ConsoleException(e.getErrorCode(),e.getMessageId()); }
      catch ( Exception e ) {
         throw new ConsoleException(e);
      }

      }

   public static void deleteAdminContext(AdminContext adminContext) throws ConsoleException
   {
   try
   {
   String url = Env.SERVER_URL + "?ActionType=Admin&Action=DeleteAdminContext";
   Document document = (Document) Communicator.createInstance().sendRequest(session, url, "Content",adminContext.getBytes());
   ResponseObject response = new ResponseObject(document);
   if ( response.hasError() )
   {
   System.err.println("ERROR:GUIManager::deleteAdminContext with ID "+adminContext.getId());
   throw new ConsoleException( response.getResponseCode().getReturnCode() );
   }
   }
   catch ( ConsoleException e )         { throw e; }
   catch ( CommunicationException e )   { throw new ConsoleException(e.getErrorCode(),e.getMessageId()); }
   catch ( Exception e ) {
   throw new ConsoleException(e);
   }
   }
   public static void deleteAdministratorState(AdministratorState administratorState) throws ConsoleException
   {
   try
   {
   String url = Env.SERVER_URL + "?ActionType=Admin&Action=DeleteAdministratorState";
   MetadataAttributes ma = administratorState.getMetadataAttributes();
   if (ma != null && ma.getOwner() != null){
   url = url + "&OwnerID=" + ma.getOwner().getStringRepresentation();
   }
   Document document = (Document) Communicator.createInstance().sendRequest(session, url, "Content",administratorState.getBytes());
   ResponseObject response = new ResponseObject(document);
   if ( response.hasError() )
   {
   System.err.println("ERROR:GUIManager::deleteAdministratorState with ID "+administratorState.getId());
   throw new ConsoleException( response.getResponseCode().getReturnCode() );
   }
   }
   catch ( ConsoleException e )         { throw e; }
   catch ( CommunicationException e )   { throw new ConsoleException(e.getErrorCode(),e.getMessageId()); }
   catch ( Exception e ) {
   throw new ConsoleException(e);
   }

   }
   public static Vector<AbstractSchema> getAdminContexts() throws ConsoleException
   {
   try
   {
   String url = Env.SERVER_URL + "?ActionType=Admin&Action=GetAdminContexts";
   Document document = (Document) Communicator.createInstance().sendRequest(session, url);
   ResponseObject response = new ResponseObject(document);

   if ( response.hasError() )
   {
   System.err.println("ERROR:GUIManager::getAdminContexts()");
   throw new ConsoleException( response.getResponseCode().getReturnCode() );
   }

   // The response must be a SchemaContainer; the children come back as a Vector and a different
   // type throws an uncaught ClassCastException.
   return ((SchemaContainer) response.getConfigObjectForElement()).getChildren() ;
   }
   catch ( ConsoleException e )         { throw e; }
   catch ( CommunicationException e )   { throw new ConsoleException(e.getErrorCode(),e.getMessageId()); }
   }

   public static AdminContext getAdminContext(String adminID) throws ConsoleException
   {
   try
   {
   // adminID is appended as-is; a null value is sent as the text "null", because this method has
   // no null check, unlike getAdministratorState.
   String url = Env.SERVER_URL + "?ActionType=Admin&Action=GetAdminContext&GUID="+adminID;
   Document document = (Document) Communicator.createInstance().sendRequest(session, url);
   ResponseObject response = new ResponseObject(document);

   if ( response.hasError() )
   {
   System.err.println("ERROR:GUIManager::getAdminContext for Admin ID "+adminID);
   throw new ConsoleException( response.getResponseCode().getReturnCode() );
   }

   return (AdminContext) response.getConfigObjectForElement() ;
   }
   catch ( ConsoleException e )         { e.printStackTrace();throw e; }
   catch ( CommunicationException e )   { throw new ConsoleException(e.getErrorCode(),e.getMessageId()); }
   }

   public static AdministratorState getAdministratorState(String ownerID) throws ConsoleException
   {
   try
   {
   if ( ownerID == null )
   throw new IllegalArgumentException("Invalid Owner GUID");

   String url = Env.SERVER_URL + "?ActionType=Admin&Action=GetAdministratorState&OwnerID=" + ownerID;
   Document document = (Document) Communicator.createInstance().sendRequest(session, url);
   ResponseObject response = new ResponseObject(document);

   if ( response.hasError() )
   {
   System.err.println("ERROR:GUIManager::getAdministratorState for Owner ID "+ownerID);
   throw new ConsoleException( response.getResponseCode().getReturnCode() );
   }

   return (AdministratorState) response.getConfigObjectForElement() ;
   }
   catch ( ConsoleException e )         { e.printStackTrace();throw e; }
   catch ( CommunicationException e )   { throw new ConsoleException(e.getErrorCode(),e.getMessageId()); }
   }
   public static boolean adminHasReportNotification(String ownerID) throws ConsoleException
   {
   try
   {
   if ( ownerID == null )
   throw new IllegalArgumentException("Invalid ownerID GUID");

   String url = Env.SERVER_URL + "?ActionType=Admin&Action=GetAdministratorReportStatus&OwnerID=" + ownerID;

   // This call builds a new Communicator rather than using createInstance(), but it still sends
   // the shared session.
   Document document = (Document) new Communicator().sendRequest(session, url);
   ResponseObject response = new ResponseObject(document);

   if ( response.hasError() )
   {
   System.err.println("ERROR:GUIManager::adminHasReportNotification for Owner ID "+ownerID);
   throw new ConsoleException( response.getResponseCode().getReturnCode() );
   }

   // Boolean.valueOf returns true only for "true" in any case; null or any other text gives false.
   return Boolean.valueOf(response.getContent()) ;
   }
   catch ( ConsoleException e )         { e.printStackTrace();throw e; }
   catch ( CommunicationException e )   { throw new ConsoleException(e.getErrorCode(),e.getMessageId()); }
   }


   public static void updateReportNotificationOwner(String ownerID,String ownerName,boolean changOwner) throws ConsoleException
   {
   try
   {
   if ( ownerID == null )
   throw new IllegalArgumentException("Invalid ownerID GUID");

   // Without changOwner the request deletes the report; with it, ownership passes to ownerName.
   String action = "DeleteAdministratorReport";

   if(changOwner) action = "UpdateAdministratorReportOwner";
   String ownerNameTemp="";

   try {
      // The owner name is encoded because it can contain spaces or reserved characters; a null
      // name throws NullPointerException, which the generic catch wraps. If the encoding were
      // unsupported, the name would be sent as an empty string.
      ownerNameTemp = URLEncoder.encode(ownerName,"UTF-8");
   } catch (UnsupportedEncodingException e1) {
      e1.printStackTrace();
   }
   String url = Env.SERVER_URL + "?ActionType=Admin&Action="+action+"&OwnerID=" + ownerID+"&OwnerName="+ownerNameTemp;

   Document document = (Document) new Communicator().sendRequest(session, url);
   ResponseObject response = new ResponseObject(document);

   if ( response.hasError() )
   {
   // This message reuses the adminHasReportNotification label, so log lines from both methods look
   // the same.
   System.err.println("ERROR:GUIManager::adminHasReportNotification for Owner ID "+ownerID);
   throw new ConsoleException( response.getResponseCode().getReturnCode() );
   }
   }
   catch ( ConsoleException e )         { e.printStackTrace();throw e; }
   catch ( CommunicationException e )   { throw new ConsoleException(e.getErrorCode(),e.getMessageId()); }
   catch ( Exception e ) {
   throw new ConsoleException(e);
   }
   }

   public static boolean isAdminInUse(final String adminName) throws ConsoleException {
      // The one-argument form passes true as the second argument.
      return isAdminInUse(adminName, true);
   }

}
