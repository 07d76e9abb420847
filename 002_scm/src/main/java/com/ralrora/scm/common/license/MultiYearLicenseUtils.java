/*
 * Pairs license chains that match in start date, meter count and product types but differ in end
 * date, folds such pairs into one list, and totals seats per client product type. Chains are
 * compared through the first ElsLicense they hold, and getSortedChain orders copies by their
 * end-date strings. extractOrderLiceses uses that order to find the earliest related chain for one
 * new license, and getMergedChainsByProcessByRow repeats this for each new license against the
 * list merged so far. createSerialNumberAssociation then gathers the serial numbers of a sorted
 * group onto its last entry. The only state is the single shared instance.
 */
package com.ralrora.scm.common.license;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.ElsLicense;
import com.ralrora.scm.common.configobject.schema.LicenseChain;
import com.ralrora.scm.util.CollectionUtils;
import com.ralrora.scm.util.StringUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

public class MultiYearLicenseUtils
{
	
	private static MultiYearLicenseUtils singleton = new MultiYearLicenseUtils();
	private MultiYearLicenseUtils()
	{}
	
	public static MultiYearLicenseUtils getInstance()
	{
		return singleton;
	}
	
	
	public List<LicenseChain> getMultiYearLicenses(final Vector<LicenseChain> existedChains, final LicenseChain newLicChain) throws Exception
	{
		// Suspended chains are dropped first, so a new license can only pair with an active one.
		Vector<LicenseChain> validchains=getValidChains(existedChains);
		return extractOrderLiceses(validchains,newLicChain);
	}
	
	public List<LicenseChain> extractOrderLiceses(Vector<LicenseChain> chains, LicenseChain newLicense) throws Exception
	{
		ArrayList<LicenseChain> orderLicenses=new ArrayList<LicenseChain> ();
		LicenseChain matched;
		// Sorting first means the related chain with the earliest end-date string is chosen, since
		// the loop stops at the first hit. The result is empty when nothing is related; otherwise
		// it holds two chains, the related one and either the chain in chains with the new
		// license's id or the new license itself, ordered by end date.
		Vector<LicenseChain> sortedChains = getSortedChain(chains);
		for(LicenseChain tmpChain : sortedChains)
		{			
			if(isRelated(tmpChain.getElsLicense(0),newLicense.getElsLicense(0)))
			{
				orderLicenses.add(tmpChain);
				matched = getMatchedLicenseChain(chains, newLicense);
				orderLicenses.add(matched==null?newLicense:matched);
				break;
			}
		}
		
		List<LicenseChain> result = getSortedChain(orderLicenses);
		return result;
	}
	

	public Vector<LicenseChain> getValidChains(Vector<LicenseChain> licenseChains)
	{
		Vector<LicenseChain> newChains=new Vector<LicenseChain>();
		
		
		for(int i=0;i<licenseChains.size();i++)
		{
			LicenseChain chain=licenseChains.get(i);
			if(chain==null)
			{
				continue;
			}
			boolean issuspended=false;
			if(chain.getOptSuspended()!=null)
			{
				// The flag is true when the chain is not suspended: the optional value wins and
				// the default is read only when it is unset, so the kept chains are the active
				// ones.
				issuspended=!chain.getOptSuspended().booleanValue();
			}
			else
			{
				issuspended=!chain.getDefSuspended().booleanValue();
			}
			if(issuspended)
			{
				newChains.add(chain);
			}
		}
		return newChains;
	}
	
	public boolean isRelated(ElsLicense oldLicense,ElsLicense newLicense)
	{
		if(oldLicense==null||newLicense==null)
		{
			return false;
		}
		// A license is never related to itself or to another with the same id.
		if(oldLicense==newLicense||StringUtilities.isEqual(oldLicense.getId(), newLicense.getId()))
		{
			return false;
		}
		if(!isEqual(oldLicense.getOptStartDateString(), newLicense.getOptStartDateString()))
		{
			return false;
		}
		// Because isEqual treats empty values as unequal, a missing end date on either side does
		// not block a match here, while a missing start date, meter count or product type does.
		if(isEqual(oldLicense.getOptEndDateString(), newLicense.getOptEndDateString()))
		{
			return false;
		}
		if(!isEqual(oldLicense.getOptMeterCount(),newLicense.getOptMeterCount()))
		{
			return false;
		}
		if(!isEqual(oldLicense.getOptProductType(),newLicense.getOptProductType()))
		{
			return false;
		}
		try 
		{
			if(!isEqual(oldLicense.getOptClientProductTypeValue(),newLicense.getOptClientProductTypeValue()))
			{
				return false;
			}
		} catch (ValidationException e)
		{
			
			// A client product type that cannot be read counts as unrelated.
			return false;
		}
		return true;
	}
	
