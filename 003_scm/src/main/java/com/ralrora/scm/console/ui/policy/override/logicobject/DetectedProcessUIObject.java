package com.ralrora.scm.console.ui.policy.override.logicobject;

import com.ralrora.scm.common.configobject.schema.DetectedProcesses;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.TableRow;

/**
 * Detected process UI Object
 *
 */
public class DetectedProcessUIObject extends ExceptionUIObject implements TableRow
{
	private static final String 		GEH 					= "com.ralrora.scm.console.ui.policy.override.override";
	
	/** column position of Process Name in the content style table */
	private static final int ProcessName 	= 0;
	/** column position of Product Name in the content style table */
	private static final int ProductName 	= 2;
	/** column position of File Path in the content style table */
	private static final int FilePath 		= 1;
	/** column position of Hexadecimal Checksum in the content style table */
	private static final int Checksum 		= 4;
	/** column position of Company in the content style table */
	private static final int Company 		= 3;
	/** column position of Applies To in the content style table */
	private static final int AppliesTo 		= 5;
	
	/** Message Resources */
	private static final MessageResources MSGRES = MessageResources.getInstance();
	
	/** Detected Process Name */
    private String gehDetectedProcess;

    /** Checksum String */
    private String gehChecksum;


    /** Alternate checksum*/
    private String gehAltChecksum;


    /** Product Name */
    private String gehProductName;


    /** File Path */
    private String gehFilePath;

    /** Company */
    private String gehCompany;

    /** Applies to */
    private String gehAppliesTo;
    
    /** Size of File */
    private long gehFileSize;

    private int gehOS = DetectedProcesses.WINDOWS.intValue();
    
    /** Action for display */
    private String gehAction;

    /**
     * Default contructor
     */
    public DetectedProcessUIObject()
    {

    }

    /**
     * The product name also seeds the detected process. Path and product derived from it are then
     * overwritten by the explicit setters that follow.
     */
    /**
     * A detected process that applies to nothing in particular (no applies-to value).
     */
    public DetectedProcessUIObject(String checksum, String alterChecksum,
    		String productName, String filePath, String company, long fileSize)
    {
    	this(null, checksum, alterChecksum, productName, filePath, company, fileSize);
    }

    public DetectedProcessUIObject(String appliesTo, String checksum, String alterChecksum, 
    		String productName, String filePath, String company, long fileSize)
    {
    	setDetectedProcess(productName);
    	setChecksum(checksum);
        setAltChecksum(alterChecksum);
        setCompany(company);
        setFilePath(filePath);
        setProductName(productName);
        setFileSize(fileSize);
        setAppliesTo(appliesTo);
    }

    /**
     * Set number of fields
     */
    protected void setNoOfFields()
    {
        // Five content slots. Applies-to is kept outside gehContent, which is why setFieldName
        // lists six names.
        gehNoOfFields = 5;
    }

    /**
     * Set risk type for Detected
     * Process.
     */
    protected void setRiskType()
    {
        gehRiskType = ExceptionUIObject.HPPDetectedProcess;
    }

    /**
     * Set the content for each field in order as per fields
     */
    protected void setContent()
    {
        // Runs from the superclass constructor, so gehContent exists before any setter writes to
        // it.
        gehContent = new String[gehNoOfFields];
    }

    protected void setFieldName()
    {
        gehFieldName = new String[] {
        		MSGRES.getString(GEH, "HPPDetectedProcessesDlg.label.detectedProcess"),
        		MSGRES.getString(GEH, "HPPDetectedProcessesDlg.table.productName"),
        		MSGRES.getString(GEH, "HPPDetectedProcessesDlg.table.filePath"),
        		MSGRES.getString(GEH, "HPPDetectedProcessesDlg.table.checksum"),
        		MSGRES.getString(GEH, "HPPDetectedProcessesDlg.table.company"),
        		MSGRES.getString(GEH, "HPPDetectedProcessesDlg.table.appliesTo")};

    }

    /**
     * Gets detected process
     * @return
     */
    public String getDetectedProcess()
    {
    	return gehDetectedProcess;
    }

    /**
     * Gets checksum
     * @return
     */
    public String getChecksum()
    {
    	return gehChecksum;
    }

    /**
     * Gets Alternate Checksum
     * @return
     */
    public String getAltChecksum()
    {
    	return gehAltChecksum;
    }

    /**
     * Gets Product name
     * @return
     */
    public String getProductName()
    {
    	return gehProductName;
    }

    /**
     * Gets Filepath
     * @return
     */
    public String getFilePath()
    {
    	return gehFilePath;
    }

    /**
     * Gets Company
     * @return
     */
    public String getCompany()
    {
    	return gehCompany;
    }

    /**
     * Get Applies to
     * @return
     */
    public String getAppliesTo()
    {
    	return gehAppliesTo;
    }
    
    /**
     * Get FileSize of File.
     * @return
     */
    public Long getFileSize()
    {
    	return gehFileSize;
    }
    
