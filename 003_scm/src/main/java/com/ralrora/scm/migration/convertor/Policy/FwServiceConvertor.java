/*
 * Builds firewall service triggers (FwServiceTrigger objects holding protocol containers) from
 * service group rows read over a JDBC connection. convert caches one result per scGroupId+groupId
 * key and starts from the parent group's cached trigger when one exists. getOldNicList then adds
 * the advanced rows from ServiceItem, followed by the predefined rows from PresetServiceCondition,
 * whose ports are looked up in ServiceList. The four prepared statements are created once in the
 * constructor and reused by every call, and getInstance shares one instance. A parent group must
 * be converted before its child, because inheritance only reads the cache.
 */
package com.ralrora.scm.migration.convertor.Policy;

import com.ralrora.scm.common.configobject.schema.FwProtocolContainer;
import com.ralrora.scm.common.configobject.schema.FwServiceTrigger;
import com.ralrora.scm.common.configobject.schema.RawEthernet;
import com.ralrora.scm.common.configobject.schema.RawIcmp;
import com.ralrora.scm.common.configobject.schema.RawIp;
import com.ralrora.scm.common.configobject.schema.RawTcp;
import com.ralrora.scm.common.configobject.schema.RawUdp;
import com.ralrora.scm.migration.Log.MigrationLog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * This class is going to convert the Service Group (Trigger) from Ralrora Center
 * to CO FW service Trigger.
 * 
 */
public class FwServiceConvertor {
	// SC prepared statement
	private final static String QUERY_ADVANCE = "Select s.*, sg.IsAnd, sg.ReservedInt1 direction from "
			+ "ServiceItem s, ServiceGroup sg "
			+ "where s.ServiceGroupID=sg.ServiceGroupID "
			+ "and sg.xTrigger=1 and  s.ServiceGroupID=? "
			+ "and s.Owner=?";
	
	/**
	 * Counts the ServiceItem rows of a group whose ServiceGroup has xTrigger 0. It takes the same
	 * two parameters, in the same order, as QUERY_ADVANCE.
	 */
	private final static String UNSELECT_QUERY_ADVANCE = "Select count(*) from "
					+ "ServiceItem s, ServiceGroup sg where s.ServiceGroupID=sg.ServiceGroupID and sg.xTrigger=0 and  s.ServiceGroupID=? and s.Owner=?";
			
	/**
	 * Predefined services of a trigger group; only the ServiceNumber column of each row is read
	 * later.
	 */
	private final static String QUERY_SIMPLE = "Select s.* from PresetServiceCondition s, "
			+ "ServiceGroup sg where s.ServiceGroupID=sg.ServiceGroupID and sg.xTrigger=1 "
			+ "and  s.ServiceGroupID=? and s.Owner=?";

	/**
	 * Looks up a predefined service by number; the TcpLocal, TcpRemote, UdpLocal and UdpRemote
	 * columns are read.
	 */
	private final static String QUERY_SERVICELIST = "Select * from ServiceList  where  ServiceNumber=?";

	//Singleton implementation
	private static FwServiceConvertor myConvertor;

	/**
	 * The statements below are prepared on this connection, so it must stay open for as long as
	 * the convertor is used.
	 */
	private Connection _scConnection;

	/**
	 * Reused on every call: each method resets both parameters before executing, so no state
	 * carries between calls through these statements.
	 */
	private PreparedStatement _statement_advance;
	private PreparedStatement _unselect_statement_advance;
	private PreparedStatement _statement_simple;
	private PreparedStatement _statement_serviceList;

	// maintain a list of results from previous requests to ensure only one copy
	// of each will be maintained
	private Map<String, List<FwServiceTrigger>> _groupResultMap = new HashMap<String, List<FwServiceTrigger>>();
	/**
	 * Caches one ServiceList row per ServiceNumber as {TcpLocal, TcpRemote, UdpLocal, UdpRemote}.
	 * Only numbers that were found are stored, so a missing number is queried again each time it
	 * appears.
	 */
	private Map<String, String[]> _serviceListMap = new HashMap<String, String[]>();

