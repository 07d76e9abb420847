package com.ralrora.scm.console.ui.policy.firewall;

import com.ralrora.scm.common.configobject.schema.BaselineFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.EnforcedFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.FirewallRule;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.Guid;
import com.ralrora.scm.common.configobject.schema.IgnoredParentFirewallRuleIdArray;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.FirewallRuleObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 *  This is a helper class used to store list of firewall rules 
 *  and other related objects of a group. 
 */
public class FirewallRuleList  implements List<FirewallRuleObject>{
    //list for storing baseline firewall rules.
    private List<FirewallRuleObject> baselineRuleObjects = new ArrayList<FirewallRuleObject>();
    //list for storing enforced firewall rules.
    private List<FirewallRuleObject> enforcedRuleObjects = new ArrayList<FirewallRuleObject>();
    //list for storing inherited firewall rules.
    private List<FirewallRuleObject> inheritableRuleObjects = new ArrayList<FirewallRuleObject>();
    //list for storing ids of disabled rules from inheritable rules list.
    private List<Guid> ignoredRuleIds = new ArrayList<Guid>();
    //holds the ignore rule informations
    private IgnoredParentFirewallRuleIdArray ignoredRuleIdArray;
    //holds the firewall rule system schema object
    private FirewallRuleSystem fwRuleSystem;    

    /** 
     * Sets enforced and baseline rules in the list. 
     * @param fwRulSystem The schema object of firewall rule system.
     * @param groupName The group name.
     */
    public void setRules(FirewallRuleSystem fwRulSystem, String groupName) {
        //If firewall rule system is null assign default value.
        fwRuleSystem = (fwRulSystem != null)? fwRulSystem :
                                    new FirewallRuleSystem();
        //clear already listed rules and objects
        clear();

        //Enforced Firewall Rule Array
        EnforcedFirewallRuleArray enforcedRuleArray =
              fwRuleSystem.getOptEnforcedFirewallRuleArray();
        //If enforced rule array is null then assign default value.
        if ( enforcedRuleArray == null ) {
            // Missing arrays are replaced with empty ones so that assignRules gets their contents
            // instead of failing. These defaults are not attached to fwRuleSystem until
            // updateRules runs.
            enforcedRuleArray = new EnforcedFirewallRuleArray();
        }
        //Assign enforced rules.
        assignRules(enforcedRuleArray.getFirewallRule(), enforcedRuleObjects,
                groupName);
        
        //Baseline Firewall Rule Array
        BaselineFirewallRuleArray baseLineRuleArray =
              fwRuleSystem.getOptBaselineFirewallRuleArray();
        //If baseline rule array is null then assign default value.
        if ( baseLineRuleArray == null ) {
            baseLineRuleArray = new BaselineFirewallRuleArray();
        }
        //Assign baseline rules.
        assignRules(baseLineRuleArray.getFirewallRule(),
                baselineRuleObjects, groupName);
        //Get Ignore Rules Array
        ignoredRuleIdArray =
              fwRuleSystem.getOptIgnoredParentFirewallRuleIdArray();
        //If rule ignore array is null then assign default value.
        if ( ignoredRuleIdArray == null ) {
            // An empty ignore array means that no inherited rule starts out disabled.
            ignoredRuleIdArray = new IgnoredParentFirewallRuleIdArray();
        }
    }
    
    /**
     * Wraps the given firewall rules in logic objects and adds them
     * to the given list, marking them as created by the group.
     */
    private void assignRules(Vector<FirewallRule> fwRules, 
            List<FirewallRuleObject> ruleList, String groupName) {
        // A null rule vector leaves the target list unchanged.
        if (fwRules != null) {
            //Iterate through rules and add it to the list.
            for (FirewallRule rule: fwRules) {
                //Create a logic object.
                FirewallRuleObject ruleObject = new FirewallRuleObject(rule);
                //Sets group name.
                ruleObject.setCreatedBy(groupName);
                //Add rule to list.
                ruleList.add(ruleObject);
            }
        }
    }
    