    /**
     * Gets Action
     * @return
     */
    public String getAction(){
    	return gehAction;
    }
    
    
    /**
     * Sets detected process
     * @param detectedProcess
     */
    public void setDetectedProcess(String detectedProcess)
    {
        gehDetectedProcess = detectedProcess;

        // The last '/' is preferred, and '\\' is used only when there is no '/'. For example
        // "C:\\a\\b.exe" gives the path "C:\\a\\" and the product "b.exe".
        int directoryEndIndex = detectedProcess.lastIndexOf("/");
        if (directoryEndIndex < 0) {
            directoryEndIndex = detectedProcess.lastIndexOf("\\");
        }

        if (directoryEndIndex > -1) {
            // Derived values only fill fields that are still empty, so explicit settings survive.
            if (gehProductName == null || "".equals(gehProductName)) {
                // A null detectedProcess throws NullPointerException at lastIndexOf.
                setProductName(detectedProcess.substring(directoryEndIndex + 1, detectedProcess.length()));
            }
            if (gehFilePath == null || "".equals(gehFilePath)) {
                setFilePath(detectedProcess.substring(0, directoryEndIndex + 1));
            }
        } else {
            if (gehProductName == null || "".equals(gehProductName)) {
                 setProductName(detectedProcess);
            }
            if (gehFilePath == null || "".equals(gehFilePath)) {
                 setFilePath("");
            }
        }

        gehContent[0] = detectedProcess;
    }

    /**
     * Sets Checksum
     * @param checksum
     */
    public void setChecksum(String checksum)
    {
        gehChecksum = checksum;
        gehContent[3] = checksum;
    }

    /**
     * Sets Alternate checksum
     * @param altChecksum
     */
    public void setAltChecksum(String altChecksum)
    {
        gehAltChecksum = altChecksum;
    }

    /**
     * Sets product name
     * @param productName
     */
    public void setProductName(String productName)
    {
        gehProductName = productName;
        gehContent[1] = productName;
    }

    /**
     * Sets Filepath
     * @param filePath
     */
    public void setFilePath(String filePath)
    {
        gehFilePath = filePath;
        gehContent[2] = filePath;
    }

    /**
     * Sets company
     * @param company
     */
    public void setCompany(String company)
    {
        gehCompany = company;
        gehContent[4] = company;
    }

    /**
     * Sets File Size of File
     * @param fileSize
     */
    public void setFileSize(long fileSize)
    {
        gehFileSize = fileSize;
    }

    /**
     * The operating system of the process, as a DetectedProcesses OS code (Windows 0, Mac 1,
     * Linux 2).
     */
    public int getOS()
    {
        return gehOS;
    }

    public void setOS(Integer os)
    {
        gehOS = (os == null) ? DetectedProcesses.WINDOWS.intValue() : os.intValue();
    }

    /**
     * The platform name shown in the exceptions table for the OS code (the names of
     * PolicyExceptionUIObject.PLATFORM_*).
     */
    public String getOSPlatFormString()
    {
        if (gehOS == DetectedProcesses.MAC.intValue())
            return MSGRES.getString(GEH, "OverridePanel.platform.macintosh");
        if (gehOS == DetectedProcesses.LINUX.intValue())
            return MSGRES.getString(GEH, "OverridePanel.platform.linux");
        return MSGRES.getString(GEH, "OverridePanel.platform.windows");
    }

    /**
     * The OS code for a platform name of the exceptions table; Windows for any other name.
     */
    public static int getOSPlatForm(String platform)
    {
        if (MSGRES.getString(GEH, "OverridePanel.platform.macintosh").equals(platform))
            return DetectedProcesses.MAC.intValue();
        if (MSGRES.getString(GEH, "OverridePanel.platform.linux").equals(platform))
            return DetectedProcesses.LINUX.intValue();
        return DetectedProcesses.WINDOWS.intValue();
    }
    
    /**
     * Sets Action used for display pane.
     * @param action
     */
    public void setAction(String action){
    	gehAction = action;
    }
    
    /**
     * Sets applies to
     * @param appliesTo
     */
    public void setAppliesTo(String appliesTo)
    {
        gehAppliesTo = appliesTo;
    }

    /**
     * Method to implementation of
     * TableRow TableModel.
     */
    public Object getValueAt(int index)
    {
        Object returnData = null;
        switch (index){

            case ProcessName:
                returnData = (Object)gehContent[0];
                break;

            case FilePath:
                returnData = (Object)gehContent[2];
                if(returnData!= null){
                    // Forward slashes are shown as backslashes. For example "c:/x/" becomes
                    // "c:\\x\\". The stored value is unchanged.
                    returnData = ((String)returnData).replaceAll("/","\\\\");
                }
                break;

            case ProductName:
                returnData = (Object)gehContent[1];
                break;

            case Company:
                returnData = (Object)gehContent[4];
                break;

            case Checksum:
                returnData = (Object)gehContent[3];
                break;

            case AppliesTo:
                returnData = (Object)gehAppliesTo;
                break;
        }
        return returnData;
    }

    /**
     * Every column is reported as String, including applies-to.
     */
    public Class<String> getValueTypeAt(int index) {
        return String.class;
    }

    /**
     * Rows are read-only, so edits are ignored.
     */
    public void setValueAt(Object value, int index)
    {
    }
}
