package com.ralrora.scm.console.ui.policy.override.logicobject;

import com.ralrora.scm.console.logicobject.TableRow;

/**
 * Certificate exclusion row: a certificate named by its SHA-1 thumbprint (the row's override
 * value), with its SHA-256 thumbprint, issuer and signer.
 */
public class CertificateExclusionUIObject extends ExceptionUIObject implements TableRow
{
	private String issuer;
	private String signer;
	private String thumbprint;
	private String thumbprintSHA2;

	public CertificateExclusionUIObject()
	{
		super();
	}

	protected void setNoOfFields(){
		// No generic fields, so the content and field-name arrays below are built with length 0.
		gehNoOfFields = 0;
	}

	protected void setRiskType(){
		gehRiskType = CertificateExclusion;
	}

	protected void setContent(){
		gehContent = new String[gehNoOfFields];
	}

	protected void setFieldName(){
		gehFieldName = new String[gehNoOfFields];
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public String getSigner() {
		return signer;
	}

	public void setSigner(String signer) {
		this.signer = signer;
	}

	public String getThumbprint() {
		return thumbprint;
	}

	public void setThumbprint(String thumbprint) {
		this.thumbprint = thumbprint;
	}

	public String getThumbprintSHA2() {
		return thumbprintSHA2;
	}

	public void setThumbprintSHA2(String thumbprintSHA2) {
		this.thumbprintSHA2 = thumbprintSHA2;
	}

	/**
	 * The name shown for the row: the signer, or the thumbprint when there is no signer.
	 */
	public String getDisplayName() {
		// A signer that is only whitespace counts as none. The result is null when neither the
		// signer nor the thumbprint is set.
		if (signer != null && signer.trim().length() > 0) {
			return signer;
		}
		return thumbprint;
	}

	@Override
	public void setValueAt(Object value, int col) {
	}

	@Override
	public Object getValueAt(int col) {
		// The columns carry no values: every read gives null and every write is dropped.
		return null;
	}

	@Override
	public Class<?> getValueTypeAt(int col) {
		return null;
	}
}
