/*
 * Takes an agent's XML state report, parses it into an SSAInfo tree and writes its contents to the
 * SEM_AGENT, SEM_COMPUTER and SEM_CLIENT tables, and through the pattern and content table
 * handlers, all on the connection given to the constructor. The String overload encodes its input
 * and calls the stream overload, which does all the work. For SEM_AGENT and SEM_COMPUTER it
 * appends a column group for each optional section present, then binds values group by group in
 * the same order. The two table handlers and the cached column lengths last as long as the handler
 * object, and close releases the handlers.
 */
package com.ralrora.scm.server.statereader.sep;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.rpc.AgentHIInfo;
import com.ralrora.scm.common.configobject.rpc.BIOS;
import com.ralrora.scm.common.configobject.rpc.CustomUserInfo;
import com.ralrora.scm.common.configobject.rpc.DHCPServer;
import com.ralrora.scm.common.configobject.rpc.DNSs;
import com.ralrora.scm.common.configobject.rpc.Deuce;
import com.ralrora.scm.common.configobject.rpc.Disk;
import com.ralrora.scm.common.configobject.rpc.Feature;
import com.ralrora.scm.common.configobject.rpc.Firewall;
import com.ralrora.scm.common.configobject.rpc.InstalledFeatures;
import com.ralrora.scm.common.configobject.rpc.Memory;
import com.ralrora.scm.common.configobject.rpc.NetworkIdentity;
import com.ralrora.scm.common.configobject.rpc.Processor;
import com.ralrora.scm.common.configobject.rpc.Reason;
import com.ralrora.scm.common.configobject.rpc.RebootRequired;
import com.ralrora.scm.common.configobject.rpc.SSAHostInfo;
import com.ralrora.scm.common.configobject.rpc.SSAIDS;
import com.ralrora.scm.common.configobject.rpc.SSAInfo;
import com.ralrora.scm.common.configobject.rpc.SSANIC;
import com.ralrora.scm.common.configobject.rpc.SSANICs;
import com.ralrora.scm.common.configobject.rpc.SSAOS;
import com.ralrora.scm.common.configobject.rpc.SSAProduct;
import com.ralrora.scm.common.configobject.rpc.SSAProfile;
import com.ralrora.scm.common.configobject.rpc.SSAUTC;
import com.ralrora.scm.common.configobject.rpc.TpmDevice;
import com.ralrora.scm.common.configobject.rpc.WINSs;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.logreader.Lop;
import com.ralrora.scm.server.logreader.MonikerOpState;
import com.ralrora.scm.server.logreader.av.PatternTableHandler;
import com.ralrora.scm.server.logreader.av.SemContentTableHandler;
import com.ralrora.scm.server.statereader.IStateHandler;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Handler class that parses the hosts information received from agents.
 */
public final class StateHandler implements IStateHandler
{
	private static final String	TABLE_SEM_AGENT	= "SEM_AGENT";
	/**
	 * Key format "table.column" used to look up the REBOOT_REASON column width in m_fieldLength.
	 */
	private static final String	COL_REASON		= TABLE_SEM_AGENT
														+ ".REBOOT_REASON";
	/**
	 * Feature id 256; if no installed feature has this id, the engine, protection and tamper
	 * on/off columns are all written as 2.
	 */
	private static final int	PRODUCT_SAVMAIN_FEATUREID = 0x100;

	/**
	 * Every statement runs on this connection; close does not close it.
	 */
	private Connection m_conn = null;
	/**
	 * Column widths keyed like COL_REASON, filled on the first report that carries reboot data and
	 * kept after that; if the fill adds no entries it is tried again on the next such report.
	 */
	private final HashMap m_fieldLength = new HashMap( );

	/**
	 * Both table handlers share the constructor's connection and are used only for the Deuce
	 * section.
	 */
	private PatternTableHandler m_pth = null;
	private SemContentTableHandler m_scth = null;

	/**
	 * Constructor
	 * 
	 * @param conn
	 *            Database connection
	 */
	public StateHandler( final Connection conn )
	{
		// No null check here; a null connection is rejected only by the String overload of
		// process.
		m_conn = conn;
		m_pth = new PatternTableHandler( m_conn );
		m_scth = new SemContentTableHandler( m_conn );
	}

