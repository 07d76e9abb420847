/*
 * Switches on the enable flag of one domain named by the request's GUID and writes a response code
 * onto the first "Response" element. The request must name the object type "SemDomain" and give a
 * non-empty GUID. The domain is then read from ConfigManager, its enable flag set, and the object
 * written back in "Merge" mode. A failed check or a ServerException falls through to one fixed
 * error code.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Handle the enable domain request
 * This Handler will enable the specified domain.
 */
public class EnableDomainHandler implements Handler{
	
  /**
   * Handler Method.
   *
   * @param requestData Request Data
   * @param session ConsoleSession
   * @param doc Document
   */
  public void handleRequest(RequestData requestData,
                            ConsoleSession session, Document doc) {

      NodeList list = doc.getElementsByTagName("Response");
      Element root = (Element) list.item(0);
      String objectType = (String)requestData.get("ObjectType");
      String objectID = (String) requestData.get("GUID");
      // Both checks must pass. Any other object type, or a missing or empty GUID, skips the update
      // and reports the error code below.
      if ("SemDomain".equals(objectType) && objectID != null && objectID.length() > 0) {
          final ConfigManager manager = ConfigManager.getConfigManager();
          try {
              // read the SemDomain Object
          	GUID domainID = new GUID(objectID);
              SemDomain domain = manager.getSemDomainObject(domainID);
              domain.setOptEnable(Boolean.TRUE);
              // The change is stored only once this update returns without throwing, so the
              // success code is never set for an unsaved domain.
              manager.updateSemDomainObject(domain, domainID, null, "Merge");
              
              // send a success response
              root.setAttribute("ResponseCode", String.valueOf(0));
              // Returning here keeps the shared error line below from overwriting the success
              // code.
              return;
          } catch (ServerException e) {
              // A ServerException from reading or updating the domain is logged and then reported
              // with the same code as a rejected request.
              ServerLogger.log(e);
          }
      }
      root.setAttribute("ResponseCode", String.valueOf(302252064));
  }
}
