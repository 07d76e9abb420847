/*
 * Carries a label's text and icon for a health cell together with the computer id and two counts,
 * so hasRiskInfo can flag rows at risk.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.console.ui.util.JLabelData;

import javax.swing.Icon;

public class ClientHealthColumnData extends JLabelData{
  private String computerId = "";
  private int infected = 0;
  private int powerEraserPendingAlertCount = 0;

  public ClientHealthColumnData(String _text, Icon _icon){
    super(_text, _icon);
  }

  public String getComputerId(){
    return computerId;
  }

  public void setComputerId(String computerId){
    this.computerId = computerId;
  }

  public int getInfected(){
    return infected;
  }

  public void setInfected(int infected){
    this.infected = infected;
  }
  public int getPowerEraserPendingAlertCount() {
    return powerEraserPendingAlertCount;
  }

  public void setPowerEraserPendingAlertCount(int powerEraserPendingAlertCount) {
    this.powerEraserPendingAlertCount = powerEraserPendingAlertCount;
  }

  /**
   * True when either count is positive, e.g. infected 0 with one pending alert gives true.
   */
  public boolean hasRiskInfo(){
    return ( (infected > 0) || (powerEraserPendingAlertCount > 0) );
  }

}