	/**
	 * Process hosts info
	 * 
	 * @param profile
	 * @param opstate
	 *            XML String of opstate info
	 * @param lastUpdateTime
	 *            last update time to store for the agent
	 * @throws Throwable
	 */
	public void process( String profile, String opstate, long lastUpdateTime )
		throws Throwable
	{
		// Only this overload checks the connection; calling the stream overload directly skips the
		// check.
		if ( m_conn == null )
		{
			throw new IllegalArgumentException( "Database connection is null" );
		}

		if ( opstate == null || opstate.length( ) == 0 )
		{
			throw new IllegalArgumentException( "Op state data is null or empty" );
		}

		// The text is turned into UTF-8 bytes so the XML reader can take it as a stream.
		process( new ByteArrayInputStream(
			opstate.getBytes( "UTF-8" ) ), lastUpdateTime );
	}

	/**
	 * Process hosts info
	 * 
	 * @param ins
	 *            InputStream of opstate info
	 * @param lastUpdateTime
	 *            last update time to store for the agent
	 * @throws Throwable
	 */
	public void process( final InputStream ins, long lastUpdateTime )
		throws Throwable
	{
		if ( ins == null )
		{
			throw new IllegalArgumentException( "Op state data is null" );
		}

		PreparedStatement ps = null;
		// The parsed root is cast to SSAInfo, so a document with any other root type fails here
		// with a ClassCastException.
		SSAInfo state = (SSAInfo)AbstractSchema.readXML( ins );
		SSAHostInfo hostInfo = state.getSSAHostInfo( );

		//check AgentHIInfo
		AgentHIInfo agentInfo = state.getOptAgentHIInfo( );

		SSAProduct ssaProduct = hostInfo.getOptSSAProduct( );
		String groupID = state.getOptGroupID( );
		boolean isAgentUpdate = false;

		// The CASE keeps the larger of the stored and incoming times: stored 500 with incoming 400
		// stays 500, while incoming 600 replaces it. Both placeholders get the same value.
		StringBuffer sbUpdate = new StringBuffer( "UPDATE SEM_AGENT set LAST_UPDATE_TIME = case when LAST_UPDATE_TIME >= ? then LAST_UPDATE_TIME else ? end,USN=?,TIME_STAMP=?" );
		// Next 1-based JDBC parameter index; each bind below increments it, so binds must follow
		// the order in which column groups are appended.
		int count = 1;

		// Every optional group appended from here on must be bound later in exactly this order, or
		// values land in the wrong columns.
		if ( agentInfo != null )
		{
			sbUpdate.append( ",HI_STATUS=?,HI_REASONCODE=?,HI_REASONDESC=?" );
			isAgentUpdate = true;
		}

		SSAOS ssaOs = hostInfo.getOptSSAOS( );
		if ( ssaOs != null )
		{
			sbUpdate.append( ",R_OS_TYPE=?" );
			isAgentUpdate = true;
		}

		if ( groupID != null )
		{
			sbUpdate.append( ",GROUP_ID=?" );
			isAgentUpdate = true;
		}

		if ( ssaProduct != null )
		{
			sbUpdate.append( ",AGENT_VERSION=?" );
			isAgentUpdate = true;
		}

		SSAProfile ssaProfile = hostInfo.getOptSSAProfile( );
		if ( ssaProfile != null )
		{
			sbUpdate.append( ",PROFILE_VERSION=?,PROFILE_SERIAL_NO=?,PROFILE_CHECKSUM=?" );
			isAgentUpdate = true;
		}

		SSAIDS ssaIDS = hostInfo.getOptSSAIDS( );
		if ( ssaIDS != null )
		{
			sbUpdate.append( ",IDS_VERSION=?,IDS_SERIAL_NO=?,IDS_CHECKSUM=?" );
			isAgentUpdate = true;
		}

		CustomUserInfo customUser = hostInfo.getOptCustomUserInfo( );
		if ( customUser != null )
		{
			sbUpdate.append( ",FULL_NAME=?,EMAIL=?,JOB_TITLE=?,DEPARTMENT=?,EMPLOYEE_NUMBER=?"
				+ ",EMPLOYMENT_STATUS=?,OFFICE_PHONE=?,MOBILE_PHONE=?,HOME_PHONE=?" );
			isAgentUpdate = true;
		}

		RebootRequired reboot = state.getOptRebootRequired( );
		if ( reboot != null )
		{
			sbUpdate.append( ",REBOOT_REQUIRED=?,REBOOT_REASON=?" );
			isAgentUpdate = true;
		}

		//get agent installed feature info
		InstalledFeatures features = state.getOptInstalledFeatures( );
		// Free memory goes to SEM_AGENT here, and total size goes to SEM_COMPUTER later.
		Memory osMemory = hostInfo.getOptMemory( ); //reuse for computer update
		// Only the first reported disk is used, for both free space and total size.
		Disk diskSys = hostInfo.getDiskCount( ) == 0 ? null
			: (Disk)hostInfo.getDisk( ).get( 0 );
		Firewall fire = hostInfo.getOptFirewall( );

		if ( osMemory != null && osMemory.getOptFree( ) != null )
		{
			sbUpdate.append( ",FREE_MEM=?" );
			isAgentUpdate = true;
		}
		if ( diskSys != null && diskSys.getOptFree( ) != null )
		{
			sbUpdate.append( ",FREE_DISK=?" );
			isAgentUpdate = true;
		}

		// Written as a literal with no placeholder: installed explicitly false gives 2, otherwise
		// an on/off value of FALSE gives 0 and anything else gives 1.
		if ( fire != null )
		{
			Boolean notInstall = fire.getOptInstalled( );
			if ( notInstall != null && notInstall == Boolean.FALSE )
			{
				sbUpdate.append( ",FIREWALL_ONOFF=2" );
			}
			else
			{
				sbUpdate.append( fire.getOnOff( ) == Boolean.FALSE ? ",FIREWALL_ONOFF=0"
					: ",FIREWALL_ONOFF=1" );
			}
			isAgentUpdate = true;
		}

		SSAUTC ssaUTC = hostInfo.getOptSSAUTC( );
		if ( ssaUTC != null )
		{
			sbUpdate.append( ",TIMEZONE=?" );
			isAgentUpdate = true;
		}

		// An empty feature list counts as "not installed" and also sets the three columns to 2.
		if ( features != null )
		{
			boolean YAFTIsInstalled = false;
			Feature feature = null;
			Vector featureList = (Vector)features.getFeature( );
			for ( Iterator iter = featureList.iterator( ); iter.hasNext( ); )
			{
				feature = (Feature)iter.next( );

				if ( feature.getId( ).intValue( ) == PRODUCT_SAVMAIN_FEATUREID )
				{
					YAFTIsInstalled = true;
				}
			}

			if ( !YAFTIsInstalled )
			{
				sbUpdate.append( ",AVENGINE_ONOFF=2,AP_ONOFF=2,TAMPER_ONOFF=2" );
				isAgentUpdate = true;
			}
		}

		sbUpdate.append( " WHERE AGENT_ID=?" );

		//Update SEM_AGENT
		if ( isAgentUpdate )
		{
			try
			{
				ps = m_conn.prepareStatement( sbUpdate.toString( ) );

				// The first two parameters feed both arms of the CASE, and the next two are a
				// fresh USN and the server time.
				DatabaseUtilities.setLong( ps, count++, new Long( lastUpdateTime ) );
				DatabaseUtilities.setLong( ps, count++, new Long( lastUpdateTime ) );
				DatabaseUtilities.setLong( ps, count++, new Long( DatabaseUtilities.getNextUSN( ) ) );
				DatabaseUtilities.setLong( ps, count++, new Long( TimeUtil.getServerTime( ) ) );

				//if exists, Update AgentHIInfo
				if ( agentInfo != null )
				{
					DatabaseUtilities.setInt( ps, count++, agentInfo.getStatus( ) );
					DatabaseUtilities.setInt( ps, count++, agentInfo.getOptReasonCode( ) );
					DatabaseUtilities.setString( ps, count++, agentInfo.getOptReasonDescForFailure( ) );
				}

				if ( ssaOs != null )
				{
					DatabaseUtilities.setInt( ps, count++, ssaOs.getType( ) );
				}

				if ( groupID != null )
				{
					DatabaseUtilities.setString( ps, count++, groupID );
				}

				if ( ssaProduct != null )
				{
					DatabaseUtilities.setString( ps, count++, ssaProduct.getVersion( ) );
				}

				//update if Exists SSAProfile
				if ( ssaProfile != null )
				{
					DatabaseUtilities.setString( ps, count++, ssaProfile.getVersion( ) );
					DatabaseUtilities.setString( ps, count++, ssaProfile.getSerialNumber( ) );
					DatabaseUtilities.setString( ps, count++, ssaProfile.getOptChecksum( ) );
				}

				//update if Exists SSAIDS
				if ( ssaIDS != null )
				{
					DatabaseUtilities.setString( ps, count++, ssaIDS.getVersion( ) );
					DatabaseUtilities.setString( ps, count++, ssaIDS.getSerialNumber( ) );
					DatabaseUtilities.setString( ps, count++, ssaIDS.getOptChecksum( ) );
				}

				//update CustomInfo if Exists
				if ( customUser != null )
				{
					DatabaseUtilities.setString( ps, count++, customUser.getOptFullName( ) );
					DatabaseUtilities.setString( ps, count++, customUser.getOptEmail( ) );
					DatabaseUtilities.setString( ps, count++, customUser.getOptJobTitle( ) );
					DatabaseUtilities.setString( ps, count++, customUser.getOptDepartment( ) );
					DatabaseUtilities.setString( ps, count++, customUser.getOptEmployeeNumber( ) );
					DatabaseUtilities.setString( ps, count++, customUser.getOptEmploymentStatus( ) );
					DatabaseUtilities.setString( ps, count++, customUser.getOptOfficePhone( ) );
					DatabaseUtilities.setString( ps, count++, customUser.getOptMobilePhone( ) );
					DatabaseUtilities.setString( ps, count++, customUser.getOptHomePhone( ) );
				}

				//update RebootRequired
				if ( reboot != null )
				{
					// The reboot flag is stored as a byte: 1 when the status is TRUE, 0 otherwise.
					ps.setByte( count++,
						(byte)( reboot.getStatus( ).equals( Boolean.TRUE ) ? 1
							: 0 ) );

					// The column widths are loaded once, on first need, and shared by later calls
					// on this handler.
					if ( m_fieldLength.size( ) == 0 )
					{
						Lop.getTableInfo( m_conn, TABLE_SEM_AGENT, m_fieldLength );
					}

					final Integer length = (Integer)m_fieldLength.get( COL_REASON );

					if ( length != null )
					{
						final StringBuffer sb = new StringBuffer( );
						StringBuffer temp = null;
						Reason reason = null;

						for ( Iterator iter = reboot.getReason( ).iterator( ); iter.hasNext( ); )
						{
							reason = (Reason)iter.next( );
							temp = new StringBuffer( );

							temp.append( reason.getTechID( ) );
							temp.append( "=" );
							temp.append( reason.getCode( ) );
							temp.append( ";" );

							// Whole "techID=code;" entries are appended while they fit the column.
							// With width 10, "1=2;" (4) and "33=4;" (9 total) fit, but a third
							// "5=6;" would make 13, so the loop stops and stores "1=2;33=4;".
							if ( sb.toString( ).length( )
								+ temp.toString( ).length( ) > length.intValue( ) )
							{
								ServerLogger.log( Level.WARNING,
									"Reboot Required reason list has been truncated." );
								break;
							}
							sb.append( temp );
						}

						// The REBOOT_REASON placeholder is always bound, so the parameter count
						// matches the SQL.
						ps.setString( count++, sb.toString( ) );
					}
					else
					{
						ServerLogger.log( Level.SEVERE,
							"Column not found <" + COL_REASON + ">" );
						// Without a known width, an empty string fills the placeholder so the
						// update still runs.
						ps.setString( count++, "" );
					}
				}

				//update Memory
				if ( osMemory != null && osMemory.getOptFree( ) != null )
				{
					ps.setLong( count++, osMemory.getOptFree( ).longValue( ) );
				}

				//update Disk
				if ( diskSys != null && diskSys.getOptFree( ) != null )
				{
					ps.setLong( count++, diskSys.getOptFree( ).longValue( ) );
				}

				//update TimeZone
				if ( ssaUTC != null )
				{
					ps.setInt( count++, ssaUTC.getBias( ) );
				}

				// AGENT_ID is the last placeholder, so count is not advanced.
				DatabaseUtilities.setString( ps, count, state.getAgentID( ) );

				ps.executeUpdate( );
			}
			finally
			{
				// The statement is closed even when a bind or the update throws; the exception
				// still propagates to the caller.
				if ( ps != null )
				{
					ps.close( );
					ps = null;
				}
			}
		}// End Update SEM_AGENT

		//get NetworkIdentity
		NetworkIdentity netID = hostInfo.getOptNetworkIdentity( );
		// These stay null without a network identity, which leaves their columns and the
		// SEM_CLIENT update out.
		String desc = null;
		String user = null, domain = null;
		if ( netID != null )
		{
			desc = netID.getOptHostDesc( );
			user = netID.getLogonUser( );
			domain = netID.getUserDomain( );
		}

		//get Processor
		Processor proc = hostInfo.getOptProcessor( );

		BIOS bios = hostInfo.getOptBIOS( );

		TpmDevice ssaTpmDevice = hostInfo.getOptTpmDevice( );

		DNSs dns = hostInfo.getOptDNSs( );

		WINSs wins = hostInfo.getOptWINSs( );

		DHCPServer dhcp = hostInfo.getOptDHCPServer( );

		SSANICs nic = hostInfo.getOptSSANICs( );

		boolean isComputerUpdate = false;

		// HARDWARE_KEY is always bound, but the statement runs only if at least one optional group
		// below is present.
		sbUpdate = new StringBuffer( "UPDATE SEM_COMPUTER SET HARDWARE_KEY=?" );

		// Both DNS columns are added whenever at least one server is reported; with a single
		// server the second array slot stays null when bound.
		if ( dns != null && dns.getDNSCount( ) > 0 )
		{
			sbUpdate.append( ",DNS_SERVER1=?,DNS_SERVER2=?" );
			isComputerUpdate = true;
		}

		if ( wins != null && wins.getWINSCount( ) > 0 )
		{
			sbUpdate.append( ",WINS_SERVER1=?,WINS_SERVER2=?" );
			isComputerUpdate = true;
		}

		if ( dhcp != null )
		{
			sbUpdate.append( ",DHCP_SERVER=?" );
			isComputerUpdate = true;
		}

		// All four NIC slots (16 columns) are written once any NIC is present, so stale slots are
		// overwritten with nulls.
		if ( nic != null && nic.getSSANICCount( ) > 0 )
		{
			sbUpdate.append( ",MAC_ADDR1=?,IP_ADDR1=?,GATEWAY1=?,SUBNET_MASK1=?" );
			sbUpdate.append( ",MAC_ADDR2=?,IP_ADDR2=?,GATEWAY2=?,SUBNET_MASK2=?" );
			sbUpdate.append( ",MAC_ADDR3=?,IP_ADDR3=?,GATEWAY3=?,SUBNET_MASK3=?" );
			sbUpdate.append( ",MAC_ADDR4=?,IP_ADDR4=?,GATEWAY4=?,SUBNET_MASK4=?" );
			isComputerUpdate = true;
		}

		if ( desc != null )
		{
			sbUpdate.append( ",COMPUTER_DESCRIPTION=?" );
			isComputerUpdate = true;
		}

		if ( proc != null )
		{
			sbUpdate.append( ",PROCESSOR_TYPE=?,PROCESSOR_CLOCK=?,PROCESSOR_NUM=?" );
			isComputerUpdate = true;
		}

		if ( osMemory != null && osMemory.getOptSize( ) != null )
		{
			sbUpdate.append( ",MEMORY=?" );
			isComputerUpdate = true;
		}

		if ( bios != null )
		{
			sbUpdate.append( ",BIOS_VERSION=?" );
			isComputerUpdate = true;
		}

		if ( ssaTpmDevice != null )
		{
			sbUpdate.append( ",TPM_DEVICE=?" );
			isComputerUpdate = true;
		}

		if ( ssaOs != null )
		{
			sbUpdate.append( ",OPERATION_SYSTEM=?,SERVICE_PACK=?,OS_LANG=?" );
			isComputerUpdate = true;
		}

		if ( user != null )
		{
			sbUpdate.append( ",CURRENT_LOGIN_USER=?" );
			isComputerUpdate = true;
		}

		if ( domain != null )
		{
			sbUpdate.append( ",CURRENT_LOGIN_DOMAIN=?" );
			isComputerUpdate = true;
		}

		if ( diskSys != null && diskSys.getOptSize( ) != null )
		{
			sbUpdate.append( ",DISK_TOTAL=?,DISK_DRIVE=?" );
			isComputerUpdate = true;
		}

		// USN, TIME_STAMP and COMPUTER_ID always come last, after every optional group.
		sbUpdate.append( ",USN=?,TIME_STAMP=? WHERE COMPUTER_ID=?" );

		if ( isComputerUpdate )
		{
			count = 1;

			try
			{
				ps = m_conn.prepareStatement( sbUpdate.toString( ) );

				DatabaseUtilities.setString( ps, count++, state.getHardwareKey( ) );

				if ( dns != null && dns.getDNSCount( ) > 0 )
				{
					Long[] dnsAr = new Long[2];
					// At most two servers are used: with 3 reported, the loop runs for indexes 0
					// and 1 only.
					for ( int i = 0; i < ( dns.getDNSCount( ) > 2 ? 2 : dns.getDNSCount( ) ); ++i )
					{
						dnsAr[i] = new Long( Utility.getIpLong( dns.getDNS( i ).getAddress( ) ) );
					}

					DatabaseUtilities.setLong( ps, count++, dnsAr[0] );
					DatabaseUtilities.setLong( ps, count++, dnsAr[1] );
				}

				if ( wins != null && wins.getWINSCount( ) > 0 )
				{
					Long[] winsAr = new Long[2];
					for ( int i = 0; i < ( wins.getWINSCount( ) > 2 ? 2
						: wins.getWINSCount( ) ); ++i )
					{
						winsAr[i] = new Long( Utility.getIpLong( wins.getWINS( i ).getAddress( ) ) );
					}

					DatabaseUtilities.setLong( ps, count++, winsAr[0] );
					DatabaseUtilities.setLong( ps, count++, winsAr[1] );
				}

				if ( dhcp != null )
				{
					Long dhcpIp = new Long( Utility.getIpLong( dhcp.getAddress( ) ) );
					DatabaseUtilities.setLong( ps, count++, dhcpIp );
				}

				if ( nic != null && nic.getSSANICCount( ) > 0 )
				{
					String[] macAr = new String[4];
					Long[] ipAr = new Long[4];
					Long[] gatewayAr = new Long[4];
					Long[] maskAr = new Long[4];

					// At most four NICs are read. With 2 NICs, slots 2 and 3 keep null in every
					// array but are still bound below, so the placeholder count matches. A missing
					// gateway or mask becomes null rather than being converted.
					for ( int i = 0; i < ( nic.getSSANICCount( ) > 4 ? 4
						: nic.getSSANICCount( ) ); ++i )
					{
						SSANIC nicObj = nic.getSSANIC( i );
						macAr[i] = nicObj.getMac( );
						ipAr[i] = new Long( Utility.getIpLong( nicObj.getIp( ) ) );
						gatewayAr[i] = nicObj.getOptGateway( ) == null ? null
							: new Long(
								Utility.getIpLong( nicObj.getOptGateway( ) ) );
						maskAr[i] = nicObj.getOptSubnetMask( ) == null ? null
							: new Long( Utility.getIpLong( nicObj.getOptSubnetMask( ) ) );
					}

					// Binding goes slot by slot (MAC, IP, gateway, mask) to match the column order
					// appended above.
					for ( int i = 0; i < 4; i++ )
					{
						DatabaseUtilities.setString( ps, count++, macAr[i] );
						DatabaseUtilities.setLong( ps, count++, ipAr[i] );
						DatabaseUtilities.setLong( ps, count++, gatewayAr[i] );
						DatabaseUtilities.setLong( ps, count++, maskAr[i] );
					}
				}

				if ( desc != null )
				{
					DatabaseUtilities.setString( ps, count++, desc );
				}

				if ( proc != null )
				{
					DatabaseUtilities.setString( ps, count++, proc.getProcessorType( ) );
					DatabaseUtilities.setInt( ps, count++, proc.getOptProcessorClock( ) );
					DatabaseUtilities.setInt( ps, count++, proc.getOptProcessorNum( ) );
				}

				if ( osMemory != null && osMemory.getOptSize( ) != null )
				{
					DatabaseUtilities.setLong( ps, count++, osMemory.getOptSize( ) );
				}

				if ( bios != null )
				{
					DatabaseUtilities.setString( ps, count++, bios.getOptVersion( ) );
				}

				if ( ssaTpmDevice != null )
				{
					// The TPM id goes through setInt directly rather than through
					// DatabaseUtilities.
					ps.setInt( count++, ssaTpmDevice.getId( ) );
				}

				if ( ssaOs != null )
				{
					DatabaseUtilities.setString( ps, count++, ssaOs.getDesc( ) );
					DatabaseUtilities.setString( ps, count++, ssaOs.getOptServicePack( ) );
					DatabaseUtilities.setInt( ps, count++, ssaOs.getOptLanguage( ) );
				}

				if ( user != null )
				{
					ps.setString( count++, user );
				}

				if ( domain != null )
				{
					ps.setString( count++, domain );
				}

				if ( diskSys != null && diskSys.getOptSize( ) != null )
				{
					// A letter such as "C:\Windows" is cut to its first three characters, "C:\"; a
					// letter of three characters or fewer is stored as is.
					ps.setLong( count++, diskSys.getOptSize( ).longValue( ) );
					//keep at most 3 characters of the drive letter
					ps.setString( count++,
						( diskSys.getLetter( ).length( ) > 3 ? diskSys.getLetter( ).substring( 0,
							3 ) : diskSys.getLetter( ) ) );
				}

				// USN and time are bound separately from the SEM_AGENT update, so each statement
				// gets its own USN.
				DatabaseUtilities.setLong( ps, count++,
					new Long( DatabaseUtilities.getNextUSN( ) ) );
				DatabaseUtilities.setLong( ps, count++,
					new Long( TimeUtil.getServerTime( ) ) );
				DatabaseUtilities.setString( ps, count, state.getComputerID( ) );

				ps.executeUpdate( );
			}
			finally
			{
				if ( ps != null )
				{
					ps.close( );
					ps = null;
				}
			}
		}// End Update SEM_COMPUTER

		// SEM_CLIENT changes only when both user and domain were reported.
		if ( user != null && domain != null )
		{
			//update login user and domain in SEM_CLIENT
			sbUpdate = new StringBuffer( "UPDATE SEM_CLIENT SET USER_NAME=?,USER_DOMAIN_NAME=?,USN=" );
			// USN and server time are placed in the SQL text as literals, not as bound parameters.
			sbUpdate.append( DatabaseUtilities.getNextUSN( ) );
			sbUpdate.append( ",TIME_STAMP=" );
			sbUpdate.append( TimeUtil.getServerTime( ) );
			sbUpdate.append( " WHERE COMPUTER_ID=?" );
			sbUpdate.append( " AND POLICY_MODE=1" );
			// Rows whose user and domain already match are left untouched, as are rows whose
			// POLICY_MODE is not 1.
			sbUpdate.append( " AND (USER_NAME!=? OR USER_DOMAIN_NAME!=?)" );

			ps = m_conn.prepareStatement( sbUpdate.toString( ) );
			try
			{
				DatabaseUtilities.setString( ps, 1, user );
				DatabaseUtilities.setString( ps, 2, domain );
				DatabaseUtilities.setString( ps, 3, state.getComputerID( ) );
				DatabaseUtilities.setString( ps, 4, user );
				DatabaseUtilities.setString( ps, 5, domain );

				ps.executeUpdate( );
			}
			finally
			{
				if ( ps != null )
				{
					ps.close( );
					ps = null;
				}
			}
		}// End SEM_CLIENT Update

		//Update SEM_CONTENT for Deuce
		final Deuce deuce = hostInfo.getOptDeuce( );
		if ( deuce != null )
		{
			// The content entry is built from the Deuce signature, and its form depends on whether
			// the signature parses as an integer.
			MonikerOpState opState = null;

			try
			{
				// A numeric signature is passed as the integer argument, with "Hub" as the second
				// argument.
				opState = new MonikerOpState( "{D3769926-05B7-4ad1-9DCF-23051EEE78E3}",
					"Hub",
					Integer.parseInt( deuce.getSignature( ) ),
					"Deuce" );
			}
			catch ( NumberFormatException ne )
			{
				// A signature that is not an integer goes in the second argument instead, with 0
				// as the integer.
				opState = new MonikerOpState( "{D3769926-05B7-4ad1-9DCF-23051EEE78E3}",
					deuce.getSignature( ),
					0,
					"Deuce" );
			}

			try
			{
				// The pattern handler returns an id for this state, and the content handler then
				// links it to the agent under the same GUID.
				final String newID = m_pth.getIndex( opState );
				m_scth.update( state.getAgentID( ),
					newID,
					"{D3769926-05B7-4ad1-9DCF-23051EEE78E3}" );
			}
			catch ( Throwable e )
			{
				throw e;
			}
		}// End Deuce
	}

	/**
	 * Close table handlers
	 */
	public void close( )
	{
		// Closes only the two table handlers; the shared connection stays open.
		if ( m_pth != null )
			m_pth.close( );
		if ( m_scth != null )
			m_scth.close( );
	}
}
