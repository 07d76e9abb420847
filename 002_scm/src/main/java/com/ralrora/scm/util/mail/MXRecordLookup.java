package com.ralrora.scm.util.mail;

import java.util.Hashtable;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * @description: An helper class for retreive Mail Exchange (MX) Records 
 */
public class MXRecordLookup {
	private String domainName;
	public MXRecordLookup(String domainName){
		this.domainName=domainName;
	}
	
	/**
	 * Returns the host of the MX record with the lowest preference value, or "" on any failure.
	 * That includes a domain with no MX attribute, where attrib is null.
	 */
	public String getMailServer(){
		String mailServer="";
		try{
	    	//Make the environment to be used DNS
	    	//Create the directory context
	    	Hashtable<String,String> env = new Hashtable<String, String>();
	    	env.put("java.naming.factory.initial", "com.sun.jndi.dns.DnsContextFactory");
	
	    	DirContext idc = new InitialDirContext(env);
	
	    	String params[] = {"MX"};
	
	    	//wrap the result as Attributes object
	    	Attributes attributes = idc.getAttributes(domainName , params );
	    	Attribute attrib=attributes.get("MX");
	    	int size=attrib.size();
	    	String[] array;
	    	int previouspriority=-1;
	    	int currentPriority=-1;
	    	// keep the server with the lowest preference value
	    	for(int i=0;i<size;i++){
	    		String value=(String)attrib.get(i);
	    		// An MX value is "preference host", for example "10 mail.example.org", which gives
	    		// priority 10 and host mail.example.org.
	    		array =value.split("[ ]+");
		    	currentPriority=Integer.parseInt(array[0]);
		    	// The comparison is strict, so among equal preferences the first record returned
		    	// is kept.
		    	if(i==0||previouspriority>currentPriority){
		    		previouspriority=currentPriority;
		    		mailServer=array[1];
		    	}
	    	}
	
	    	idc.close();
    	}catch(RuntimeException e1){
    		mailServer="";
    	}catch (Exception e2) {
    		//NamingException
    		mailServer="";
		}
    	
    	return mailServer;
	}
}