	public Vector<LicenseChain> getMergedChainsByProcessByRow(Vector<LicenseChain> licensesInRoot, List<LicenseChain> newLicenses)
	{
		List<LicenseChain> sortedNewLicenses=getSortedChain(newLicenses);
		Vector<LicenseChain> sortedResultChains=getSortedChain(licensesInRoot);
		List<LicenseChain> relatedChains;
		
		LicenseChain matchedChain;
		try
		{
			for(int i=0;sortedNewLicenses!=null&&i<sortedNewLicenses.size();i++)
			{
				relatedChains=extractOrderLiceses(sortedResultChains,sortedNewLicenses.get(i));
				if(relatedChains.size()>1)
				{
					// In the sorted pair the entry at index 1 has the later end-date string; it is
					// added and the entry sharing the id of index 0 is removed, leaving one chain
					// for the pair. Example: existing E ending "b" and new N ending "c" relate, so
					// N is added and E removed.
					sortedResultChains.add(relatedChains.get(1));
					matchedChain=getMatchedLicenseChain(sortedResultChains,relatedChains.get(0));
					if(matchedChain!=null)
					{
						sortedResultChains.remove(matchedChain);
					}
				}
				else
				{
					sortedResultChains.add(sortedNewLicenses.get(i));
				}
				// Re-sorting after each change keeps the end-date order the next
				// extractOrderLiceses call relies on.
				sortedResultChains=getSortedChain(sortedResultChains);
			}
		} catch (Exception e)
		{
			// Any exception stops the loop, and the list merged so far is returned.
			e.printStackTrace();
		}
		return sortedResultChains;
	}
	
	public int getSEPSeats(List<LicenseChain> licenses)
    {
        int count = 0;
        
        Iterator<LicenseChain> itr = licenses.iterator();
        while (itr.hasNext())
        {
            LicenseChain l=itr.next();
            Boolean suspended = l.getOptSuspended();
            if (suspended == null)
            {
                suspended = l.getDefSuspended();
            }
            
            // The Boolean is unboxed here, with the optional flag taking precedence over the
            // default; only active SEP chains add their meter count.
            if (!suspended && isSEPLicense(l.getElsLicense(0))) {
                count += l.getOptMeterCount().intValue();
            }
        }
        
        return count;
    }
	
	public int getSNACSeats(List<LicenseChain> licenses)
    {
        int count = 0;
        
        Iterator<LicenseChain> itr = licenses.iterator();
        while (itr.hasNext())
        {
            LicenseChain l=itr.next();
            Boolean suspended = l.getOptSuspended();
            if (suspended == null)
            {
                suspended = l.getDefSuspended();
            }
            
            // Counts like getSEPSeats but for chains that are not SEP, so the two totals together
            // cover every active chain.
            if (!suspended && isSNACLicense(l.getElsLicense(0))) {
                count += l.getOptMeterCount().intValue();
            }
        }
        
        return count;
    }
	