    /**
     * Assigns inherited rules.
     * @param inheritableRules An array of two list. First list consists 
     *          the rules inherited from an enforced group, and 
     *          the second list consists the rules from the baseline group.
     */
    public void setInheritableRules(List<List<FirewallRuleObject>> inheritableRules) {
        
        //Enforced Inherited Firewall Rule List.
        List<FirewallRuleObject> enforcedInheritableRules = inheritableRules.get(0);
        //Baseline Inherited Firewall Rule List.
        List<FirewallRuleObject> baseLineInheritableRules = inheritableRules.get(1);
        // Records whether the enforced step below already emptied inheritableRuleObjects, so the
        // baseline step does not empty it a second time and lose the enforced inherited rules just
        // added.
        boolean isInheritableRuleObjectsCleared = false;
        
        //If inheritableRuleObjects is not null and is empty.
        if (inheritableRuleObjects != null && inheritableRuleObjects.isEmpty()) {
            
            //Add all enforced inheritable rules to the list.
            if (enforcedInheritableRules != null ) {
                //If enforced firewall rule list is not empty, remove all rules
                // from the list. Also set clear in previous list as true.
                if (enforcedInheritableRules.size() > 0) {
                    inheritableRuleObjects.clear();
                    isInheritableRuleObjectsCleared = true;
                }
                
                // Enforced inherited rules are inserted at rows 0, 1, 2 and so on, ahead of the
                // group's own enforced rules and in the order given. For example, with two
                // inherited rules and three own enforced rules, the own rules end up at rows 2 to
                // 4.
                Iterator<FirewallRuleObject> itr = enforcedInheritableRules.iterator();
                int count = 0;
                //Iterate through enforced rule objects and add it inheritable list.
                while (itr.hasNext()) {
                    //Get rule object.
                    FirewallRuleObject ruleObject = itr.next();
                    //If the list already contains rule object, it will be removed. 
                    if (this.contains(ruleObject)) {
                        // Removing any earlier copy first keeps a rule from appearing twice when
                        // the same object is passed in again.
                        remove(ruleObject);
                    }
                    //Get the rule from rule object.
                    FirewallRule rule = ruleObject.getFirewallRule();
                    //Mark the rule as inherited.
                    ruleObject.setType(1);
                    //Set whether the rule is enabled or disabled.
                    ruleObject.setEnabled(!isRuleIdIgnored(rule.getId()));
                    //Set type to enforced.
                    ruleObject.setFwRuleType(1);
                    //Add rule object to list.
                    inheritableRuleObjects.add(ruleObject);
                    //Add rule object to enforced rule list.
                    addEnforcedRule(count ++, ruleObject);
                }
            }
            
            //Add all baseline inheritable rules to list.
            if (baseLineInheritableRules != null ) {
                //If baseline inherited firewall rule list is not empty, 
                //remove all rules from the list. Also check clear in previous list 
                //is not set to true. 
                if (baseLineInheritableRules.size() > 0 && !isInheritableRuleObjectsCleared) {
                    inheritableRuleObjects.clear();
                }
                // Baseline inherited rules go after all existing rows, so inherited baseline rules
                // always come last.
                Iterator<FirewallRuleObject> itr = baseLineInheritableRules.iterator();
                
                //Iterate through baseline rule objects and add it to the list.
                while (itr.hasNext()) {
                    //Get the firewallruleobject.
                    FirewallRuleObject ruleObject = itr.next();
                    //If the list already contains rule object, it will be removed. 
                    if (this.contains(ruleObject)) {
                        remove(ruleObject);
                    }
                    
                    //Get the firewallrule from logic.
                    FirewallRule rule = ruleObject.getFirewallRule();
                    //Mark the rule as inherited.
                    ruleObject.setType(1);
                    //Set whether the rule is enabled or disabled.
                    ruleObject.setEnabled(!isRuleIdIgnored(rule.getId()));
                    //Set type to baseline.
                    ruleObject.setFwRuleType(2);
                    //add rule object to list.
                    inheritableRuleObjects.add(ruleObject);
                    // The rule has fwRuleType 2, so add() appends it to the end of the baseline
                    // list, after the group's own baseline rules.
                    add(ruleObject);
                }
            }            
        }
    }

    /**
     * This method will clear inheritable rule object array.
     */
    public void removeInheritableRules() {
        // removeAll takes these objects out of both the enforced and baseline lists before the
        // inheritable list itself is cleared. Clearing it first would leave nothing to remove.
        if (inheritableRuleObjects != null && inheritableRuleObjects.size() > 0) {
            //Remove all inheritable rules and from the list.            
            removeAll(inheritableRuleObjects);
            inheritableRuleObjects.clear();        
        }
    }
    
