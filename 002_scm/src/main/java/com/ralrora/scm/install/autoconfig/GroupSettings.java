/*
 * Caches policy names per policy type and created policy objects for a group. Seven name lists,
 * one per type constant 0 to 6, are held both in fields and in policyTable keyed by type, so the
 * typed getters and getPolicyList share the same lists until addList swaps a table entry. Separate
 * stores keep policy objects by name, policy objects in insertion order, and SAV policy entries by
 * name; groupExist and getAllSAVServers read only the last. configure always returns false.
 */
package com.ralrora.scm.install.autoconfig;

import com.ralrora.scm.common.configobject.TopLevelObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Element;

public class GroupSettings implements ConfigurableXMLObject {

	/**
	 * Private index used by getSAVPolicyNames to pick the second entry of each name list; its
	 * value equals FW_TYPE.
	 */
	private static final int SAV_TYPE = 1;
	public static final int AV_TYPE = 0;
    public static final int FW_TYPE = 1;
    public static final int IDS_TYPE = 2;
    public static final int HI_TYPE = 3;
    public static final int HDD_TYPE = 4;
    public static final int LU_TYPE = 5;
    public static final int PO_TYPE = 6;
    /**
     * One past the last type constant; getAllPolicyNames uses it as the loop bound.
     */
    public static final int ALL_TYPES = 7;

    private List<String> avList = null;
    private List<String> fwList = null;
    private List<String> hddList = null;
    private List<String> luList = null;
    private List<String> hiList = null;
    private List<String> poList = null;
    private List<String> idsList = null;
    
    /**
     * Maps each type constant 0 to 6 to its name list; the constructor puts in the very list
     * objects the fields hold.
     */
    private Hashtable<Integer, List<String>> policyTable;
    
    // the struct to store all the created policies
	private Map<String, TopLevelObject> mPolicies = new HashMap<String, TopLevelObject>();
	
	/**
	 * Keeps insertion order and allows duplicates, unlike mPolicies, which holds one object per
	 * name.
	 */
	private List<TopLevelObject> mPolicyObjects;
	private Map<String, SAVPolicyEntry> SAVEntryTable = null;
	
	public GroupSettings() {
		super();
        policyTable = new Hashtable<Integer, List<String>>(10);
    	avList = new ArrayList<String>();
        idsList = new ArrayList<String>();
        luList = new ArrayList<String>();
        poList = new ArrayList<String>();
        hddList = new ArrayList<String>();
        fwList = new ArrayList<String>();
        hiList = new ArrayList<String>();
        policyTable.put(AV_TYPE, avList);        
        policyTable.put(IDS_TYPE, idsList);
        policyTable.put(LU_TYPE, luList);
        policyTable.put(PO_TYPE, poList);
        policyTable.put(FW_TYPE, fwList);
        policyTable.put(HDD_TYPE, hddList);
        policyTable.put(HI_TYPE, hiList);
        
        mPolicies.clear();
        mPolicyObjects = new ArrayList<TopLevelObject>();
        SAVEntryTable = new HashMap<String, SAVPolicyEntry>();
    }
	
	/** 
     * To store the Policy to the data cache
     */
    public void addPolicies(String policyName, TopLevelObject policyObj){
    	mPolicies.put(policyName, policyObj);
    }
    
    /**
     * Remove policy from the data cache.
     * 
     * @param policyName The name of the policy to be removed.
     * 
     * @return boolean true if policy is found in cache. false if policy is 
     * not found in cache
     */
    public boolean deletePolicies(String policyName){
    	// Returns false for an unknown name so callers can tell a miss from a removal.
    	if (!mPolicies.containsKey(policyName))
            return false;
    	
    	mPolicies.remove(policyName);
    	
    	return true;
    }
    
    /**
     * Set the calculated policies to data cache
     */
    public void setPoliciesMap(Map<String, TopLevelObject> policies){
    	// Replaces the whole cache: names absent from policies are dropped, and because entries
    	// are copied, later changes to the given map are not seen here.
    	mPolicies.clear();
    	mPolicies.putAll(policies);
    }
    
    /**
     * To store the Policy to the data cache
     */ 
    public void addPolicyObject(TopLevelObject policyObj){
    	mPolicyObjects.add(policyObj);
    }
    
    /**
     * Set the calculated policies to data cache
     */
    public void setPolicyObjects(List<TopLevelObject> policies){
    	// Same replace behaviour as setPoliciesMap, for the ordered list; a null argument throws
    	// from addAll.
    	mPolicyObjects.clear();
    	mPolicyObjects.addAll(policies);
    }
    
    public void addSAVPolicyEntry(String policyName, SAVPolicyEntry entry) {
    	SAVEntryTable.put(policyName, entry);
    }
    
    public SAVPolicyEntry getSAVPolicyEntry(String policyName) {
    	return SAVEntryTable.get(policyName);
    }
    
    public List<SAVPolicyEntry> getAllSAVServers() {
        // Builds a new list from the map values, so changes to it leave SAVEntryTable untouched;
        // the order follows HashMap iteration and is not fixed.
        List<SAVPolicyEntry> vecResults = new ArrayList<SAVPolicyEntry>();
        Collection<SAVPolicyEntry> pes = SAVEntryTable.values();
        vecResults.addAll(pes);
        return vecResults;
    }
    
