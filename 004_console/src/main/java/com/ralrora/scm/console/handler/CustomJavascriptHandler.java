package com.ralrora.scm.console.handler;

import com.syveza.ajaxswing.core.ClientAgent;
import com.syveza.ajaxswing.core.FastSubmitHandler;
import com.syveza.ajaxswing.core.HttpRequestData;
import com.ralrora.scm.console.util.ConsoleLogger;

/** 
 * This class is a custom javascript handler. It will be 
 *		  called from a custom javascript function when an ajax
 *		  button is clicked. This class will refresh UI on web console.
 */
public class CustomJavascriptHandler implements FastSubmitHandler {
       
    /** Method will be called from custom javascript function when 
     *  ajax button is clicked.
     * 
     * @param clientAgent 
     * @param requestData
     * @param actionString
     */
    public void handle(ClientAgent clientAgent, HttpRequestData requestData, String actionString) {
        // Method will get message from javascript and will refresh UI on web console.
        if( requestData != null && requestData.getParams() != null ) {
            // The parameter text is shown directly as the notification log entry on the web
            // console.
            String strRequestParams = (String) requestData.getParams().get( "parameters" );
            if( strRequestParams != null ) {
                // Show notification log on web console page.
                Manager.getFrame().showNotificationLog( strRequestParams );
                // Set required response.
                if(clientAgent != null) {
                    // Required response
                    String json = "{\"updateInterval\": 0,"
                                + "\"update\": true}";
                    // Zero update interval with update true makes the AjaxSwing client refresh the
                    // UI straight away.
                    clientAgent.getResponseData().setHtmlPage( json );
                } else {
                    ConsoleLogger.log( "Unable to refresh UI on webconsole. ClientAgent is null" );
                }         
            } else {
                ConsoleLogger.log( "Unable to get 'parameters' property in request." );
            }
        } else {
            ConsoleLogger.log( "Invalid request object. Object is null" );
        }
    }    
}
