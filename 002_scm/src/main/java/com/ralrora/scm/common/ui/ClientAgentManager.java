/*
 * Registers a client agent for a thread with AjaxSwing's manager, only when the agent is non-null
 * and AjaxSwing is running; otherwise nothing happens.
 */
package com.ralrora.scm.common.ui;

import java.util.Optional;

public class ClientAgentManager {
  private ClientAgentManager() {
  }

  public static void setMyAgent(Thread targetThread, ClientAgent clientAgent) {
    com.syveza.ajaxswing.core.ClientAgent ajaxswingClientAgent = Optional.ofNullable(clientAgent)
        .map(ClientAgent::getAjaxswingClientAgent).orElse(null);
    if (ajaxswingClientAgent != null) {
      com.syveza.ajaxswing.core.ClientAgentManager.setMyAgent(targetThread, ajaxswingClientAgent);
    }
  }
}
