package com.ralrora.scm.console.handler;

import com.syveza.ajaxswing.core.ClientAgent;
import com.syveza.ajaxswing.core.FastSubmitHandler;
import com.syveza.ajaxswing.core.HttpRequestData;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.SsoLoginUtil;

/**
 * This class is Ajax Swing command handler. Functionalities like open link
 * after one-click login for Hybrid Cloud client.
 */
public class AjaxSwingCommandHandler implements FastSubmitHandler {

    /**
     * The request parameter that carries the action command name sent from the page's javascript.
     */
    private static final String PARAMETERS_KEY = "parameters";

    private enum ActionCommands {
        SSO_OPEN_LINK,
    }

    /**
     * Method will get action message from javascript and call particular action
     * command.
     *
     * @param clientAgent
     * @param requestData
     * @param actionString
     */
    @Override
    public void handle(ClientAgent clientAgent, HttpRequestData requestData, String actionString) {

        if (requestData != null && requestData.getParams() != null) {
            String actionCommand = (String) requestData.getParams().get(PARAMETERS_KEY);

            if (actionCommand != null) {
                // Matching ignores case, so "sso_open_link" from the page also triggers the link;
                // any other command is ignored but still answered below.
                if (ActionCommands.SSO_OPEN_LINK.name().equalsIgnoreCase(actionCommand)) {
                    new SsoLoginUtil().openLink();
                }

                // The response is set for every non-null command, recognised or not, so the page
                // always gets its update reply.
                if (clientAgent != null) {
                    // Required response
                    String json = "{\"updateInterval\": 0,"
                            + "\"update\": true}";
                    // Zero update interval with update true asks the AjaxSwing client to refresh
                    // the view at once.
                    clientAgent.getResponseData().setHtmlPage(json);
                } else {
                    ConsoleLogger.log("AjaxSwingCommandHandler.handle >> Unable to set response. ClientAgent is null");
            }
            } else {
                ConsoleLogger.log("AjaxSwingCommandHandler.handle >> Unable to get 'parameters' property in request.");
            }
        } else {
            ConsoleLogger.log("AjaxSwingCommandHandler.handle >> Invalid request object. Object is null");
        }
    }
}
