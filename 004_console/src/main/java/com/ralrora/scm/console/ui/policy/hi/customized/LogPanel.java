/*
 * Edits the two parameters of a log action: a severity picked from a combo box and a message typed
 * into a text area. setObject must run before any user interaction, because it builds the
 * HiParam_LogObject wrapper from the call's parameter and fills the controls from it. Both
 * severityChanged and messageChanged write into that wrapper and then push its schema object back
 * into the same HiCALLObject. Severity is written on every combo action, while the message is
 * written only when validateInput passes. Any ConsoleException on these paths is logged, shown in
 * an error dialog, and sends the main frame back to the login panel.
 */
package com.ralrora.scm.console.ui.policy.hi.customized;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.HiCALLObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParamPanelInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParam_LogObject;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.hi.library.HiParm_Log;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class LogPanel
    extends JPanel
    implements HiParamPanelInt
{
    private static final long       serialVersionUID = -7127671742002700512L;
    /**
     * Parallel to SEVERITY_VALUE: the combo item at index i stands for SEVERITY_VALUE[i], so both
     * arrays must keep the same order and length. The texts are looked up once, when the class is
     * loaded.
     */
    private static final String     SEVERITY_DESC[]  =
                                                     {
                                                         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                                                                                  "LogPanel.combo.SeverityInfo"),
                                                         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                                                                                  "LogPanel.combo.SeverityMinor"),
                                                         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                                                                                  "LogPanel.combo.SeverityMajor"),
                                                         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                                                                                  "LogPanel.combo.SeverityCritical")
                                                     };
    /**
     * Index 0 (INFO) also serves as the fallback in updatePanel when the stored severity matches
     * none of these values.
     */
    private static final Integer    SEVERITY_VALUE[] = { HiParm_Log.INFO,
        HiParm_Log.MINOR, HiParm_Log.MAJOR, HiParm_Log.CRITICAL };

    /**
     * Built from SEVERITY_DESC, so the combo's selected index can be used directly as an index
     * into SEVERITY_VALUE.
     */
    private JComboBox<String>       jCmbSeverity     =
                                                         new JComboBox<String>(
                                                                               SEVERITY_DESC);
    private JTextArea               jTAMessage       = new JTextArea();

    // Logic Objects:
    private HiParam_LogObject       logObj;
    /**
     * Both logic objects stay null until setObject runs; the listeners and validateInput depend on
     * them being set.
     */
    private HiCALLObject            callObj;

    public LogPanel()
    {
        initialize();
    }

    @Override
    public void setObject(HiCALLObject call)
    {
        try
        {
            // Both fields are assigned before updatePanel, because selecting a combo index there
            // can fire the action listener, which reads logObj and callObj.
            callObj = call;
            logObj = new HiParam_LogObject(call.getParameter());
            updatePanel();
        }
        catch (ConsoleException e)
        {
            LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                                                                   "LogPanel.title.ConsoleError"),
                                          JOptionPane.ERROR_MESSAGE);
            // After the error dialog the console returns to the login screen rather than leaving
            // the panel half loaded.
            Manager.getFrame().showLoginPanel();
        }
    }

    /**
     * Requires a non-empty log message and stores it in the call object.
     */
    @Override
    public boolean validateInput() throws GUICheckException
    {
        // Text made only of whitespace, such as "   ", trims to length 0 and is rejected the same
        // way as an empty field; the text area is passed along with the message.
        if ((jTAMessage == null)
            || (jTAMessage.getText().trim().length() == 0))
        {
            throw new GUICheckException(
                                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                                                                 "LogPanel.error.EmptyLogMessage"),
                                        jTAMessage);
        }

        // Only now is the trimmed message copied into the logic object and the call, so a rejected
        // message never reaches the call's parameter.
        messageChanged();
        return true;
    }

    private void initialize()
    {
        RestrictedPlainDocument textDocument = new RestrictedPlainDocument(512); // set the maximum message size: 512
        textDocument.setValidator("\t", false);
        jTAMessage.setDocument(textDocument);
        jTAMessage.setLineWrap(true);

        // Each combo action writes the new severity into the call at once, which is why
        // validateInput has nothing to do for severity.
        jCmbSeverity.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                severityChanged();
            }
        });

        setLayout(new GridBagLayout());
        add(new JLabel(
                       MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                                                "LogPanel.label.SeverityType")),
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE, new Insets(0, 2, 0,
                                                                       0), 0, 0));
        add(jCmbSeverity, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 0, 0, 0), 0, 0));
        add(new JLabel(
                       MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                                                "LogPanel.label.LogDesc")),
            new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE, new Insets(5, 2, 0,
                                                                       0), 0, 0));
        // Ten rows set the text area's preferred height; its scroll pane below gets horizontal
        // weight 1.0 and BOTH fill, so it spans the full width.
        jTAMessage.setRows(10);
        JScrollPane scrollPanel = new JScrollPane();
        UiUtilities.setupScrollPane(scrollPanel, jTAMessage);
        add(scrollPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.BOTH,
                                                new Insets(0, 0, 5, 0), 0, 0));
        // This empty label in row 3 takes all spare vertical space (weighty 1.0), keeping the rows
        // above packed at the top.
        add(new JLabel(), new GridBagConstraints(0, 3, 2, 1, 0.0, 1.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 0, 5, 0), 0, 0));
    }

    private void messageChanged()
    {
        // Leading and trailing whitespace is dropped before storing, so "  text  " is saved as
        // "text".
        String msg = jTAMessage.getText().trim();

        if (msg != null)
        {
            try
            {
                // The wrapper is updated first, and its regenerated schema object then replaces
                // the call's parameter.
                logObj.setMessage(msg);
                callObj.setParameter(logObj.getSchemaObject());
            }
            catch (ConsoleException e)
            {
                LoggerUtilities.logException(e);
                JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
                                              MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                                                                       "LogPanel.title.ConsoleError"),
                                              JOptionPane.ERROR_MESSAGE);
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    private void severityChanged()
    {
        try
        {
            // The index maps by position to SEVERITY_VALUE; selecting the fourth entry, index 3,
            // stores HiParm_Log.CRITICAL.
            int index = jCmbSeverity.getSelectedIndex();
            logObj.setSeverity(SEVERITY_VALUE[index]);
            callObj.setParameter(logObj.getSchemaObject());
        }
        catch (ConsoleException e)
        {
            LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                                                                                   "LogPanel.title.ConsoleError"),
                                          JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
    }

    private void updatePanel()
    {
        // Reverse lookup of the stored severity: if it equals HiParm_Log.MAJOR, the loop stops at
        // i = 2 and that entry is selected; if nothing matches, index stays 0.
        Integer severity = logObj.getSeverity();
        int index = 0;

        for (int i = 0; i < SEVERITY_VALUE.length; i++)
        {
            if (SEVERITY_VALUE[i].equals(severity))
            {
                index = i;
                break;
            }
        }

        // Selecting the index fires the combo's listener, which writes the selected severity back,
        // so an unmatched stored value becomes INFO.
        jCmbSeverity.setSelectedIndex(index);

        // The stored message is shown as it is, without trimming.
        String message = logObj.getMessage();
        jTAMessage.setText(message);
    }

}
