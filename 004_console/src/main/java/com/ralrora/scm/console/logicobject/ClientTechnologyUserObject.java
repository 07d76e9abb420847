package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.configobject.table.SemTableRow;
import com.ralrora.scm.console.ui.util.JLabelData;

/**
 * A user-mode client in the client technology view. Its technology state and its columns are
 * those of a ClientTechnologyObject kept for the same client; the name column shows the user with
 * the user's icon.
 */
public class ClientTechnologyUserObject extends UserObject implements ClientTechnology {

    private final ClientTechnologyObject technology;

    public ClientTechnologyUserObject(SemClient client) {
        super(client);
        technology = new ClientTechnologyObject(client);
    }

    @Override
    public SemAgent getAgent() {
        return technology.getAgent();
    }

    @Override
    public void setObject(SemTableRow row, String profileId, int peAlert, int isInfected, int onlineStatus) {
        technology.setObject(row, profileId, peAlert, isInfected, onlineStatus);
        setGroupId(profileId);
        setOnlineStatusEx(onlineStatus);
    }

    @Override
    public void setShowFinderTable(boolean showFinderTable) {
        super.setShowFinderTable(showFinderTable);
        technology.setShowFinderTable(showFinderTable);
    }

    @Override
    public void setValueAt(Object value, int column) {
        if (column == ClientTechnologyObject.COMPUTER_NAME) {
            setName(((JLabelData) value).getText());
        } else {
            technology.setValueAt(value, column);
        }
    }

    @Override
    public Object getValueAt(int column) {
        if (column == ClientTechnologyObject.COMPUTER_NAME) {
            return new JLabelData(getName(), getIcon());
        }
        return technology.getValueAt(column);
    }

    @Override
    public Class<?> getValueTypeAt(int column) {
        return technology.getValueTypeAt(column);
    }

    @Override
    public void setMrCleanDef(String def) {
        technology.setMrCleanDef(def);
    }

    @Override
    public void setIpsDef(String def) {
        technology.setIpsDef(def);
    }

    @Override
    public void setBashDef(String def) {
        technology.setBashDef(def);
    }

    @Override
    public void setSyKnCalDef(String def) {
        technology.setSyKnCalDef(def);
    }

    @Override
    public void setSyKnWlDef(String def) {
        technology.setSyKnWlDef(def);
    }

    @Override
    public void setAdvmlAVDef(String def) {
        technology.setAdvmlAVDef(def);
    }

    @Override
    public void setEDRDef(String def) {
        technology.setEDRDef(def);
    }

    @Override
    public void setWtrDef(String value) {
        technology.setWtrDef(value);
    }

    @Override
    public void setTdadDef(String value) {
        technology.setTdadDef(value);
    }

    @Override
    public void setOnlineStatus(int value) {
        setOnlineStatusEx(value);
        technology.setOnlineStatus(value);
    }
}
