/*
 * Wraps one IdsSignature for the signature table and for copy and paste. Its fields are read and
 * written directly, and optional parts such as the traffic condition, Action, packet process and
 * log process are created only when a setter needs them. Application containers are split into a
 * predefined and a user container. getApplicationContainer caches them as an
 * ApplicationContainerObject, and setApplicationContainer writes them back, which needs that cache
 * to exist. getClone copies through an XML byte round trip, while getPastedObject duplicates
 * through WashIDHandler and folds all containers into one user-defined container.
 */
package com.ralrora.scm.console.ui.policy.ids.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.Action;
import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.common.configobject.schema.IdsSignature;
import com.ralrora.scm.common.configobject.schema.IdsTrafficCondition;
import com.ralrora.scm.common.configobject.schema.LogProcess;
import com.ralrora.scm.common.configobject.schema.PacketProcess;
import com.ralrora.scm.common.configobject.schema.SoApplicationContainer;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.BooleanWrapper;
import com.ralrora.scm.util.GUIDGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IdsSignatureObject implements TableRow, CopitableObject {
    private IdsSignature idsSignature;
    /**
     * Built lazily and never reset, so later changes to the signature's container list are not
     * reflected here.
     */
    private ApplicationContainerObject applicationContainerObject;

    public IdsSignatureObject(IdsSignature idsSignature) {
        this.idsSignature = idsSignature;
    }

    /**
     * Gives the new signature a generated GUID id, an empty traffic condition, the enabled flag
     * and an Action with no packet or log process. As a result getAction reports DROP and getTrack
     * reports NULL_VALUE until those are set.
     */
    public IdsSignatureObject() {
        idsSignature = new IdsSignature();
        idsSignature.setId(new GUIDGenerator().getGUIDString());
        IdsTrafficCondition trafficCond = new IdsTrafficCondition();
        idsSignature.setIdsTrafficCondition(trafficCond);
        // add defaulted optional elements.
        idsSignature.setOptEnable(true);
        Action action = new Action();
        idsSignature.setAction(action);
    }

    /**
     * Returns the position of the first container whose name matches case-insensitively, or -1;
     * containers without a name never match.
     */
    private int getIndexOf(List<SoApplicationContainer> allContainer, String containerName) {
        int index = -1;
        Iterator<SoApplicationContainer> it = allContainer.iterator();
        int i=0;
        while (it.hasNext())  {
            SoApplicationContainer container = it.next();
            if (containerName.equalsIgnoreCase(container.getOptContainerName())) {
                index = i;
                break;
            }
            i++;
        }
        return index;
    }

    private String getActionAsString() {
        Integer action = getAction();
        // Null and 0 both show as Allow, and every other value shows as Drop.
        if (action == null) {
            return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureObject.ActionAllow");
        }
        else {
            int actionInt = action.intValue();
            if (actionInt == 0)
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureObject.ActionAllow");
            else
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureObject.ActionDrop");
        }
    }

    public IdsSignature getIdsSignature() {
        return idsSignature;
    }

    /**
     * Falls back to the schema default when the optional flag is unset.
     */
    public Boolean isEnabled() {
        if (idsSignature.getOptEnable() == null)
            return idsSignature.getDefEnable();
        else
            return idsSignature.getOptEnable();
    }

    public void setEnabled(Boolean enabled) {
        idsSignature.setOptEnable(enabled);
    }

    public void setName(String name) {
        idsSignature.setName(name);
    }

    public String getName() {
        return idsSignature.getName();
    }

    public void setDesc(String desc) {
        idsSignature.setOptDescription(desc);
    }

    public String getDesc() {
        return idsSignature.getOptDescription();
    }

    public void setSeverty(Long severity) {
        idsSignature.setSeverity(severity);
    }

    public Long getSeverity() {
        return idsSignature.getSeverity();
    }

    /**
     * Returns null when the signature has no traffic condition.
     */
    public String getTrafficCondition() {
        IdsTrafficCondition trafficCond = idsSignature.getIdsTrafficCondition();
        if (trafficCond != null)
            return trafficCond.getContent();
        return null;
    }

    /**
     * Creates and attaches a traffic condition when the signature has none, then sets its content.
     */
    public void setTrafficCondition(String content) {
        IdsTrafficCondition trafficCond = idsSignature.getIdsTrafficCondition();
        if (trafficCond == null) {
            trafficCond = new IdsTrafficCondition();
            idsSignature.setIdsTrafficCondition(trafficCond);
        }
        trafficCond.setContent(content);
    }

    public ApplicationContainerObject getApplicationContainer() {
        // A container named PREDEFINED, in any case, becomes the predefined one, and every other
        // container becomes the user one. If several fall into one group the last wins, so
        // [PREDEFINED, USER_DEFINED, X] gives X as the user container.
        if (applicationContainerObject == null) {
            SoApplicationContainer predefined_container = null;
            SoApplicationContainer user_container = null;
            for (int i=0; i<idsSignature.getSoApplicationContainerCount(); i++) {
                SoApplicationContainer c = idsSignature.getSoApplicationContainer(i);
                // A container with no name counts as a user container.
                if ("PREDEFINED".equalsIgnoreCase(c.getOptContainerName()))
                    predefined_container = c;
                else
                    user_container = c;
            }
            applicationContainerObject = new ApplicationContainerObject(predefined_container, user_container);
        }
        return applicationContainerObject;
    }

    public void setApplicationContainer() {
        List<SoApplicationContainer> allContainer = idsSignature.getSoApplicationContainer();
        // Dereferences the cached object, so getApplicationContainer must have run first.
        SoApplicationContainer predefined = applicationContainerObject.getPredefinedContainer();
        if (predefined != null) {
            // Each container replaces the one with its name in place, or is appended when no
            // container has that name; a null container leaves the list untouched.
            int index = getIndexOf(allContainer, "PREDEFINED");
            if (index != -1)
                idsSignature.setSoApplicationContainer(index, predefined);
            else
                idsSignature.addSoApplicationContainer(predefined);
        }

        SoApplicationContainer user = applicationContainerObject.getUserContainer();
        if (user != null) {
            int index = getIndexOf(allContainer, "USER_DEFINED");
            if (index != -1)
                idsSignature.setSoApplicationContainer(index, user);
            else
                idsSignature.addSoApplicationContainer(user);
        }
    }

    /**
     * A missing Action or packet process reads as PacketProcess.DROP.
     */
    public Integer getAction() {
        Action action = idsSignature.getAction();
        if (action != null) {
            PacketProcess packetProcess = action.getOptPacketProcess();
            if (packetProcess != null)
                return packetProcess.getPacketProcess();
        }
        return PacketProcess.DROP;
    }

    /**
     * Creates the Action or its packet process only when missing, leaving any existing log process
     * in place.
     */
    public void setAction(Integer packetProcess) {
        Action action = idsSignature.getAction();
        if (action == null) {
            action = new Action();
            PacketProcess pckProcess = new PacketProcess();
            pckProcess.setPacketProcess(packetProcess);
            action.setOptPacketProcess(pckProcess);
            idsSignature.setAction(action);
        }
        else {
            PacketProcess pckProcess = action.getOptPacketProcess();
            if (pckProcess == null) {
                pckProcess = new PacketProcess();
                action.setOptPacketProcess(pckProcess);
            }
            pckProcess.setPacketProcess(packetProcess);
        }
    }

    /**
     * Mirrors setAction for the log process, so setting track keeps any packet process already on
     * the Action.
     */
    public void setTrack(Boolean track) {
        Action action = idsSignature.getAction();
        if (action == null) {
            action = new Action();
            LogProcess logProcess = new LogProcess();
            logProcess.setOptLogRawTraffic(track);
            action.setOptLogProcess(logProcess);
            idsSignature.setAction(action);
        }
        else {
            LogProcess logProcess = action.getOptLogProcess();
            if (logProcess == null) {
                logProcess = new LogProcess();
                action.setOptLogProcess(logProcess);
            }
            logProcess.setOptLogRawTraffic(track);
        }
    }

    /**
     * NULL_VALUE means there is no Action or no log process, TRUE_VALUE needs a raw-traffic flag
     * of true, and everything else is FALSE_VALUE.
     */
    public BooleanWrapper getTrack() {
        Action action = idsSignature.getAction();
        if (action != null) {
            LogProcess logProcess = action.getOptLogProcess();
            if (logProcess != null) {
                // An unset raw-traffic flag counts as false.
                if (Boolean.TRUE.equals(logProcess.getOptLogRawTraffic()))
                    return BooleanWrapper.TRUE_VALUE;
                else
                    return BooleanWrapper.FALSE_VALUE;
            }
        }
        return BooleanWrapper.NULL_VALUE;
    }

    public String getTrackAsString() {
        BooleanWrapper track = getTrack();
        // Only a true track yields text; false and unset both give null, which leaves the cell
        // empty.
        if (track != null && !track.isNull() && track.booleanValue())
            return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsSignatureObject.LogToPacket");
        else
            return null;
    }

    public void setLogEventAs(Integer hostType) {
        idsSignature.setOptHostType(hostType);
    }

    public Integer getLogEventAs() {
        return idsSignature.getOptHostType();
    }

    /**
     * Columns 0 to 5 hold enabled, name, traffic condition, the container object, action text and
     * track text; any other index returns null.
     */
    public Object getValueAt(int index) {
        switch(index) {
            // status
            case 0:
                return isEnabled();
            // name
            case 1:
                return getName();
            // traffic rule
            case 2:
                return getTrafficCondition();
            case 3:
                return getApplicationContainer();
            case 4:
                return getActionAsString();
            case 5:
                return getTrackAsString();
        }
        return null;
    }

    public Class<?> getValueTypeAt(int index) {
        switch (index) {
            //column in config table
            case 0: //status
                return Boolean.class;
            case 1: //name
                return String.class;
            case 2: //traffic rule
                return String.class;
            case 3: //application container
                return String.class;
            case 4: //action
                return String.class;
            case 5: //Track
                return String.class;
        }
        return null;

    }

    /**
     * Only column 0 is stored, and its value must be a Boolean or null; edits to other columns are
     * ignored.
     */
    public void setValueAt(Object value, int index) {
        if (index == 0) {
            idsSignature.setOptEnable((Boolean)value);
        }
    }

    /**
     * Serializes the signature to XML bytes and parses them back, so the clone shares no schema
     * objects with the source; any failure becomes ConsoleException.
     */
    public IdsSignatureObject getClone() throws ConsoleException {
        try {
            byte[] copyArray = idsSignature.getBytes();
            AbstractSchema newSignature = AbstractSchema.readXML(copyArray);
            return new IdsSignatureObject((IdsSignature)newSignature);
        }
        catch (Exception ex) {
            throw new ConsoleException(ex);
        }
    }

    /**
     * Each paste gets a new created-object map for the washer, and any failure, including a failed
     * cast, surfaces as ConsoleException.
     */
    public CopitableObject getPastedObject() throws ConsoleException {
        try {
            WashIDHandler washer = new WashIDHandler();
            Map<String, TopLevelObject> createdObj = new HashMap<String, TopLevelObject>();
            IdsSignature newSig = (IdsSignature) washer.duplicateObject(idsSignature, createdObj);
            //Firstly, merge all the containers into the first one
            //Secondly, rename a predefined first container to user defined
            List<SoApplicationContainer> appContainerList = newSig.getSoApplicationContainer();
            // Iterates over a copy so that removing containers from the signature inside the loop
            // does not disturb the iteration.
            List<SoApplicationContainer> newList = new ArrayList<SoApplicationContainer>(appContainerList);
            SoApplicationContainer firstContainer = null;
            Iterator<SoApplicationContainer> it = newList.iterator();
            while(it.hasNext()){
                SoApplicationContainer appContainer = it.next();
                if(firstContainer == null){
                   firstContainer = appContainer;
                }else {
                    //merge executables
                    List<Executable> allExecutable = appContainer.getExecutable();
                    Iterator<Executable> exeIt = allExecutable.iterator();
                    while(exeIt.hasNext()){
                        Executable exe = exeIt.next();
                        firstContainer.addExecutable(exe);
                    }
                    //remove appContainer
                    newSig.removeSoApplicationContainer(appContainer);
                }
            }
            // set the first container name to user define from Pre defined
            if(firstContainer != null){
                // Renaming follows the merge, so [PREDEFINED{a, b}, USER_DEFINED{c}] becomes a
                // single USER_DEFINED{a, b, c}; a first container without a name stays unnamed.
                String name = firstContainer.getOptContainerName();
                if(name != null && name.equalsIgnoreCase("PREDEFINED"))
                    firstContainer.setOptContainerName("USER_DEFINED");
            }
            return new IdsSignatureObject(newSig);
        }
        catch (Exception ex) {
            throw new ConsoleException(ex);
        }
    }

}
