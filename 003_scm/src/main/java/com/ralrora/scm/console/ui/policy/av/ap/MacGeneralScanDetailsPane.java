/*
 * Edits the on-access scan scope of an ApScanOptionsObject. Three mutually exclusive radio buttons
 * choose between scanning everywhere, only in listed folders, or everywhere except; a read-only
 * folder list is filled through a dialog. The constructor builds the widgets once. setObject binds
 * an options object, selects the matching radio, shows its folder paths one per line, and then
 * applies the enabled state. One item listener on the radios keeps the folder controls enabled
 * only while the only-in choice is selected and records the chosen constant in selectedIdx;
 * callers use valuesValid to check input and save to copy the selection and folder lines back.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.configobject.schema.ApScanOptions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApScanOptionsObject;
import com.ralrora.scm.console.ui.util.AlwaysEnabledButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class MacGeneralScanDetailsPane extends JPanel
{
    private static final long   serialVersionUID    = 1L;
    private JRadioButton        scanEveryWhereRadio = null;
    private JRadioButton        scanOnlyInRadio     = null;
    private JRadioButton        scanExceptInRadio   = null;
    /**
     * Maps each scan-option constant to its radio so updatePanel can select by value; getPanel
     * fills it once with exactly the three ApScanOptions keys.
     */
    private Map<Integer, JRadioButton> radioMap;
    /**
     * Scan-option constant of the selected radio, written only by the radio listener through
     * setSelectedRadioIdx and read by saveData; it stays null until some radio first changes
     * state.
     */
    private Integer selectedIdx = null;
    private AlwaysEnabledButton editOnlyInFoldersBtn = null;
    /**
     * Not editable, so its text changes only through updatePanel or the edit dialog.
     */
    private JTextArea           onlyInFoldersTA      = null;
    /**
     * Must be bound by setObject before save, since saveData and updatePanel dereference it.
     */
    private ApScanOptionsObject apScanOptionsObj     = null;

    public MacGeneralScanDetailsPane()
    {
        super();
        setLayout(new GridBagLayout());
        getPanel();
    }

    public void setObject( final ApScanOptionsObject apScanOptionsObject, final boolean isEnable )
    {
        this.apScanOptionsObj = apScanOptionsObject;
        updatePanel();
        // Order matters: selecting the radio in updatePanel fires the item listener, which calls
        // enableAppropriate(true), so this call must come afterwards to leave a disabled pane
        // disabled.
        enableAppropriate(isEnable);
    }

    public void save()
    {
        saveData();
    }

    /**
     * Builds and lays out every widget into this panel and returns this, which the constructor
     * ignores; it must run before any other method, since they all use the fields it fills.
     */
    private JPanel getPanel()
    {
        final String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                "MacGeneralScanDetailsPane.title");
        final String desc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                "MacGeneralScanDetailsPane.description");
        final JPanel headerPane = new AvTemplatePane(title, desc);

        final String scanExceptInNote = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.ap.avap", "MacGeneralScanDetailsPane.scanExceptInNote");
        final int numRows1 = 2;
        // A wrapped, read-only area with the panel background, so the note reads like a label
        // under the except-in radio.
        final JTextArea scanExceptInNoteTextArea = new JTextArea();
        scanExceptInNoteTextArea.setRows(numRows1);
        scanExceptInNoteTextArea.setBackground(this.getBackground());
        scanExceptInNoteTextArea.setEditable(false);
        scanExceptInNoteTextArea.setLineWrap(true);
        scanExceptInNoteTextArea.setWrapStyleWord(true);
        scanExceptInNoteTextArea.setText(scanExceptInNote);

        // One shared listener for all three radios, so any selection or deselection re-evaluates
        // the enabled state and the stored index.
        final RadioItemListener ril = new RadioItemListener();
        this.scanEveryWhereRadio = new JRadioButton(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                        "MacGeneralScanDetailsPane.scanEverywhere"));
        this.scanOnlyInRadio = new JRadioButton(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                        "MacGeneralScanDetailsPane.scanOnlyIn"));
        this.scanExceptInRadio = new JRadioButton(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.ap.avap", "MacGeneralScanDetailsPane.scanExceptIn"));
        this.scanEveryWhereRadio.addItemListener(ril);
        this.scanOnlyInRadio.addItemListener(ril);
        this.scanExceptInRadio.addItemListener(ril);
        radioMap = new HashMap<Integer, JRadioButton>();
        radioMap.put( ApScanOptions.SCAN_EVERYWHERE, this.scanEveryWhereRadio );
        radioMap.put( ApScanOptions.SCAN_ONLY_IN, this.scanOnlyInRadio );
        radioMap.put( ApScanOptions.SCAN_EXCEPT_IN, this.scanExceptInRadio );

        // Grouping makes the radios mutually exclusive, so setSelectedRadioIdx finds at most one
        // selected.
        final ButtonGroup group = new ButtonGroup();
        group.add(this.scanEveryWhereRadio);
        group.add(this.scanOnlyInRadio);
        group.add(this.scanExceptInRadio);

        final ButtonActionListener bal = new ButtonActionListener();
        this.editOnlyInFoldersBtn = new AlwaysEnabledButton(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                        "MacGeneralScanDetailsPane.editFolders"));
        this.editOnlyInFoldersBtn.addActionListener(bal);

        final int numRows = 3;
        final int numCols = 30;
        this.onlyInFoldersTA = new JTextArea();
        this.onlyInFoldersTA.setRows(numRows);
        this.onlyInFoldersTA.setColumns(numCols);
        this.onlyInFoldersTA.setEditable(false);
        this.onlyInFoldersTA.setLineWrap(true);
        this.onlyInFoldersTA.setText("");
        final JScrollPane jspOI = new JScrollPane(this.onlyInFoldersTA, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // The preferred size comes from the 3-row, 30-column text area while it is still empty, so
        // the scroll pane keeps that size and long lists scroll vertically instead of growing the
        // layout.
        jspOI.setPreferredSize(this.onlyInFoldersTA.getPreferredSize());

        int x = 0, y = 0, widthx = 1, widthy = 1;
        double weightx = 1, weighty = 1;
        final double weightxCol2 = 1, weightyCol2 = 1;
        Insets insetsHeader = new Insets(5, 0, 0, 0);
        Insets insetsLeft = new Insets(0, 20, 0, 0);
        final Insets insetsLeftTA = new Insets(0, 40, 0, 0);
        final Insets insetsButton = new Insets(0, 10, 0, 0);

        // row 0 >>
        x = 0;
        y = 0;
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the header spans the rest of its
        // row; with gridheight 3 it occupies grid rows 0 to 2.
        widthx = 0;
        widthy = 3;
        addComponent(this, headerPane, x, y, widthx, widthy, weightx, weighty, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, insetsHeader);

        // row 1 >>
        x = 0;
        // Each row advances y by the previous height: 0 + 3 puts the everywhere radio on grid row
        // 3, and the later rows land on 4, 5, 6 and 7 in steps of 1.
        y += widthy;
        widthx = 2;
        widthy = 1;
        addComponent(this, this.scanEveryWhereRadio, x, y, widthx, widthy, weightx, weighty,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insetsLeft);

        // row 2 >>
        x = 0;
        y += widthy;
        widthx = 2;
        widthy = 1;
        addComponent(this, this.scanOnlyInRadio, x, y, widthx, widthy, weightx, weighty,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insetsLeft);

        // row 3 >>
        x = 0;
        y += widthy;
        widthx = 1;
        widthy = 1;
        // The folder list and its edit button share grid row 5 in columns 0 and 1; the 40-pixel
        // left inset indents the list under the only-in radio.
        addComponent(this, jspOI, x, y, widthx, widthy, weightx, weighty, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, insetsLeftTA);
        x += widthx;
        widthx = 1;
        widthy = 1;
        addComponent(this, this.editOnlyInFoldersBtn, x, y, widthx, widthy, weightxCol2, weightyCol2,
                GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, insetsButton);
        // row 4 >>
        x = 0;
        y += widthy;
        widthx = 2;
        widthy = 1;
        addComponent(this, this.scanExceptInRadio, x, y, widthx, widthy, weightx, weighty,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insetsLeft);

        // row 5 >>
        x += 0;
        y += widthy;
        widthx = 1;
        widthy = 1;
        addComponent(this, scanExceptInNoteTextArea, x, y, widthx, widthy, weightx, weighty,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insetsLeftTA);

        return this;
    }

    /**
     * Builds a fresh GridBagConstraints from the arguments with no internal padding, so each call
     * is independent of earlier ones.
     */
    private void addComponent( final Container container, final Component component, final int gridx, final int gridy,
            final int gridwidth, final int gridheight, final double weightx, final double weighty, final int anchor,
            final int fill, final Insets insets )
    {
        final GridBagConstraints gbc = new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty,
                anchor, fill, insets, 0, 0);
        container.add(component, gbc);
    }

    /**
     * The radios follow the flag, but the folder list and edit button are always disabled here;
     * enableAppropriate turns them back on only when that is allowed.
     */
    private void enableAllComponents( final boolean enabled )
    {
        this.scanEveryWhereRadio.setEnabled(enabled);
        this.scanOnlyInRadio.setEnabled(enabled);
        this.scanExceptInRadio.setEnabled(enabled);
        this.onlyInFoldersTA.setEnabled(false);
        this.editOnlyInFoldersBtn.setEnabled(false);
    }

    /**
     * radioIdx must be one of the three keys in radioMap; any other value makes get return null
     * and this call throw NullPointerException. Selecting a radio that is already selected fires
     * no item event.
     */
    private void selectRadioButton( final Integer radioIdx )
    {
        radioMap.get(radioIdx).setSelected( true );
    }

    /**
     * Example: with allEnabled true and except-in selected, all three radios are enabled but the
     * folder list and button stay disabled; with only-in selected they are enabled as well.
     */
    public void enableAppropriate( final boolean allEnabled )
    {
        enableAllComponents(allEnabled);

        if ( allEnabled )
        {
            if (this.scanOnlyInRadio.isSelected())
            {
                this.editOnlyInFoldersBtn.setEnabled(true);
                this.onlyInFoldersTA.setEnabled(true);
            }
        }
    }

    /**
     * Leaves selectedIdx unchanged when no radio is selected.
     */
    private void setSelectedRadioIdx()
    {
        if (this.scanEveryWhereRadio.isSelected())
        {
            this.selectedIdx = ApScanOptions.SCAN_EVERYWHERE;
        }
        else if (this.scanOnlyInRadio.isSelected())
        {
            this.selectedIdx = ApScanOptions.SCAN_ONLY_IN;
        }
        else if (this.scanExceptInRadio.isSelected())
        {
            this.selectedIdx = ApScanOptions.SCAN_EXCEPT_IN;
        }
    }

    private void updatePanel()
    {
        // A missing scan option falls back to scan everywhere.
        Integer radioIdx = this.apScanOptionsObj.getScanOption();
        if (radioIdx == null)
        {
            radioIdx = ApScanOptions.SCAN_EVERYWHERE;
        }
        selectRadioButton(radioIdx);
        final List<String> listPaths = this.apScanOptionsObj.getFileListingDetails();
        final String textTA = getStringFromList(listPaths);
        this.onlyInFoldersTA.setText(textTA);
    }

    /**
     * Returns an empty string for null or empty input. A separator is added only once some text
     * exists, so leading empty entries add nothing: ["", "/a", "/b"] becomes "/a\n/b".
     */
    private String getStringFromList( final List<String> listPaths )
    {
        final StringBuffer textTA = new StringBuffer();

        if ((null != listPaths) && (listPaths.size() > 0))
        {
            for (final String str : listPaths)
            {
                if (textTA.length() > 0)
                {
                    textTA.append("\n");
                }
                textTA.append(str);
            }
        }
        return textTA.toString();
    }

    /**
     * Inverse of getStringFromList: "/a\n/b" becomes [/a, /b]. Null or empty text gives null, not
     * an empty list, and String.split drops trailing empty strings, so "/a\n" gives [/a].
     */
    private List<String> getListFromString( final String strTmp )
    {
        List<String> lstFileNames = null;
        String[] linesInTxtArea = null;

        if ((null != strTmp) && (strTmp.length() > 0))
        {
            linesInTxtArea = strTmp.split("\n");
            lstFileNames = new ArrayList<String>();

            for (int idx = 0; idx < linesInTxtArea.length; idx++)
            {
                lstFileNames.add(linesInTxtArea[idx]);
            }
        }
        return lstFileNames;
    }

    /**
     * Stores whatever selectedIdx the radio listener last recorded, plus the folder text split
     * into lines; an empty folder list is stored as null.
     */
    private void saveData()
    {
        this.apScanOptionsObj.setScanOption(this.selectedIdx);
        this.apScanOptionsObj.setFileListingDetails(getListFromString(this.onlyInFoldersTA.getText()));
    }

    /**
     * Only the only-in choice needs folders. When it is selected and the list is empty, an error
     * dialog appears over the main frame and false is returned; every other case passes with no
     * dialog.
     */
    public boolean valuesValid()
    {
        if ( this.scanOnlyInRadio.isSelected() )
        {
            final String strTmp = this.onlyInFoldersTA.getText();
            if ((null == strTmp) || (strTmp.length() == 0))
            {
                final MessageResources msgRes = MessageResources.getInstance();
                JOptionPane.showMessageDialog(Manager.getFrame(),
                        msgRes.getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
                                "MacGeneralScanDetailsPane.error.selectOnlyInFiles"),
                        msgRes.getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "MacApFilePane.errorDlg.title"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    private class RadioItemListener implements ItemListener
    {
        public RadioItemListener()
        {
            super();
        }

        /**
         * On each switch this fires for both the deselected and the newly selected radio; both
         * calls end in the same state, with selectedIdx taken from whichever radio is now
         * selected.
         */
        public void itemStateChanged( final ItemEvent e )
        {
            enableAppropriate(true);
            setSelectedRadioIdx();
        }
    }

    private class ButtonActionListener implements ActionListener
    {
        public ButtonActionListener()
        {
            super();
        }

        /**
         * Seeds the dialog with the current lines and overwrites the text area only when isOk
         * reports true after setVisible returns; otherwise the old list stays.
         */
        public void actionPerformed( final ActionEvent e )
        {
            final FileInclusionDialog fileDlg = new FileInclusionDialog(2);
            fileDlg.setIncludeFileList(getListFromString(MacGeneralScanDetailsPane.this.onlyInFoldersTA.getText()));
            fileDlg.setVisible(true);
            if (fileDlg.isOk())
            {
                MacGeneralScanDetailsPane.this.onlyInFoldersTA.setText(getStringFromList(fileDlg.getIncludeFileList()));
            }
        }
    }
}
