/*
 * Edits a file size comparison parameter. Four radio buttons pick the operator, each with its own
 * text field, and only the field beside the selected operator is enabled. updatePanel selects the
 * stored operator and fills that row's field. validateFeaturePanel rejects an empty field, and
 * setFileObject parses the field into fileObj with the operator mapped through OP_VALUES. The
 * panel itself listens to the radio buttons.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkfile;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.LearnedApplicationObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_FileSizeCompareObject;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_FileSizeCompare;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FileSizePanel extends FilePanelBase implements ChangeListener {
    private static final long serialVersionUID = -3758456228522743262L;
    
    // mapping the radio button index to schema value
    static private final Integer[] OP_VALUES = { HiParm_FileSizeCompare.EQUAL,
            HiParm_FileSizeCompare.NOT_EQUAL, HiParm_FileSizeCompare.LESS_THAN,
            HiParm_FileSizeCompare.GREATER_THAN };

    /**
     * One field per operator, indexed like the radio buttons and OP_VALUES, which here start with
     * equal; only the field at getSelectedIndex is filled or read.
     */
    private JTextField[] jTFSize = { new JTextField(15), new JTextField(15), new JTextField(15), new JTextField(15) };
    private JRadioButton jrbET = new JRadioButton(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "FileSizePanel.label.FileSizeIsEqualTo"));
    private JRadioButton jrbNET = new JRadioButton(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "FileSizePanel.label.FileSizeIsNotEqualTo"));
    private JRadioButton jrbLT = new JRadioButton(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "FileSizePanel.label.FileSizeIsLessThan"));
    private JRadioButton jrbGT = new JRadioButton(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", "FileSizePanel.label.FileSizeIsGreaterThan"));
    private  ButtonGroup buttonGroup = new ButtonGroup();
    private HiParam_FileSizeCompareObject fileObj;

    /**
     * Size from setFileFeature; when it is null, learnApplication leaves the fields alone.
     */
    private Long fileSize;

    public FileSizePanel(String clientType) {
        initialize(clientType);
    }

    @Override
    protected String getFilePanelDesc() {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                "FileSizePanel.CheckFile");
    }

    @Override
    protected JComponent getFeaturePanel() {
        for (int i = 0; i < 4; i++ ) {
            // The document bound is Long.MAX_VALUE, the largest value Long.parseLong in
            // setFileObject can return.
            jTFSize[i].setDocument(new NumberPlainDocument(Long.MAX_VALUE));
            jTFSize[i].setHorizontalAlignment(JTextField.RIGHT);
        }
        // Each selection change runs stateChanged, which enables only the field of the selected
        // row.
        jrbET.addChangeListener(this);
        jrbNET.addChangeListener(this);
        jrbLT.addChangeListener(this);
        jrbGT.addChangeListener(this);
        buttonGroup.add(jrbET);
        buttonGroup.add(jrbNET);
        buttonGroup.add(jrbLT);
        buttonGroup.add(jrbGT);
        JPanel panel1 = new JPanel(new GridBagLayout());
        JPanel panel = new JPanel(new FlowLayout(7));
        
        panel1.add(jrbET, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        panel1.add(jrbNET, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        panel1.add(jrbLT, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        panel1.add(jrbGT, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        panel1.add(jTFSize[0], new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));        
        panel1.add(jTFSize[1], new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        panel1.add(jTFSize[2], new GridBagConstraints(1, 2, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        panel1.add(jTFSize[3], new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        
        
        panel.add(panel1);
        return panel;
    }

    @Override
    protected void updatePanel() {
        updateFileName(fileObj.getFileName());

        // The stored operator is compared with 0 to 3 directly; any other value changes no
        // selection.
        switch (fileObj.getOperator()) {
        case 0:
            jrbET.setSelected(true);
            break;
        case 1:
            jrbNET.setSelected(true);
            break;
        case 2:
            jrbLT.setSelected(true);
            break;
        case 3:
            jrbGT.setSelected(true);
            break;
        }

        long size = fileObj.getValue();
        String fileName = fileObj.getFileName();

        // Example: an empty name with size 0 gives an empty field, while a non-empty name with
        // size 0 shows "0".
        if (fileName.isEmpty()) {
            jTFSize[getSelectedIndex()].setText(size!= 0 ? size+"":"");
        } else if(!fileName.isEmpty()) {
            jTFSize[getSelectedIndex()].setText(size+"");
        }
    }

    @Override
    protected void validateFeaturePanel() throws GUICheckException {
        // Checks only the selected row's field and passes that field to the exception. Empty or
        // blank text such as "   " fails.
        if (jTFSize[getSelectedIndex()].getText() == null || jTFSize[getSelectedIndex()].getText().trim().length() == 0) {
            throw new GUICheckException(
                    MessageResources
                            .getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                    "FileSizePanel.error.EmptyFileSize"), jTFSize[getSelectedIndex()]);
        }
    }

    @Override
    protected void createFileObject(UnknownContent content) throws ConsoleException {
        fileObj = new HiParam_FileSizeCompareObject(content);
    }

    @Override
    protected void setFileObject(String fileName) {
        fileObj.setFileName(fileName);
        fileObj.setOperator(OP_VALUES[getSelectedIndex()]);
        // Trimmed text is parsed as a long, e.g. " 2048 " becomes 2048. Blank text would throw
        // NumberFormatException, which is the case validateFeaturePanel rejects.
        fileObj.setValue(Long.parseLong(jTFSize[getSelectedIndex()].getText().trim()));
    }

    @Override
    protected ConfigObject getFileSchemaObject() {
        return fileObj.getSchemaObject();
    }

    @Override
    protected void setFileFeature(LearnedApplicationObject learnAppObj) {
        // Takes the entry at index 4 of the learned application as a Long; any other type throws
        // ClassCastException.
        fileSize = (Long) learnAppObj.getValueAt(4);
    }

    @Override
    protected void learnApplication() {
        super.learnApplication();
        if (fileSize != null) {
            // Fills only the field of the selected operator, or field 0 when none is selected.
            jTFSize[getSelectedIndex()].setText(fileSize.toString());
        }
    }
    
    /**
     * Returns 0 to 3 in radio button order; with none selected it falls back to 0, the equal row.
     */
    protected int getSelectedIndex() {
        if (jrbET.isSelected()) {
            return 0;
        } else if (jrbNET.isSelected()) {
            return 1;
        }else if (jrbLT.isSelected()) {
            return 2;
        }else if (jrbGT.isSelected()) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Enables the field at the selected index and disables the other three.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        for ( int i = 0; i < 4; i++ ) {
            jTFSize[i].setEnabled( i == getSelectedIndex() );
        }
    }
}
