package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ArrayUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.util.logging.Level;

public class NSTComputerHandler
{

    private static final String LINE_RESULT_SEPARATOR = "\\t";
    private NSTOutputParameters output;
    private String lineString;
    private boolean resultError = false;

    public static NSTComputerHandler createInstance(String lineString)
    {
        return new NSTComputerHandler(lineString);
    }

    private NSTComputerHandler(String lineString)
    {
        if(lineString == null)
            throw new IllegalArgumentException("The parameter lineString cannot be null!");
        this.lineString = lineString;
        init();
    }

    public static boolean isEndline(String lineStr)
    {
        // an end line may carry more characters after the end sign
        return lineStr.startsWith("\u0002");
    }

    public static boolean isLogline(String lineStr)
    {
        // a log line may carry more characters after the log sign
        return lineStr.startsWith("\u0001");
    }

    public boolean isResultError()
    {
        return resultError;
    }

    private void init()
    {
        String ipAddress = null;
        String hostName = null;
        String osName = null;
        String status = null;
        String protectionSoftwareName = null;
        String result[] = lineString.split("\\t", -1);
        ServerLogger.log(Level.INFO, "SearchUnagentedHost>> launchNST: returning result count:  " + result.length);
        if(ArrayUtilities.checkElementNull(result) || result.length != 6)
        {
            ServerLogger.log(Level.WARNING, "SearchUnagentedHost>> launchNST: Invalid returning result");
            resultError = true;
        } else
        {
            ipAddress = result[0];
            hostName = result[1];
            osName = result[2];
            status = result[3];
            protectionSoftwareName = result[4];
        }
        output = new NSTOutputParameters(ipAddress, hostName, osName, status, protectionSoftwareName);
    }

    public boolean isManagedClientFound()
    {
        return isClientManagable() && isSYMCManagedClientFound(getProtectionSoftwareName());
    }

    public boolean isClientUnknown()
    {
        return equalStatus(getStatus(), 0);
    }

    public boolean isClientManagable()
    {
        return equalStatus(getStatus(), 1);
    }

    private static boolean equalStatus(String status, int targetStatus)
    {
        try
        {
            int result = Integer.parseInt(status);
            return result == targetStatus;
        }
        catch(NumberFormatException e)
        {
            // not a numeric status
        }
        return false;
    }

    static boolean isSYMCManagedClientFound(String clientDisplayName)
    {
        if(StringUtilities.isEmpty(clientDisplayName))
            return false;
        if(!clientDisplayName.trim().startsWith("Symantec Endpoint Protection") && !clientDisplayName.trim().startsWith("Symantec Network Access Control"))
            return false;
        else
            return true;
    }

    public String getStatus()
    {
        return output.getStatus();
    }

    public String getIpAddress()
    {
        return output.getIpAddress();
    }

    public String getProtectionSoftwareName()
    {
        return output.getProtectionSoftwareName();
    }

    public String getHostName()
    {
        return output.getHostName();
    }

    public String getOsName()
    {
        return output.getOsName();
    }

}