    /**
     * Checks whether if the given rule id is in ignore list.
     * 
     * @param ruleId given id.
     * @return true if contains in ignore list (or disabled).
     */
    private boolean isRuleIdIgnored(String ruleId) {
        // Assume the id doesn't exist in ignore list.
        boolean isIgnored = false;
        //Get the ignore list.
        if(ignoredRuleIdArray != null) {
            //Iterate through all guid objects and check with the given one.          
            for(Guid guid: ignoredRuleIdArray.getGuid()) {
                //Check if one of the guid object is not null.
                if (guid != null) {
                    //Get guid content.
                    String content = guid.getContent();
                    //If content matches the given id.
                    if (content != null && content.equals(ruleId)) {
                        // The search stops at the first matching id. Null Guids and null contents
                        // are skipped.
                        isIgnored = true;
                        break;
                    }
                }
            }
        }
        return isIgnored;
    }
    
    /**
     * Gets the ids of disabled inheritable rules.
     * @return a list with the ids of all disabled inheritable rules.
     */
    public List<Guid> getIgnoredParentRuleIds() {
        //Iterate through all inheritable rule objects and save 
        //the rule ids of disabled rules in ignoredRuleIds list.
        ignoredRuleIds.clear();
        if (inheritableRuleObjects != null) {
            // Only inherited rules are examined, so the group's own disabled rules never end up in
            // the ignored-id list.
            for (Iterator itr = inheritableRuleObjects.iterator(); itr.hasNext();) {
                //Get the inheritable rule object.
                FirewallRuleObject ruleObject = (FirewallRuleObject) itr.next();
                //If rule object is disabled then it will be saved.
                if (ruleObject != null && !ruleObject.getEnabled()) {
                    //Get the firewallrule from logic.
                    FirewallRule rule = ruleObject.getFirewallRule();
                    //If rule is not null.
                    if (rule != null) {
                        //Get rule id.
                        String ruleId = rule.getId();
                        // A new Guid is built for each disabled rule, holding only that rule's id.
                        Guid guid = new Guid();
                        //Set rule id to guid.
                        guid.setContent(ruleId);
                        //Add guid to list.
                        ignoredRuleIds.add(guid);
                    }
                }
            }
        } 
        // The returned list is the field itself, not a copy, so callers see and share the same
        // list.
        return ignoredRuleIds;
    }

    /** 
     * Checks whether if the rule name is already existing in the 
     * Firewall logic Rule List or not.
     * 
     * @param name Rule name.
     * @param row Row number in table.
     * @return true if firewall rule name exists in another row of the list.
     */
    public boolean isRuleNameExisting(String name, int row) {
        //If the firewall rule name is already existing in the list.
        return (checkDuplicateName(name, baselineRuleObjects, 
                        row - getEnforcedRuleSize())
               || checkDuplicateName(name, enforcedRuleObjects, row));
    }

    /**
     * check for duplicate name.
     * 
     * @param name Rule name.
     * @param rules the firewallrule objects.
     * @param row Row number in table.
     * @return true if a non-inherited rule at another row has the name.
     */
    private boolean checkDuplicateName(String name, 
            List<FirewallRuleObject> rules, int row) {
        //Assume rule name is not existing.
        boolean isExist = false;
        //Holds rule object.
        FirewallRuleObject ruleObject = null;
        //Holds rule name.
        String ruleName = null;
        //Iterate through the rules and check the given name with the rule names.
        for (int i=0; i<rules.size(); i++) {
            ruleObject = rules.get(i);
            // Inherited rules are skipped, so a name shared with a parent group's rule is not a
            // duplicate.
            if(ruleObject != null && !ruleObject.isInherited()) {
                ruleName = ruleObject.getName();
                //If rule is not null and the names match
                if (ruleName != null && ruleName.equalsIgnoreCase(name)) {
                    // The rule at the edited row itself is not counted, so keeping its own name is
                    // allowed.
                    if (i!= row) {
                        //The rule name is already existing in the list.
                        isExist = true;
                        break;
                    }
                }
            }            
        }
        return isExist;
    }
      

