/*
 * Wraps an AutoLocation record and keeps a list of LocationObject wrappers in the same order as
 * the record's LocationArray. The constructor builds one wrapper per array entry and remembers the
 * default location. Add, delete and move operations change both the array and the list together so
 * that list indexes can address array entries. They also gather top-level objects created or
 * removed by locations into newObjSet and deletedObjSet, and append a PolicyLogEvent to logList.
 * The log uses event id 0 for add, 1 for delete and 2 for move. Generated names get numeric
 * suffixes to stay unique, and renames are checked for case-insensitive uniqueness. The other
 * methods read and write optional settings on the record, using defaults when an element is
 * absent.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AutoLocation;
import com.ralrora.scm.common.configobject.schema.EnableAutoLocationSwitching;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.LocationChangeNotification;
import com.ralrora.scm.common.configobject.schema.RememberLastLocation;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

public class AutoLocationObject extends AbstractUIObject{
    private AutoLocation _autoLocation;
    /**
     * Kept in the same order as the LocationArray; the move methods use a list index directly as
     * an array index.
     */
    private List<LocationObject> locations = new ArrayList<LocationObject>();
    private LocationObject defaultLoc;
    /**
     * Top-level objects created by added locations, merged in from each location's own map.
     * Emptied only by clearNewObjSet.
     */
    private Map<String, TopLevelObject> newObjSet = new HashMap<String, TopLevelObject>();
    /**
     * Objects removed by deleted locations, gathered across every deleteLocation call.
     */
    private Map<String, TopLevelObject> deletedObjSet = new HashMap<String, TopLevelObject>();
    private List<PolicyLogEvent> logList = new Vector<PolicyLogEvent>();

    // =======================================================
    // constructors
    // =======================================================
    public AutoLocationObject(){
    };
    
    /**
     * Builds one wrapper per location in array order. If several locations match the default id,
     * the last one becomes defaultLoc; if none match, defaultLoc stays null.
     */
    public AutoLocationObject(AutoLocation auto) throws ConsoleException{
        _autoLocation = auto;
        LocationArray locArrayObj = _autoLocation.getLocationArray();
        String defLocationId = locArrayObj.getDefaultLocation();
        for( int i = 0; i < locArrayObj.getLocationCount(); i++ ) {
            Location loc = locArrayObj.getLocation(i);
            boolean isDefault = PolicyHandler.isDefaultLocation(loc, defLocationId);
            LocationObject locObj = new LocationObject(loc, isDefault, false);
            locations.add(locObj);
            
            if( isDefault ) {
                defaultLoc = locObj;
            }
        }
    }
    
    // =======================================================
    // add/remove/moveup/moveDown locations
    // =======================================================
    public void deleteLocation(LocationObject locObj) {
        // The wrapper's delete runs first so that it can fill its own deleted map. That map is
        // then moved into deletedObjSet and cleared, so the same objects cannot be moved a second
        // time.
        locObj.delete();
        Map<String, TopLevelObject> deletedObj = locObj.getDeletedObj();
        PolicyHandler.dumpObjects(deletedObj, deletedObjSet);
        deletedObj.clear();            
        locations.remove(locObj);
        addLog(1, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.logicobject.logicobject",
        "AutoLocationObject.logDeleteALocation") + locObj.getName());
    }
    
    public LocationObject addANewLocation() throws Exception {
        // Uses a generated unique name, so no validity check is needed here.
        String newLocName = getNewLocName();
        
        LocationObject newObj = new LocationObject(newLocName, _autoLocation);
        addLocation(newObj);
        
        // Merges the new location's created objects into the shared set, registers them, then
        // empties the location's own map to avoid merging them again later.
        Map<String, TopLevelObject> newObjOfLoc = newObj.getNewObjSet();
        PolicyHandler.dumpObjects( newObjOfLoc, newObjSet);
        PolicyHandler.addNewOject(newObjSet.values());
        newObjOfLoc.clear();
        addLog(0, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.logicobject.logicobject",
        "AutoLocationObject.logAddALocation") + newLocName);
        return newObj;
    }
    
    public LocationObject addANewLocation(String newLocName) throws Exception {
        // If the name matches an existing one ignoring case, returns null and adds or logs
        // nothing.
        if( !isNewNameValid(newLocName) ) return null;
        LocationObject newObj = new LocationObject(newLocName, _autoLocation);
        addLocation(newObj);
        
        Map<String, TopLevelObject> newObjOfLoc = newObj.getNewObjSet();
        PolicyHandler.dumpObjects( newObjOfLoc, newObjSet);
        PolicyHandler.addNewOject(newObjOfLoc.values());
        newObjOfLoc.clear();
        addLog(0, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.logicobject.logicobject",
        "AutoLocationObject.logAddALocation") + newLocName);
        return newObj;
    }
    
    public void addANewLocation(LocationObject newLoc) {
        addLocation(newLoc);
        
        Map<String, TopLevelObject> newObjOfLoc = newLoc.getNewObjSet();
        PolicyHandler.dumpObjects( newObjOfLoc, newObjSet);
        PolicyHandler.addNewOject(newObjOfLoc.values());
        newObjOfLoc.clear();
        addLog(0, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.logicobject.logicobject",
        "AutoLocationObject.logAddALocation") + newLoc.getName());
    }
    
    public void addANewLocation(LocationObject newLoc, boolean makeNewName) {
        // When asked, the name is first given a numeric suffix by adjustName, for example "Loc"
        // becomes "Loc 2" when "Loc" already exists.
        if( makeNewName ) {
            String newName = adjustName(newLoc.getName());
            newLoc.setName(newName);
        }
        addANewLocation(newLoc);
    }
    
    public void moveDownLoc(LocationObject locObj) {
        if( locObj == null ) return;
        int index = locations.indexOf(locObj);
        LocationArray locArray = _autoLocation.getLocationArray();
        // The index is found in the list but used on the array, which only works while both are in
        // the same order. With three locations, index 2 is the last (count - 1), so nothing moves.
        if( (index != -1) && (index < locArray.getLocationCount() - 1) ) {
            Location curLoc = locArray.getLocation(index);
            // drop the obsolete entry left behind by removing the location
            locArray.removeLocation(curLoc);
            // Scans the obsolete items from the last one backwards and removes only the first
            // whose deleted id equals the moved location's id.
            int i = locArray.getObsoleteItemCount();
            while(--i >= 0) {
                ObsoleteItem item = locArray.getObsoleteItem(i);
                if( item.getDeletedI().equals(curLoc.getI()) ) {
                    locArray.removeObsoleteItem(item);
                    break;
                }
            }
            
            // The location is inserted at index + 1 after its own removal, so it lands past its
            // former neighbour: [A,B,C] moving A gives [B,C] and then [B,A,C].
            locArray.addLocation(index + 1, curLoc);
            locations.remove(index);
            locations.add(index + 1, locObj);
            
            addLog(2, MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.logicobject.logicobject",
            "AutoLocationObject.logMoveDownALocation") + locObj.getName());
        }
    }
    
    public void moveUpLoc(LocationObject locObj) {
        if( locObj == null ) return;
        
        int index = locations.indexOf(locObj);
        LocationArray locArray = _autoLocation.getLocationArray();
        // The first location (index 0) cannot move up.
        if( (index != -1) && (index > 0) ) {
            Location curLoc = locArray.getLocation(index);
            
            // drop the obsolete entry left behind by removing the location
            locArray.removeLocation(curLoc);
            int i = locArray.getObsoleteItemCount();
            while(--i >= 0) {
                ObsoleteItem item = locArray.getObsoleteItem(i);
                if( item.getDeletedI().equals(curLoc.getI()) ) {
                    locArray.removeObsoleteItem(item);
                    break;
                }
            }
            
            // [A,B,C] moving C removes it to give [A,B], then inserts it at index 1 to give
            // [A,C,B].
            locArray.addLocation(index - 1, curLoc);
            locations.remove(index);
            locations.add(index - 1, locObj);
            
            addLog(2, MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.logicobject.logicobject",
            "AutoLocationObject.logMoveUpALocation") + locObj.getName());
        }
    }

    // =======================================================
    // MISCELLANEOUS functions
    // =======================================================
    /**
     * Clear the new objs in this object.
     */
    public void clearNewObjSet() {
        newObjSet.clear();
    }
    
    /**
     * Resort all the array in the object.
     */
    public void resortData() {
        // Delegates to each location; the order of the locations list itself is unchanged.
        Iterator<LocationObject> it = locations.iterator();
        while( it.hasNext() ) {
            LocationObject locObj = it.next();
            locObj.resortData();
        }
    }
    
    // ********************************************************************
    // LOG related
    // ********************************************************************
    public void addLog(int eventId, String desc) {
        // Every event is owned by the GUID of the owner of the AutoLocation record, not of the
        // single location.
        GUID owner = PolicyHandler.getOwnerOfObject(_autoLocation);
        logList.add( new PolicyLogEvent( eventId, owner.toString(), desc) );
    }    
    
    // ********************************************************************
    // CHANGE DATA
    // ********************************************************************
    private void addLocation(LocationObject locObj) {
        // Appends at the end of both the array and the list, which keeps their orders aligned.
        Location loc = locObj.getLocationObject();
        LocationArray locArray = _autoLocation.getLocationArray();
        locArray.addLocation(loc);
        locations.add(locObj);
    }
    
    /**
     * Returns the name with the smallest free number. With existing names "Loc", "Loc 2" and "Loc
     * 4" and base "Loc", the set is {1,2,4}. The count runs 1, 2 and stops at 4, so the result is
     * "Loc 3". If only "Loc 2" exists, slot 1 is free and "Loc" comes back unchanged.
     */
    private String adjustName(String name) {
        SortedSet<Integer> numberList = new TreeSet<Integer>();
        Iterator<LocationObject> it = locations.iterator();
        while( it.hasNext() ) {
            LocationObject locObj = it.next();
            String curName = locObj.getName();
            if( curName.startsWith(name) ) {
                int pos = name.length();
                // An exact match takes slot 1, so the first suffix generated is 2.
                if( pos == curName.length() ) {
                    numberList.add(Integer.valueOf(1));
                }
                else if( curName.substring(pos, pos + 1).equals(" ") ) {
                    try {
                        String numStr = curName.substring(pos + 1);
                        int number = Integer.parseInt(numStr);
                        numberList.add(number);
                    }
                    catch(NumberFormatException fex) {
                        LoggerUtilities.logException(fex);
                    }
                }
            }
        }
        
        // max ends as the length of the unbroken run 1..max in the sorted set.
        int max = 0;
        Iterator<Integer> itNumber = numberList.iterator();
        while( itNumber.hasNext() ) {
            Integer number = itNumber.next();
            if( max + 1 != number.intValue() ) {
                break;
            }
            max++;
        }
        // A max of 0 means slot 1 is free, so the base name is used without a suffix.
        if( max > 0 ) {
            name = name + " " + (max + 1);
        }
        return name;
    }

    // =======================================================
    // GET functions
    // =======================================================
    public List<LocationObject> getLocations() {
        // Returns the live list, not a copy.
        return locations;
    }
    
    /**
     * loc must not be null. The previous default loses its flag before the new one is set, and the
     * record stores the new location's id.
     */
    public void setDefaultLocation(LocationObject loc) {
        if( defaultLoc != null ) {
            defaultLoc.setDefaultLoc(false);
        }
        loc.setDefaultLoc(true);
        defaultLoc = loc;
        
        LocationArray locArray = _autoLocation.getLocationArray();
        locArray.setDefaultLocation(loc.getId());
    }
    
    /**
     * The clone rebuilds its wrappers from the copied record. Its new, deleted and log collections
     * start empty. Exceptions other than ConsoleException are wrapped in one.
     */
    public AutoLocationObject getClone() throws ConsoleException{
        try {
            AutoLocation newAuto = (AutoLocation)PolicyHandler.getCopyOfObj(_autoLocation);

            return new AutoLocationObject(newAuto);
        }
        catch(ConsoleException cex) {
            throw cex;
        }
        catch(Exception ex) {
            throw new ConsoleException(ex);
        }
    }
    
    public AutoLocation getAutoLocation() {
        return _autoLocation;
    }
    
    public String getNewLocName() {
        // The base name comes from the resource bundle and is then made unique by adjustName.
        String name = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.logicobject.logicobject",
        "AutoLocationObject.nameNewLocation");
        
        name = adjustName(name);
        return name;
    }
    
    public Integer getLocationCheckFrequency() {
        return _autoLocation.getOptLocationCheckFrequency();
    }
    
    public boolean getEnableNotification() {
        LocationChangeNotification notify = _autoLocation.getOptLocationChangeNotification();
        if( notify != null ) {
            // An absent notification element reads as disabled; when one exists, its enable flag
            // is unboxed.
            return notify.getOptEnable().booleanValue();
        }
        else {
            return false;
        }
    }
    
    public String getNotificationMessage() {
        LocationChangeNotification notify = _autoLocation.getOptLocationChangeNotification();
        if( notify != null ) {
            return notify.getOptNotificationMessage();
        }
        else {
            return null;
        }
    }
    
    public Integer getDefLocationCheckFrequency() {
        return _autoLocation.getDefLocationCheckFrequency();
    }

    public void setLocationCheckFrequency(Integer frequency) {
        _autoLocation.setOptLocationCheckFrequency(frequency);
    }
    
    public void setEnableNotification(boolean enableNotification) {
        LocationChangeNotification notify = _autoLocation.getOptLocationChangeNotification();
        // Creates the notification element on demand and always sets it back on the record;
        // setNotificationMessage does the same.
        if( notify == null ) {
            notify = new LocationChangeNotification();
        }
        notify.setOptEnable(enableNotification);

        _autoLocation.setOptLocationChangeNotification(notify);
    }
    
    public void setNotificationMessage(String msg) {
        LocationChangeNotification notify = _autoLocation.getOptLocationChangeNotification();
        if( notify == null ) {
            notify = new LocationChangeNotification();
        }
        notify.setOptNotificationMessage(msg);

        _autoLocation.setOptLocationChangeNotification(notify);
    }
    
    public String getCommandToRun() {
        return _autoLocation.getOptCommandToRun();
    }
    
    public void setCommandToRun(String command) {
        _autoLocation.setOptCommandToRun(command);
    }

    public boolean setLocNewName(LocationObject locObj, String newName) {
        // Renames only when no other location has the name ignoring case, so renaming "Home" to
        // "HOME" on the same object is allowed. Returns false and leaves the name as it was
        // otherwise.
        if( isNewNameValid(locObj, newName) ) {
            locObj.setName(newName);
            return true;
        }
        else {
            return false;
        }
    }
    
    public boolean isNewNameValid(LocationObject locObj, String newName) {
        Iterator<LocationObject> itLoc = locations.iterator();
        while(itLoc.hasNext()) {
            LocationObject curObj = itLoc.next();
            if( curObj != locObj && curObj.getName().equalsIgnoreCase(newName)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Checks against every location, with no object excluded, which suits names for locations that
     * are not yet in the list.
     */
    public boolean isNewNameValid(String newName) {
        Iterator<LocationObject> itLoc = locations.iterator();
        while(itLoc.hasNext()) {
            LocationObject curObj = itLoc.next();
            if( curObj.getName().equalsIgnoreCase(newName)) {
                return false;
            }
        }
        return true;
    }
    
    public Map<String, TopLevelObject> getNewObjSet() {
        return newObjSet;
    }
    
    public LocationObject getLocation(String locId) {
        // A null or empty id returns null without searching; otherwise this is a linear search by
        // id.
        if( locId == null || locId.length() == 0 ) return null;
        
        Iterator<LocationObject> it = locations.iterator();
        while( it.hasNext() ) {
            LocationObject curLoc = it.next();
            if( curLoc.getId().equals(locId) ) {
                return curLoc;
            }
        }
        return null;
    }
    
    public boolean isRememberLastLocation() {
        RememberLastLocation rememberLastLoc = _autoLocation.getOptRememberLastLocation();
        if( rememberLastLoc != null ) {
            // The setting is stored as an integer where any non-zero value means true; an absent
            // element reads as true.
            int remember = rememberLastLoc.getContent().intValue();
            return remember != 0;
        }
        return true;
    }
    
    public boolean setRememberLastLocation(boolean toRemember) {
        boolean oldValue = isRememberLastLocation();
        // Returns false and writes nothing when the value is already in effect. Otherwise it
        // creates the element if needed and stores 1 or 0.
        if( oldValue == toRemember ) return false;
        
        RememberLastLocation rememberLastLoc = _autoLocation.getOptRememberLastLocation();
        if( rememberLastLoc == null ) {
            rememberLastLoc = new RememberLastLocation();
            _autoLocation.setOptRememberLastLocation(rememberLastLoc);
        }
        rememberLastLoc.setContent(toRemember? Integer.valueOf(1) : Integer.valueOf(0));
        return true;
    }
    
    public boolean isEnableAutoLocationSwitch() {
        EnableAutoLocationSwitching rememberLastLoc = _autoLocation.getOptEnableAutoLocationSwitching();
        if( rememberLastLoc != null ) {
            // Same rule as isRememberLastLocation: absent means true, and non-zero means true.
            int remember = rememberLastLoc.getContent().intValue();
            return remember != 0;
        }
        return true;
    }
    
    public boolean setEnableAutoLocationSwitch(boolean toRemember) {
        boolean oldValue = isEnableAutoLocationSwitch();
        if( oldValue == toRemember ) return false;
        
        EnableAutoLocationSwitching rememberLastLoc = _autoLocation.getOptEnableAutoLocationSwitching();
        if( rememberLastLoc == null ) {
            rememberLastLoc = new EnableAutoLocationSwitching();
            _autoLocation.setOptEnableAutoLocationSwitching(rememberLastLoc);
        }
        rememberLastLoc.setContent(toRemember? Integer.valueOf(1) : Integer.valueOf(0));
        return true;
    }
    
    public Map<String, TopLevelObject> getDeletedObj() {
        return deletedObjSet;
    }
    
    public boolean isOtherLocationsDisconnectToServer(String thisLocId) {
        int count = 0;
        Iterator<LocationObject> it = locations.iterator();
        while( it.hasNext() ) {
            LocationObject curObj = it.next();
            // Skips only the given id and reports whether at least one other location is both
            // enabled and connected to the server.
            if( curObj.getId().equals(thisLocId) ) continue;
            if( curObj.isEnabled() && curObj.isConnectToServer() ) {
                count++;
            }
        }        

        return (count > 0)? true: false;
    }
    
    public List<PolicyLogEvent> getLogList() { return logList; }    

    public int getAutoLocationSize() {
        int count = 0;
        Iterator<LocationObject> it = locations.iterator();
        while(it.hasNext()) {
            LocationObject locObj = it.next();
            // Counts locations that are enabled and not excluded from auto location.
            if(locObj.isEnabled() && !locObj.getExcludedAutoLoc()) {
                count ++;
            }
        }
       
        return count;
    }
}
