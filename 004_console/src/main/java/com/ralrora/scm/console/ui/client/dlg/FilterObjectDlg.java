/*
 * Shows a filter dialog for the client view, preloaded from the caller's current settings and read
 * back through the public getters. The constructor sets the localized texts, builds the layout in
 * initialize and then loads values in initData. That order matters because the radio ButtonGroup
 * and the OS-filter listener are created during layout. The Windows, Mac and Linux boxes are
 * enabled only while the OS-filter box is ticked, and enableOsPlatform reticks all three if that
 * leaves none selected. isValidate requires a page size from MIN_COUNT to MAX_COUNT, and at least
 * one ticked platform when OS filtering is on; isSEPSBProduct checks hide two radios and a
 * checkbox.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class FilterObjectDlg extends DialogBase {
    /**
     * The version ID for serialization.
     */
    private static final long serialVersionUID = -3877271653329968618L;
    /**
     * One shared MessageResources instance supplies the localized strings looked up in this class,
     * all from the clientdialog bundle.
     */
    private static final MessageResources MRS = MessageResources.getInstance();
    /**
     * Defines the min setting of the client number per page.
     */
    private static final int MIN_COUNT = 1;
    /**
     * Defines the max setting of the client number per page.
     */
    public static final int MAX_COUNT = 1000;
    /**
     * Show Clients
     */
    private JLabel panelLabel = new JLabel();
    /**
     * Client type label.
     */
    private JLabel clientTypeLabel = new JLabel();
    /**
     * Heading for the OS-platform section; unlike panelLabel and clientTypeLabel, its text is set
     * when the field is created.
     */
    private JLabel computerTypeLabel
            = new JLabel(
            MRS.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "FilterObjectDlg.computerTypeLabel")
    );
    /**
     * Radio button of Show All option.
     */
    private JRadioButton usersAndComputersRadio
            = new JRadioButton(
            MRS.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "FilterObjectDlg.showAllRB")
    );
    /**
     * Radio button of Users Only option.
     */
    private JRadioButton usersRadio
            = new JRadioButton(
            MRS.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "FilterObjectDlg.showAllUsersRB")
    );
    /**
     * Radio button of Computers Only option.
     */
    private JRadioButton computersRadio
            = new JRadioButton(
            MRS.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "FilterObjectDlg.showAllComputersRB")
    );
    /**
     *  Check box of Enable OS filter option : Windows,MAC OS,Linux.
     */
    private JCheckBox jCHKWindows
            = new JCheckBox(
            MRS.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "FilterObjectDlg.showWindowsCbox"),
            true
    );
    /**
     * Mac platform box; it is enabled, reset and read in the same way as jCHKWindows.
     */
    private JCheckBox jCHKMac
            = new JCheckBox(
            MRS.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "FilterObjectDlg.showMacCbox"),
            true
    );
    private JCheckBox jCHKLinux
            = new JCheckBox(
            MRS.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "FilterObjectDlg.showLinuxCbox"),
            true
    );
    /**
     * When ticked, the three platform boxes are enabled and apply; when cleared,
     * getPlatformFilterAll returns true.
     */
    private JCheckBox jCHKenableOsFilter
            = new JCheckBox(
            MRS.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "FilterObjectDlg.enableOsFilterCbox"),
            true
    );
    /**
     * Wrapping the text in html tags makes Swing render the checkbox label as HTML.
     */
    private JCheckBox jCbxUnknownOS
            = new JCheckBox(
            "<html>" +
                    MRS.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "FilterObjectDlg.shownNewClientsOSCbox") +
                    "</html>", true
    );
    /**
     * Its state is loaded by initData and returned by getODCHosted.
     */
    private JCheckBox jCbxODCHosted
            = new JCheckBox(
            MRS.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "FilterObjectDlg.shownODCHostedCbox"),
            true
    );
    /**
     * Text field of Number of clients per page option
     */
    private JTextField jTFCount
    = new JTextField(
            new NumberPlainDocument((long) MAX_COUNT),
            String.valueOf(MAX_COUNT),
            3
    );
    /**
     * Check box of OfflineNPVDIClients option.
     */
    private JCheckBox jCbxOfflineNPVDIClients
            = new JCheckBox(
                MRS.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "FilterObjectDlg.ExcludeOfflineNPVDIClients"),
                true
            );

    /**
     * The filter and boolean arguments seed the controls so the dialog opens with the caller's
     * current settings, and displayMax becomes the page-size text.
     */
    public FilterObjectDlg(
            int filter,
            int displayMax,
            boolean isOnline,
            boolean platformFilterAll,
            boolean platformFilterWin,
            boolean platformFilterMac,
            boolean platformFilterLinux,
            boolean showUnknownOS,
            boolean showODCHosted,
            boolean isExcludeOfflineNPVDIClients) {
        // The literal title given here is replaced just below by the localized dlgTitle string.
        super(Manager.getFrame(), "Set Display Filter", true);

        String title
                = MRS.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "FilterObjectDlg.dlgTitle");
        setTitle(title);
        String panelLabelText
                = MRS.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "FilterObjectDlg.clientsSelectLabel");
        panelLabel.setText(panelLabelText);
        String clientTypeLabelText
                = MRS.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "FilterObjectDlg.clientTypeLabel");
        clientTypeLabel.setText(clientTypeLabelText);


        // initialize must run first. It creates the ButtonGroup that makes initData's radio
        // selections exclusive, and it packs the dialog before it is centered.
        initialize();
        initData(filter, displayMax, isOnline, platformFilterAll, platformFilterWin,
                platformFilterMac, platformFilterLinux, showUnknownOS, showODCHosted, isExcludeOfflineNPVDIClients);
        UiUtilities.centerComponent(this);
        setVisible(true);
    }

    /**
     * <br>getFilterType:</br>
     * 获得过滤的内容类型
     * <p/>
     * <br>Algorithm</br>
     * 判断当前哪一个RadioButton选中，从而做相应返回
     *
     * @return int 返回过滤的内容类型
     */

    public int getFilterType() {
        // Returns 2 for users and computers, 0 for users only, and otherwise 1. If none of the
        // three radios is selected, for example after initData with filter 5 outside the SEPSB
        // branch, the result is still 1.
        if (usersAndComputersRadio.isSelected()) {
            return 2;
        }
        if (usersRadio.isSelected()) {
            return 0;
        }
        return 1;
    }

    /**
     * <br>getPlatformFilterAll:</br>
     * 判断是否是在所有平台中搜索
     * <p/>
     * <br>Algorithm</br>
     * 判断当前是否未选中启用OS过滤的Check Box
     *
     * @return boolean 返回布尔值，true为在所有平台中搜索，false为不在所有平台搜索
     */
    public boolean getPlatformFilterAll() {
        // The value is inverted: a ticked OS-filter box means not all platforms, so this returns
        // false.
        return !jCHKenableOsFilter.isSelected();
    }

   /**
     * <br>getPlatformFilterWin:</br>
     * 判断是否是在Windows OS Platform中搜索
     * <p/>
     * <br>Algorithm</br>
     * 判断当前是否选中Windows OS Platform的Check Box
     *
     * @return boolean 返回布尔值，true为在Windows OS Platform中搜索，false为不在Windows OS Platform中搜索
     */
    public boolean getPlatformFilterWin() {
        return jCHKWindows.isSelected();
    }

    /**
     * <br>getPlatformFilterMac:</br>
     * 判断是否是在MAC OS Platform中搜索
     * <p/>
     * <br>Algorithm</br>
     * 判断当前是否选中Mac OS Platform的Check Box
     *
     * @return boolean 返回布尔值，true为在MAC OS Platform中搜索，false为不在MAC OS Platform中搜索
     */
    public boolean getPlatformFilterMac() {
        return jCHKMac.isSelected();
    }

    /**
     * <br>getPlatformFilterLinux:</br>
     * 判断是否是在Linux OS Platform中搜索
     * <p/>
     * <br>Algorithm</br>
     * 判断当前是否选中Linux OS Platform的Check Box
     *
     * @return boolean 返回布尔值，true为在Linux OS Platform中搜索，false为不在Linux OS Platform中搜索
     */
    public boolean getPlatformFilterLinux() {
        return jCHKLinux.isSelected();
    }

    /**
     * <br>getNewClients:</br>
     * 获得新客户机的OS信息
     * <p/>
     * <br>Algorithm</br>
     * 判断当前是否选中新客户机OS信息的Check Box
     *
     * @return boolean 返回布尔值，true为为新客户机的OS信息搜索，false为不为新客户机的OS信息搜索
     */
    public boolean getNewClients() {
        return jCbxUnknownOS.isSelected();
    }

    /**
     * <br>getODCHosted:</br>
     * 判断是否是在ODC上得到的主机信息
     * <p/>
     * <br>Algorithm</br>
     * 判断当前是否选中ODC Platform的Check Box
     *
     * @return boolean 返回布尔值，true为从ODC Platform中搜索，false为不从ODC Platform中搜索
     */
    public boolean getODCHosted() {
        return jCbxODCHosted.isSelected();
    }

    /**
     * <br>getCount:</br>
     * 获得每一页显示的客户机数量
     * <p/>
     * <br>Algorithm</br>
     * 从jTFCount标签中读取
     *
     * @return int 返回每页显示的客户机数量
     */
    public int getCount() {
        // Parses the trimmed text; empty or non-numeric text makes Integer.parseInt throw
        // NumberFormatException. The value is therefore dependable only after isValidate has
        // accepted the same text.
        return Integer.parseInt(jTFCount.getText().trim());
    }

    /**
     * <br>getOnlineStatus:</br>
     * 获得选择的类型是否为在线
     * <p/>
     * <br>Algorithm</br>
     * 总是返回true
     *
     * @return boolean 获得选择的类型是否为在线
     */
    public boolean getOnlineStatus() {
        return true;
    }

    /**
     * <br>getOfflineNPVDIClients:</br>
     * 获得屏蔽离线NPVDI客户机的选择结果.
     * <p/>
     * <br>Algorithm</br>
     * 判断当前是否选中屏蔽离线NPVDI客户机的Check Box
     *
     * @return boolean 获得屏蔽离线NPVDI客户机的选择结果.
     */
    public boolean getOfflineNPVDIClients() {
        return jCbxOfflineNPVDIClients.isSelected();
    }

    /**
     * <br>isValidate:</br>
     * 输入的合法性判断
     * <p/>
     * <br>Algorithm</br>
     * 数目超出范围或未选择任何平台时输出错误提示
     *
     * @return boolean 返回是否合法。true为合法，false为不合法
     */
    protected boolean isValidate() {
        // The count check comes first. Values out of range, e.g. "0" or "1001", and non-numeric
        // text such as "" or "12a" all show the same range message, formatted with 1 and 1000.
        // After that, if OS filtering is ticked, at least one of Windows, Mac or Linux must be
        // ticked.
        Object[] oArgs = {
                Integer.toString(MIN_COUNT),
                Integer.toString(MAX_COUNT)
        };
        String strMax01Msg
                = MRS.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "FilterObjectDlg.maximumNumberShould01Msg");
        strMax01Msg = MessageFormat.format(strMax01Msg, oArgs);
        String strOsSelection
                = MRS.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "FilterObjectDlg.osSelectionMsg");
        String strCount
                = jTFCount.getText().trim();
        int iCount = 0;
        try {
            iCount = Integer.parseInt(strCount);
            if ((iCount > MAX_COUNT) || (iCount < MIN_COUNT)) {
                JOptionPane.showMessageDialog(
                        this, strMax01Msg,
                        MRS.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "FilterObjectDlg.error"),
                        JOptionPane.ERROR_MESSAGE
                );
                return false;
            }
        } catch (NumberFormatException nfe) {
            JOptionPane.showMessageDialog(
                    this, strMax01Msg,
                    MRS.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "FilterObjectDlg.error"),
                    JOptionPane.ERROR_MESSAGE
            );
            return false;
        }

        // enableOsPlatform reticks the boxes only when the enable box is toggled or data is
        // loaded, so unticking all three by hand is caught here.
        boolean isChecked = jCHKWindows.isSelected() || jCHKMac.isSelected() || jCHKLinux.isSelected();
        if (jCHKenableOsFilter.isSelected() && !isChecked) {
            JOptionPane.showMessageDialog(
                    this, strOsSelection,
                    MRS.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "FilterObjectDlg.error"),
                    JOptionPane.ERROR_MESSAGE
            );
            return false;
        }

        return true;
    }

    /**
     * <br>initialize:</br>
     * 初始化
     * <p/>
     * <br>Algorithm</br>
     * 调用getFilterPanel()等方法
     */
    private void initialize() {
        // VerticalFlowLayout stacks the filter panel, the page-size row and the inherited button
        // panel in that order.
        getContentPane().setLayout(new VerticalFlowLayout());
        getContentPane().add(getFilterPanel());
        getContentPane().add(getPagePanel());
        getContentPane().add(getButtonPanel());

        // Packing here gives the dialog its final size before the constructor centers it.
        pack();
    }

    /**
     * Brings the platform boxes in line with the OS-filter box: their enabled state follows it,
     * and if it is ticked with none of the three selected, all three are ticked. Example: initData
     * with platformFilterAll false and all three flags false ends with all three ticked; with
     * platformFilterAll true they stay unticked and disabled.
     */
    private void enableOsPlatform() {
        jCHKWindows.setEnabled(jCHKenableOsFilter.isSelected());
        jCHKMac.setEnabled(jCHKenableOsFilter.isSelected());
        jCHKLinux.setEnabled(jCHKenableOsFilter.isSelected());
        boolean isChecked = jCHKWindows.isSelected() || jCHKMac.isSelected() || jCHKLinux.isSelected();
        if (jCHKenableOsFilter.isSelected() && !isChecked) {
            jCHKWindows.setSelected(true);
            jCHKMac.setSelected(true);
            jCHKLinux.setSelected(true);
        }
    }

    /**
     * <br>getFilterPanel:</br>
     * 显示Filter内容
     * <p/>
     * <br>Algorithm</br>
     * 构建容器面板
     *
     * @return JPanel 要返回的容器面板
     */

    private JPanel getFilterPanel() {
        // Toggling the OS-filter box calls enableOsPlatform, so re-enabling it with no platform
        // ticked ticks all three.
        jCHKenableOsFilter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                enableOsPlatform();
            }
        });
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        // One constraints object is reused, with gridy advanced per row. Outside SEPSB the rows
        // are 0 to 5 for the labels, OS box and platforms, 7 for the client-type label, 8 to 10
        // for the radios, 15 for the unknown-OS box and 17 for the offline NPVDI box. With SEPSB
        // the computers radio sits in row 8 and the unknown-OS box in row 13. Rows without
        // components take no height in GridBagLayout, so skipped numbers add no space, and the
        // insets provide the spacing.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.FIRST_LINE_START;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 0, 0, 0);

        //"Show clients:    [Selection]"
        panel.add(panelLabel, constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.insets = new Insets(10, 0, 0, 0);
        // computer type label
        panel.add(computerTypeLabel, constraints);

        constraints.gridy++;
        constraints.insets = new Insets(5, 5, 0, 0);
        panel.add(jCHKenableOsFilter, constraints); // check box enabling the OS filter

        constraints.gridy++;
        constraints.insets = new Insets(0, 15, 0, 0);
        panel.add(jCHKWindows, constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.insets = new Insets(0, 15, 0, 0);
        panel.add(jCHKMac, constraints);

        constraints.gridy++;
        constraints.insets = new Insets(0, 15, 0, 0);
        panel.add(jCHKLinux, constraints);

        constraints.gridx = 0;
        constraints.gridy += 2;
        constraints.insets = new Insets(10, 0, 0, 0);
        // client type label
        panel.add(clientTypeLabel, constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        // In SEPSB products only the computers radio is shown, and initData selects it, so
        // getFilterType returns 1.
        if (!LicenseObject.getInstance().isSEPSBProduct()) {
            constraints.insets = new Insets(0, 5, 0, 0);
            panel.add(usersAndComputersRadio, constraints); // radio button for users+computers

            constraints.gridx = 0;
            constraints.gridy++;
        }
        constraints.insets = new Insets(0, 5, 0, 0);
        panel.add(computersRadio, constraints); // radio button for computers

        constraints.gridx = 0;
        constraints.gridy++;
        if (!LicenseObject.getInstance().isSEPSBProduct()) {
            constraints.insets = new Insets(0, 5, 0, 0);
            panel.add(usersRadio, constraints); // radio button for users
            constraints.gridy++;
        }
        constraints.gridx = 0;
        constraints.gridy += 4;
        constraints.insets = new Insets(10, 0, 0, 0);
        panel.add(jCbxUnknownOS, constraints);

        // The offline NPVDI box is shown only outside SEPSB. initData loads its value only then
        // too, so under SEPSB it keeps its initial ticked state.
        if (!LicenseObject.getInstance().isSEPSBProduct()) {
            constraints.gridy++;
            constraints.gridy++;
            constraints.insets = new Insets(10, 0, 0, 0);
            panel.add(jCbxOfflineNPVDIClients, constraints);
        }


        // The group covers all three radios, whether or not they were added to the panel, so
        // selecting one deselects the others.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(usersAndComputersRadio);
        buttonGroup.add(usersRadio);
        buttonGroup.add(computersRadio);

        return panel;
    }

    /**
     * <br>getPagePanel:</br>
     * 显示设置每页显示的客户机数量
     * <p/>
     * <br>Algorithm</br>
     * 构建容器面板
     *
     * @return JPanel 要返回的容器面板
     */
    private JPanel getPagePanel() {
        // A right-aligned numeric field whose tooltip shows the allowed range from MIN_COUNT to
        // MAX_COUNT.
        jTFCount.setHorizontalAlignment(SwingConstants.RIGHT);

        Object[] oArgs = {
                Integer.toString(MIN_COUNT),
                Integer.toString(MAX_COUNT)
        };
        String strRange01Msg
                = MRS.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "FilterObjectDlg.range0~1Msg");
        strRange01Msg = java.text.MessageFormat.format(strRange01Msg, oArgs);
        jTFCount.setToolTipText(strRange01Msg);

        JLabel maximumNumberOfClientsPerPageLabel = new JLabel(
                MRS.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "FilterObjectDlg.maximumNumberOfClientsPerPageLabel")
        );
        JPanel panel;

        panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(maximumNumberOfClientsPerPageLabel);
        panel.add(jTFCount);

        return panel;
    }

    /**
     * <br>initData:</br>
     * 用之前的选择结果填充控件
     * <p/>
     * <br>Algorithm</br>
     * 接收参数并填入
     *
     * @param filter   过滤信息
     * @param max      最多显示数量
     * @param isOnline 是否用在线信息填充
     * @param platformFilterAll 是否显示所有平台客户机.
     * @param platformFilterWin 是否显示Windows平台客户机.
     * @param platformFilterMac 是否显示Mac OS平台客户机.
     * @param platformFilterLinux 是否显示Linux平台客户机.
     * @param unknownOSFilter 是否包含新客户机的OS信息.
     * @param ODCHostedFilter 是否包含从ODC中获取的信息.
     * @param isExcludeOfflineNPVDIClients 是否屏蔽离线NPVDI客户机.
     */
    private void initData(int filter, int max, boolean isOnline,
                          boolean platformFilterAll, boolean platformFilterWin,
                          boolean platformFilterMac, boolean platformFilterLinux,
                          boolean unknownOSFilter, boolean ODCHostedFilter,
                          boolean isExcludeOfflineNPVDIClients) {
        // With the ButtonGroup in place, setSelected(true) on one radio clears the others, while
        // setSelected(false) on an unselected one changes nothing. Filter values 0, 1 and 2 select
        // users, computers and both; outside SEPSB, any other value leaves no radio selected, and
        // under SEPSB computers is always selected.
        usersRadio.setSelected(filter == 0);
        usersAndComputersRadio.setSelected(filter == 2);
        if (!LicenseObject.getInstance().isSEPSBProduct()) {
            computersRadio.setSelected(filter == 1);
        } else {
            computersRadio.setSelected(true);
        }
        // displayMax is shown as given; it is not range-checked until isValidate runs.
        jTFCount.setText(String.valueOf(max));
        if (!LicenseObject.getInstance().isSEPSBProduct()) {
            jCbxOfflineNPVDIClients.setSelected(isExcludeOfflineNPVDIClients);
        }

        // The OS boxes are loaded before enableOsPlatform runs so that it sees their final states.
        jCHKenableOsFilter.setSelected(!platformFilterAll);
        jCHKWindows.setSelected(platformFilterWin);
        jCHKMac.setSelected(platformFilterMac);
        jCHKLinux.setSelected(platformFilterLinux);
        jCbxUnknownOS.setSelected(unknownOSFilter);
        jCbxODCHosted.setSelected(ODCHostedFilter);
        // Called last so the enabled states and the all-three fallback reflect the loaded values.
        enableOsPlatform();

    }

    /**
     * get help token
     *
     * @return the help token.
     */
    public String getContentSensitiveHelpToken() {
        return "sesm_client_dialog_computers_users_set_display_filter";
    }
}