    /**
     * This method moves the rule at the specified row number up in the list.
     * @param row Row number at which the rule is located.
     */
    public void moveUp(int row) {
        // At the boundary row, the first baseline rule becomes the last enforced rule. Nothing is
        // swapped, so the rule changes its section without changing its row number. For example,
        // with three enforced rules, row 3 stays row 3 but is now enforced.
        if ( row == getEnforcedRuleSize() ) {
            //Get the firewall rule object at 0 position.
            FirewallRuleObject currentRule = baselineRuleObjects.get(0);
            //Add firewall rule object at last position.
            enforcedRuleObjects.add(currentRule);          
            //Remove rule at 0 position.
            baselineRuleObjects.remove(0);
        } else if ( row > 0 && row < getEnforcedRuleSize() ) {            
            //Get a firewall rule object at previous row.
            FirewallRuleObject previousRule =
                    enforcedRuleObjects.get(row-1);
            //If the rule is not inherited.
            if ( !previousRule.isInherited() ) {
                //Get the firewall rule object at current row.
                FirewallRuleObject currentRule = enforcedRuleObjects.get(row);
                //Set the firewall rule to be at up in list.
                enforcedRuleObjects.set(row-1, currentRule);
                //Set the firewall rule to be at down in list.
                enforcedRuleObjects.set(row, previousRule);
            }
        } else if ( row >  getEnforcedRuleSize()) {            
            //Get the firewall rule at previous row.
            FirewallRuleObject previousRule =
                baselineRuleObjects.get(row-1-getEnforcedRuleSize());
            //If the rule is not inherited.
            if ( !previousRule.isInherited() ) {
                //Get the rule object at current row.
                FirewallRuleObject currentRule =
                    baselineRuleObjects.get(row-getEnforcedRuleSize());
                //Set rule at up in list.
                baselineRuleObjects.set(row-1-getEnforcedRuleSize(), currentRule);
                //Set rule at down in list.
                baselineRuleObjects.set(row-getEnforcedRuleSize(), previousRule);
            }
        }
    }
    
    /**
     * This method moves the rule at the specified row number downward in list.
     * @param row Row number at which the rule is located.
     */
    public void moveDown(int row) {
        // This mirrors the boundary case in moveUp. The last enforced rule moves to the front of
        // the baseline list and keeps its row number.
        if (row == getEnforcedRuleSize()-1) {
            //Get the firewall rule at row.
          FirewallRuleObject rule =
                  enforcedRuleObjects.get(row);
          //Add firewall rule at first position. 
          baselineRuleObjects.add(0, rule);
          //Remove firewall rule at row.
          enforcedRuleObjects.remove(row);          
        } else if (row >= 0 && row < getEnforcedRuleSize()-1) {
            //Get the firewall rule at row.
            FirewallRuleObject currentRule =
                enforcedRuleObjects.get(row);
            //Get the firewall rule at row+1.
            FirewallRuleObject nextRule =
                enforcedRuleObjects.get(row+1);
            //If it is not inherited rule.
            if ( !nextRule.isInherited() ) {
                //Set the rule to be at down in list.
                enforcedRuleObjects.set(row+1, currentRule);
                //Set the rule to be at up in list.
                enforcedRuleObjects.set(row, nextRule);
            }
          } else if (row >= getEnforcedRuleSize() && row < size() - 1){
              //Get the firewall rule at row.
              FirewallRuleObject currentRule =
                  baselineRuleObjects.get(row-getEnforcedRuleSize());
              //Get the firewall rule at row+1.
              FirewallRuleObject nextRule =
                  baselineRuleObjects.get(row+1-getEnforcedRuleSize());
              //If rule is not inherited rule.
              if ( !nextRule.isInherited() ) {
                  //Set the rule at down in list.
                  baselineRuleObjects.set(row+1-getEnforcedRuleSize(), currentRule);
                  //Set the rule at up in list.
                  baselineRuleObjects.set(row-getEnforcedRuleSize(), nextRule);
              }
          }
    }

    protected int getBaselineRuleSize() {
        return baselineRuleObjects.size();
    }
    
    /**
     * This size is the row where the baseline part of the view starts. Every row-to-index
     * conversion in this class depends on it.
     */
    protected int getEnforcedRuleSize() {
        return enforcedRuleObjects.size();
    }

