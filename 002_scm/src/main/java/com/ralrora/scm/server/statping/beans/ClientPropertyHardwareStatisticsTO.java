package com.ralrora.scm.server.statping.beans;

/**
 * Client counts by CPU, memory and free disk space for one group of clients (sub module), for the usage ping.
 */
public class ClientPropertyHardwareStatisticsTO extends PingTO {
    private static final long serialVersionUID = 1L;

    /**
     * One object holds the counts of one sub module.
     */
    private int subModuleId;
    /**
     * Nothing here checks the class counts against this total. Each count is set on its own.
     */
    private int countOfTotalClients;
    /**
     * Single-CPU clients are split by clock speed, and clients with more CPUs only by the number
     * of CPUs.
     */
    private int countOfSingleCPU500MHzOrBelowClients;
    private int countOfSingleCPU500MHzTo1GHzClients;
    private int countOfSingleCPU1GHzTo2GHzClients;
    private int countOfSingleCPUHigherThan2GHzClients;
    /**
     * The dual, three-or-quad and more-than-quad counts take no clock speed into account.
     */
    private int countOfDualCPUClients;
    private int countOfThreeOrQuadCPUClients;
    private int countOfMoreThanQuadCPUClients;
    /**
     * The memory counts run from the smallest class to the largest, like the Memory enum.
     */
    private int countOf256MBOrLessRAMClients;
    private int countOf256To512MBRAMClients;
    private int countOf512MBTo1GBRAMClients;
    private int countOf1To2GBRAMClients;
    private int countOf2To4GBRAMClients;
    private int countOfMoreThan4GBRAMClients;
    /**
     * The free disk counts run from the smallest class to the largest, like the FreeDisk enum.
     */
    private int countOf100MBOrLessFreeDiskClients;
    private int countOf100To200MBFreeDiskClients;
    private int countOf200To500MBFreeDiskClients;
    private int countOf500MBTo1GBFreeDiskClients;
    private int countOf1To2GBFreeDiskClients;
    private int countOfMoreThan2GBFreeDiskClients;

    /**
     * The accessors keep the field order: CPU, then memory, then free disk.
     */
    public int getSubModuleId() {
        return subModuleId;
    }

    public void setSubModuleId(int subModuleId) {
        this.subModuleId = subModuleId;
    }

    public int getCountOfTotalClients() {
        return countOfTotalClients;
    }

    public void setCountOfTotalClients(int countOfTotalClients) {
        this.countOfTotalClients = countOfTotalClients;
    }

    public int getCountOfSingleCPU500MHzOrBelowClients() {
        return countOfSingleCPU500MHzOrBelowClients;
    }

    public void setCountOfSingleCPU500MHzOrBelowClients(int countOfSingleCPU500MHzOrBelowClients) {
        this.countOfSingleCPU500MHzOrBelowClients = countOfSingleCPU500MHzOrBelowClients;
    }

    public int getCountOfSingleCPU500MHzTo1GHzClients() {
        return countOfSingleCPU500MHzTo1GHzClients;
    }

    public void setCountOfSingleCPU500MHzTo1GHzClients(int countOfSingleCPU500MHzTo1GHzClients) {
        this.countOfSingleCPU500MHzTo1GHzClients = countOfSingleCPU500MHzTo1GHzClients;
    }

    public int getCountOfSingleCPU1GHzTo2GHzClients() {
        return countOfSingleCPU1GHzTo2GHzClients;
    }

    public void setCountOfSingleCPU1GHzTo2GHzClients(int countOfSingleCPU1GHzTo2GHzClients) {
        this.countOfSingleCPU1GHzTo2GHzClients = countOfSingleCPU1GHzTo2GHzClients;
    }

    public int getCountOfSingleCPUHigherThan2GHzClients() {
        return countOfSingleCPUHigherThan2GHzClients;
    }

    public void setCountOfSingleCPUHigherThan2GHzClients(int countOfSingleCPUHigherThan2GHzClients) {
        this.countOfSingleCPUHigherThan2GHzClients = countOfSingleCPUHigherThan2GHzClients;
    }

    public int getCountOfDualCPUClients() {
        return countOfDualCPUClients;
    }

    public void setCountOfDualCPUClients(int countOfDualCPUClients) {
        this.countOfDualCPUClients = countOfDualCPUClients;
    }

