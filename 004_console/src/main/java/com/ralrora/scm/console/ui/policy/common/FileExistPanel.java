/*
 * Keeps one file name and an optional description for a base file panel built with a true flag,
 * and adds no feature controls. setFileName stores the name and pushes it to the base display,
 * while saveFileName only stores it; the feature, validation and learned-application hooks do
 * nothing.
 */
package com.ralrora.scm.console.ui.policy.common;

import com.ralrora.scm.console.logicobject.LearnedApplicationObject;

import javax.swing.JComponent;

public class FileExistPanel extends FilePanelUIBase 
{
    private static final long serialVersionUID = 687824743157371897L;

    /**
     * Starts empty; the one-argument constructor also leaves desc empty.
     */
    private String fileName = "";
    private String desc = "";
    
    public FileExistPanel(String clientType)
    {
        super(true);
        initialize(clientType);
    }
    
    public FileExistPanel(String clientType, String desc)
    {
        super(true);
        // Set before initialize runs, so any read of getFilePanelDesc during setup sees the given
        // text.
        this.desc = desc;
        initialize(clientType);
    }

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
        updatePanel();
    }

    protected String getFilePanelDesc()
    {
        return desc;
    }
    
    protected void updatePanel()
    {
        updateFileName(fileName);
    }
    
    protected JComponent getFeaturePanel()
    {
        return null;
    }

    protected void validateFeaturePanel() throws GUICheckException
    {
    }
    
    protected void setFileFeature(LearnedApplicationObject learnAppObj)
    {
        
    }

    /**
     * Stores the name without calling updatePanel, unlike setFileName.
     */
    protected void saveFileName(String fileName)
    {
        this.fileName = fileName;
    }

}