    /** 
     * Updates the edited details to the list.
     */
    public void update() {
        //Baseline Iterator.
        Iterator<FirewallRuleObject> itrBaseline = baselineRuleObjects.iterator();
        //Enforce Iterator.
        Iterator<FirewallRuleObject> itrEnforce = enforcedRuleObjects.iterator();
        
        // Iterates through all rules in baseline rules list and update.
        while (itrBaseline.hasNext()) {
            // Get the logic object.
            FirewallRuleObject ruleObject = itrBaseline.next();
            
            // If the rule is not inherited rule.
            if (ruleObject != null && !ruleObject.isInherited()) {
                // Update the edited rule details to firewallrule.
                ruleObject.update();
            }
        }
        
        // Iterates through all rules in enforced rules list and update.
        while (itrEnforce.hasNext()) {
            //Get the logic object.
            FirewallRuleObject ruleObject = itrEnforce.next();
    
            // If the rule is not inherited rule.
            if (ruleObject != null && !ruleObject.isInherited()) {
                //Update the edited rule details.
                ruleObject.update();
            }
        }
    }
    
    /**
     * Updates the rules in the selected group.
     */
    public void updateRules() {
        //Update the rules in the list.
        update();

        //Get ignored parent rule ids.
        List<Guid> ignoredRuleIds = getIgnoredParentRuleIds();
        //clone the existing ignored rule id array
        IgnoredParentFirewallRuleIdArray clonedIgnoredRuleIdArray =
        (IgnoredParentFirewallRuleIdArray) this.ignoredRuleIdArray.clone();
        //Remove the old entries
        for (int i=0; i<clonedIgnoredRuleIdArray.getGuidCount(); i++) {
            // Reading from the clone means that removing from the real array does not shift the
            // entries this loop still has to visit.
            Guid oldId = clonedIgnoredRuleIdArray.getGuid(i);
            //Should be deleted
            if(!ignoredRuleIds.contains(oldId)) {
                this.ignoredRuleIdArray.removeGuid(oldId);
            }
        }
        clonedIgnoredRuleIdArray = null;
        //Update the old ignore rule id array
        for (int i=0; i<ignoredRuleIds.size(); i++) {
            // Ids are written by position. Existing slots are overwritten and any extra ids are
            // appended.
            if(i >= this.ignoredRuleIdArray.getGuidCount()) {
                this.ignoredRuleIdArray.addGuid(ignoredRuleIds.get(i));
            } else {
                this.ignoredRuleIdArray.setGuid(i, ignoredRuleIds.get(i));
            }
        }

        //Generate enforced firewall rule array.
        EnforcedFirewallRuleArray enforcedRuleArray =
              fwRuleSystem.getOptEnforcedFirewallRuleArray();
        //If rule array is null.
        if ( enforcedRuleArray == null ) {
            enforcedRuleArray = new EnforcedFirewallRuleArray();
        }
        //Baseline firewall rule array.
        BaselineFirewallRuleArray baseLineRuleArray =
                fwRuleSystem.getOptBaselineFirewallRuleArray();
        //If rule array is null.
        if ( baseLineRuleArray == null ) {
            baseLineRuleArray = new BaselineFirewallRuleArray();
        }
        //Removes baseline rules that are no longer listed as baseline rules.
        for (int i=baseLineRuleArray.getFirewallRuleCount()-1; i>=0; i--) {
            FirewallRule rule = baseLineRuleArray.getFirewallRule(i);
            int rowIndex = indexOf(new FirewallRuleObject(rule));
            // A baseline rule stays in the array only if its row is now in the baseline part of
            // the list. A rule that was moved into the enforced part, or deleted, is dropped here
            // and written to the enforced array further down. The lookup wraps the schema rule in
            // a new object, so it matches only when FirewallRuleObject equality treats the two
            // wrappers as equal.
            if (rowIndex == -1 || rowIndex < getEnforcedRuleSize()) {
                baseLineRuleArray.removeFirewallRule(rule);
            }
        }
        //Removes enforced rules that are no longer listed as enforced rules.
        for (int i=enforcedRuleArray.getFirewallRuleCount()-1; i>=0; i--) {
            FirewallRule rule = enforcedRuleArray.getFirewallRule(i);
            int rowIndex = indexOf(new FirewallRuleObject(rule));
            // This is the reverse of the baseline check: an enforced rule whose row is now at or
            // past the enforced size belongs in the baseline array.
            if (rowIndex == -1 || rowIndex >= getEnforcedRuleSize()) {
                enforcedRuleArray.removeFirewallRule(rule);
            }
        }
        
        //Update baseline rules in array.
        int baseRuleCount = baseLineRuleArray.getFirewallRuleCount();
        // j counts the non-inherited baseline rules written so far. While j is below the count
        // left after the removals, existing slots are overwritten in list order. Past that count,
        // rules are appended instead.
        int j = 0;
        //Iterate through the list and retrieve the baseline rules. 
        for (int i=getEnforcedRuleSize(); i<this.size(); i++) {
            //Get the firewall rule object.
            FirewallRuleObject tempObj = this.get(i);
            //Check if the rule is not inherited.
            if (!tempObj.isInherited()) {
                //Check if index j is not less than baseline rule count.
                if (j >= baseRuleCount) {
                    //Add firewall rule to base line rule array.
                    baseLineRuleArray.addFirewallRule(tempObj.getFirewallRule());
                } else {
                    //Set firewall rule at j.
                    baseLineRuleArray.setFirewallRule(j++, tempObj.getFirewallRule());
                }
            }
        }
        
        //Update enforced rules in array.
        int enforceRuleCount = enforcedRuleArray.getFirewallRuleCount();
        // j is reset so the enforced array is rewritten from slot 0, in the same way as the
        // baseline array.
        j=0;
        //Iterate through the firewall rule list to get enfoced rules.
        for (int i=0; i<getEnforcedRuleSize(); i++) {
            //Get the logic rule.
            FirewallRuleObject tempObj = this.get(i);
            //Check if the rule is not inherited.
            if (!tempObj.isInherited()) {
                //Check if index j is not less than enforced rule count.
                if (j >= enforceRuleCount) {
                    //Add firewall rule.
                    enforcedRuleArray.addFirewallRule(tempObj.getFirewallRule());
                } else {
                    //Set rule.
                    enforcedRuleArray.setFirewallRule(j++, tempObj.getFirewallRule() );
                }
            }
        }
        // The arrays are set back on the schema object because, when they were missing, the ones
        // used above were newly created and not yet attached.
        fwRuleSystem.setOptEnforcedFirewallRuleArray(enforcedRuleArray);
        fwRuleSystem.setOptBaselineFirewallRuleArray(baseLineRuleArray);
        fwRuleSystem.setOptIgnoredParentFirewallRuleIdArray(this.ignoredRuleIdArray);
    }

