package com.ralrora.scm.util;

import com.opencsv.CSVParser;
import com.opencsv.CSVParserBuilder;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is the class implements reading the input line by line 
 * in a CSV (Comma Separate Value) file format.   
*/

public class CSVReader {
	private final static Logger logger = Logger.getLogger(CSVReader.class.getName());
	private BufferedReader  input = null;
	private String[] columnNames = null;
    private String[] columnValues = null;
    private boolean suppressHeaders = false;
    private String tableName = null;
    private String headerLine = null;
    private boolean isInputStreamClosed = false;
    private HashMap<String, Integer> columnNameIndex = null;
    private boolean closeInputStream = true;
    private CSVParser csvParser = null;
    private int numberOfColumns = -1;

    /**
     * Class Constructor:
     *    fileName: the input file name. 
     *    tableName: used as the default table name. it is helpful when a select statement without fully qualified columns
     *                    e.g. Select col1, col2, col3 from myFile there is no fully qualified name tableName.col1 in the select statement.
     *    separator: the spearator, e.g. ',' 
     *    suppressHeaders: if true, suppressHeaders will generate headers as COLUMN1, COLUMN2, ..., COLUMNN
     *    charsetName: the character set name.    
     */
    public CSVReader(String fileName, String tableName, char separator, boolean suppressHeaders, String charsetName) throws IOException,SQLException {
        // Opens a new file stream and always passes streamClose as true, so close() also closes
        // the file.
        this(new FileInputStream(fileName), tableName, separator, suppressHeaders, charsetName, true);
    }

  /**
   * Class Constructor
   *  streamInput:  the input stream 
   *  tableName:  used as the default table name. it is helpful when a select statement without fully qualified columns
   *                       e.g. Select col1, col2, col3 from myFile there is no fully qualified name tableName.col1 in the select statement.
   *  separator: the spearator, e.g. ',' 
   *  suppressHeaders: if true, suppressHeaders will generate headers as COLUMN1, COLUMN2, ..., COLUMNN
   *  charsetName: the character set name.
   *  streamclose: if it's true, at the end of the executing of this class it will close the input stream.
   */
    public CSVReader(InputStream streamInput,String tableName,char separator, boolean suppressHeaders, String charsetName, boolean streamClose) throws IOException,SQLException {
        // Double quote is the quote character; a zero escape character turns escaping off, so a
        // backslash stays part of the value.
        csvParser = new CSVParserBuilder().withSeparator(separator).withQuoteChar('\"').withEscapeChar((char)0).build();
        this.tableName = tableName;
        this.suppressHeaders = suppressHeaders;
        this.closeInputStream = streamClose;
        columnNameIndex = new HashMap<String, Integer>();
        // 0x80000 is a 524,288-character buffer. A null charsetName falls back to the platform
        // default charset.
        if (charsetName != null) input = new BufferedReader(new InputStreamReader(streamInput,charsetName) ,0x80000);
        else input = new BufferedReader(new InputStreamReader(streamInput,Charset.defaultCharset()),0x80000);
        // The header must be read before the index is built, because populateColumnIndex sizes
        // columnValues from columnNames.
        populateColumnNames();
        populateColumnIndex();
    }
    
    /**
     * read the next line from the file   
     */
    public String readNextLine() throws SQLException {
        // Once the reader is closed, every further call returns null.
        if (isInputStreamClosed) return null;
        String dataLine = null;
        try {
            // With suppressHeaders, the input is rewound after the header is read during
            // construction, so the first record is read again here as the first data line.
            dataLine = input.readLine();
            // End of input closes the reader by itself, so a next() loop needs no explicit close.
            if (dataLine == null) close();
        } catch (IOException ex) {
            throw new SQLException(ex.toString());
        }
        return dataLine;
    }
    
    /**
     * Fills the column values and returns the raw record text, or null at end of input.
     * Continuation lines of a quoted multi-line field are joined with a newline.
     */
    public String readAndParseNextLine() throws Exception {
    	String dataLine = readNextLine();
        if (dataLine != null) {
        	dataLine = parseCsvLineAndPopulateColumnValues(dataLine);
        }
        return dataLine;
    }
    
