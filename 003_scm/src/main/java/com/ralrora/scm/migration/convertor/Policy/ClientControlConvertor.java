/*
 * Converts one old location's control settings into the new UserInterface section of a
 * SemLocationConfig. convert reads the group's profile content and extended settings through
 * GroupSettingConvertor, then picks a server, client or mixed control mode from the profile's and
 * the location's control modes. It creates any missing UserInterface parts and fills the GUI,
 * master switch button and notification settings from the profile flags. Only in mixed mode does
 * it query arbitration rules for a parent id, turning their feature numbers into a hex list. Every
 * call shares the single prepared statement of the instance handed out by getInstance.
 */
package com.ralrora.scm.migration.convertor.Policy;

import com.ralrora.scm.common.configobject.schema.ArbitrationPolicy;
import com.ralrora.scm.common.configobject.schema.GeneralGui;
import com.ralrora.scm.common.configobject.schema.GuiNotification;
import com.ralrora.scm.common.configobject.schema.MasterSwitchButton;
import com.ralrora.scm.common.configobject.schema.SecurityEventNotification;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.UserInterface;
import com.ralrora.scm.migration.Log.MigrationLog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.StringTokenizer;

public class ClientControlConvertor {

    private Connection _scConnection;

    /**
     * Prepared once in the constructor and reused by every convert call, which rebinds its single
     * parameter each time.
     */
    private PreparedStatement _arbitrationStmt;

    /**
     * Selects the Feature column of rules with ArbitrationAction 0 whose rule group has the given
     * ParentID; convert reads only the first row returned.
     */
    private static final String ARBITRATION = "select a.Feature from ArbitrationRule a, ArbitrationRuleGroup ag " +
    		"where a.ArbitrationRuleGroupID=ag.ArbitrationRuleGroupID and a.ArbitrationAction=0 and ag.ParentID=?";

    private static ClientControlConvertor myConvertor = null;

    public ClientControlConvertor(Connection scConnection){
        _scConnection = scConnection;
        try{
            _arbitrationStmt = _scConnection.prepareStatement(ARBITRATION);

        }catch(SQLException e){
            MigrationLog.logAndAbort(e);
        }
    }

    /**
     * Creates the instance on the first call only; later calls return that same instance whatever
     * connection they pass.
     */
    public static ClientControlConvertor getInstance(Connection scConnection){
        if(myConvertor == null)
            myConvertor = new ClientControlConvertor(scConnection);
        return myConvertor;
    }