    /**
     * Returns all created policies
     */
    public Map<String, TopLevelObject> getPoliciesTable(){
    	// Returns the live map, so changes made by callers go straight into the cache.
    	return mPolicies;
    }
    
    /**
     * Returns all created policies
     */
    public List<TopLevelObject> getPolicyObject(){
    	return mPolicyObjects;
    }
    
    public boolean groupExist(String key){
    	// Looks only at SAV entries, not at mPolicies or the name lists.
    	if(SAVEntryTable.containsKey(key))
    		return true;
    	else 
    		return false;
    }
    
    public void  setAVList(Vector<String> av){
        // The set methods clear and refill while the add list methods append; both reuse the same
        // list object, so lists already returned by getters stay current. A null vector throws on
        // iteration, except in addHIList, which returns early.
        avList.clear();
        for (String a : av) {
        	addAVPolicy(a);
		}
    }
    
    public void  setFWList(Vector<String> fw){
        fwList.clear();
        for (String f : fw) {
        	addFWPolicy(f);
		}
    }

    public void  setIDSList(Vector<String> ids){
        idsList.clear();
        for (String i : ids) {
        	addIDSPolicy(i);
		}
    }
    
    public void  setHIList(Vector<String> hi){
        hiList.clear();
        for (String h : hi) {
			addHIPolicy(h);
		}
    }
    
    public void  setLUList(Vector<String> lu){
        luList.clear();
        for (String l : lu) {
			addLUPolicy(l);
		}
    }

    public void  setHDDList(Vector<String> hdd){
        hddList.clear();
        for (String hd : hdd) {
        	addHDDPolicy(hd);
		}
    }

    public void  setPOList(Vector<String> po){
        poList.clear();
        for (String p : po) {
			addPOPolicy(p);
		}
    }
    
    public void  addAVList(Vector<String> av){
        for (String s : av) {
        	addAVPolicy(s);
		}
    }
    
    public void  addFWList(Vector<String> fw){
        for (String s : fw) {
        	addFWPolicy(s);
		}
    }

    public void  addIDSList(Vector<String> ids){
        for (String i : ids) {
			addIDSPolicy(i);
		}
    }
    
    public void  addHIList(Vector<String> hi){
        if (hi == null)
            return;
        for (String h : hi) {
			addHIPolicy(h);
		}
    }
    
    public void  addLUList(Vector<String> lu){
        for (String l : lu) {
			addLUPolicy(l);
		}
    }

    public void  addHDDList(Vector<String> hdd){
        for (String hd : hdd) {
			addHDDPolicy(hd);
		}
    }

    public void  addPOList(Vector<String> po){
        for (String p : po) {
			addPOPolicy(p);
		}
    }

    public void  addAVPolicy(String av){
        avList.add(av);
    }
    
    public void  addIDSPolicy(String ids){
        idsList.add(ids);
    }

    public void  addLUPolicy(String lu){
        luList.add(lu);
    }

    public void  addPOPolicy(String po){
        poList.add(po);
    }

    public void  addFWPolicy(String fw){
        fwList.add(fw);
    }
    
    public void  addHIPolicy(String hi){
        hiList.add(hi);
    }

    public void  addHDDPolicy(String hdd){
        hddList.add(hdd);
    }

    public List<String> getAVList(){
        return this.avList;
    }

    public List<String> getIDSList(){
        return this.idsList;
    }

    public List<String> getLUList(){
        return this.luList;
    }

    public List<String> getPOList(){
        return this.poList;
    }

    public List<String> getFWList(){
        return this.fwList;
    }

    public List<String> getHIList(){
        return this.hiList;
    }

    public List<String> getHDDList(){
        return this.hddList;
    }
    
    public List<String> getPolicyList(int type) {
    	// Returns null for a type with no entry, such as ALL_TYPES or any value outside 0 to 6.
    	return policyTable.get(type);
    }

    public void addList(int type, List<String> vec) {
        // Replaces only the table entry: the typed field keeps its old list, so after
        // addList(AV_TYPE, v), getPolicyList(0) returns v while getAVList and addAVPolicy still
        // use the old list.
        policyTable.put(type, vec);    
    }

    public List<String> getSAVPolicyNames(int managetype) {
    	// Takes index 1 of each list, so every list read here needs at least two entries or get
    	// throws IndexOutOfBoundsException. The PO name is added only when managetype is 1; the
    	// result order is AV, FW, HI, HDD, LU, then PO if added, then IDS.
    	List<String> vecResult = new ArrayList<String>();
        
        vecResult.add(avList.get(SAV_TYPE));
        vecResult.add(fwList.get(SAV_TYPE));
        vecResult.add(hiList.get(SAV_TYPE));
        vecResult.add(hddList.get(SAV_TYPE));
        vecResult.add(luList.get(SAV_TYPE));
        if (managetype == SAV_TYPE)
        	vecResult.add(poList.get(SAV_TYPE));
        vecResult.add(idsList.get(SAV_TYPE));
        return vecResult;
    }
    
    public List<String> getAllPolicyNames(){
        List<String> al = new ArrayList<String>();
        
        // Walks types 0 to 6 in order, so names come out grouped AV, FW, IDS, HI, HDD, LU, PO; a
        // type whose entry addList set to null throws here.
        for (int i = 0; i < ALL_TYPES; i++) {
			for (String policy : getPolicyList(i)) {
				al.add(policy);
			}
			
		}
        
        return al;
    }

    public boolean configure(Element el){
        return false;
    }
    
}
