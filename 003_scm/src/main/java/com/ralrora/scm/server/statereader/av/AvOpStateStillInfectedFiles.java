package com.ralrora.scm.server.statereader.av;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The still infected (unremediated) files that an agent reports in its AV operational state: the
 * scan that found them and the list of files. A file's own scan time, scan type and definition
 * date are used where given, otherwise those of the scan.
 */
public class AvOpStateStillInfectedFiles
{
    private boolean unremediated;

    private long scanTimeMillSec;

    private String scanType;

    private int defDate;

    /**
     * getLstFiles returns this list itself, not a copy.
     */
    private final List<AvOpStateInfectedFile> lstFiles = new ArrayList<AvOpStateInfectedFile>();

    /** Set once the closing Unremediated tag has been read; no file is added after it. */
    private boolean tagEndEncountered;

    public boolean isTagEndEncountered()
    {
        return tagEndEncountered;
    }

    public void setTagEndEncountered(boolean tagEndEncountered)
    {
        this.tagEndEncountered = tagEndEncountered;
    }

    /**
     * Checks that the report holds together: a clean report (status 0) lists no files, and an
     * unremediated one carries the scan time that the stored infections are updated with.
     * (The rule is inferred from how the state handler uses the report.)
     */
    public boolean validateEntries()
    {
        if (!unremediated)
        {
            // A report that is not unremediated is valid only if it lists no files.
            return lstFiles.isEmpty();
        }
        // An unremediated report needs a positive scan time even with no files (the short form).
        return scanTimeMillSec > 0;
    }

    public boolean isUnremediated()
    {
        return unremediated;
    }

    public void setUnremediated(boolean unremediated)
    {
        this.unremediated = unremediated;
    }

    public long getScanTimeMillSec()
    {
        return scanTimeMillSec;
    }

    public void setScanTimeMillSec(long scanTimeMillSec)
    {
        this.scanTimeMillSec = scanTimeMillSec;
    }

    public String getScanType()
    {
        return scanType;
    }

    public void setScanType(String scanType)
    {
        this.scanType = scanType;
    }

    public int getDefDate()
    {
        return defDate;
    }

    public void setDefDate(int defDate)
    {
        this.defDate = defDate;
    }

    /**
     * The reported files; empty when the agent sent the short form of the report.
     */
    public List<AvOpStateInfectedFile> getLstFiles()
    {
        return lstFiles;
    }

    /**
     * Adds one reported file.
     *
     * @throws IllegalArgumentException when the file name is missing
     */
    public void addFileToInfectedFilesList(String fileName, String fileSha2, Long scanTimeMilliSec, String scanType,
                                           Long firstInfectedTime, Integer defDate, Long vid, String virusName,
                                           Integer eraserType, Integer riskType, Integer uberCat,
                                           Integer detectionType, String logonUser)
    {
        // The name is required because the file key and equality come from it.
        if (fileName == null || fileName.length() == 0)
        {
            throw new IllegalArgumentException("The infected file has no name");
        }
        // The report-level defaults are read at this point, so the scan time, scan type and def
        // date must be set before files are added.
        long scanTime = scanTimeMilliSec != null ? scanTimeMilliSec.longValue() : this.scanTimeMillSec;
        AvOpStateInfectedFile file = new AvOpStateInfectedFile();
        file.fileName = fileName;
        file.fileSha2 = fileSha2;
        file.scanTimeMilliSec = scanTime;
        file.scanType = scanType != null ? scanType : this.scanType;
        // Falls back to this file's resolved scan time; with no times given and a report scan time
        // of 1000, both values are 1000.
        file.firstInfectedTime = firstInfectedTime != null ? firstInfectedTime.longValue() : scanTime;
        // Falls back to the report's def date, which is 0 if it was never set.
        file.defDate = defDate != null ? defDate.intValue() : this.defDate;
        file.vid = vid;
        file.virusName = virusName;
        file.eraserType = eraserType;
        file.riskType = riskType;
        file.uberCat = uberCat;
        file.detectionType = detectionType;
        file.logonUser = logonUser;
        lstFiles.add(file);
    }

    /**
     * One still infected file. Files are equal when their file keys are.
     */
    public static class AvOpStateInfectedFile
    {
        private String fileName;
        private String fileSha2;
        private long scanTimeMilliSec;
        private String scanType;
        private long firstInfectedTime;
        private int defDate;
        private Long vid;
        private String virusName;
        private Integer eraserType;
        private Integer riskType;
        private Integer uberCat;
        private Integer detectionType;
        private String logonUser;
        private String virusNameIdx;
        private String fileNameKey;

        public String getFileName()
        {
            return fileName;
        }

        public String getFileSha2()
        {
            return fileSha2;
        }

        public long getScanTimeMilliSec()
        {
            return scanTimeMilliSec;
        }

        public String getScanType()
        {
            return scanType;
        }

        public long getFirstInfectedTime()
        {
            return firstInfectedTime;
        }

        public int getDefDate()
        {
            return defDate;
        }

        public Long getVid()
        {
            return vid;
        }

        public String getVirusName()
        {
            return virusName;
        }

        public Integer getEraserType()
        {
            return eraserType;
        }

        public Integer getRiskType()
        {
            return riskType;
        }

        public Integer getUberCat()
        {
            return uberCat;
        }

        public Integer getDetectionType()
        {
            return detectionType;
        }

        public String getLogonUser()
        {
            return logonUser;
        }

        public String getVirusNameIdx()
        {
            return virusNameIdx;
        }

        public void setVirusNameIdx(String virusNameIdx)
        {
            this.virusNameIdx = virusNameIdx;
        }

        /**
         * The 32 hex digit key of the file (the FILE_KEY column): MD5 of the file name, which is
         * taken without regard to case, as Windows takes paths.
         */
        public String getFileNameKey()
        {
            // Computed once and cached. fileName has no setter, so the cached key does not go out
            // of date.
            if (fileNameKey == null)
            {
                try
                {
                    // Names that differ only in case get the same key.
                    byte[] md5 = MessageDigest.getInstance("MD5")
                        .digest(fileName.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
                    StringBuilder sb = new StringBuilder();
                    for (byte b : md5)
                    {
                        // Masking gives 0..255, so each of the 16 bytes prints as two uppercase
                        // digits (byte -1 prints "FF"), 32 characters in all.
                        sb.append(String.format("%02X", b & 0xFF));
                    }
                    fileNameKey = sb.toString();
                }
                catch (NoSuchAlgorithmException e)
                {
                    // Every Java platform must provide MD5, so this is not expected to happen.
                    throw new IllegalStateException(e);
                }
            }
            return fileNameKey;
        }

        @Override
        public boolean equals(Object o)
        {
            // Only the lowercased name counts. Two entries for the same path with different hashes
            // or virus names are equal.
            return o instanceof AvOpStateInfectedFile && getFileNameKey().equals(((AvOpStateInfectedFile) o).getFileNameKey());
        }

        @Override
        public int hashCode()
        {
            // Uses the same key as equals, so hash-based sets and maps keep one entry per path.
            return getFileNameKey().hashCode();
        }
    }
}