	/**
	 * Constructor
	 * 
	 * @param scConnection
	 */
	public FwServiceConvertor(Connection scConnection) {
		this._scConnection = scConnection;
		try {
			// If a prepare fails, MigrationLog.logAndAbort receives the exception, and the
			// statements after the failing one are left null.
			_statement_advance = _scConnection.prepareStatement(QUERY_ADVANCE);
			_unselect_statement_advance = _scConnection.prepareStatement(UNSELECT_QUERY_ADVANCE);
			_statement_simple = _scConnection.prepareStatement(QUERY_SIMPLE);
			_statement_serviceList = _scConnection.prepareStatement(QUERY_SERVICELIST);

		} catch (SQLException e) {
			MigrationLog.logAndAbort(e);
		}

	}

	public static FwServiceConvertor getInstance(Connection scConnection) {
		// Lazy creation without synchronization. The connection passed on later calls is ignored
		// once the instance exists.
		if (myConvertor == null) {
			myConvertor = new FwServiceConvertor(scConnection);
		}

		return myConvertor;
	}

	/**
	 * Convert the triggers in Ralrora center to CO format.
	 * 
	 * @param groupId
	 *            is the service group id.
	 * @param scGroupId 
	 * @param scParentGroupId
	 * 
	 * @return the converted trigger, or null if there is none.
	 */
	public FwServiceTrigger convert(String groupId, String scGroupId, String scParentGroupId) {
		//we have the SCGroupid and SCparentGroudId for local and inherted version 
		if (groupId == null)
			return null;

		// The key is the plain concatenation of the two ids, e.g. scGroupId "A" and groupId "12"
		// give "A12". Parent lookups below build their key the same way.
		List<FwServiceTrigger> triggerList = _groupResultMap.get(scGroupId + groupId);
		if (triggerList != null) {// use the same object
			// An empty list marks a group already processed that produced no trigger, so null is
			// returned without querying again.
			if (triggerList.size() == 0)
				return null;
			
			FwServiceTrigger trigger = triggerList.get(0);
			return (FwServiceTrigger) ConvertorHelper.getNewCopy(trigger);
		}

		// we haven't come across this one yet.
		// 1. Create a new, empty trigger list.
		// 2. add the inherited object (if any) to the trigger list.
		// 3. Process everything and add it to the list if it exists
		// NOTE: while processing, we accumulate the new triggers on top of the
		// built copy of the inherited object
		List<FwServiceTrigger> addedList = new ArrayList<FwServiceTrigger>();
		// Registered before processing, so a group that yields nothing still gets an empty entry
		// that the check above will find.
		_groupResultMap.put(scGroupId + groupId, addedList);

		List<?> inheritedList = null;
		if (scParentGroupId != null) { // go get the inherited object
			// Found only if the parent was converted earlier with the same groupId; otherwise
			// conversion starts with no trigger.
			inheritedList = _groupResultMap.get(scParentGroupId + groupId);
		}

		FwServiceTrigger trigger = null;
		if (inheritedList != null && inheritedList.size() > 0) {
			// The list holds at most one trigger, because the only add is at most once into a
			// freshly created list.
			trigger = (FwServiceTrigger) inheritedList.get(0); // there is only one entry
			trigger = (FwServiceTrigger) ConvertorHelper.getNewCopy(trigger);
		}

		// The trigger may be null here; the add methods create one as soon as a row contributes
		// content.
		trigger = getOldNicList(groupId, scGroupId, trigger);
		if (trigger != null) {
			addedList.add(trigger);
			// The cache keeps the built trigger and the caller receives what
			// ConvertorHelper.getNewCopy returns for it, matching the cached-hit path above.
			return (FwServiceTrigger) ConvertorHelper.getNewCopy(trigger);
		}

		return trigger;
	}

