/*
 * Defines what a client-row type must provide: setObject fills it from a table row plus profile
 * id, online state, completion time and enable flag, and setters accept per-technology definition
 * strings and an online status.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.common.configobject.table.SemTableRow;

public interface ClientTechnology {
    void setObject(SemTableRow row, String profileId, int onlineState, int completedTime, int techEnabled);

    SemAgent getAgent();
    void setMrCleanDef(String def);
    void setIpsDef(String def);
    void setBashDef(String def);
    
    void setSyKnCalDef(String def);
    void setSyKnWlDef(String def);
    void setAdvmlAVDef(String def);
    void setEDRDef(String def);

    void setWtrDef(String value);
    void setTdadDef(String value);
    void setOnlineStatus(int value);
}
