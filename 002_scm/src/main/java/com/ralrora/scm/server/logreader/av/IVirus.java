package com.ralrora.scm.server.logreader.av;

/**
 * getDynaUber and getDynaSubCat are redeclared in IAVLogRecord with the same signatures.
 */
public interface IVirus {
    /**
     * Virus classification.
     */
    public String getVirusType1();

    /**
     * Virus Class.
     */
    public String getVirusType2();

    /**
     * Virus ID.
     */
    public String getVID();

    /**
     * Virus Infection Name
     *
     * @return the name associated with this virus
     */
    public String getRiskName();

    /**
     * get Dynamic Virus UberGroup ID
     */
    public int getDynaUber();

    /**
     * get Dynamic Virus Category ID
     */
    public int getDynaSubCat();

    /**
     * Get the threat detection type
     */
    public int getThreatDetectionType();
}
