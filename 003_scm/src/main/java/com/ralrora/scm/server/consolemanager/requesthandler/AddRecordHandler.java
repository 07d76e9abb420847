/*
 * Adds records to a database table from an XML body. It checks that ObjectType is a table type and
 * that Content is present, then loads the matching peer class by name. It parses the content as a
 * SemTable and passes each child to that peer's add. The ResponseCode on the first Response
 * element is 0 on success and a specific code for a missing type, a non-table type or missing
 * content. Any exception is logged and reported as 268500993.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.action.ObjectTypes;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.db.schema.BaseTablePeer;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AddRecordHandler
implements Handler
{
  /**
   * The constructor
   */
  public AddRecordHandler()
  {
  }
  
  /**
   * Handle the request
   * @param requestData parameters passed in the request
   * @param session The session of the client making the request
   * @param doc The document to be sent as the response
   */
  public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {

      NodeList nodeList = doc.getElementsByTagName("Response");
      Element root = (Element) nodeList.item(0);
      
      String objectType = (String) requestData.get("ObjectType");
      byte[] contentString = (byte[]) requestData.get("Content");

      if (objectType == null) {
          root.setAttribute(
                  "ResponseCode",
                  String.valueOf(302579743));
          return;
      } else if (!ObjectTypes.isTableType(objectType)) {
          root.setAttribute(
                  "ResponseCode",
                  String.valueOf(302645280));
          return;
      }
      
      if (contentString == null) {
          root.setAttribute(
                  "ResponseCode",
                  String.valueOf(302710817));
          return;
      } 

      try {
          // For a type "X" this loads com.ralrora.scm.server.db.schema.XPeer. Only types passing
          // isTableType get here.
          Class peerClass = Class.forName("com.ralrora.scm.server.db.schema." + objectType + "Peer");
          // The peer needs a public no-argument constructor. A missing class, a failed
          // instantiation, or a class that is not a BaseTablePeer all reach the catch and get the
          // generic code.
          BaseTablePeer peer = (BaseTablePeer)peerClass.newInstance();

          SemTable table = (SemTable)AbstractSchema.readXML(contentString);
          Vector v = table.getChildren();
          // Children are added one at a time in document order; an exception stops at that child,
          // and later children are not added.
          for (int i = 0; i < v.size(); i++) {
              AbstractSchema schema = (AbstractSchema)v.get(i);
              peer.add(schema);
          }
          root.setAttribute("ResponseCode", String.valueOf(0));
          return;
      } catch (Exception e) {
          ServerLogger.log(this, e);
          root.setAttribute("ResponseCode", String.valueOf(268500993));
          return;
      }
  } 
}
