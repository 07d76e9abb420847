/*
 * Edits a condition that a file's checksum equals a given hexadecimal text, next to the file name.
 * updatePanel copies the name and checksum out of the HiParam_FileChecksumEqualToObject.
 * validateFeaturePanel only requires non-blank text, and setFileObject writes the name and the
 * trimmed text back. A learned application supplies a checksum through setFileFeature, and
 * learnApplication then puts it into the field.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkfile;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.LearnedApplicationObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_FileChecksumEqualToObject;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel for file checksum parameter object. Inherit from
 * <code>FilePanelBase</code>.
 * 
 */
public class FileChecksumPanel extends FilePanelBase
{
    /**
     * UID for serialization
     */
    private static final long                 serialVersionUID = 3081175085398456707L;

    /**
     * The 40 columns set only the preferred width; the document installed in getFeaturePanel
     * replaces its content model.
     */
    private JTextField                        jTFChecksum      = new JTextField(40);

    private HiParam_FileChecksumEqualToObject fileObj;

    /**
     * Checksum read from a learned application and held between setFileFeature and
     * learnApplication; updatePanel resets it to null.
     */
    private String                            fileChecksum;

    /**
     * Constructor
     *  
     */
    public FileChecksumPanel(String clientType)
    {
        super();
        initialize(clientType);
    }

    /**
     * @see com.ralrora.scm.console.ui.policy.hi.customized.checkfile.FilePanelBase#getFilePanelDesc()
     */
    protected String getFilePanelDesc()
    {
        return MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
            "FileChecksumPanel.CheckFingerprint");
    }

    /**
     * @see com.ralrora.scm.console.ui.policy.hi.customized.checkfile.FilePanelBase#getFeaturePanel()
     */
    protected JComponent getFeaturePanel()
    {
        // Built with 32 and a validator of the hexadecimal digits in both cases; setDocument drops
        // any text the field held before.
        RestrictedPlainDocument doc = new RestrictedPlainDocument(32);
        doc.setValidator("0123456789ABCDEFabcdef", true);
        jTFChecksum.setDocument(doc);

        Box box = new Box(BoxLayout.X_AXIS);
        box.add(new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
            "FileChecksumPanel.label.FingerprintEquals")));
        // A fixed 10-pixel gap separates label and field, and the glue takes the remaining width.
        box.add(Box.createHorizontalStrut(10));
        box.add(jTFChecksum);
        box.add(Box.createHorizontalGlue());

        JPanel panel = new JPanel(new BorderLayout());
        // WEST keeps the row at its preferred width on the left instead of stretching the field
        // across the panel.
        panel.add(box, BorderLayout.WEST);

        return panel;
    }

    /**
     * @see com.ralrora.scm.console.ui.policy.hi.customized.checkfile.FilePanelBase#updatePanel()
     */
    protected void updatePanel()
    {
        updateFileName(fileObj.getFileName());
        jTFChecksum.setText(fileObj.getFileChecksum());
        // Clears any earlier learned value, so a later learnApplication shows an empty field
        // rather than a checksum from a previous object.
        fileChecksum = null;
    }

    /**
     * @see com.ralrora.scm.console.ui.policy.hi.customized.checkfile.FilePanelBase#validateFeaturePanel()
     */
    protected void validateFeaturePanel() throws GUICheckException
    {
        // Only emptiness is checked here; which characters can be typed is left to the document.
        if (jTFChecksum.getText().trim().length() == 0)
            throw new GUICheckException(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                "FileChecksumPanel.error.EmptyFingerprint"), jTFChecksum);
    }

    /**
     * @see com.ralrora.scm.console.ui.policy.hi.customized.checkfile.FilePanelBase#createFileObject(com.ralrora.scm.common.configobject.schema.UnknownContent)
     */
    protected void createFileObject(UnknownContent content) throws ConsoleException
    {
        // Replaces the working object read by updatePanel and setFileObject.
        fileObj = new HiParam_FileChecksumEqualToObject(content);
    }

    /**
     * @see com.ralrora.scm.console.ui.policy.hi.customized.checkfile.FilePanelBase#setFileObject(java.lang.String)
     */
    protected void setFileObject(String fileName)
    {
        fileObj.setFileName(fileName);
        // Trimmed so surrounding blanks are not stored.
        fileObj.setFileChecksum(jTFChecksum.getText().trim());
    }

    /**
     * @see com.ralrora.scm.console.ui.policy.hi.customized.checkfile.FilePanelBase#getFileSchemaObject()
     */
    protected ConfigObject getFileSchemaObject()
    {
        return fileObj.getSchemaObject();
    }

    /**
     * @see com.ralrora.scm.console.ui.policy.hi.customized.checkfile.FilePanelBase#setFileFeature(com.ralrora.scm.console.logicobject.LearnedApplicationObject)
     */
    protected void setFileFeature(LearnedApplicationObject learnAppObj)
    {
        // Column 6 of the learned application is taken as the checksum; the cast throws
        // ClassCastException if that column holds something other than a String.
        fileChecksum = (String) learnAppObj.getValueAt(6);
    }

    /**
     * @see com.ralrora.scm.console.ui.policy.hi.customized.checkfile.FilePanelBase#learnApplication()
     */
    protected void learnApplication()
    {
        super.learnApplication();
        // Runs after the base behaviour; a missing learned checksum blanks the field.
        jTFChecksum.setText(fileChecksum != null ? fileChecksum.toString() : "");
    }

}