    public FirewallRuleSystem getFirewallRuleSystem() {
        return fwRuleSystem;
    }

    public boolean add(FirewallRuleObject newRule) {
        add(size(), newRule);
        return true;
    }

    /**
     * A rule typed as enforced (1) or baseline (2) goes into its own list whatever the index is.
     * An untyped rule is placed by row: any index up to and including the enforced size joins the
     * enforced list.
     */
    public void add(int index, FirewallRuleObject newRule) {
        int fwRuleType = newRule.getFwRuleType();
        //1 is an enforced rule, 2 a baseline rule.
        if (fwRuleType == 1) {
            addEnforcedRule(Math.min(index, getEnforcedRuleSize()), newRule);
        } else if (fwRuleType == 2) {
            // The row is turned into a baseline index by subtracting the enforced size. For
            // example, with enforced size 3, row 5 becomes baseline index 2.
            addBaseLineRule(index - getEnforcedRuleSize(), newRule);
        } else if (index <= getEnforcedRuleSize()) {
            addEnforcedRule(index, newRule);
        } else {
            addBaseLineRule(index - getEnforcedRuleSize(), newRule); 
        }            
    }
    
    public void addEnforcedRule(int index, FirewallRuleObject newRule) {
        enforcedRuleObjects.add(index, newRule);
    }
    
    public void addBaseLineRule(int index, FirewallRuleObject newRule) {
        baselineRuleObjects.add(index, newRule);
    }

    public void clear() {
        enforcedRuleObjects.clear();
        baselineRuleObjects.clear();        
    }

    public boolean contains(Object obj) { 
        return (enforcedRuleObjects.contains(obj) 
                || baselineRuleObjects.contains(obj));
    }

    /**
     * Rows form one view: enforced rules first, then baseline rules. With 3 enforced and 2
     * baseline rules, rows 0 to 2 are enforced and rows 3 and 4 are baseline indexes 0 and 1.
     */
    public FirewallRuleObject get(int row) {
        if (row < getEnforcedRuleSize()) {
            return enforcedRuleObjects.get(row);
        } else {
            return baselineRuleObjects.get(row - getEnforcedRuleSize());                    
        }        
    }

