/*
 * Defines integer identifiers for button labels and for dialog or window captions, so UI code can
 * pass a number instead of a string. Every identifier is a constant field of one interface. The
 * high byte of each button value selects a block, and the low byte numbers the entries within that
 * block. Captions sit apart in the 0x20xx range. Callers read them as UIButton.OK or inherit them
 * by implementing the interface.
 */
package com.ralrora.scm.console.util.text;

/**
 * Fields declared in an interface are implicitly public, static and final, so each value here is a
 * compile-time constant that javac copies into the classes using it. After changing a number,
 * recompile those callers too, or they keep the old value.
 */
public interface UIButton {
    //buttons for graphic UI display
    public static int ADD = 0x0000;
    /**
     * The high byte names the block: 0x00 for this first block, 0x01 for BACK's block, and so on
     * up to 0x18 for YES. A block can hold 256 low-byte values, 0x00 through 0xff, before it
     * reaches the next block's first value.
     */
    public static int ADD_ALL = 0x0001;
	public static int ADD_ALL_DOT = 0x0002;    
	public static int ADD_BELOW = 0x0003; 
    public static int ADD_COMPOUND_RULE_DOT = 0x0004;  
    public static int ADD_DOT = 0x0005;
    public static int ADD_FROM_DOT = 0x0006;    
	public static int ADD_MORE = 0x0007;    
    public static int ADD_POPUP = 0x0008;
	public static int ADD_RULE_DOT = 0x0009; 
	/**
	 * 0x00a is 10, the same as 0x000a, because leading zeros in a hex literal change nothing. This
	 * slot therefore follows ADD_RULE_DOT at 9.
	 */
	public static int ADD_TO_RIGHT = 0x00a;
	public static int ADVANCE_DOT = 0x000b;
	public static int ADVANCE_VIEW_DOT = 0x000c; 
	public static int AGENT_GUI_SET_DOT = 0x000d;
    public static int AND_CONDITION = 0x000e;
	public static int APPLY = 0x000f;
	/**
	 * Likewise 0x00010 equals 0x0010, which is 16, one past APPLY at 15.
	 */
	public static int APPLY_TO_DOT = 0x00010;
	public static int ARBI_RULE_SET_DOT = 0x0011;
	public static int ASSIGN = 0x0012; 
	public static int ASSIGN_TO_DOT = 0x0013;
    public static int AND_RULESET = 0x0014;
	
	public static int BACK = 0x0100;
	public static int BROWSE_DOT = 0x0101;
	
	public static int CANCEL = 0x0200;
	public static int CHANGE = 0x0201;
    public static int CHANGE_DOT = 0x0202;    
    public static int CHANGE_URL_DOT = 0x0203;    
	public static int CLEAR = 0x0204;
	public static int CLEAR_ALL = 0x0205;
	public static int CLEAR_REPORT = 0x0206;
	public static int CLOSE = 0x0207;
	public static int COPY = 0x0208;   
	public static int COPY_RULE = 0x0209; 
    public static int COPY_SETTINGS = 0x020a;
	public static int CUSTOMIZE_DOT = 0x020b;
    public static int CUSTOM = 0x020c;
    public static int CUSTOM_DOT = 0x020d;
    public static int CUSTOM_DOT_IPS = 0x020e; 
	
	public static int DECOMPOSE = 0x0300; 
	public static int DELETE = 0x0301;
    public static int DOWN = 0x0302;
	public static int DOWNLOAD_NOW = 0x0303; 
	public static int DELETE_RULE = 0x0304;
	public static int DOWNLOAD = 0x0305;
	
	public static int EDIT_DOT = 0x0400; 
    public static int EDIT_ALL_DOT = 0x0401;
    public static int EMAIL_CONFIG_DOT = 0x0402;
	public static int EXCEPTIONS = 0x0403;
    public static int EXCEPTIONS_DOT = 0x0404;
	public static int EXIT = 0x0405;
	public static int EXPORT = 0x0406;
    public static int EXPORT_DOT = 0x0407;
    public static int EXCEPTIONS_DOT_IPS = 0x0408;   
    public static int ENROLL_NOW = 0x0409;    
	
	public static int FIND = 0x0500;
	public static int FINISH = 0x0501;
    public static int FIREWALL_POLICY_EDIT_DOT = 0x0502;
    
	public static int GENERATE_REPORT = 0x0600; 
	public static int GO_LEFT = 0x0601; 
	public static int GO_RIGHT = 0x0602; 
	public static int GROUP_RIGHTS_DOT = 0x0603;
    /**
     * The block comes from the value, not the name: COMMAND_RIGHTS_DOT is 0x0604, so it falls in
     * the 0x06 block with GENERATE_REPORT and GO_LEFT.
     */
    public static int COMMAND_RIGHTS_DOT = 0x0604;
	  
	public static int HELP = 0x0700; 

	public static int IMPORT = 0x0800;
    public static int IMPORT_DOT = 0x0801; 
	