    public int getCountOfThreeOrQuadCPUClients() {
        return countOfThreeOrQuadCPUClients;
    }

    public void setCountOfThreeOrQuadCPUClients(int countOfThreeOrQuadCPUClients) {
        this.countOfThreeOrQuadCPUClients = countOfThreeOrQuadCPUClients;
    }

    public int getCountOfMoreThanQuadCPUClients() {
        return countOfMoreThanQuadCPUClients;
    }

    public void setCountOfMoreThanQuadCPUClients(int countOfMoreThanQuadCPUClients) {
        this.countOfMoreThanQuadCPUClients = countOfMoreThanQuadCPUClients;
    }

    public int getCountOf256MBOrLessRAMClients() {
        return countOf256MBOrLessRAMClients;
    }

    public void setCountOf256MBOrLessRAMClients(int countOf256MBOrLessRAMClients) {
        this.countOf256MBOrLessRAMClients = countOf256MBOrLessRAMClients;
    }

    public int getCountOf256To512MBRAMClients() {
        return countOf256To512MBRAMClients;
    }

    public void setCountOf256To512MBRAMClients(int countOf256To512MBRAMClients) {
        this.countOf256To512MBRAMClients = countOf256To512MBRAMClients;
    }

    public int getCountOf512MBTo1GBRAMClients() {
        return countOf512MBTo1GBRAMClients;
    }

    public void setCountOf512MBTo1GBRAMClients(int countOf512MBTo1GBRAMClients) {
        this.countOf512MBTo1GBRAMClients = countOf512MBTo1GBRAMClients;
    }

    public int getCountOf1To2GBRAMClients() {
        return countOf1To2GBRAMClients;
    }

    public void setCountOf1To2GBRAMClients(int countOf1To2GBRAMClients) {
        this.countOf1To2GBRAMClients = countOf1To2GBRAMClients;
    }

    public int getCountOf2To4GBRAMClients() {
        return countOf2To4GBRAMClients;
    }

    public void setCountOf2To4GBRAMClients(int countOf2To4GBRAMClients) {
        this.countOf2To4GBRAMClients = countOf2To4GBRAMClients;
    }

    public int getCountOfMoreThan4GBRAMClients() {
        return countOfMoreThan4GBRAMClients;
    }

    public void setCountOfMoreThan4GBRAMClients(int countOfMoreThan4GBRAMClients) {
        this.countOfMoreThan4GBRAMClients = countOfMoreThan4GBRAMClients;
    }

    public int getCountOf100MBOrLessFreeDiskClients() {
        return countOf100MBOrLessFreeDiskClients;
    }

    public void setCountOf100MBOrLessFreeDiskClients(int countOf100MBOrLessFreeDiskClients) {
        this.countOf100MBOrLessFreeDiskClients = countOf100MBOrLessFreeDiskClients;
    }

    public int getCountOf100To200MBFreeDiskClients() {
        return countOf100To200MBFreeDiskClients;
    }

    public void setCountOf100To200MBFreeDiskClients(int countOf100To200MBFreeDiskClients) {
        this.countOf100To200MBFreeDiskClients = countOf100To200MBFreeDiskClients;
    }

    public int getCountOf200To500MBFreeDiskClients() {
        return countOf200To500MBFreeDiskClients;
    }

    public void setCountOf200To500MBFreeDiskClients(int countOf200To500MBFreeDiskClients) {
        this.countOf200To500MBFreeDiskClients = countOf200To500MBFreeDiskClients;
    }

    public int getCountOf500MBTo1GBFreeDiskClients() {
        return countOf500MBTo1GBFreeDiskClients;
    }

    public void setCountOf500MBTo1GBFreeDiskClients(int countOf500MBTo1GBFreeDiskClients) {
        this.countOf500MBTo1GBFreeDiskClients = countOf500MBTo1GBFreeDiskClients;
    }

    public int getCountOf1To2GBFreeDiskClients() {
        return countOf1To2GBFreeDiskClients;
    }

    public void setCountOf1To2GBFreeDiskClients(int countOf1To2GBFreeDiskClients) {
        this.countOf1To2GBFreeDiskClients = countOf1To2GBFreeDiskClients;
    }

    public int getCountOfMoreThan2GBFreeDiskClients() {
        return countOfMoreThan2GBFreeDiskClients;
    }