    /**
     * This is often used in a While loop that requires multiple columns.
     * When the return value is true, the current line values can be retrieved by calling  
     * getValueByColumnIndex() or getColumnValue().
     * When the return vallue is false, it reaches the end of the file.
     * @return 
     */
    public boolean next() throws SQLException {
        // A quoted field that contains line breaks makes one call consume several input lines.
        String dataLine = readNextLine();
        if (dataLine == null) return false;
        parseCsvLineAndPopulateColumnValues(dataLine);
        return true;
    }

    /**
     * close the input stream and release the internal used the member variables
     */
    public void close() {
        // The stream is closed only when this reader owns it, and close errors are logged rather
        // than thrown. The name index is dropped, so lookups by name cannot be used afterwards.
        try {
            if (closeInputStream) input.close();
        } catch (Throwable ex) {
            logger.log(Level.WARNING,"CSVReader >> Exception while closing input stream",ex);
        }
        isInputStreamClosed = true;
        if (columnNameIndex != null) columnNameIndex.clear();
        columnNameIndex = null;
    }
    
    /**
     * Reads exactly the first line. With suppressHeaders, its field count sets the synthetic
     * names: three fields give COLUMN1, COLUMN2 and COLUMN3. The line itself is kept as data.
     */
    private void  populateColumnNames() throws SQLException {
    	try {
	        input.mark(0x80000);
	        headerLine = input.readLine();
	        if (suppressHeaders) {
	            String[] data = parseCsvLineHeader(headerLine);
	            input.reset();
	            columnNames = new String[data.length];
	            for (int i = 0; i< data.length;i++) {  //generate syntetic headers COLUMNn names
	                columnNames[i] = "COLUMN" + String.valueOf(i+1);
	            }
	        } else {
	            columnNames = parseCsvLineHeader(headerLine);  //look for header in the first line
	        }
    	} catch(IOException ioe) {
    		throw new SQLException(ioe);
    	}
    }

    
    /**
     * Keys are lower-cased so lookups ignore case. With table name "T" and column "Id", both "id"
     * and "t.id" map to 0. A duplicate column name keeps the later index.
     */
    private void populateColumnIndex() {
        numberOfColumns = columnNames.length;
        for (int i = 0; i< this.numberOfColumns;i++) {
            columnNameIndex.put(columnNames[i].toLowerCase(),new Integer(i));
            //Save the columns names in a HashMap for fast lookups based on names,
            //also under the name qualified with the table name
            if (tableName != null) columnNameIndex.put((tableName + "." + columnNames[i]).toLowerCase(),new Integer(i));
        }
        // Allocated once and reused for every row. Slots that a shorter row does not fill keep the
        // previous row's values.
        columnValues = new String[this.numberOfColumns];
    }
    
    //Parses only the first header line. This should be called only once when the class
    //is initialized.
    private String[] parseCsvLineHeader(String header) throws SQLException {
    	try {
	        if (header == null) return new String[0];
	        ArrayList<String> tokensOnThisLine = new ArrayList<String>(10);
	        String[] tokens = csvParser.parseLineMulti(header);
	        tokensOnThisLine.addAll(Arrays.asList(tokens));
	        // An open quote at the end of a line leaves the parser pending, so the header
	        // continues on the following lines.
	        while (csvParser.isPending()) {
	            tokens = csvParser.parseLineMulti(readNextLine()); 
	            tokensOnThisLine.addAll(Arrays.asList(tokens));
	        }
	        
	        return tokensOnThisLine.toArray(new String[0]);
    	} catch(IOException ioe) {
    		throw new SQLException(ioe);
    	}
    }


    /**
     * Parses into a new array without touching the current row, but continuation lines are still
     * read from the input, which advances it. A record with more fields than the header throws
     * ArrayIndexOutOfBoundsException.
     */
    private String  [] parseCsvLine(String inputLine) throws SQLException  {
    	try {
	        if (inputLine == null) return null;
	        String[] parsedData = new String[numberOfColumns];
	        int i = 0;
	        int j = 0;
	        String [] tokens = csvParser.parseLineMulti(inputLine);
	        for (j = 0;j < tokens.length; j++) parsedData[i++] = tokens[j];
	
	        while (csvParser.isPending()) {
	            tokens = csvParser.parseLineMulti(readNextLine());
	            for (j = 0; j < tokens.length; j++) parsedData[i++] = tokens[j];
	        }
	        if (i != (numberOfColumns-1)) 
	           logger.log(Level.FINEST,"CSVReader >> parseCsvLine, expected number of columns=" + numberOfColumns + ", actual number of columns=" + (i+1) + ", line=\n" + inputLine);
	        return parsedData;
    	} catch(IOException ioe) {
    		throw new SQLException(ioe);
    	}
   }