	/**
	 * The high byte jumps from 0x08 to 0x0b here, so no values in the 0x09 or 0x0a blocks appear.
	 * Code that compares these ints cannot tell apart two names given the same number, so pick an
	 * unused value when adding one.
	 */
	public static int LEARN_APP_DOT = 0x0b00; 
	public static int LESS_OPTIONS = 0x0b01; 
    public static int LIST_USERS_DOT = 0x0b02;    
	public static int LOCAL_POLICY_DOT = 0x0b03; 
	public static int LOG_BLOCKED_DEVICES = 0x0b04; 
	public static int LOGIN = 0x0b05;    
    public static int LAUNCH = 0x0b06;
    
	public static int MESSAGE_DOT = 0x0c00;
	public static int MORE_OPTIONS = 0x0c01;
	public static int MOVE_DOWN = 0x0c02;
	public static int MOVE_UP = 0x0c03;
	/**
	 * Numbers within a block need not be contiguous: 0x0c04 is skipped between MOVE_UP and
	 * MORE_ADVANCED.
	 */
	public static int MORE_ADVANCED = 0x0c05;
	public static int LESS_ADVANCED = 0x0c06;
    
	
	public static int NEXT = 0x0d00;
    public static int NO = 0x0d01;
    public static int NOTIFY_USER_WHEN_DEVICES_BLOCKED = 0x0d02;
    public static int NOTIFY_USER_WHEN_TROJAN_PREVENTED = 0x0d03;
    public static int NEXT2 = 0x0d04;
	
	public static int OK = 0x0e00;
	public static int OPTIONS_DOT = 0x0e01;
    public static int OR_RULESET = 0x0e02;
	
	public static int PASTE = 0x0f00;
	public static int PASTE_RULE = 0x0f01;
    public static int PREVENT_TROJANS = 0x0f02;	
	public static int PREVIEW_DOT = 0x0f03;
    public static int PREVIOUS = 0x0f04;   
	/**
	 * 0x0f05 is skipped here in the same way, and the arrow entries that follow continue from
	 * 0x0f07.
	 */
	public static int POLICY_TYPE_RIGHTS = 0x0f06;
    public static int PREVIOUS_ARROW_ONLY = 0x0f07;
    public static int NEXT_ARROW_ONLY = 0x0f08;
    public static int FIRST_ARROW_ONLY = 0x0f09;
    public static int LAST_ARROW_ONLY = 0x0f0a;         
    public static int PROPERTIES = 0x0f0b;    
    
    
	
	public static int QUERY_DOT = 0x1000;
	
	public static int REFRESH = 0x1100;
    public static int REFRESH_TREE = 0x1101;
    public static int REMOVE = 0x1102;
    public static int REMOVE_TO_LEFT = 0x1103;	
	public static int REPLACE = 0x1104;
    public static int REPROTING_RIGHTS_DOT = 0x1105;
    public static int RESET = 0x1106;
    public static int REMOVE_TO_LEFT_WITH_SPACE = 0x1107;
    public static int RESET_PASSWORD = 0x1108;
    public static int INSTALL_PACKAGE_RIGHTS_DOT = 0x1109;
    
    
	
	public static int SAVE = 0x1200;
    public static int SAVE_AS_POPUP = 0x1201;
    public static int SEARCH = 0x1202;
    public static int SEARCH_DOT = 0x1203;
    public static int SEARCH_NOW = 0x1204;
    public static int SEARCH_SUB_GROUPS = 0x1205;
	public static int SELECT_ALL = 0x1206;
    public static int SELECT_GROUPS_DOT = 0x1207;
    public static int SET_ADDITIONAL_TEXT_DOT = 0x1208;   
	public static int SHARED_POLICY_DOT = 0x1209; 
	public static int SIG_OR_CONDITION_DOT = 0x120a;
    public static int SPECIFY_MESSAGE_TEXT = 0x120b;    
	public static int START_INSTALL = 0x120c;
	public static int STOP = 0x120d;
	public static int SUBMIT = 0x120e;
	public static int RUN_IN_BACKGROUND = 0x120f;
	public static int SITE_RIGHTS = 0x1210;

	public static int TEMPLATE_DOT = 0x1300;
	public static int TEST = 0x1301;
	public static int TEST_DOT = 0x1302;
	public static int TIME = 0x1303;
	public static int TOGGLE_ALL = 0x1304;
	
	public static int UNSELECT_ALL = 0x1400;		
	public static int UP = 0x1401;
	public static int UPLOAD_DOT = 0x1402;
    public static int UPDATE_RULES_RALRORA_SERVER = 0x1403;
	 
	public static int VIEW_DETAIL_DOT = 0x1500;
	
	public static int WITHDRAW = 0x1600;
	
	 public static int YES = 0x1800;
    	
	 //caption of msg dialog, window caption
	 public static int ERROR_TITLE = 0x2002;
	 /**
	  * Caption values start above 0x2000, past YES at 0x1800, so none of them equals a button
	  * value above.
	  */
	 public static int WARNING_TITLE = 0x2003;
     public static int INFO_TITLE = 0x2004;
     public static int WINDOWS_ADD = 0x2009;
     /**
      * 0x2010 is hexadecimal, so it equals 8208. That is seven past WINDOWS_ADD at 0x2009 (8201),
      * not the next number after it.
      */
     public static int MAC_ADD = 0x2010;


}
