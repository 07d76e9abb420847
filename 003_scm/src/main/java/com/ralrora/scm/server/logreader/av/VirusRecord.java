package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.server.statereader.av.AvOpStateStillInfectedFiles.AvOpStateInfectedFile;

/**
 * The virus (risk) of a still infected file that an agent reports, as the virus table takes it:
 * the eraser category is the virus type, the risk type the virus class.
 */
public class VirusRecord implements IVirus
{
    private final AvOpStateInfectedFile file;

    public VirusRecord(AvOpStateInfectedFile file)
    {
        this.file = file;
    }

    public String getVirusType1()
    {
        // A missing eraser type gives "", but a missing risk type gives null. The virus id
        // defaults to "0", and the numeric values default to -1.
        return file.getEraserType() == null ? "" : file.getEraserType().toString();
    }

    public String getVirusType2()
    {
        return file.getRiskType() == null ? null : file.getRiskType().toString();
    }

    public String getVID()
    {
        return file.getVid() == null ? "0" : file.getVid().toString();
    }

    public String getRiskName()
    {
        return file.getVirusName();
    }

    public int getDynaUber()
    {
        return file.getUberCat() == null ? -1 : file.getUberCat().intValue();
    }

    public int getDynaSubCat()
    {
        // Always -1, because the infected file gives no subcategory.
        return -1;
    }

    public int getThreatDetectionType()
    {
        return file.getDetectionType() == null ? -1 : file.getDetectionType().intValue();
    }
}