	/**
	 * when we complete with all the read, do the clean up.
	 */
	@Override
	protected void finalize() throws Throwable {
		// Closes the four statements; the connection itself is not closed here.
		super.finalize();
		_statement_advance.close();
		_unselect_statement_advance.close();
		_statement_simple.close();
		_statement_serviceList.close();
	}

	/**
	 * Add the advanced and the predefined services of the service group to
	 * the trigger.
	 * 
	 * @param groupId
	 *            the servicenGroup
	 * @param scGroupId 
	 * @param parentTrigger is the potentially inherited trigger
	 * 
	 * @return the resulting trigger.
	 */
	private FwServiceTrigger getOldNicList(String groupId, String scGroupId, FwServiceTrigger parentTrigger) {
		// convert already returns null for a null groupId, so this guard only matters for other
		// callers.
		if (groupId == null)
			return parentTrigger;

		// Advanced rows go first, so AND merges in both steps may append to a RawTcp or RawUdp
		// that came from the inherited copy.
		parentTrigger = addAdvancedService(groupId, scGroupId, parentTrigger);
		parentTrigger = addPredefinedService(groupId, scGroupId, parentTrigger);
		
		return parentTrigger;
	}

	private FwServiceTrigger addAdvancedService(String groupId,
			String scGroupId, FwServiceTrigger parentTrigger) {
		try {
			_statement_advance.setString(1, groupId);
			_statement_advance.setString(2, scGroupId);
			ResultSet rs = _statement_advance.executeQuery();
			// AND accumulators: each port list is appended with a leading comma, which is stripped
			// once after the loop.
			String localTcp = "";
			String remoteTcp = "";
			String localUdp = "";
			String remoteUdp = "";
			// IsAnd and direction come from the joined ServiceGroup row, so they are the same on
			// every row; the values from the last row are used after the loop.
			byte isAnd = 0;
			int direction = 0;
			// Stays true when there are no rows, which also skips the AND block because isAnd
			// stays 0.
			boolean directionIsNull = true;
			
			while (rs.next()) {
				//add to CO format.
				byte type = rs.getByte("Type");//TCP,UDP,IP...
				String value1 = rs.getString("Value1");
				String value2 = rs.getString("Value2");
				String value3 = rs.getString("Value3");
				String value4 = rs.getString("Value4");
				byte incoming = rs.getByte("Incomingind");
				// wasNull must follow its getByte directly. A null Incomingind becomes 2, which
				// matches neither 0 nor 1, so no incoming flag is set from it.
				boolean incomingIsNull = rs.wasNull();
				if (incomingIsNull) {
					incoming = 2;
				}
				byte fragmentFlag = rs.getByte("FragmentFlag");
				boolean fragmentIsNull = rs.wasNull();
				isAnd = rs.getByte("IsAnd");
				// Reads the "direction" alias of ReservedInt1; JDBC matches column labels without
				// regard to case.
				direction = rs.getByte("Direction");
				directionIsNull = rs.wasNull();
				
				//check if null
				if ((value1 == null || value1.length() == 0) &&
						(value2 == null || value2.length() == 0) &&
						(value3 == null || value3.length() == 0) &&
						(value4 == null || value4.length() == 0) &&
						fragmentIsNull) {
					//this is not valid. Leave!
					continue;
				}
				
				// Rows reaching this point have at least one value or a non-null fragment flag
				// (the others were skipped above). Nulls become empty strings so the
				// concatenations below never produce "null".
				if (value1 == null) {
					value1 = "";
				}
				
				if (value2 == null) {
					value2 = "";
				}
				
				if (value3 == null) {
					value3 = "";
				}
				
				if (value4 == null) {
					value4 = "";
				}
				// Semicolon-separated lists become comma-separated, the single separator used for
				// merging and for the tokenizer in addRawEthernet.
				value1 = value1.replace(';', ',');
	      value2 = value2.replace(';', ',');
	      value3 = value3.replace(';', ',');
	      value4 = value4.replace(';', ',');
				
				//append value3 to value1 and value4 to value2, comma separated
				if (value1.length() > 0 && value3.length() > 0){
					// Example: value1 "80" and value3 "8080" give "80,8080", while an empty value1
					// with value3 "8080" gives just "8080".
					value3 = "," + value3;
				}
				
				if (value2.length() > 0 && value4.length() > 0) {
					value4 = "," + value4;
				}
				
				// From here on, value1 holds the local side and value2 the remote side.
				value1 = value1 + value3;
				value2 = value2 + value4;
				
				//we want one trigger for each one under normal circumstances
				if (isAnd == 1) {
					//collect the TCP and UDP ports now and merge them
					//into one trigger after the loop
					if (type == 1) {
						// Example: two AND TCP rows with local "80" and "443" leave localTcp as
						// ",80,443", which becomes "80,443" after the loop. AND rows of other
						// types fall through to the switch.
						if (value1.length() > 0){
							localTcp = localTcp + "," +  value1;
						}
						if (value2.length() > 0){
							remoteTcp = remoteTcp + "," +  value2;
						}
						
						//done here
						continue;
					} 
					else if (type == 2) {
						if (value1.length() > 0){
						  localUdp = localUdp + "," +  value1;
						}
						if (value2.length() > 0){
						  remoteUdp = remoteUdp + "," +  value2;
						}
						
						//done here.
						continue;
					} 
				}
				
				// 1 = TCP, 2 = UDP, 3 = IP, 4 = ICMP, 5 = Ethernet
				switch (type) {
				case 1:
					// Outside AND groups, isAnd is false, so each TCP row gets its own container
					// carrying that row's own incoming value.
					parentTrigger = this.addRawTcp(parentTrigger, 
							             value1,
							             value2,
							             directionIsNull, direction, 
							             incoming,
							             false); 
					break;
				case 2:
	        parentTrigger = this.addRawUdp(parentTrigger, 
	                         value1,
	                         value2,
	                         directionIsNull, direction, 
	                         incoming,
	                         false);         
	        break;
	        case 3:
	        // IP uses only value1 as its protocol number, plus the row's fragment flag.
	        parentTrigger = this.addRawIp(parentTrigger, 
	                         value1,
	                         fragmentIsNull, fragmentFlag,
	                         directionIsNull, direction, 
	                         incoming);         
	        break;
					
	        case 4:
	          // ICMP uses only value1, as the ICMP type.
	          parentTrigger = this.addRawIcmp(parentTrigger, value1, 
	                            directionIsNull, direction, 
	                            incoming);
	        break;
	        
	        case 5:
	          // value1 is split on commas into one Ethernet container per protocol number.
	          parentTrigger = this.addRawEthernet(parentTrigger, value1, 
	                            directionIsNull, direction, 
	                            incoming);
	        break;
				}
			}
			rs.close();
			
			//take care of the and condition
			if (isAnd == 1) {
			  // One merged TCP entry is created with incoming 2, so only the group direction can
			  // set its flag. isAnd true appends to an existing RawTcp, for example an inherited
			  // one, instead of adding a container.
			  if (localTcp.length() > 0 || remoteTcp.length() > 0){
			  	// Removes the single leading comma left by the accumulation.
			  	if (localTcp.startsWith(",")) {
			  		localTcp = localTcp.substring(1);
			  	}
			  	if (remoteTcp.startsWith(",")) {
			  		remoteTcp = remoteTcp.substring(1);
			  	}
	        parentTrigger = this.addRawTcp(parentTrigger, 
	                           localTcp,
	                           remoteTcp,
	                           directionIsNull, direction, 
	                           (byte) 2,
	                           true);         	  
			  }
			  // Same merge as TCP, applied to the UDP lists.
			  if (localUdp.length() > 0 || remoteUdp.length() > 0){
			    if (localUdp.startsWith(",")) {
			      localUdp = localUdp.substring(1);
			    }
			    if (remoteUdp.startsWith(",")) {
	          remoteUdp = remoteUdp.substring(1);
	        }
          parentTrigger = this.addRawUdp(parentTrigger, 
                           localUdp,
                           remoteUdp,
                           directionIsNull, direction, 
                           (byte) 2,
                           true);                 
			  }			  
			}
		} catch (SQLException e) {
			MigrationLog.logAndAbort(e);
		}
		return parentTrigger;
	}
	