    /**
     * Fills columnValues in place and rebuilds the record text. readLine strips line terminators,
     * so continuation lines are rejoined with a newline.
     */
    private String parseCsvLineAndPopulateColumnValues(String inputLine) throws SQLException  {
  	  	try {
  	  		if (inputLine == null) return null;
	        int i = 0;
	        int j = 0;
	        StringBuilder sb = new StringBuilder(inputLine);
	        String [] tokens = csvParser.parseLineMulti(inputLine);
	        for (j = 0;j < tokens.length; j++) columnValues[i++] = tokens[j];
	        String nextLine = null;
	        while (csvParser.isPending()) {
	            nextLine = readNextLine();
	            tokens = csvParser.parseLineMulti(nextLine);
	            sb.append("\n");
	            sb.append(nextLine);
	            for (j = 0; j < tokens.length; j++) columnValues[i++] = tokens[j];
	        }
	        if (i != (numberOfColumns-1))
	            logger.log(Level.FINEST,"CSVReader >> parseCsvLineAndPopulateColumnValues, expected number of columns=" + numberOfColumns + ", actual number of columns=" + (i+1) + ", line=\n" + inputLine);
	        return sb.toString();
  	  	} catch(IOException ioe) {
  	  		throw new SQLException(ioe);
  	  	}
    }
    
    /**
     * An unknown name fails with SQLException instead of returning an index.
     */
    private int getColumnIndexByName(String columnName) throws SQLException {
        Integer index = columnNameIndex.get(columnName.toLowerCase());
        if (index == null) throw new SQLException("Column '" + columnName +"' not found.");
        return index.intValue();      
    }
    
    public boolean isColumnValid(String columnName) {
        Integer index = columnNameIndex.get(columnName.toLowerCase());
        if (index == null) return false;
        return true;
    }

    public String getHeaderLine() {
    	return headerLine;
    }
    
    /**
     * @return The table column names.
     */
    public String[] getColumnNames() {
    	// Returns a copy, so callers cannot change the reader's array.
    	return (columnNames == null) ? null:columnNames.clone();
    }
    
    /**
     * @return The table name.
     */
    public String getTableName() {
    	if (tableName != null) { return tableName;}
    	return "";
    }

    /**
     * @return a hash table with the current column name and corresponding value
     */
    public Hashtable<String, String> getColumnNamesAndValues() {
        // Hashtable rejects null values, so this throws NullPointerException while any slot is
        // still null, for example before the first row is read.
        Hashtable<String, String> ht = new Hashtable<String, String>(numberOfColumns);
        if (columnValues != null) {
            for (int i = 0; i < numberOfColumns;i++) {
                ht.put(columnNames[i],columnValues[i]);
            }
        }
        return ht;
    }

    /**
     * return value by column index starting from 0
     * @param columnIndex
     * @return String
     */
    public String getValueByColumnIndex(int columnIndex) {
    	// An index at or beyond the header width gives null; a negative index throws.
    	if (columnIndex >= columnValues.length) return null;
    	return columnValues[columnIndex];
    }

    /**
     * Get the column value of the current line by column name
     * @param columnName
     * @return String
     * @throws SQLException
     */
    public String getColumnValue(String columnName) throws SQLException {
        int columnIndex = getColumnIndexByName(columnName);
        return getValueByColumnIndex(columnIndex);
    }    
    
    /**
     * @return table column values.
     */
    public String[] getColumnValues() {
    	return (columnValues == null) ? null:columnValues.clone();
    }

    /**
     * Get the column value from the input line by column's name.The column is not fully qualified. 
     * @param inputLine
     * @param columnName
     * @return
     * @throws SQLException
     */
    public String getValueByColumnName(String inputLine, String columnName) throws SQLException {
    	// Parses the given line independently of the current row. A null line is reported as the
    	// value not being found, and a field the line lacks comes back as null.
    	int columnIndex = getColumnIndexByName(columnName);
    	String[] tokens = parseCsvLine(inputLine);
    	try {
    		return tokens[columnIndex];
    	} catch(Exception ex) {
    		throw new SQLException("Value of Column '" + columnName +"' not found.");  
    	}
    }   
}
