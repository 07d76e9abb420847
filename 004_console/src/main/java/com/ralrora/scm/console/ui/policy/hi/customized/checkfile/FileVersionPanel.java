/*
 * Builds the feature section of a file check in which the user compares a file's version with a
 * typed value, using one of four operators: equal, not equal, less than or greater than. Each
 * operator has a radio button and its own text field at the same array index. The index of the
 * selected button drives every read and write, and OP_VALUES turns that index into the stored
 * operator. Data comes in through createFileObject and updatePanel, is checked by
 * validateFeaturePanel, and goes out through setFileObject. fileObj stays null until
 * createFileObject runs, so every method that reads it depends on that call coming first.
 */
package com.ralrora.scm.console.ui.policy.hi.customized.checkfile;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.LearnedApplicationObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_FileVersionObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_FileVersion;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FileVersionPanel extends FilePanelBase
{
    private static final long serialVersionUID = -7765205225684079731L;
    /**
     * Radio labels in operator order; each button's position must match the same position in
     * OP_VALUES and jTFVersion.
     */
    private JRadioButton jrbVersion[] = new JRadioButton[]{
        new JRadioButton(MessageResources.getInstance().getString
            ("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
                "FileVersionPanel.radiobutton.FileVersionIsEqualTo")),
        new JRadioButton(MessageResources.getInstance().getString
            ("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
                "FileVersionPanel.radiobutton.FileVersionIsNotEqualTo")),
        new JRadioButton(MessageResources.getInstance().getString
            ("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
                "FileVersionPanel.radiobutton.FileVersionIsLessThan")),
        new JRadioButton(MessageResources.getInstance().getString
            ("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
                "FileVersionPanel.radiobutton.FileVersionIsGreaterThan"))
    };
    /**
     * Operator codes written to the file object, indexed by the selected radio position, so
     * position 2 stores LESS_THAN.
     */
    private final static Integer[] OP_VALUES = new Integer[]{
        HiParm_FileVersion.EQUAL,
        HiParm_FileVersion.NOT_EQUAL,
        HiParm_FileVersion.LESS_THAN,
        HiParm_FileVersion.GREATER_THAN
    };
    /**
     * One version field per operator row; OperatorChanged keeps only the selected row's field
     * editable.
     */
    private JTextField jTFVersion[] = new JTextField[]{
        new JTextField(20),
        new JTextField(20),
        new JTextField(20),
        new JTextField(20),
    };
    /**
     * Makes the four radio buttons mutually exclusive, but only after getFeaturePanel has added
     * them.
     */
    private ButtonGroup buttongroup = new ButtonGroup();
    private HiParam_FileVersionObject fileObj;
    /**
     * Version learned from an application by setFileFeature; it is null until that runs, and
     * learnApplication then writes an empty field.
     */
    private String fileVersion;
    
    public FileVersionPanel(String clientType) 
    {
        initialize(clientType);
        // If no button is selected yet, this leaves all four fields read-only.
        OperatorChanged();
    }
    
    protected String getFilePanelDesc() 
    {
        return MessageResources.getInstance().getString
            ("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
                "FileVersionPanel.CheckFileVersion");
    }

    protected JComponent getFeaturePanel() 
    {
        // One listener is shared by all four buttons, so any selection change reapplies field
        // editability to every row.
        ChangeListener cl = new ChangeListener() {
          public void stateChanged(ChangeEvent e) 
          {
            OperatorChanged();
          }
        };
        DescriptionTextArea textArea = new DescriptionTextArea
            (MessageResources.getInstance().getString
            ("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
                "FileVersionPanel.VersionDecimalFormat"));
        JPanel p = new JPanel(new GridBagLayout());
        for (int i = 0; i < 4; i++)
        {
            // 23 is the length of four five-digit parts joined by three dots (4 * 5 + 3), the
            // longest version without leading zeros that validateVersion accepts; the validator
            // string lists only digits and the dot.
            RestrictedPlainDocument doc = new RestrictedPlainDocument(23);
            doc.setValidator("1234567890.", true);
            jTFVersion[i].setDocument(doc);
            
            buttongroup.add(jrbVersion[i]);
            jrbVersion[i].addChangeListener(cl);
            // Row i holds button i in column 0 and its field in column 1; the description below
            // spans both columns in row 4.
            p.add(jrbVersion[i], new GridBagConstraints(0, i, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
            p.add(jTFVersion[i], new GridBagConstraints(1, i, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        }
        p.add(textArea, new GridBagConstraints(0, 4, 2, 1, 1, 0, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));
        
        return p;
    }

    protected void updatePanel() 
    {
        updateFileName(fileObj.getFileName());
        // The stored operator is used directly as a radio index, so it must lie in 0 to 3 or this
        // throws ArrayIndexOutOfBoundsException; the text then goes to the field of the newly
        // selected button.
        jrbVersion[fileObj.getOperator()].setSelected(true);
        jTFVersion[getSelectedIndex()].setText(fileObj.getValue());
    }

    protected void validateFeaturePanel() throws GUICheckException 
    {
        // A missing or blank value gets its own message, separate from an invalid format, and the
        // offending field is passed along with the exception.
        if ((jTFVersion[getSelectedIndex()].getText() == null) ||
                (jTFVersion[getSelectedIndex()].getText().trim().length() == 0))
                throw new GUICheckException 
                    (MessageResources.getInstance().getString
                        ("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
                            "FileVersionPanel.error.EmptyVersion"), 
                            jTFVersion[getSelectedIndex()]);
        if (!validateVersion())
            throw new GUICheckException 
                (MessageResources.getInstance().getString
                    ("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized", 
                        "FileVersionPanel.error.InvalidVersion"), 
                        jTFVersion[getSelectedIndex()]);
    }

    protected void createFileObject(UnknownContent content) throws ConsoleException 
    {
        fileObj = new HiParam_FileVersionObject(content);
    }

    protected void setFileObject(String fileName) 
    {
        fileObj.setFileName(fileName);
        fileObj.setValue(jTFVersion[getSelectedIndex()].getText().trim());
        fileObj.setOperator(OP_VALUES[getSelectedIndex()]);
    }

    protected ConfigObject getFileSchemaObject() 
    {
        return fileObj.getSchemaObject();
    }
    
    protected void setFileFeature(LearnedApplicationObject learnAppObj)
    {
        // Column 3 of the learned application row is taken as the version string; if that column
        // holds another type, the cast throws ClassCastException.
        fileVersion = (String) learnAppObj.getValueAt(3);
    }
    
    protected void learnApplication()
    {
        // The base step runs first; only the selected row's field then receives the learned
        // version.
        super.learnApplication();
        jTFVersion[getSelectedIndex()].setText(
            fileVersion == null ? "" : fileVersion);
    }

    /**
     * Accepts exactly four dot-separated decimal parts, each in 0 to 65535. For example,
     * "10.0.19041.1" passes, while "1.2.3.65536" and "1.2.3" fail.
     */
    private boolean validateVersion() 
    {
        String version = jTFVersion[getSelectedIndex()].getText().trim();
        
        // These checks are needed because StringTokenizer skips empty tokens: without them
        // "1..2.3.4" would yield four tokens and pass.
        if ((version.length() == 0) || (version.endsWith(".")) ||
                (version.startsWith(".")) || (version.indexOf("..") >= 0))
            return false;
        
        StringTokenizer st = new StringTokenizer(version, ".");
        if (st.countTokens() != 4)
            return false;
        
        while (st.hasMoreTokens())
        {
            int versionPart;
            try
            {
                // Integer.parseInt also accepts a leading sign, so "-1" parses and is then
                // rejected by the range test below.
                versionPart = Integer.parseInt(st.nextToken());
            }
            catch (NumberFormatException e)
            {
                // part too large to be a valid version number
                return false;
            }
            // 0xFFFF is 65535, the upper bound for a single part.
            if ((versionPart < 0) || (versionPart > 0xFFFF))
                return false;
        }
        return true;
    }
    
    /**
     * Returns the position of the selected button, or 0 when none is selected, so a call made
     * before any selection acts on the equal-to row.
     */
    private int getSelectedIndex()
    {
        for (int i = 0; i < 4; i++)
        {
            if (jrbVersion[i].isSelected())
                return i;
        }
        return 0;
    }

    /**
     * Makes only the selected row's field editable; text in the other rows stays visible but
     * read-only.
     */
    private void OperatorChanged() 
    {
        for (int i = 0; i < 4; i++)
            jTFVersion[i].setEditable(jrbVersion[i].isSelected());
    }
}
