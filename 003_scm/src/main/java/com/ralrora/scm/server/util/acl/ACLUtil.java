package com.ralrora.scm.server.util.acl;

import com.ralrora.scm.util.StringUtilities;
import com.sun.jna.platform.win32.Advapi32Util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.AclEntry;
import java.nio.file.attribute.AclEntryFlag;
import java.nio.file.attribute.AclEntryPermission;
import java.nio.file.attribute.AclEntryType;
import java.nio.file.attribute.AclFileAttributeView;
import java.nio.file.attribute.UserPrincipal;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Sets Windows access control entries on files and folders, given as account SIDs and rights
 * names ("full", "modify", "read_ex", "read", "write", "list_dir", "traverse", "read_attr",
 * "read_ea", "read_dacl", comma separated). The entries are written through the JDK's ACL file
 * attribute view; SIDs are turned into account names through the Windows account lookup.
 */
public class ACLUtil
{
	/**
	 * Keys are lower case; toPermissions trims and lower-cases each name before looking it up.
	 */
	private static final Map<String, Set<AclEntryPermission>> RIGHTS = new HashMap<String, Set<AclEntryPermission>>();
	static
	{
		Set<AclEntryPermission> read = EnumSet.of(AclEntryPermission.READ_DATA, AclEntryPermission.READ_ATTRIBUTES,
				AclEntryPermission.READ_NAMED_ATTRS, AclEntryPermission.READ_ACL, AclEntryPermission.SYNCHRONIZE);
		Set<AclEntryPermission> write = EnumSet.of(AclEntryPermission.WRITE_DATA, AclEntryPermission.APPEND_DATA,
				AclEntryPermission.WRITE_ATTRIBUTES, AclEntryPermission.WRITE_NAMED_ATTRS, AclEntryPermission.SYNCHRONIZE);
		// Built in order: read_ex is read plus EXECUTE, and modify is read_ex plus write plus
		// DELETE. "full" is every permission, including WRITE_ACL and WRITE_OWNER, which modify
		// lacks.
		Set<AclEntryPermission> readEx = EnumSet.copyOf(read);
		readEx.add(AclEntryPermission.EXECUTE);
		Set<AclEntryPermission> modify = EnumSet.copyOf(readEx);
		modify.addAll(write);
		modify.add(AclEntryPermission.DELETE);
		RIGHTS.put("full", EnumSet.allOf(AclEntryPermission.class));
		RIGHTS.put("modify", modify);
		RIGHTS.put("read_ex", readEx);
		RIGHTS.put("read", read);
		RIGHTS.put("write", write);
		// LIST_DIRECTORY is an alias of READ_DATA, so "list_dir" grants READ_DATA.
		RIGHTS.put("list_dir", EnumSet.of(AclEntryPermission.LIST_DIRECTORY));
		RIGHTS.put("traverse", EnumSet.of(AclEntryPermission.EXECUTE));
		RIGHTS.put("read_attr", EnumSet.of(AclEntryPermission.READ_ATTRIBUTES));
		RIGHTS.put("read_ea", EnumSet.of(AclEntryPermission.READ_NAMED_ATTRS));
		RIGHTS.put("read_dacl", EnumSet.of(AclEntryPermission.READ_ACL));
	}

