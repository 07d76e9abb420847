/*
 * Wraps an integer result code. Zero means success and any other value counts as an error. The
 * values 44 and 7 also call for a new login, and any Throwable maps to one fixed error code.
 */
package com.ralrora.scm.common.action;

public final class ResponseCode {
	private int responseCode = 1;
	
	public ResponseCode(Throwable error){
		responseCode = 268500993;
	}
	
	public ResponseCode(int responseCode){
		this.responseCode = responseCode;
	}
	
	public boolean hasErrors(){
		return responseCode != 0;
	}
	
	public boolean needsRelogin(){
		return responseCode == 44 || responseCode == 7;
	}
	
	public int getReturnCode(){
		return this.responseCode;
	}
}
