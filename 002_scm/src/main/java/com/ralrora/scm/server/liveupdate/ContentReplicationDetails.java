/*
 * Holds the description of one replicated content revision: folder paths, client and server
 * monikers, sequence number and tag, product, version, language, type, and optional delta source,
 * target and file. Identity rests only on the sequence number, parsed as an integer. compareTo and
 * equals, and the comparator and list types that call them, order and deduplicate entries by that
 * number. setFullFolderPath and toString touch the file system: the first creates the folder when
 * it is missing, and the second checks whether it exists and counts its entries when printed.
 */
package com.ralrora.scm.server.liveupdate;

import com.ralrora.scm.util.Utility;

import java.io.File;

public class ContentReplicationDetails {
	
	private String fullFolderPath;
	private String fullFolderPathForDeltaSource = "";
	private String serverMoniker;
	private String clientMoniker;
	private String sequenceNum;
	private String sequenceTag;
	private String product;
	private boolean local = false;
	private String version;
	private String language;
	private int luType;
	private String originalBinaryFileName;
	private String originalPhysicalFileName;
	private boolean isDelta = false;
	private String deltaSource;
	private String deltaTarget;
	private String deltaFileName;
	
	/**
	 * Orders by numeric sequence number, so "10" sorts after "9", unlike a string compare, and
	 * returns the difference: 12 against 5 gives 7. Throws NumberFormatException when either
	 * sequence number is null or not a decimal integer.
	 */
	public int compareTo(ContentReplicationDetails obj)
	{
		Integer newObj = Integer.valueOf(obj.getSequenceNum());
		Integer thisObj = Integer.valueOf(sequenceNum);
		return thisObj - newObj;
	}
	
	
	
	/**
	 * Two instances are equal when compareTo returns zero, meaning their sequence numbers parse to
	 * the same integer. Every other field is ignored, so entries that differ only in path or delta
	 * data count as duplicates.
	 */
	@Override
	public boolean equals(Object obj) {
		// self check
        if (this == obj)
            return true;
        // null check
        if (obj == null)
            return false;
        // type check and cast
        if (getClass() != obj.getClass())
            return false;
        ContentReplicationDetails crd = (ContentReplicationDetails) obj;
        return compareTo(crd) == 0;

	}



	/**
	 * Hashes only the sequence number string, so, like equals, it uses no other field; a null
	 * sequence number gives 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((sequenceNum == null) ? 0 : sequenceNum.hashCode());
		return result;
	}



	/**
	 * Builds a multi-line report, starting with two blank lines. Reading it does file-system work:
	 * it checks that the folder exists, counts its entries, and, for deltas only, checks that the
	 * delta file exists.
	 */
	public String toString()
	{
		String s = System.getProperty("line.separator");
		boolean fullFolderExists = false;
		int fileCount = 0;
		if(fullFolderPath != null)
		{
			fullFolderExists = new File(fullFolderPath).exists();
			File[] files = new File(fullFolderPath).listFiles();
			// listFiles returns null when the path is not a directory or cannot be read, which
			// leaves the count at zero.
			if(files != null)
				fileCount = files.length;
		}
		
		StringBuffer buff = new StringBuffer();
		buff.append(s).append(s);
		
		buff.append("ContentReplicationDetail:");
		buff.append(s).append("FullPath= "+fullFolderPath)
			.append(s).append("fullFolderExists="+fullFolderExists+" fileCount="+fileCount);
		buff.append(s).append("clientMoniker= "+clientMoniker+" serverMoniker= "+serverMoniker);
		buff.append(s).append("sequenceNum= "+sequenceNum+" sequenceTag= "+sequenceTag+" product="+product);
		buff.append(s).append("version="+version+" language="+language+" luType="+luType);
		if(isDelta())
		{
			boolean deltaExists = false;
			if(deltaFileName != null)
				deltaExists = new File(deltaFileName).exists();
			buff.append(s).append("deltaFileName="+deltaFileName)
				.append(s).append("deltaExists="+deltaExists+" deltaSource="+deltaSource+" deltaTarget="+deltaTarget);
			buff.append(s).append("fullFolderPathForDeltaSrc= "+fullFolderPathForDeltaSource);
		}
		buff.append(s).append("PhysicalFile= "+getOriginalPhysicalFileName());
		buff.append(s).append("BinaryFile= "+getOriginalBinaryFileName());

		return buff.toString();
	}
	
	public String getFullFolderPath() {
		return fullFolderPath;
	}
	/**
	 * Creates the folder through Utility.createDir when nothing exists at the path yet, then
	 * stores the path; a null path throws NullPointerException from the File constructor.
	 */
	public void setFullFolderPath(String filePath) {
		File f = new File(filePath);
		if(!f.exists())
			Utility.createDir(filePath);
		this.fullFolderPath = filePath;
	}
	
	/**
	 * Rejects null with IllegalArgumentException, unlike the other setters, which accept any
	 * value.
	 */
	public void setOriginalBinaryFileName(String fName)
	{
		if(fName == null)
			throw new IllegalArgumentException("fName is null");
		originalBinaryFileName = fName;
	}
	
	public String getOriginalBinaryFileName(){
		return originalBinaryFileName;
	}
	
	public String getServerMoniker() {
		return serverMoniker;
	}
	
	public void setServerMoniker(String serverMoniker) {
		this.serverMoniker = serverMoniker;
	}
	
	public String getClientMoniker() {
		return clientMoniker;
	}
	
	public void setClientMoniker(String clientMoniker) {
		this.clientMoniker = clientMoniker;
	}
	
	public String getSequenceNum() {
		return sequenceNum;
	}
	
	public void setSequenceNum(String sequenceNum) {
		this.sequenceNum = sequenceNum;
	}
	
	public String getSequenceTag() {
		return sequenceTag;
	}
	
	public void setSequenceTag(String sequenceTag) {
		this.sequenceTag = sequenceTag;
	}
	
	public String getProduct() {
		return product;
	}
	
	public void setProduct(String product) {
		this.product = product;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getLuType() {
		return luType;
	}

	public void setLuType(int luType) {
		this.luType = luType;
	}

	public boolean isDelta() {
		return isDelta;
	}

	public void setDelta(boolean isDelta) {
		this.isDelta = isDelta;
	}

	public String getDeltaSource() {
		return deltaSource;
	}

	public void setDeltaSource(String deltaSource) {
		this.deltaSource = deltaSource;
	}

	public String getDeltaTarget() {
		return deltaTarget;
	}

	public void setDeltaTarget(String deltaTarget) {
		this.deltaTarget = deltaTarget;
	}

	public String getDeltaFileName() {
		return deltaFileName;
	}

	public void setDeltaFileName(String deltaFileName) {
		this.deltaFileName = deltaFileName;
	}

	public String getOriginalPhysicalFileName() {
		return originalPhysicalFileName;
	}

	public void setOriginalPhysicalFileName(String originalPhysicalFileName) {
		this.originalPhysicalFileName = originalPhysicalFileName;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public String getFullFolderPathForDeltaSource() {
		return fullFolderPathForDeltaSource;
	}

	public void setFullFolderPathForDeltaSource(String fullFolderPathForDeltaSource) {
		this.fullFolderPathForDeltaSource = fullFolderPathForDeltaSource;
	}

}