	/**
	 * Reads the group's preset service numbers, resolves each through ServiceList, and merges
	 * every resolved port into at most four entries.
	 */
	private FwServiceTrigger addPredefinedService(String groupId, 
			                                             String scGroupId, FwServiceTrigger parentTrigger) {
		try {
			_statement_simple.setString(1, groupId);
			_statement_simple.setString(2, scGroupId);

			String localTcp = "";
			String remoteTcp = "";
			String localUdp = "";
			String remoteUdp = "";

			// get all the service item, select the service list and then set the
			// value for the trigger.
			ResultSet rs = _statement_simple.executeQuery();
			
			while (rs.next()) {
				//get the key to the servicelist
				String serviceNum = rs.getString("ServiceNumber");

				// A cache hit avoids repeating the ServiceList query for a number already seen in
				// this or another group.
				String[] serviceInfo = this._serviceListMap.get(serviceNum);
				if (serviceInfo == null) {
					//the item is not in map yet.
					this._statement_serviceList.setString(1, serviceNum);
					ResultSet serviceRs = this._statement_serviceList.executeQuery();
					// Only the first matching ServiceList row is used.
					if (serviceRs.next()) {
						serviceInfo = new String[4];
						serviceInfo[0] = serviceRs.getString("TcpLocal");
						serviceInfo[1] = serviceRs.getString("TcpRemote");
						serviceInfo[2] = serviceRs.getString("UdpLocal");
						serviceInfo[3] = serviceRs.getString("UdpRemote");
						this._serviceListMap.put(serviceNum, serviceInfo);
					}
					serviceRs.close();
				}
				
				// Service numbers with no ServiceList row are skipped.
				if (serviceInfo == null) {
					//should not happen. 
					
					continue;
				}
				
				// Ports of every service in the group are accumulated, one list per protocol and
				// side, with leading commas.
				if (serviceInfo[0] != null && serviceInfo[0].length() > 0){
        		localTcp = localTcp + "," + serviceInfo[0];
           }
						
        	if (serviceInfo[1] != null && serviceInfo[1].length() > 0){
        		remoteTcp = remoteTcp + "," + serviceInfo[1];
        	}
        	if (serviceInfo[2] != null && serviceInfo[2].length() > 0){
						localUdp = localUdp + "," + serviceInfo[2];
					}
					if (serviceInfo[3] != null && serviceInfo[3].length() > 0){
						remoteUdp = remoteUdp + "," +  serviceInfo[3];
					}
				}		
			
			//we merge the list into one trigger;
			rs.close();
			// Each non-empty list becomes its own entry. isAnd is false, so each call adds a new
			// container.
			if (localTcp.length() > 0){
			  if (localTcp.startsWith(",")) {
			    localTcp = localTcp.substring(1);
        }
  			// directionIsNull true with incoming 2 means no incoming flag is set on local TCP.
  			parentTrigger = this.addRawTcp(parentTrigger, 
            localTcp,
            "",
            true, 2, 
            (byte) 2,
            false);  				
			}
			if (remoteTcp.length() > 0){
			  if (remoteTcp.startsWith(",")) {
			    remoteTcp = remoteTcp.substring(1);
        }
				// Here directionIsNull is false and direction is 0, so the remote TCP entry gets
				// an incoming-call flag of FALSE.
				parentTrigger = this.addRawTcp(parentTrigger, 
            "",
            remoteTcp,
            false, 0, 
            (byte) 0,
            false);  				
			}
			if (localUdp.length() > 0){
        if (localUdp.startsWith(",")) {
          localUdp = localUdp.substring(1);
        }
				parentTrigger = this.addRawUdp(parentTrigger, 
            localUdp,
            "",
            true, 2, 
            (byte) 2,
            false);  				
			}
			
			if (remoteUdp.length() > 0){
        if (remoteUdp.startsWith(",")) {
          remoteUdp = remoteUdp.substring(1);
        }
				// Unlike remote TCP, remote UDP passes the same arguments as local UDP, so no
				// incoming flag is set.
				parentTrigger = this.addRawUdp(parentTrigger, 
            "",
            remoteUdp,
            true, 2, 
            (byte) 2,
            false);  				
			}

		} catch (SQLException e) {
			MigrationLog.logAndAbort(e);
		}
		return parentTrigger;
	
	}

	
	/**
	 * Creates one container per comma token. For example, "2048,2054" adds two containers. An
	 * empty value adds nothing and returns parentTrigger unchanged, possibly null.
	 */
	private FwServiceTrigger addRawEthernet(FwServiceTrigger parentTrigger, 
					                String value, 
					                boolean directionIsNull,
					                int direction,
					                byte incoming) {
		
		if (value.length() > 0) {
			StringTokenizer st = new StringTokenizer(value, ",");
			while (st.hasMoreTokens()) {
				String strNum = st.nextToken();
				// A token that is not a number throws NumberFormatException, which is not caught
				// in this class.
				long num = Long.parseLong(strNum);
				RawEthernet ethernet = new RawEthernet();
				ethernet.setOptProtocolNumber(num);
				
				// A non-null group direction overrides the row's Incomingind. Any value other than
				// 0 or 1 leaves the flag unset.
				if (directionIsNull) {
					if (incoming == 0) {
						ethernet
							.setOptIncoming(Boolean.FALSE);
					} else if (incoming == 1) {
						ethernet
							.setOptIncoming(Boolean.TRUE);
					}
				} else {
					if (direction == 0) {
						ethernet
							.setOptIncoming(Boolean.FALSE);
					} else if (direction == 1) {
						ethernet
							.setOptIncoming(Boolean.TRUE);
					}
				}

				if (parentTrigger == null) {
				  parentTrigger = new FwServiceTrigger();
				}
				FwProtocolContainer fwContainer = new FwProtocolContainer();
				parentTrigger.addFwProtocolContainer(fwContainer);
				fwContainer
					.addRawEthernet(ethernet);
			}
		}
		return parentTrigger;
	}
	
