package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.console.handler.SemAgentHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.AdditionalUserInfoFieldMapObject;
import com.ralrora.scm.console.logicobject.AgentObject;
import com.ralrora.scm.console.logicobject.ClientObject;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Client properties -> User Info panel: the user information that the client's agent collected
 * (name, email, job, department, employee data and phone numbers), read only.
 */
public class ClientPropsUserInfoPanel extends JPanel implements ContentSensitiveHelpPage
{
    private static final long serialVersionUID = 1L;

    /**
     * The constants are used directly as label text. Entry i pairs with fields[i] and with
     * values[i] in init, so this order must match there.
     */
    private static final String[] LABELS = {
        AdditionalUserInfoFieldMapObject.FULL_NAME,
        AdditionalUserInfoFieldMapObject.EMAIL_ADDRESS,
        AdditionalUserInfoFieldMapObject.JOB_TITLE,
        AdditionalUserInfoFieldMapObject.DEPARTMENT,
        AdditionalUserInfoFieldMapObject.EMPLOYEE_NUMBER,
        AdditionalUserInfoFieldMapObject.EMPLOYMENT_STATUS,
        AdditionalUserInfoFieldMapObject.OFFICE_PHONE,
        AdditionalUserInfoFieldMapObject.MOBILE_PHONE,
        AdditionalUserInfoFieldMapObject.HOME_PHONE
    };

    private final JTextField[] fields = new JTextField[LABELS.length];

    public ClientPropsUserInfoPanel()
    {
        JPanel generalPanel = new JPanel(new GridBagLayout());
        for (int i = 0; i < LABELS.length; i++)
        {
            fields[i] = new JTextField();
            fields[i].setEditable(false);
            // Row i puts the label in column 0 at its own width, and the field in column 1 with
            // weightx 1 so it takes the extra width.
            generalPanel.add(new JLabel(LABELS[i]), new GridBagConstraints(0, i, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
            generalPanel.add(fields[i], new GridBagConstraints(1, i, 1, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        }
        setLayout(new VerticalFlowLayout());
        add(generalPanel);
    }

    public String getContentSensitiveHelpToken()
    {
        return "sesm_client_dialog_computers_users_client_properties_user_info";
    }

    /**
     * Shows the user information of the client's first agent; the fields stay empty when the
     * client has no agent.
     */
    public void init(ClientObject client) throws ConsoleException
    {
        // Only the first agent is shown. Returning early leaves the fields untouched, so they keep
        // any text from an earlier init.
        ArrayList<AgentObject> agents = SemAgentHandler.getAgentsByClient(client, 0, Integer.MAX_VALUE);
        if (agents == null || agents.isEmpty())
        {
            return;
        }
        AgentObject agent = agents.get(0);
        // Must keep LABELS order and length; a shorter array would throw
        // ArrayIndexOutOfBoundsException in the loop below.
        String[] values = {
            agent.getUserInfoFullName(),
            agent.getUserInfoEmail(),
            agent.getUserInfoJobTitle(),
            agent.getUserInfoDepartment(),
            agent.getUserInfoEmployeeNumber(),
            agent.getUserInfoEmploymentStatus(),
            agent.getUserInfoOfficePhone(),
            agent.getUserInfoMobilePhone(),
            agent.getUserInfoHomePhone()
        };
        for (int i = 0; i < fields.length; i++)
        {
            fields[i].setText(values[i]);
        }
    }
}
