/*
 * Lets the user pick a function type for a call and shows that type's own settings panel below the
 * choice. setObject stores the call and, through updatePanel, picks the list of types: the
 * condition list or the executable list, depending on how the call is used, in a Mac or default
 * form by client type. It also selects the call's current function without firing the combo
 * listener. After that, each user choice goes through functionTypeChanged. That method writes the
 * type to the call, builds a new settings panel in the scroll pane and asks refreshComp to
 * refresh. previousType is shared by both paths, so a repeated choice of the same type is ignored.
 */
package com.ralrora.scm.console.ui.policy.hi.customized;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.HiCALLObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.logicobject.ConfigPanelInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.FunctionType;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiParamPanelInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.RefreshableCompInt;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class FunctionPanel extends JPanel implements ConfigPanelInt {
    private static final long serialVersionUID = 7381219705876514523L;
    private static final String LABEL_CONDITION = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
            "FunctionPanel.label.SelectCondition"); //$NON-NLS-1$
    private static final String LABEL_FUNCTION = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
            "FunctionPanel.label.SelectFunction"); //$NON-NLS-1$

    /**
     * Each combo model is built once, on first use, and then reused.
     */
    private DefaultComboBoxModel<FunctionType> conditionModel;
    private DefaultComboBoxModel<FunctionType> executableModel;
    /**
     * A single listener instance is kept so that updatePanel can detach it and attach the same
     * object again.
     */
    private transient ActionListener typeCmbBoxListener;

    private JLabel jLFuncType = new JLabel();
    private JComboBox<FunctionType> jCmbFuncType = new JComboBox<FunctionType>();
    private JPanel configPanel = new JPanel(new BorderLayout());
    private JScrollPane sconfigPanel = new JScrollPane();
    private JPanel emptyPanel = new JPanel();
    /**
     * The settings panel now showing; null while no type is chosen. checkValidation delegates to
     * it.
     */
    private HiParamPanelInt cpanel;

    private transient HiCALLObject callObj;
    /**
     * Holds the last type applied or loaded, so that re-selecting the same type does not rebuild
     * the config panel.
     */
    private transient FunctionType previousType;
    private transient RefreshableCompInt refreshComp;

    public FunctionPanel() {
        initialize();
    }

    /**
     * An index of -1 is ignored. Any other index goes through the combo, whose listener then runs
     * functionTypeChanged; that method returns early if the type is already current.
     */
    public void selectFuncType(int index) {
        if (index != -1) {
            jCmbFuncType.setSelectedIndex(index);
        }
    }

    /**
     * The call must be set here before any type is chosen, since functionTypeChanged and
     * showConfigPanel both read callObj.
     */
    public void setObject(HiCALLObject object) {
        callObj = object;
        updatePanel();
    }

    public void setRefreshComponent(RefreshableCompInt comp) {
        refreshComp = comp;
    }

    /**
     * Passes the check on to the config panel that is showing. cpanel is null while no type is
     * shown, and then there is nothing to check.
     */
    public boolean checkValidation() throws GUICheckException {
        // let sub-component to check
        return cpanel == null || cpanel.validateInput();
    }

    private void initialize() {
        setLayout(new BorderLayout(0, 10));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        add(getFunctionTypePanel(), BorderLayout.NORTH);
        add(configPanel, BorderLayout.CENTER);
        sconfigPanel.setBorder(null);
        configPanel.add(sconfigPanel, BorderLayout.CENTER);
    }

    private JPanel getFunctionTypePanel() {
        jCmbFuncType.addActionListener(getActionListener());
        JPanel panel = new JPanel(new VerticalFlowLayout(0, 0));
        panel.add(jLFuncType);
        panel.add(jCmbFuncType);
        return panel;
    }

    private ActionListener getActionListener() {
        if (typeCmbBoxListener == null) {
            typeCmbBoxListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    functionTypeChanged();
                }
            };
        }
        return typeCmbBoxListener;
    }

    /**
     * Once built, the model is returned for every later call whatever clientType is passed, so the
     * first client type seen decides the list. "Mac" is matched exactly and is case-sensitive
     * here.
     */
    private DefaultComboBoxModel<FunctionType> getConditionModel(String clientType) {
        if (conditionModel == null) {
            if (!StringUtilities.isEmpty(clientType) && "Mac".equals(clientType)) {
                conditionModel = new DefaultComboBoxModel<FunctionType>(FunctionType.getConditionFuncTypeMac());
            } else {
                conditionModel = new DefaultComboBoxModel<FunctionType>(FunctionType.getConditionFuncType());
            }
        }
        return conditionModel;
    }

    private DefaultComboBoxModel<FunctionType> getExecutableModel(String clientType) {
        if (executableModel == null) {
            if (!StringUtilities.isEmpty(clientType) && "Mac".equals(clientType)) {
                executableModel = new DefaultComboBoxModel<FunctionType>(FunctionType.getMacExeFuncType());
            } else {
                executableModel = new DefaultComboBoxModel<FunctionType>(FunctionType.getExeFuncType());
            }
        }
        return executableModel;
    }

    /**
     * When the type is unchanged, the call is not rewritten and the panel is not rebuilt. A null
     * selection clears the settings panel but leaves the call's type as it was. previousType is
     * updated only after every step succeeds, so a ConsoleException leaves it on the old type.
     */
    private void functionTypeChanged() {
        try {
            FunctionType ctype = (FunctionType) jCmbFuncType.getSelectedItem();

            if (previousType != null && previousType.equals(ctype)) {
                return;
            }

            if (ctype != null) {
                callObj.setFunctionType(ctype);
            }
            showConfigPanel(ctype);

            if (refreshComp != null) {
                refreshComp.refresh();
            }
            previousType = ctype;
        } catch (ConsoleException e1) {
            LoggerUtilities.logException(e1);
            JOptionPane.showMessageDialog(Manager.getFrame(), e1.getMessage(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized",
                            "FunctionPanel.title.ConsoleError"), //$NON-NLS-1$
                    JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
    }

    /**
     * Builds a fresh config panel for the type and loads the current call into it. A null type
     * shows the shared empty panel and clears cpanel.
     */
    private void showConfigPanel(FunctionType ctype) {
        JPanel panel = emptyPanel;
        cpanel = null;
        if (ctype != null) {
            cpanel = ctype.getPanel(callObj.getClientType());
            cpanel.setObject(callObj);
            panel = (JPanel) cpanel;
        }
        sconfigPanel.setViewportView(panel);
    }

    /**
     * The caption and model follow whether the call is used as a condition.
     */
    private void updatePanel() {
        boolean isCondition = callObj.usedAsCondition();
        String clientType = callObj.getClientType();

        if (isCondition) {
            jLFuncType.setText(LABEL_CONDITION);
            jCmbFuncType.setModel(getConditionModel(clientType));
        } else {
            jLFuncType.setText(LABEL_FUNCTION);
            jCmbFuncType.setModel(getExecutableModel(clientType));
        }
        String funcName = callObj.getFuncName();
        int index = -1;
        @SuppressWarnings("unchecked")
        DefaultComboBoxModel<FunctionType> curModel = (DefaultComboBoxModel<FunctionType>) (jCmbFuncType.getModel());

        // If several entries share the call's function name, the last match wins. If none matches,
        // index stays -1: the selection is cleared and the empty panel is shown.
        for (int i = 0; i < curModel.getSize(); i++) {
            FunctionType fType = curModel.getElementAt(i);

            if (fType.getFuncName().equals(funcName)) {
                index = i;
            }
        }
        // Detaching the listener keeps setSelectedIndex from running functionTypeChanged, which
        // would write the loaded type back into the call and refresh refreshComp.
        jCmbFuncType.removeActionListener(getActionListener());
        jCmbFuncType.setSelectedIndex(index);
        FunctionType ctype = (FunctionType) jCmbFuncType.getSelectedItem();
        // The config panel is shown directly here, because the listener is detached. previousType
        // is updated to match the loaded call.
        showConfigPanel(ctype);
        previousType = ctype;

        jCmbFuncType.addActionListener(getActionListener());
    }
}