    /**
     * The enforced list is searched first, so an object found in both lists reports its enforced
     * row.
     */
    public int indexOf(Object obj) {
        if (enforcedRuleObjects.contains(obj)) {
            return enforcedRuleObjects.indexOf(obj);
        } else if (baselineRuleObjects.contains(obj)){
            return baselineRuleObjects.indexOf(obj) + getEnforcedRuleSize();
        } else {
            return -1;
        } 
    }

    public boolean isEmpty() {
        return enforcedRuleObjects.isEmpty() && baselineRuleObjects.isEmpty();
    }
    
    public int lastIndexOf(Object obj) {
        if (enforcedRuleObjects.contains(obj)) {
            return enforcedRuleObjects.lastIndexOf(obj);
        } else if (baselineRuleObjects.contains(obj)){
            return baselineRuleObjects.lastIndexOf(obj) + getEnforcedRuleSize();
        } else {
            return -1;
        }        
    }

    //remove from enforced or baseline rule list
    public boolean remove(Object obj) {
        // Only the first occurrence is removed, and the enforced list is checked before the
        // baseline list.
        if (enforcedRuleObjects.contains(obj)) {
            return enforcedRuleObjects.remove(obj);
        } else if (baselineRuleObjects.contains(obj)){
            return baselineRuleObjects.remove(obj);
        } else {
            return false;
        }        
    }

    public FirewallRuleObject remove(int index) {
        if (index < getEnforcedRuleSize()) {
            return enforcedRuleObjects.remove(index);
        } else {
            return baselineRuleObjects.remove(index - getEnforcedRuleSize());                    
        }        
    }

    public FirewallRuleObject set(int index, FirewallRuleObject newRule) {
        if (index < getEnforcedRuleSize()) {
            return enforcedRuleObjects.set(index, newRule);
        } else {
            return baselineRuleObjects.set(index - getEnforcedRuleSize(), newRule);                    
        }        
    }

    public int size() {
        return (getBaselineRuleSize() + getEnforcedRuleSize());
    }
    
    /**
     * An index equal to the enforced size inserts at the front of the baseline list. This differs
     * from add(int, ...), which puts an untyped rule at that index into the enforced list.
     */
    public boolean addAll(int index, Collection<? extends FirewallRuleObject> col) {
        if (index < getEnforcedRuleSize()) {
            return enforcedRuleObjects.addAll(index, col);
        } else {
            return baselineRuleObjects.addAll(
                    index - getEnforcedRuleSize(), col);                    
        }
    }

    public ListIterator<FirewallRuleObject> listIterator() {
        throw new UnsupportedOperationException();
    }

    public ListIterator<FirewallRuleObject> listIterator(int index) {
        throw new UnsupportedOperationException();
    }

    /**
     * Iteration is not supported. A for-each loop over this list, or any library call that
     * iterates it, throws UnsupportedOperationException, so callers have to use size() and
     * get(int).
     */
    public Iterator<FirewallRuleObject> iterator() {
        throw new UnsupportedOperationException();
    }

    public boolean containsAll(Collection<?> col) {
        throw new UnsupportedOperationException();
    }

    public boolean addAll(Collection<? extends FirewallRuleObject> col) {
        throw new UnsupportedOperationException();
    }

    public boolean removeAll(Collection<?> col) {
        //remove from both lists, even if nothing is removed from the first
        boolean enforcedRemoved = enforcedRuleObjects.removeAll(col);
        // This call is kept separate from the return statement so that both lists are always
        // processed. Writing enforced || baseline directly would skip the baseline list whenever
        // something was removed from the enforced list.
        boolean baselineRemoved = baselineRuleObjects.removeAll(col);
        return (enforcedRemoved || baselineRemoved); 
    }

    public boolean retainAll(Collection<?> col) {
        throw new UnsupportedOperationException();
    }

    public List<FirewallRuleObject> subList(int fromIndex, int toIndex) {
        throw new UnsupportedOperationException();
    }

    public Object[] toArray() {
        throw new UnsupportedOperationException();
    }

    public <T> T[] toArray(T[] arr) {
        throw new UnsupportedOperationException();
    }
}
