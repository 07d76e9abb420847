package com.ralrora.scm.common.acl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A permission on an object named by a path ("siteId/sepmserver/serverId", or a chain of client
 * group ids). A permission on a path covers every path below it. The action is the access right
 * asked for or granted; its code is the privilege value kept in the schema (0 full access,
 * 1 no access, 2 read only).
 */
public abstract class BasicPermission implements Permission, Serializable
{
    private static final long serialVersionUID = 1L;

    static final String PATH_SEPARATOR = "/";

    public enum AccessAction
    {
        FULL_ACCESS(0),
        NO_ACCESS(1),
        READ_ONLY(2);

        private final int value;

        AccessAction(int value)
        {
            this.value = value;
        }

        public int getValue()
        {
            return value;
        }

        /**
         * Maps a stored privilege code back to its action; any code but 0, 1 or 2 throws instead
         * of defaulting.
         */
        public static AccessAction valueOf(int value)
        {
            for (AccessAction action : values())
            {
                if (action.value == value)
                    return action;
            }
            throw new IllegalArgumentException("Unknown access action: " + value);
        }

        /** Full access covers read only; every action covers itself. */
        boolean covers(AccessAction asked)
        {
            // No other pair covers: READ_ONLY never covers FULL_ACCESS, and NO_ACCESS covers
            // nothing but itself.
            return this == asked || (this == FULL_ACCESS && asked == READ_ONLY);
        }
    }

    private String pathName;
    private AccessAction action;

    protected void init(String pathName, AccessAction action)
    {
        this.pathName = pathName;
        this.action = action;
    }

    /**
     * Joins the ids with "/": ("1", "3", "7") gives "1/3/7". A leading empty id adds no separator,
     * so ("", "7") gives "7".
     */
    public static String buildPathName(String... ids)
    {
        StringBuilder sb = new StringBuilder();
        for (String id : ids)
        {
            if (sb.length() > 0)
                sb.append(PATH_SEPARATOR);
            sb.append(id);
        }
        return sb.toString();
    }

    public String getPathName()
    {
        return pathName;
    }

    public AccessAction getAction()
    {
        return action;
    }

    /** True for a permission that asks for, or records, no access. */
    public boolean isDeniedPermission()
    {
        return action == AccessAction.NO_ACCESS;
    }

    /** True when this permission's path is the other's path or one above it. */
    boolean coversPath(BasicPermission other)
    {
        String path = other.getPathName();
        // The separator keeps "1/2" from covering "1/22" while it covers "1/2/3".
        return path.equals(pathName) || path.startsWith(pathName + PATH_SEPARATOR);
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "[" + pathName + ", " + action + "]";
    }

    /**
     * The allowed and denied permissions of one admin. The entry on the nearest path at or above
     * the asked path decides; on the same path a denied entry wins over an allowed one.
     */
    public static class PermissionsPair implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private final List<BasicPermission> allowed = new ArrayList<BasicPermission>();
        private final List<BasicPermission> denied = new ArrayList<BasicPermission>();

        public void addAllowedPermission(BasicPermission permission)
        {
            allowed.add(permission);
        }

        public void addDeniedPermission(BasicPermission permission)
        {
            denied.add(permission);
        }

        /**
         * For a NO_ACCESS target, true when the deciding entry denies the path. For the other
         * actions, true when the deciding entry is allowed and its action covers the asked one.
         */
        public boolean checkPermission(BasicPermission target)
        {
            BasicPermission best = null;
            boolean bestDenied = false;
            // A denied entry's own action is not looked at. Of denied entries on the same path,
            // the first one found stays.
            for (BasicPermission p : denied)
            {
                if (p.coversPath(target) && (best == null || p.getPathName().length() > best.getPathName().length()))
                {
                    best = p;
                    bestDenied = true;
                }
            }
            // An allowed entry wins on a longer path. On the same path it replaces an earlier
            // allowed entry only if its action covers the asked one, and it never replaces a
            // denied entry. E.g. denied "1/2" with allowed READ_ONLY "1/2/3" grants READ_ONLY on
            // "1/2/3/4".
            for (BasicPermission p : allowed)
            {
                if (p.coversPath(target)
                        && (best == null || p.getPathName().length() > best.getPathName().length()
                            || (!bestDenied && p.getPathName().length() == best.getPathName().length()
                                && p.getAction().covers(target.getAction()))))
                {
                    best = p;
                    bestDenied = false;
                }
            }
            // A NO_ACCESS target asks whether the path is denied, so the result is true only when
            // a denied entry decides.
            if (target.isDeniedPermission())
                return best != null && bestDenied;
            // With no entry at or above the path, access is refused.
            return best != null && !bestDenied && best.getAction().covers(target.getAction());
        }
    }
}