	private FwServiceTrigger addRawIcmp(FwServiceTrigger parentTrigger, 
	                String value, 
	                boolean directionIsNull,
	                int direction,
	                byte incoming) {
	  
	  // Unlike Ethernet, ICMP always adds a container, even when the value is empty.
	  if (parentTrigger == null) {
	    parentTrigger = new FwServiceTrigger();
	  }
    
    FwProtocolContainer fwContainer = new FwProtocolContainer();
    parentTrigger.addFwProtocolContainer(fwContainer);
    RawIcmp icmp = new RawIcmp();
    if (value.length() > 0 ) {
      icmp.setOptIcmpType(value);
    }
    if (directionIsNull) {
      if (incoming == 0) {
        icmp.setOptIncoming(Boolean.FALSE);
      } else if (incoming == 1) {
        icmp.setOptIncoming(Boolean.TRUE);
      }
    } else {
      if (direction == 0) {
        icmp.setOptIncoming(Boolean.FALSE);
      } else if (direction == 1) {
        icmp.setOptIncoming(Boolean.TRUE);
      }
    }
    fwContainer.addRawIcmp(icmp);
    return parentTrigger;
  }
	
  private FwServiceTrigger addRawIp(FwServiceTrigger parentTrigger, 
                  String value, 
                  boolean fragmentFlagIsNull,
                  byte  fragmentFlag,
                  boolean directionIsNull,
                  int direction,
                  byte incoming) {
    
    if (parentTrigger == null) {
      parentTrigger = new FwServiceTrigger();
    }
    
    FwProtocolContainer fwContainer = new FwProtocolContainer();
    parentTrigger.addFwProtocolContainer(fwContainer);
    RawIp ip = new RawIp();
    if (value.length() > 0 ) {
      ip.setOptProtocolNumber(value);
    }
    // A fragment flag of 1 gives TRUE and any other non-null value gives FALSE; a null flag leaves
    // it unset.
    if (!fragmentFlagIsNull) {
      ip.setOptFollowingFragment(fragmentFlag == 1 ? Boolean.TRUE : Boolean.FALSE);
    }
    
    if (directionIsNull) {
      if (incoming == 0) {
        ip.setOptIncoming(Boolean.FALSE);
      } else if (incoming == 1) {
        ip.setOptIncoming(Boolean.TRUE);
      }
    } else {
      if (direction == 0) {
        ip.setOptIncoming(Boolean.FALSE);
      } else if (direction == 1) {
        ip.setOptIncoming(Boolean.TRUE);
      }
    }
    fwContainer.addRawIp(ip);
    return parentTrigger;
  }
	

