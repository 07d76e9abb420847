/*
 * Compiles a list of match entities and a list of not-match entities into one PatternMatchGroup
 * named after a link, registers it in the pattern-match zone of a caller-supplied GlobalGroups,
 * and returns the group name. compile() walks both lists and drops disabled entries via isEnabled.
 * It turns each remaining entity into alternative parameter lists through the type-specific
 * compile methods and hands them to PatternMatchHandler, with a negate flag of false for matches
 * and true for not-matches. The GlobalGroups object is shared output state: its zone is created on
 * first use, and each compile() call appends one group to it.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.agent.GlobalGroups;
import com.ralrora.scm.common.configobject.agent.ParameterMatch;
import com.ralrora.scm.common.configobject.agent.PatternMatchGroup;
import com.ralrora.scm.common.configobject.agent.PatternMatchGroupZone;
import com.ralrora.scm.common.configobject.schema.OpFileChecksumMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpFileMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpFileNameMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpModuleMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpProcessArgumentMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpProcessMatchEntity;
import com.ralrora.scm.common.configobject.schema.OpRegistryMatchEntity;
import com.ralrora.scm.server.publisher.compiler.Handler.PatternMatchHandler;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PattenMatchGroupObject
{
    /**
     * Name given to the compiled group and returned by compile(), so callers can refer to the
     * group by it.
     */
    private String _linkName;
    /**
     * May be null, in which case nothing is added from it; elements are loosely typed and sorted
     * out at run time by instanceof checks.
     */
    private List<?> _matchList;
    private List<?> _notMatchList;
	/**
	 * Output container shared with the caller; compile() writes the group into it rather than
	 * returning the group itself.
	 */
	private GlobalGroups _outGlobalGroups;

    public PattenMatchGroupObject( String linkName, List<?> matches, List<?> notMatches, GlobalGroups outGlobalGroups )
    {
        _linkName = linkName;
        _matchList = matches;
        _notMatchList = notMatches;
		_outGlobalGroups = outGlobalGroups;
    }

    /**
     * The optional enable flag overrides the default one when set, e.g. default true with an
     * explicit false gives false. Null, and any type other than the four handled here, count as
     * disabled, the latter with a logged warning. Because compile(Object) checks the same four
     * types, its null fallback is not reached from compile().
     */
    private boolean isEnabled( Object obj )
    {
        if ( obj == null ) return false;

        if ( obj instanceof OpProcessMatchEntity )
        {
            OpProcessMatchEntity entity = ( OpProcessMatchEntity ) obj;
            return entity.getOptEnable() == null ? entity.getDefEnable() : entity.getOptEnable();
        }

        if ( obj instanceof OpModuleMatchEntity )
        {
            OpModuleMatchEntity entity = ( OpModuleMatchEntity ) obj;
            return entity.getOptEnable() == null ? entity.getDefEnable() : entity.getOptEnable();
        }

        if ( obj instanceof OpRegistryMatchEntity )
        {
            OpRegistryMatchEntity entity = ( OpRegistryMatchEntity ) obj;
            return entity.getOptEnable()==null ? entity.getDefEnable():entity.getOptEnable();
        }

        if ( obj instanceof OpFileMatchEntity )
        {
            OpFileMatchEntity entity = ( OpFileMatchEntity ) obj;
            return entity.getOptEnable()==null ? entity.getDefEnable():entity.getOptEnable();
        }

        ServerLogger.debugThreadWarning( "PatternMatchGroupObject>> isEnabled: Error-> Wrong type - class=" + obj.getClass().getName() );
        return false;
    }
    
    /**
     * Creates and stores the zone lazily, so several objects sharing one GlobalGroups all add
     * their groups to the same zone.
     */
    private PatternMatchGroupZone getPattenMatchGroupZone()
    {
    	PatternMatchGroupZone outPattenMatchZone = _outGlobalGroups.getOptPatternMatchGroupZone();
    	if ( outPattenMatchZone == null )
    	{
			outPattenMatchZone = new PatternMatchGroupZone();
			_outGlobalGroups.setOptPatternMatchGroupZone(outPattenMatchZone);
    	}
    	return outPattenMatchZone;
    }
    
    
    public String compile()
    {
    	PatternMatchGroup outPattenGroup = new PatternMatchGroup();
    	outPattenGroup.setName(_linkName);
    	
		// Compile the "match" entries.
		if ( _matchList != null )
		{
    		Iterator<?> it = _matchList.iterator();
    		while(it.hasNext() )
    		{
    			Object obj = it.next();

    			// Disabled or unrecognised entries are skipped entirely, so they contribute no
    			// condition at all, not even an empty one.
    			if ( isEnabled( obj ) == false )
    			{
    				continue;
    			}

    			ArrayList<ArrayList<ParameterMatch>> listMatches = compile( obj );

		    	// false marks these as positive conditions; the not-match loop below passes true
		    	// for the same kind of lists.
		    	PatternMatchHandler.addMatches(outPattenGroup,listMatches,false);
    		}
		}

		// Compile the "not-match" entries.
		if ( _notMatchList != null )
		{
    		Iterator<?> it = _notMatchList.iterator();
    		while(it.hasNext() )
    		{
    			Object obj = it.next();

    			if ( isEnabled( obj ) == false )
    			{
    				continue;
    			}

    			ArrayList<ArrayList<ParameterMatch>> listMatches = compile( obj );

		    	PatternMatchHandler.addMatches(outPattenGroup,listMatches,true);
    		}
		}
		
		// The group is registered only after both lists have been processed, so it goes into the
		// zone complete.
		PatternMatchGroupZone outPattenGroupZone = getPattenMatchGroupZone();
		outPattenGroupZone.addPatternMatchGroup(outPattenGroup);
		return outPattenGroup.getName();
    }


	/**
	 * Dispatches on the runtime type to the matching compile method; returns null for any other
	 * type.
	 */
	private ArrayList<ArrayList<ParameterMatch>> compile( Object obj )
	{
        if ( obj instanceof OpProcessMatchEntity )
        {
            OpProcessMatchEntity entity = ( OpProcessMatchEntity ) obj;
            return compileOpProcessMatchEntity( entity );
        }

        if ( obj instanceof OpModuleMatchEntity )
        {
            OpModuleMatchEntity entity = ( OpModuleMatchEntity ) obj;
            return compileOpModuleMatchEntity( entity );
        }

        if ( obj instanceof OpRegistryMatchEntity )
        {
            OpRegistryMatchEntity entity = ( OpRegistryMatchEntity ) obj;
            return compileOpRegistryMatchEntity( entity );
        }

        if ( obj instanceof OpFileMatchEntity )
        {
            OpFileMatchEntity entity = ( OpFileMatchEntity ) obj;
            return compileOpFileMatchEntity( entity );
        }

        ServerLogger.debugThreadWarning( "PatternMatchGroupObject>> compile: Error-> Wrong type!!!!!!!! - class=" + obj.getClass().getName() );
        return null;
    }

	// OpProcessMatch匹配1个启动文件(通过互斥选项，选择文件名或文件校验和)
	// 若有启动参数，则将启动参数加入每个ParameterMatch项中
    private ArrayList<ArrayList<ParameterMatch>> compileOpProcessMatchEntity( OpProcessMatchEntity entity )
    {
    	ArrayList<ArrayList<ParameterMatch>> listMatches = null;

    	//////////////处理启动参数 Begin///////////////////////////////
        OpProcessArgumentMatchEntity opProcessArgumentMatchEntity = entity.getOptOpProcessArgumentMatchEntity();
        // Compiled once and reused for every alternative below, so each alternative receives the
        // same ParameterMatch objects.
        ArrayList<ParameterMatch>listArgument = PatternMatchHandler.compileOpProcessArgumentMatchEntity( opProcessArgumentMatchEntity );
        //////////////处理启动参数 End///////////////////////////////

    	/////////////互斥项，文件名或校验和 Begin//////////////////////////////////
        OpFileChecksumMatchEntity opFileChecksumMatchEntity = entity.getOptOpFileChecksumMatchEntity();

        // An enabled checksum takes precedence; the file-name entity is read only when the
        // checksum is absent or disabled.
        if ( PatternMatchHandler.isEnableOpFileChecksumMatchEntity( opFileChecksumMatchEntity ) )
		{
        	// 只匹配1个启动文件校验和，但可有0至多个启动参数
        	ArrayList<ParameterMatch>listParams = PatternMatchHandler.compileOpFileChecksumMatchEntity( opFileChecksumMatchEntity );
        	if ( listArgument != null && listArgument.size() > 0 )
        	{
        		// Inserting at index 1 keeps the checksum entry first and puts the arguments right
        		// after it, e.g. [checksum] plus [arg1, arg2] gives [checksum, arg1, arg2]; the
        		// list must already hold at least one entry.
        		listParams.addAll( 1, listArgument );
        	}
			
        	if ( listMatches == null )
        	{
        		listMatches = new ArrayList<ArrayList<ParameterMatch>>();
        	}
        	
        	listMatches.add( listParams );
		}
        else
        {
            OpFileNameMatchEntity opFileNameMatchEntity = entity.getOptOpFileNameMatchEntity();

            listMatches = PatternMatchHandler.compileOpFileNameMatchEntity( opFileNameMatchEntity );
            
        	if ( listArgument != null && listArgument.size() > 0 )
        	{
        		// Each list returned for the file names gets the arguments spliced in after its
        		// first entry, e.g. alternatives [n1] and [n2] with argument a become [n1, a] and
        		// [n2, a].
        		for ( int i = 0; i< listMatches.size(); i++ )
        		{
        			ArrayList<ParameterMatch> listParams = listMatches.get( i );
        			listParams.addAll( 1, listArgument );
        		}
        	}
        }
    	/////////////互斥项，文件名或校验和 End//////////////////////////////////
        
        return listMatches;
    }

	// OpModuleMatch有一个列表，每个互斥项(
	// 1.文件名列表
	// 2.文件校验和
	// )是一个ParameterMatch项
	private ArrayList<ArrayList<ParameterMatch>> compileOpModuleMatchEntity( OpModuleMatchEntity entity )
    {
    	ArrayList<ArrayList<ParameterMatch>> listMatches = null;
    	
        OpFileChecksumMatchEntity opFileChecksumMatchEntity = entity.getOptOpFileChecksumMatchEntity();
        OpFileNameMatchEntity opFileNameMatchEntity = entity.getOptOpFileNameMatchEntity();
		
        // Same precedence as for processes: an enabled checksum yields a single alternative list,
        // otherwise the file-name entity decides the alternatives.
        if ( PatternMatchHandler.isEnableOpFileChecksumMatchEntity( opFileChecksumMatchEntity ) )
		{
			listMatches = new ArrayList<ArrayList<ParameterMatch>>();
			listMatches.add( PatternMatchHandler.compileOpFileChecksumMatchEntity(opFileChecksumMatchEntity) );
		}
		else
		{
			listMatches = PatternMatchHandler.compileOpFileNameMatchEntity( opFileNameMatchEntity );
		}
		
        return listMatches;
    }

	// OpFileMatch只按文件名列表匹配
    private ArrayList<ArrayList<ParameterMatch>> compileOpFileMatchEntity( OpFileMatchEntity entity )
    {
    	ArrayList<ArrayList<ParameterMatch>> listMatches = null;
    	
        OpFileNameMatchEntity opFileNameMatchEntity = entity.getOptOpFileNameMatchEntity();

        listMatches = PatternMatchHandler.compileOpFileNameMatchEntity( opFileNameMatchEntity );
		
        return listMatches;
    }

	private ArrayList<ArrayList<ParameterMatch>> compileOpRegistryMatchEntity( OpRegistryMatchEntity entity )
    {
    	ArrayList<ArrayList<ParameterMatch>> listMatches = null;

    	// Registry entities are compiled whole by the handler, with no checksum or argument
    	// handling here.
    	listMatches = PatternMatchHandler.compileOpRegistryMatchEntity( entity );
		
        return listMatches;
    }
}
