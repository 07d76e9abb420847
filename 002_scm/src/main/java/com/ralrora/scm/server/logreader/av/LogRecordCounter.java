/*
 * Keeps four running totals of parsed records, one each for risk, scan, tamper and firewall/IDS,
 * which LogHandler fills while parsing and prints in its debug log.
 */
package com.ralrora.scm.server.logreader.av;

class LogRecordCounter {
    
    /**
     * Each total has its own lock, so increments of different categories never wait on each other.
     */
    private Object riskLock = new Object();
    private Object scanLock = new Object();
    private Object tamperLock = new Object();
    private Object scfLock = new Object();
    
    private long riskRecords = 0;
    private long scanRecords = 0;
    private long tamperRecords = 0;
    private long scfRecords = 0;
    
    public void increaseRisk() { synchronized (riskLock) {riskRecords++;}}
    public void increaseScan() { synchronized (scanLock) {scanRecords++;}}
    public void increaseTamper() { synchronized (tamperLock) {tamperRecords++;}}
    public void increaseScf() { synchronized (scfLock) {scfRecords++;}}

    public long getRiskRecords() { synchronized (riskLock) {return riskRecords;}}
    public long getScanRecords() { synchronized (scanLock) {return scanRecords;}}
    public long getTamperRecords() { synchronized (tamperLock) {return tamperRecords;}}    
    public long getScfRecords() { synchronized (scfLock) {return scfRecords;}}   
    
    @Override	
    public String toString(){
        // Reads the four totals directly, without taking the locks.
        return (" Event counts: risk:"+riskRecords+" scanRecords:"+scanRecords+" tamperRecords:"+tamperRecords+" scfRecords:"+scfRecords);
    }
}