	private FwServiceTrigger addRawUdp(FwServiceTrigger parentTrigger, 
	                String localPort, String remotePort,
	                boolean directionIsNull,
	                int direction,
	                byte incoming,
	                boolean isAnd) {
	  if (parentTrigger == null) {
	    parentTrigger = new FwServiceTrigger();
	  }
	  
	  RawUdp udp = null;
	  // In the merge path the ports join the first RawUdp found, and the direction and incoming
	  // arguments are not applied.
	  if (isAnd) {//we join the new value into the existing
	    udp = this.findRawUdp(parentTrigger);
	    
	    if (udp != null) { //yes, we found it
	      //let's merge the value into the exsiting
	      String local = udp.getOptLocalPort();
	      
	      // Example: an existing "53" plus a new "67" gives "53,67"; a null existing value gives
	      // "67"; an empty new port leaves the existing value as it is.
	      if (local != null && localPort.length() > 0) {
	        local = local + "," + localPort;
	      } else if (localPort.length() > 0) {
          local = localPort;
        }
	      
	      udp.setOptLocalPort(local);
	      
	      String remote = udp.getOptRemotePort();
	      if (remote != null && remotePort.length() > 0) {
          remote = remote + "," + remotePort;
          
        } else if (remotePort.length() > 0) {
          remote = remotePort;
        }
	      
	      udp.setOptRemotePort(remote);
	      return parentTrigger;
	    }
	  }
	  
	  // Reached when not merging, or when merging but no RawUdp exists yet, so the first AND entry
	  // creates the container.
	  FwProtocolContainer fwContainer = new FwProtocolContainer();
    parentTrigger.addFwProtocolContainer(fwContainer);
    udp = new RawUdp();
    if (localPort.length() > 0 ) {
      udp.setOptLocalPort(localPort);
    }
    if (remotePort.length() > 0) {
      udp.setOptRemotePort(remotePort);
    }
    
    if (directionIsNull) {
      if (incoming == 0) {
        udp.setOptIncoming(Boolean.FALSE);
      } else if (incoming == 1) {
        udp.setOptIncoming(Boolean.TRUE);
      }
    } else {
      if (direction == 0) {
        udp.setOptIncoming(Boolean.FALSE);
      } else if (direction == 1) {
        udp.setOptIncoming(Boolean.TRUE);
      }
    }
    fwContainer.addRawUdp(udp);
    return parentTrigger;
	}
	
