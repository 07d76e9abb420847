package com.ralrora.scm.console.logicobject;

/**
 *  Domain computer name that is used for display in the table
 * This is a empty place holder.
 */
public class ImportDOMAINComputerObject extends AbstractUIObject implements TableRow {
    /**
	* Column definition
	* <table border="1">
	*  <tr bgcolor="lightblue"> <td> Column Index </td> <td>ColumnName</td> <td>Information</td> </tr>
	* 	<tr> <td>NAME</td> <td>Name</td> <td>information</td> </tr>
	* 	<tr> <td>DOMAIN_NAME</td> <td>Domain Name</td> <td>information </td> </tr>
	*  	<tr> <td>DESCRIPTION</td> <td>Description</td> <td>information</td></tr>
	* 	<tr> <td>EMAIL</td> <td>Email </td> <td>information</td> </tr>
	* </table>
	*/
	static public final int NAME = 0;
	static public final int DOMAIN_NAME = 1;
	static public final int DESCRIPTION = 2;
	static public final int EMAIL = 3;

	/**
     * Does nothing; no column is settable.
     * @param value not setable object
	 * @param index table column
	*/
	public void setValueAt(Object value, int index) {
		// All cases are empty, so any value and any index is ignored.
		switch (index) {
			case NAME :
				break;
			case DOMAIN_NAME :
				break;
			case DESCRIPTION :
				break;
			case EMAIL :
				break;
			default :
		}
	}

	/**
     * Get the value based on the column index
     * @param index table column
     * @return a placeholder text, or null for other columns
	 */
	public Object getValueAt(int index) {
		switch (index) {
			case NAME :
				// Every readable column gives the same placeholder; EMAIL falls to default and
				// gives null.
				return "<TBD!!!>";
			case DOMAIN_NAME :
				return ("<TBD!!!>");
			case DESCRIPTION :
				return "<TBD!!!>";
			default :
				    return null;
		}
	}
	

	/**
	 * Every accessor returns "" and every setter ignores its input, so nothing set here is kept.
	 */
	public String getComputerId() {
		return "";
	}
	
	public void setComputerId(String id) {
	
	}
	public void setComputerName(String name) {}
	public String getComputerName() {
		return "";
	}
	
	public String getDomainName() {
		return "";
	}
	public void setDomainName(String domain) {}
	public String getDescription() {
		return "";
	}
	public void setDescription(String desc) {}
	public String getGroupId() {
		return "";
	}
	
	public void setGroupId(String id) {}
	public void reset() {}
	

}