	static boolean isSEPLicense(ElsLicense elsLicense)
	{
		// A null license is not SEP, so isSNACLicense reports it as SNAC.
		if (elsLicense == null)
		{
			return false;
		}
				
		// treated as SEP when the client product type cannot be read
		try {
			return "SEP".equalsIgnoreCase(elsLicense.getOptClientProductTypeValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return true;
	}
	
	static boolean isSNACLicense(ElsLicense elsLicense)
	{
		return !isSEPLicense(elsLicense);
	}
	
	static boolean isEqual(String s1,String s2)
	{
		// Unlike String.equals, two values that StringUtilities.isEmpty treats as empty never
		// compare equal, so a missing field always fails a match.
		if(StringUtilities.isEmpty(s1)||StringUtilities.isEmpty(s2))
		{
			return false;
		}
		return s1.equals(s2);
	}
	

	static boolean isEqual(Integer s1,Integer s2)
	{
		if(s1==null||s2==null)
		{
			return false;
		}
		return s1.equals(s2);
	}
 
	public void createSerialNumberAssociation(List<LicenseChain> orderLicenses)
	{
		if(CollectionUtils.isNullOrEmpty(orderLicenses))
		{
			return ;
		} 
		
		int size=orderLicenses.size();
		// The last entry is the one that keeps the associations, so the list is expected in
		// end-date order as extractOrderLiceses returns it.
		LicenseChain longestLicense=orderLicenses.get(size-1);
		Set<String> associatedLicenseSet=new TreeSet<String>();
		ElsLicense longestEls=longestLicense.getElsLicense(0);
		String longestElsSN = longestEls.getOptSerialNumber();
		
		if(longestEls.getOptAssociatedLicenses()!=null)
		{
			StringTokenizer tokenizer=new StringTokenizer(longestEls.getOptAssociatedLicenses(),",");
			while(tokenizer.hasMoreTokens())
			{
				associatedLicenseSet.add(tokenizer.nextToken());
			}
		}
		// Every earlier entry hands its serial number and its comma-separated associations to the
		// last entry and has its own associations cleared. Example: A with "X" and B with none,
		// then last entry C with "A": the TreeSet gathers A, B and X, so C ends with "A,B,X".
		for(int i=0;i<size-1;i++)
		{
			LicenseChain	chain=orderLicenses.get(i);
			ElsLicense els=chain.getElsLicense(0);
			if(els.getOptAssociatedLicenses()!=null)
			{
				StringTokenizer tokenizer=new StringTokenizer(els.getOptAssociatedLicenses(),",");
				while(tokenizer.hasMoreTokens())
				{
					associatedLicenseSet.add(tokenizer.nextToken());
				}
			}
			associatedLicenseSet.add(els.getOptSerialNumber());
			els.setOptAssociatedLicenses(null);
		}
		
		Iterator<String> itr=associatedLicenseSet.iterator();
		StringBuffer associatedLicenseBuffer=new StringBuffer();
		while(itr.hasNext())
		{
			String associatedSN=itr.next();
			// The last entry's own serial number is skipped so it never lists itself.
			if(associatedSN.equals(longestElsSN))
			{
				continue;
			}
			if(associatedLicenseBuffer.length()>0)
			{
				associatedLicenseBuffer.append(",");
			}
			associatedLicenseBuffer.append(associatedSN);
		}
		longestEls.setOptAssociatedLicenses(associatedLicenseBuffer.toString());
	}
	
	
	private Comparator<LicenseChain> getLicenseChainComparator()
	{
		Comparator<LicenseChain> comp=new Comparator<LicenseChain>(){
		
			@Override
			public int compare(LicenseChain obj1, LicenseChain obj2)
			{
				// End dates compare as plain strings in lexicographic order; when either chain
				// lacks an end date they compare as equal, and the stable Collections.sort keeps
				// their input order.
				if(obj1!=null&&obj1.getElsLicense(0)!=null&&obj1.getElsLicense(0).getOptEndDateString()!=null &&obj2!=null&&obj2.getElsLicense(0)!=null&&obj2.getElsLicense(0).getOptEndDateString()!=null)
				{
					return obj1.getElsLicense(0).getOptEndDateString().compareTo(obj2.getElsLicense(0).getOptEndDateString());
				}
				return 0;
			}
		
		};
		return comp;
	}
	
	private List<LicenseChain> getSortedChain(List<LicenseChain> chains)
	{
		List<LicenseChain> sortedChain=new ArrayList<LicenseChain>();
		
		// Sorts a copy, leaving the caller's list untouched.
		sortedChain.addAll(chains);
		Collections.sort(sortedChain,this.getLicenseChainComparator());
		return sortedChain;
	}
	
	private Vector<LicenseChain> getSortedChain(Vector<LicenseChain> chains)
	{
		Vector<LicenseChain> sortedChain=new Vector<LicenseChain>();
		
		sortedChain.addAll(chains);
		Collections.sort(sortedChain,this.getLicenseChainComparator());
		return sortedChain;
	}
	
	private LicenseChain getMatchedLicenseChain(Vector<LicenseChain> chains,LicenseChain newLicense)
	{
		LicenseChain matchedChain=null;
		if(chains==null||newLicense==null||newLicense.getElsLicense(0)==null||newLicense.getElsLicense(0).getId()==null)
		{
			return matchedChain;
		}
		// The scan covers the whole list, so with duplicate ids the last match wins; null is
		// returned when none match.
		for(int i=0;i<chains.size();i++)
		{
			if(chains.get(i)!=null&&chains.get(i).getElsLicense(0)!=null&&newLicense.getElsLicense(0).getId().equals(chains.get(i).getElsLicense(0).getId()))
			{
				matchedChain=chains.get(i);
			}
		}
		return matchedChain;
	}
}