    /**
     * Mode choice: a profile controlMode of 1 gives client control. A profile controlMode of 2
     * follows the location's mode: 1 gives client control, anything else gives mixed control with
     * the profile's id as parent. Any other profile mode maps location mode 1 to client control, 2
     * to mixed control with the location's own id as parent, and anything else to server control.
     */
    public void convert(SemLocationConfig locConfig, ScLocationObject oldLoc,
                        String scGroupId, String scParentGroupId) {
        GroupSettingConvertor groupConvertor = GroupSettingConvertor.getInstance(_scConnection);
        ScProfileContent profileContent = groupConvertor.getProfileContent(scGroupId, scParentGroupId);
        Integer controlMode = UserInterface.SERVER_CTRL;
        String parentId = null;
        if (profileContent.controlMode == 1 ) {
            controlMode = UserInterface.CLIENT_CTRL;
        } else if (profileContent.controlMode == 2) {
            if (oldLoc.controlMode == 1) {
                controlMode = UserInterface.CLIENT_CTRL;
            } else {
                controlMode = UserInterface.MIXED_CTRL;
                parentId = profileContent.profileID;
            }
        } else {
            if (oldLoc.controlMode == 1) {
                controlMode = UserInterface.CLIENT_CTRL;
            } else if (oldLoc.controlMode == 2) {
                controlMode = UserInterface.MIXED_CTRL;
                parentId = oldLoc.locId;
            } else {
                controlMode = UserInterface.SERVER_CTRL;
            }
        }
        UserInterface userinterface = locConfig.getOptUserInterface();
        // When no UserInterface exists, a GeneralGui with a MasterSwitchButton and a
        // GuiNotification is built with it, so the getters used further down return objects; an
        // existing UserInterface is expected to already hold these parts.
        if(userinterface==null){
            userinterface = new UserInterface();
            GeneralGui gui = new GeneralGui();
            MasterSwitchButton masterButton = new MasterSwitchButton();
            gui.setMasterSwitchButton(masterButton);
            GuiNotification guiNoti = new GuiNotification();
            gui.setGuiNotification(guiNoti);
            userinterface.setGeneralGui(gui);
            locConfig.setOptUserInterface(userinterface);
        }
        userinterface.setOptMode(controlMode);
        // parentId is set only in the mixed branches, so an arbitration policy is attached only
        // under mixed control.
        if (parentId != null) {
            String newFeature = null;
            try {
                _arbitrationStmt.setString(1, parentId);
                ResultSet rs = _arbitrationStmt.executeQuery();
                if (rs.next()) {
                    String feature = rs.getString(1);
                    // Feature holds comma-separated decimal numbers; each token other than the
                    // skipped one becomes lowercase hex with a 0x prefix, and the results are
                    // joined with commas, e.g. "16,255" gives "0x10,0xff". A token that is not a
                    // decimal integer throws NumberFormatException, which the SQLException handler
                    // does not catch.
                    StringTokenizer st = new StringTokenizer(feature, ",");
                    while (st.hasMoreTokens()) {
                        String one = st.nextToken();
                        if ("262144".equals(one)) {
                            continue;
                        }
                        int f = Integer.parseInt(one);
                        String newF = "0x" + Integer.toHexString(f);
                        if (newFeature == null) {
                            newFeature = newF;
                        } else {
                            newFeature = newFeature + "," + newF;
                        }
                    }
                }
                rs.close();
            } catch (SQLException e) {
                MigrationLog.logAndAbort(e);
            }
            // If no row matched or every token was skipped, newFeature is still null and the
            // policy is set with a null feature list.
            ArbitrationPolicy arbiPolicy = new ArbitrationPolicy();
            arbiPolicy.setOptServerControlFeatureList(newFeature);
            userinterface.setOptArbitrationPolicy(arbiPolicy);
        }

        ScExtendedSetting extendedSetting = groupConvertor.getExtendedSetting(scGroupId, scParentGroupId);
        GeneralGui gui = userinterface.getGeneralGui();
        // SilentMode 1 disables the GUI and any other value enables it; the test button and
        // tray-icon flags are true only for exactly 1.
        gui.setOptEnable(profileContent.SilentMode==1?Boolean.FALSE:Boolean.TRUE);
        gui.setOptShowTestButton( profileContent.EnableSTB==1?Boolean.TRUE:Boolean.FALSE);
        gui.setOptHideSystemTrayIcon(profileContent.SysTray==1? Boolean.TRUE:Boolean.FALSE);
        MasterSwitchButton mst = gui.getMasterSwitchButton();
        // EnableMSB 0 disables the button, 1 allows disabling all traffic, and any other nonzero
        // value allows outbound only.
        if(profileContent.EnableMSB == 0){
            mst.setOptEnable(Boolean.FALSE);
        }else {
            mst.setOptEnable(Boolean.TRUE);
            if(profileContent.EnableMSB==1)
                mst.setOptAllowDisableBlocking(MasterSwitchButton.ALL_TRAFFIC);
            else
                mst.setOptAllowDisableBlocking(MasterSwitchButton.OUTBOUND_ONLY);
        }
        // When MSBTimer is 0, the timer is 0 whatever MSBTimerSeconds holds.
        if(profileContent.MSBTimer==0)
            mst.setActiveTimer(0);
        else
            mst.setActiveTimer(profileContent.MSBTimerSeconds);
        mst.setOptAllowedAttempts(profileContent.attemptTimes);

        GuiNotification guiNoti = gui.getGuiNotification();
        guiNoti.setOptEnableSoundNotification(extendedSetting.NotificationSounds==1?Boolean.TRUE:Boolean.FALSE);
        // The security event notification is optional, so it is created and attached on first use.
        SecurityEventNotification securityNoti = guiNoti.getOptSecurityEventNotification();
        if (securityNoti == null){
            securityNoti = new SecurityEventNotification();
            guiNoti.setOptSecurityEventNotification(securityNoti);
        }
        securityNoti.setOptEnable(extendedSetting.SecurityAlertNotif==1?Boolean.TRUE:Boolean.FALSE);
        securityNoti.setOptAdditionalText(extendedSetting.SecurityAlertNotifText);
    }

    /**
     * Closes the shared statement when the instance is garbage-collected.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        _arbitrationStmt.close();
    }
}