  //only does the single trigger thing. Will be called when AND command is true
	private RawUdp findRawUdp(FwServiceTrigger parentTrigger) {
	  //iterate over the list anyway.
	  List<?> containerList = parentTrigger.getFwProtocolContainer();
	  
	  // Returns the first RawUdp of the first container that has one, in container-list order, or
	  // null when none exists.
	  Iterator<?> it = containerList.iterator();
    while (it.hasNext()) {
      FwProtocolContainer fwContainer = (FwProtocolContainer) it.next();
      List<?> udpList = fwContainer.getRawUdp();
      if (udpList.size() > 0) {
        return (RawUdp)udpList.get(0);
      }
    }
    return null;
	}
	
  /**
   * Same flow as addRawUdp, except that the flag is set through setOptIncomingCall.
   */
  private FwServiceTrigger addRawTcp(FwServiceTrigger parentTrigger, 
                  String localPort, String remotePort,
                  boolean directionIsNull,
                  int direction,
                  byte incoming,
                  boolean isAnd) {
    if (parentTrigger == null) {
      parentTrigger = new FwServiceTrigger();
    }
    RawTcp tcp = null;
    // When merging, the ports are appended to the first RawTcp found, and the direction and
    // incoming arguments are ignored.
    if (isAnd) {//we join the new value into the existing
      tcp = this.findRawTcp(parentTrigger);
      
      if (tcp != null) { //yes, we found it
        //let's merge the value into the exsiting
        String local = tcp.getOptLocalPort();
        
        // Example: an existing "80" plus "443" gives "80,443"; with a null existing value the
        // result is just "443".
        if (local != null && localPort.length() > 0) {
          local = local + "," + localPort;
        } else if (localPort.length() > 0) {
          local = localPort;
        }
        
        tcp.setOptLocalPort(local);
        
        String remote = tcp.getOptRemotePort();
        if (remote != null && remotePort.length() > 0) {
          remote = remote + "," + remotePort;
          
        } else if (remotePort.length() > 0) {
          remote = remotePort;
        }
        
        tcp.setOptRemotePort(remote);
        return parentTrigger;
      }
    }
    
    // A new container is added when not merging or when no RawTcp is present yet.
    FwProtocolContainer fwContainer = new FwProtocolContainer();
    parentTrigger.addFwProtocolContainer(fwContainer);
    tcp = new RawTcp();
    if (localPort.length() > 0 ) {
      tcp.setOptLocalPort(localPort);
    }
    if (remotePort.length() > 0) {
      tcp.setOptRemotePort(remotePort);
    }
    
    if (directionIsNull) {
      if (incoming == 0) {
        tcp.setOptIncomingCall(Boolean.FALSE);
      } else if (incoming == 1) {
        tcp.setOptIncomingCall(Boolean.TRUE);
      }
    } else {
      if (direction == 0) {
        tcp.setOptIncomingCall(Boolean.FALSE);
      } else if (direction == 1) {
        tcp.setOptIncomingCall(Boolean.TRUE);
      }
    }
    fwContainer.addRawTcp(tcp);
    return parentTrigger;
  }
  
