/*
 * Edits a file existence parameter, which carries only a file name. It builds its parameter object
 * from the call content, shows the stored name, and writes the edited name back, with no extra
 * controls and nothing taken from the learned application.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkfile;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.LearnedApplicationObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_FileExistObject;
import com.ralrora.scm.console.util.ConsoleException;

import javax.swing.JComponent;

public class FileExistPanel extends FilePanelBase {
    private static final long serialVersionUID = 687824743157371897L;
    private HiParam_FileExistObject fileObj;

    public FileExistPanel(String clientType) {
        initialize(clientType);
    }

    @Override
    protected String getFilePanelDesc() {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                "FileExistPanel.CheckFileExists");
    }

    @Override
    protected JComponent getFeaturePanel() {
        // Returns null because this check has no setting besides the file name.
        return null;
    }

    @Override
    protected void updatePanel() {
        updateFileName(fileObj.getFileName());
    }

    @Override
    protected void validateFeaturePanel() throws GUICheckException {
        // no need to validate
    }

    @Override
    protected void createFileObject(UnknownContent content) throws ConsoleException {
        // Called from setObject in the base class before updatePanel reads fileObj.
        fileObj = new HiParam_FileExistObject(content);
    }

    @Override
    protected void setFileObject(String fileName) {
        fileObj.setFileName(fileName);
    }

    @Override
    protected ConfigObject getFileSchemaObject() {
        return fileObj.getSchemaObject();
    }

    /**
     * An existence check takes nothing from the learned application, so this is left empty.
     */
    @Override
    protected void setFileFeature(LearnedApplicationObject learnAppObj) {
    }
}