    public void setCountOfMoreThan2GBFreeDiskClients(int countOfMoreThan2GBFreeDiskClients) {
        this.countOfMoreThan2GBFreeDiskClients = countOfMoreThan2GBFreeDiskClients;
    }

    /** CPU classes of clients, as the statistics query names them. */
    public static enum CPU {
        /**
         * Each constant but CPU_UNKNOWN matches one count field, in the same order. No field here
         * holds CPU_UNKNOWN, so such clients have no place but the total.
         */
        CPU_SINGLE_500MHZ_OR_BELOW, CPU_SINGLE_500MHZ_TO_1GHZ, CPU_SINGLE_1GHZ_TO_2GHZ, CPU_SINGLE_HIGHER_THAN_2GHZ,
        CPU_DUAL, CPU_THREE_OR_QUAD, CPU_MORE_THAN_QUAD, CPU_UNKNOWN
    }

    /** Memory classes of clients, as the statistics query names them. */
    public static enum Memory {
        /**
         * Each constant but MEMORY_UNKNOWN matches one count field, in the same order; no field
         * holds MEMORY_UNKNOWN.
         */
        MEMORY_256MB_OR_LESS, MEMORY_256MB_TO_512MB, MEMORY_512MB_TO_1GB, MEMORY_1GB_TO_2GB, MEMORY_2GB_TO_4GB,
        MEMORY_MORE_THAN_4GB, MEMORY_UNKNOWN
    }

    /** Free disk space classes of clients, as the statistics query names them. */
    public static enum FreeDisk {
        /**
         * Each constant but DISK_FREE_UNKNOWN matches one count field, in the same order; no field
         * holds DISK_FREE_UNKNOWN.
         */
        DISK_FREE_SPACE_100MB_OR_LESS, DISK_FREE_SPACE_100MB_TO_200MB, DISK_FREE_SPACE_200MB_TO_500MB,
        DISK_FREE_SPACE_500MB_TO_1GB, DISK_FREE_SPACE_1GB_TO_2GB, DISK_FREE_SPACE_MORE_THAN_2GB, DISK_FREE_UNKNOWN
    }

    /**
     * Every field is listed here by hand, so a new count must be added to this line as well.
     */
    public String toString() {
        return "ClientPropertyHardwareStatisticsTO[" + "subModuleId=" + subModuleId + ", " + "countOfTotalClients=" + countOfTotalClients + ", " + "countOfSingleCPU500MHzOrBelowClients=" + countOfSingleCPU500MHzOrBelowClients + ", " + "countOfSingleCPU500MHzTo1GHzClients=" + countOfSingleCPU500MHzTo1GHzClients + ", " + "countOfSingleCPU1GHzTo2GHzClients=" + countOfSingleCPU1GHzTo2GHzClients + ", " + "countOfSingleCPUHigherThan2GHzClients=" + countOfSingleCPUHigherThan2GHzClients + ", " + "countOfDualCPUClients=" + countOfDualCPUClients + ", " + "countOfThreeOrQuadCPUClients=" + countOfThreeOrQuadCPUClients + ", " + "countOfMoreThanQuadCPUClients=" + countOfMoreThanQuadCPUClients + ", " + "countOf256MBOrLessRAMClients=" + countOf256MBOrLessRAMClients + ", " + "countOf256To512MBRAMClients=" + countOf256To512MBRAMClients + ", " + "countOf512MBTo1GBRAMClients=" + countOf512MBTo1GBRAMClients + ", " + "countOf1To2GBRAMClients=" + countOf1To2GBRAMClients + ", " + "countOf2To4GBRAMClients=" + countOf2To4GBRAMClients + ", " + "countOfMoreThan4GBRAMClients=" + countOfMoreThan4GBRAMClients + ", " + "countOf100MBOrLessFreeDiskClients=" + countOf100MBOrLessFreeDiskClients + ", " + "countOf100To200MBFreeDiskClients=" + countOf100To200MBFreeDiskClients + ", " + "countOf200To500MBFreeDiskClients=" + countOf200To500MBFreeDiskClients + ", " + "countOf500MBTo1GBFreeDiskClients=" + countOf500MBTo1GBFreeDiskClients + ", " + "countOf1To2GBFreeDiskClients=" + countOf1To2GBFreeDiskClients + ", " + "countOfMoreThan2GBFreeDiskClients=" + countOfMoreThan2GBFreeDiskClients + "]";
    }
}