  //only does the single trigger thing. Will be called when AND command is true
  private RawTcp findRawTcp(FwServiceTrigger parentTrigger) {
    //iterate over the list anyway.
    List<?> containerList = parentTrigger.getFwProtocolContainer();
    
    // Scans containers in order and returns the first RawTcp found, or null.
    Iterator<?> it = containerList.iterator();
    while (it.hasNext()) {
      FwProtocolContainer fwContainer = (FwProtocolContainer) it.next();
      List<?> tcpList = fwContainer.getRawTcp();
      if (tcpList.size() > 0) {
        return (RawTcp)tcpList.get(0);
      }
    }
    return null;
  }
  
  /**
   * Returns true when the group has at least one ServiceItem row for this owner under a
   * ServiceGroup with xTrigger 0.
   */
  public boolean hasUnselectTrigger(String triggerId, String scGroupId) {

		try {
			boolean hasCnt = false;
			_unselect_statement_advance.setString(1, triggerId);
			_unselect_statement_advance.setString(2, scGroupId);
			ResultSet rs = _unselect_statement_advance.executeQuery();
			
			// count(*) always returns one row; the check only guards against an empty result.
			if (rs.next()) {
				int cnt = rs.getInt(1);
				hasCnt = cnt > 0;
			}
			
			rs.close();
			return hasCnt;
		} catch (SQLException e) {
			MigrationLog.logAndAbort(e);
		}

		// Reached only when logAndAbort returns after a SQL error.
		return false;

	}
}
