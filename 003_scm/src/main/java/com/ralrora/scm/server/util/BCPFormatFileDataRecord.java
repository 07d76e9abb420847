package com.ralrora.scm.server.util;

/**
 * One field line of a bcp (non-XML) format file: host file field order, host file data type,
 * prefix length, host file data length, terminator, server column order, server column name and
 * column collation, separated by white space.
 */
public class BCPFormatFileDataRecord {
    private String hostOrder;
    private String dataType;
    private String prefixLength;
    private String dataLength;
    private String terminator;
    private String serverColumnOrder;
    private String serverColumnName;
    private String collation;

    /**
     * Reads the fields of one format file line.
     *
     * @throws IllegalArgumentException when the line has fewer than seven fields
     */
    public void initialize(String line) {
        // Trimming first keeps leading blanks from giving an empty fields[0]. Fields are split on
        // any run of white space.
        String[] fields = line.trim().split("\\s+");
        // Seven fields is the least a line may hold. The collation is the only optional field.
        if (fields.length < 7) {
            throw new IllegalArgumentException("Not a bcp format file field line: " + line);
        }
        hostOrder = fields[0];
        dataType = fields[1];
        prefixLength = fields[2];
        dataLength = fields[3];
        terminator = fields[4];
        serverColumnOrder = fields[5];
        serverColumnName = fields[6];
        // A line of exactly seven fields leaves the collation null. Fields after the eighth are
        // ignored.
        collation = fields.length > 7 ? fields[7] : null;
    }

    public String getHostOrder() {
        return hostOrder;
    }

    public String getDataType() {
        return dataType;
    }

    public String getPrefixLength() {
        return prefixLength;
    }

    public String getDataLength() {
        return dataLength;
    }

    public String getTerminator() {
        return terminator;
    }

    public String getServerColumnOrder() {
        return serverColumnOrder;
    }

    public String getServerColumnName() {
        return serverColumnName;
    }

    public String getCollation() {
        return collation;
    }
}
