package com.ralrora.scm.console.ui.client.networkaudit;

import com.ralrora.scm.util.StringUtilities;

/**
 * This class represents a host in a network.
 * 
 */
public class NetworkAuditComputerNode {

  private String strIP = "";
  private String strHostName = "";
  private String strImagePath = "hostEntriesIcon.gif";

  /**
   * Constructor
   * 
   * @param strIP
   * @param strHostName
   */
  public NetworkAuditComputerNode(String strIP, String strHostName) {
    this.strIP = strIP;
    this.strHostName = strHostName;
  }

  /**
   * Constructor
   * 
   * @param strIP
   * @param strHostName
   * @param strImagePath
   */
  public NetworkAuditComputerNode(String strIP, String strHostName, String strImagePath) {
    this.strIP = strIP;
    this.strHostName = strHostName;
    // A null image path keeps the default icon.
    if (strImagePath != null) {
      this.strImagePath = strImagePath;
    }
  }

  public String getHostName() {
    return strHostName;
  }

  /**
   * Return IP address.
   * 
   * @return
   */
  public String getIP() {
    return strIP;
  }

  public String getImagePath() {
    return strImagePath;
  }

  /**
   * Returns the host name.
   */
  public String toString() {
    return strHostName;
  }

  /**
   * Return format string: the host name, the IP address, or both in the
   * format [hostname] ([IP]), depending on which of them are set.
   * 
   * @return
   */
  public String getDisplayString() {
    // The host name alone is returned when the IP is null or blank, even if the host name is
    // empty.
    if ((strHostName != null) && ((strIP == null) || (strIP.trim().length() == 0))) {
      return strHostName;
    } else if (((strHostName == null) || (strHostName.trim().length() == 0)) && (strIP != null)) {
      return strIP;
    } else if ((strHostName == null) || StringUtilities.isEmpty(strIP)) {
      // This branch returns the host name; it can hold null or blank values here.
      return this.toString();
    } else {
      return strHostName + " (" + strIP + ")";
    }
  }

  public boolean equals(Object obj) {
    if (obj instanceof NetworkAuditComputerNode) {
      NetworkAuditComputerNode node = (NetworkAuditComputerNode) obj;
      String nodeIP = node.getIP();
      String nodeHostName = node.getHostName();

      // Nodes without an IP are equal by host name; nodes with an IP are equal by IP alone,
      // whatever their host names.
      if (StringUtilities.isEmpty(nodeIP) && StringUtilities.isEmpty(strIP)) {
        if (nodeHostName != null && nodeHostName.equals(strHostName)) {
          return true;
        } else {
          return false;
        }
      } else if (nodeIP != null && nodeIP.equals(strIP)) {
        return true;
      }
    }
    return false;
  }

  public int hashCode() {
    // Hashes only the IP, in line with equals: nodes that are equal by host name both have an
    // empty or null IP.
    return this.strIP == null ? 0 : this.strIP.hashCode();
  }

}