	/**
	 * Adds (allow) or denies the rights of each SID of sidPermissions on the object. SIDs that are
	 * empty are skipped.
	 *
	 * @param objectType "file" for files and folders; other types ("reg") are not supported here
	 * @param keepExisting false replaces the whole list of the object by the new entries
	 * @param inheritAction an InheritAction flag; DONT_CHANGE leaves the inheritance from the
	 *            parent as it is
	 * @param applyToChildren also adds the entries to every file and folder below a folder
	 * @param propagateAction a PropagateAction flag: whether files (1) and subfolders (2) of a
	 *            folder inherit the entries
	 */
	public static void setACL(String objectName, String objectType, Map<String, String> sidPermissions, boolean allow, boolean keepExisting,
			int inheritAction, boolean applyToChildren, int propagateAction) throws FileNotFoundException, ACLException
	{
		// Only files and folders are handled. Any other type, such as a registry key, throws
		// instead of being skipped.
		if (!"file".equals(objectType))
		{
			throw new ACLException("Setting the ACL of a " + objectType + " object is not supported: " + objectName);
		}
		Path path = Paths.get(objectName);
		if (!Files.exists(path))
		{
			throw new FileNotFoundException(objectName);
		}
		// NOFOLLOW_LINKS: the ACL of a symbolic link itself is read and written, not that of its
		// target.
		AclFileAttributeView view = Files.getFileAttributeView(path, AclFileAttributeView.class, LinkOption.NOFOLLOW_LINKS);
		if (view == null)
		{
			throw new ACLException("The file system of " + objectName + " has no access control lists.");
		}

		Set<AclEntryFlag> flags = EnumSet.noneOf(AclEntryFlag.class);
		// Bit 1 adds FILE_INHERIT and bit 2 adds DIRECTORY_INHERIT, so 3 gives both. Zero or any
		// negative value adds neither.
		if (propagateAction > 0 && (propagateAction & 1) != 0)
		{
			flags.add(AclEntryFlag.FILE_INHERIT);
		}
		if (propagateAction > 0 && (propagateAction & 2) != 0)
		{
			flags.add(AclEntryFlag.DIRECTORY_INHERIT);
		}

		List<AclEntry> newEntries = new ArrayList<AclEntry>();
		try
		{
			for (Map.Entry<String, String> sidPermission : sidPermissions.entrySet())
			{
				// Null or empty SIDs are skipped. An unknown non-empty SID fails the whole call
				// before any entry is written.
				if (StringUtilities.isEmpty(sidPermission.getKey()))
				{
					continue;
				}
				String accountName = getAccountNameBySID(sidPermission.getKey());
				if (accountName == null)
				{
					throw new ACLException("Unknown SID: " + sidPermission.getKey());
				}
				UserPrincipal principal = path.getFileSystem().getUserPrincipalLookupService().lookupPrincipalByName(accountName);
				// All entries share the same allow/deny type and inherit flags; only the principal
				// and the rights differ.
				newEntries.add(AclEntry.newBuilder().setType(allow ? AclEntryType.ALLOW : AclEntryType.DENY).setPrincipal(principal)
						.setPermissions(toPermissions(sidPermission.getValue())).setFlags(flags).build());
			}

			// The object is written before its children. A failure on a child leaves the object
			// and the earlier children already changed.
			addEntries(view, newEntries, keepExisting);
			if (applyToChildren && Files.isDirectory(path))
			{
				// Files.walk does not follow links by default. Try-with-resources closes the
				// stream, which releases the directory handles.
				try (Stream<Path> children = Files.walk(path))
				{
					for (Path child : (Iterable<Path>) children.filter(p -> !p.equals(path))::iterator)
					{
						// keepExisting applies to each child too, so false replaces every child's
						// list.
						addEntries(Files.getFileAttributeView(child, AclFileAttributeView.class, LinkOption.NOFOLLOW_LINKS), newEntries, keepExisting);
					}
				}
			}
		}
		catch (IOException e)
		{
			// IOExceptions from the lookup, the read and the write all become an ACLException
			// naming the object.
			throw new ACLException("Failed to set the ACL of " + objectName, e);
		}
	}

	/**
	 * Gives one SID the rights on a file or folder, for itself only.
	 *
	 * @param keepExisting false replaces the whole list by this one entry
	 */
	public static void setACLs(String objectName, String sid, String permissions, boolean keepExisting) throws FileNotFoundException, ACLException
	{
		Map<String, String> sidPermissions = new HashMap<String, String>();
		sidPermissions.put(sid, permissions);
		// An allow entry with no inherit flags and no children, so the rights apply to this object
		// only.
		setACL(objectName, "file", sidPermissions, true, keepExisting, 0, false, 0);
	}

	/**
	 * Returns "DOMAIN\\name" of a SID, or null when this machine does not know it (or is no
	 * Windows machine).
	 */
	public static String getAccountNameBySID(String sid)
	{
		try
		{
			// Any lookup failure, including Windows libraries that cannot be loaded
			// (LinkageError), is read as an unknown SID.
			return Advapi32Util.getAccountBySid(sid).fqn;
		}
		catch (RuntimeException | LinkageError e)
		{
			return null;
		}
	}

	/**
	 * Returns the SID of an account name, or null when the name is empty or this machine does not
	 * know it (or is no Windows machine).
	 */
	public static String getSIDByAccountName(String accountName)
	{
		if (StringUtilities.isEmpty(accountName))
		{
			return null;
		}
		try
		{
			return Advapi32Util.getAccountByName(accountName).sidString;
		}
		catch (RuntimeException | LinkageError e)
		{
			return null;
		}
	}

	private static Set<AclEntryPermission> toPermissions(String permissions) throws ACLException
	{
		Set<AclEntryPermission> result = EnumSet.noneOf(AclEntryPermission.class);
		// "read, write" gives the union of both sets. An unknown name fails the whole call, and so
		// does "", since "" is no rights name.
		for (String name : permissions.split(","))
		{
			Set<AclEntryPermission> rights = RIGHTS.get(name.trim().toLowerCase());
			if (rights == null)
			{
				throw new ACLException("Unknown rights name: " + name);
			}
			result.addAll(rights);
		}
		return result;
	}

	/**
	 * Deny entries stay first, as Windows expects; the new entries follow them.
	 */
	private static void addEntries(AclFileAttributeView view, List<AclEntry> newEntries, boolean keepExisting) throws IOException
	{
		// With keepExisting false the list starts empty, so index stays 0 and the new entries
		// become the whole list.
		List<AclEntry> acl = keepExisting ? new ArrayList<AclEntry>(view.getAcl()) : new ArrayList<AclEntry>();
		int index = 0;
		// Only the leading run of deny entries is skipped. For [deny, deny, allow] the new entries
		// go in at index 2, ahead of every existing allow entry.
		while (index < acl.size() && acl.get(index).type() == AclEntryType.DENY)
		{
			index++;
		}
		acl.addAll(index, newEntries);
		// setAcl writes the whole list at once.
		view.setAcl(acl);
	}
}
