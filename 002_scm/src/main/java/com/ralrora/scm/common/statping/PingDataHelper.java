package com.ralrora.scm.common.statping;

import java.util.TreeMap;

/**
 * PingDataHelper contains some helper data and methods for computing data.
 * PingDataHelper receives some exact data and computes the range it falls
 * into. <br>
 * The class is meant to be generic to handle admin, client, content, group,
 * time and other numeric figures that are collected, so that callers simply
 * call rangeOfAdmins, rangeOfTime, etc. All possible ranges are kept
 * organized in this class. <br>
 * <br>
 */
public class PingDataHelper {

    /**
     * Each table maps an exclusive upper bound to a bucket number; mapRange picks the smallest
     * bound strictly above the input. The tables are filled once in the static block below and not
     * changed afterwards.
     */
    private static TreeMap<Integer, Integer> adminRange = new TreeMap<Integer, Integer>();

    /**
     * Same bounds as adminRange up to 500, then steps of 100 to 1000 and steps of 1000 to 50000.
     * For example 1500 clients gives bucket 20, and 50000 or more gives 69.
     */
    private static TreeMap<Integer, Integer> clientRange = new TreeMap<Integer, Integer>();

    /**
     * Steps of 10 up to 100, then steps of 100 up to 3000. For example 250 groups gives bucket 12
     * (next bound 300), and 3000 or more gives 40.
     */
    private static TreeMap<Integer, Integer> clientGroupRange = new TreeMap<Integer, Integer>();

    /**
     * Inputs are minutes. For example 45 to 59 gives bucket 8, 600 to 899 gives 17, and 2880 or
     * more gives 21.
     */
    private static TreeMap<Integer, Integer> timeGroup = new TreeMap<Integer, Integer>();

    /**
     * For example 0 revisions gives 0, 5 gives 1, 55 gives 6, and 100 or more gives 11.
     */
    private static TreeMap<Integer, Integer> contentRevisionRange = new TreeMap<Integer, Integer>();

    /**
     * For example 150 gives 11, 4999 gives 23, and 5000 or more gives 24.
     */
    private static TreeMap<Integer, Integer> svaRange = new TreeMap<Integer, Integer>();

    /**
     * For example 9999 entries gives 1, 10000 gives 2, 10000000 to 49999999 gives 29, and 50000000
     * or more gives 30.
     */
    private static TreeMap<Integer, Integer> dbLogRange = new TreeMap<Integer, Integer>();

    /**
     * Uses the same bounds and bucket numbers as clientRange.
     */
    private static TreeMap<Integer, Integer> userInitiatedScanRange = new TreeMap<Integer, Integer>();
    
    // NOTE: this value will be returned if no data is found
    static final int NO_DATA_FOUND = -1;

    // all static constants
    static {
        // Bucket 0 holds every input below 1, NO_DATA_FOUND included, so a missing value and a
        // count of zero map alike. Bucket numbers are written out by hand and rise by one per
        // bound; adding a bound means renumbering every later entry. For admins: 1 to 9 gives 1,
        // 10 to 19 gives 2, 499 gives 14, 500 or more gives 15.
        adminRange.put(1, 0);
        adminRange.put(10, 1);
        adminRange.put(20, 2);
        adminRange.put(30, 3);
        adminRange.put(40, 4);
        adminRange.put(50, 5);
        adminRange.put(60, 6);
        adminRange.put(70, 7);
        adminRange.put(80, 8);
        adminRange.put(90, 9);
        adminRange.put(100, 10);
        adminRange.put(200, 11);
        adminRange.put(300, 12);
        adminRange.put(400, 13);
        adminRange.put(500, 14);
        adminRange.put(Integer.MAX_VALUE, 15);

        clientRange.put(1, 0);
        clientRange.put(10, 1);
        clientRange.put(20, 2);
        clientRange.put(30, 3);
        clientRange.put(40, 4);
        clientRange.put(50, 5);
        clientRange.put(60, 6);
        clientRange.put(70, 7);
        clientRange.put(80, 8);
        clientRange.put(90, 9);
        clientRange.put(100, 10);
        clientRange.put(200, 11);
        clientRange.put(300, 12);
        clientRange.put(400, 13);
        clientRange.put(500, 14);
        clientRange.put(600, 15);
        clientRange.put(700, 16);
        clientRange.put(800, 17);
        clientRange.put(900, 18);
        clientRange.put(1000, 19);
        clientRange.put(2000, 20);
        clientRange.put(3000, 21);
        clientRange.put(4000, 22);
        clientRange.put(5000, 23);
        clientRange.put(6000, 24);
        clientRange.put(7000, 25);
        clientRange.put(8000, 26);
        clientRange.put(9000, 27);
        clientRange.put(10000, 28);
        clientRange.put(11000, 29);
        clientRange.put(12000, 30);
        clientRange.put(13000, 31);
        clientRange.put(14000, 32);
        clientRange.put(15000, 33);
        clientRange.put(16000, 34);
        clientRange.put(17000, 35);
        clientRange.put(18000, 36);
        clientRange.put(19000, 37);
        clientRange.put(20000, 38);
        clientRange.put(21000, 39);
        clientRange.put(22000, 40);
        clientRange.put(23000, 41);
        clientRange.put(24000, 42);
        clientRange.put(25000, 43);
        clientRange.put(26000, 44);
        clientRange.put(27000, 45);
        clientRange.put(28000, 46);
        clientRange.put(29000, 47);
        clientRange.put(30000, 48);
        clientRange.put(31000, 49);
        clientRange.put(32000, 50);
        clientRange.put(33000, 51);
        clientRange.put(34000, 52);
        clientRange.put(35000, 53);
        clientRange.put(36000, 54);
        clientRange.put(37000, 55);
        clientRange.put(38000, 56);
        clientRange.put(39000, 57);
        clientRange.put(40000, 58);
        clientRange.put(41000, 59);
        clientRange.put(42000, 60);
        clientRange.put(43000, 61);
        clientRange.put(44000, 62);
        clientRange.put(45000, 63);
        clientRange.put(46000, 64);
        clientRange.put(47000, 65);
        clientRange.put(48000, 66);
        clientRange.put(49000, 67);
        clientRange.put(50000, 68);
        clientRange.put(Integer.MAX_VALUE, 69);

        clientGroupRange.put(1, 0);
        clientGroupRange.put(10, 1);
        clientGroupRange.put(20, 2);
        clientGroupRange.put(30, 3);
        clientGroupRange.put(40, 4);
        clientGroupRange.put(50, 5);
        clientGroupRange.put(60, 6);
        clientGroupRange.put(70, 7);
        clientGroupRange.put(80, 8);
        clientGroupRange.put(90, 9);
        clientGroupRange.put(100, 10);
        clientGroupRange.put(200, 11);
        clientGroupRange.put(300, 12);
        clientGroupRange.put(400, 13);
        clientGroupRange.put(500, 14);
        clientGroupRange.put(600, 15);
        clientGroupRange.put(700, 16);
        clientGroupRange.put(800, 17);
        clientGroupRange.put(900, 18);
        clientGroupRange.put(1000, 19);
        clientGroupRange.put(1100, 20);
        clientGroupRange.put(1200, 21);
        clientGroupRange.put(1300, 22);
        clientGroupRange.put(1400, 23);
        clientGroupRange.put(1500, 24);
        clientGroupRange.put(1600, 25);
        clientGroupRange.put(1700, 26);
        clientGroupRange.put(1800, 27);
        clientGroupRange.put(1900, 28);
        clientGroupRange.put(2000, 29);
        clientGroupRange.put(2100, 30);
        clientGroupRange.put(2200, 31);
        clientGroupRange.put(2300, 32);
        clientGroupRange.put(2400, 33);
        clientGroupRange.put(2500, 34);
        clientGroupRange.put(2600, 35);
        clientGroupRange.put(2700, 36);
        clientGroupRange.put(2800, 37);
        clientGroupRange.put(2900, 38);
        clientGroupRange.put(3000, 39);
        clientGroupRange.put(Integer.MAX_VALUE, 40);

        timeGroup.put(1, 0);
        timeGroup.put(2, 1);
        timeGroup.put(3, 2);
        timeGroup.put(5, 3);
        timeGroup.put(10, 4);
        timeGroup.put(15, 5);
        timeGroup.put(30, 6);
        timeGroup.put(45, 7);
        timeGroup.put(60, 8);
        timeGroup.put(90, 9);
        timeGroup.put(120, 10);
        timeGroup.put(150, 11);
        timeGroup.put(180, 12);
        timeGroup.put(240, 13);
        timeGroup.put(300, 14);
        timeGroup.put(420, 15);
        timeGroup.put(600, 16);
        timeGroup.put(900, 17); // 15 hrs
        timeGroup.put(1440, 18); // 24 hrs
        timeGroup.put(2160, 19); // 36 hrs
        timeGroup.put(2880, 20); // 48 hrs
        timeGroup.put(Integer.MAX_VALUE, 21); // best just use this one rather
                                              // than >= 48 hrs

        contentRevisionRange.put(1, 0);
        contentRevisionRange.put(10, 1);
        contentRevisionRange.put(20, 2);
        contentRevisionRange.put(30, 3);
        contentRevisionRange.put(40, 4);
        contentRevisionRange.put(50, 5);
        contentRevisionRange.put(60, 6);
        contentRevisionRange.put(70, 7);
        contentRevisionRange.put(80, 8);
        contentRevisionRange.put(90, 9);
        contentRevisionRange.put(100, 10);
        contentRevisionRange.put(Integer.MAX_VALUE, 11);

        svaRange.put(1, 0);
        svaRange.put(10, 1);
        svaRange.put(20, 2);
        svaRange.put(30, 3);
        svaRange.put(40, 4);
        svaRange.put(50, 5);
        svaRange.put(60, 6);
        svaRange.put(70, 7);
        svaRange.put(80, 8);
        svaRange.put(90, 9);
        svaRange.put(100, 10);
        svaRange.put(200, 11);
        svaRange.put(300, 12);
        svaRange.put(400, 13);
        svaRange.put(500, 14);
        svaRange.put(600, 15);
        svaRange.put(700, 16);
        svaRange.put(800, 17);
        svaRange.put(900, 18);
        svaRange.put(1000, 19);
        svaRange.put(2000, 20);
        svaRange.put(3000, 21);
        svaRange.put(4000, 22);
        svaRange.put(5000, 23);
        svaRange.put(Integer.MAX_VALUE, 24);

        dbLogRange.put(1, 0);
        dbLogRange.put(10000, 1); // 10k
        dbLogRange.put(20000, 2); // 20k
        dbLogRange.put(30000, 3); // 30k
        dbLogRange.put(40000, 4); // 40k
        dbLogRange.put(50000, 5); // 50k
        dbLogRange.put(60000, 6); // 60k
        dbLogRange.put(70000, 7); // 70k
        dbLogRange.put(80000, 8); // 80k
        dbLogRange.put(90000, 9); // 90k
        dbLogRange.put(100000, 10); // 100k
        dbLogRange.put(200000, 11); // 200k
        dbLogRange.put(300000, 12); // 300k
        dbLogRange.put(400000, 13); // 400k
        dbLogRange.put(500000, 14); // 500k
        dbLogRange.put(600000, 15); // 600k
        dbLogRange.put(700000, 16); // 700k
        dbLogRange.put(800000, 17); // 800k
        dbLogRange.put(900000, 18); // 900k
        dbLogRange.put(1000000, 19); // 1M
        dbLogRange.put(2000000, 20); // 2M
        dbLogRange.put(3000000, 21); // 3M
        dbLogRange.put(4000000, 22); // 4M
        dbLogRange.put(5000000, 23); // 5M
        dbLogRange.put(6000000, 24); // 6M
        dbLogRange.put(7000000, 25); // 7M
        dbLogRange.put(8000000, 26); // 8M
        dbLogRange.put(9000000, 27); // 9M
        dbLogRange.put(10000000, 28); // 10M
        dbLogRange.put(50000000, 29); // 50M
        dbLogRange.put(Integer.MAX_VALUE, 30); // anything larger than 50M

        userInitiatedScanRange.put(1, 0);
        userInitiatedScanRange.put(10, 1);
        userInitiatedScanRange.put(20, 2);
        userInitiatedScanRange.put(30, 3);
        userInitiatedScanRange.put(40, 4);
        userInitiatedScanRange.put(50, 5);
        userInitiatedScanRange.put(60, 6);
        userInitiatedScanRange.put(70, 7);
        userInitiatedScanRange.put(80, 8);
        userInitiatedScanRange.put(90, 9);
        userInitiatedScanRange.put(100, 10);
        userInitiatedScanRange.put(200, 11);
        userInitiatedScanRange.put(300, 12);
        userInitiatedScanRange.put(400, 13);
        userInitiatedScanRange.put(500, 14);
        userInitiatedScanRange.put(600, 15);
        userInitiatedScanRange.put(700, 16);
        userInitiatedScanRange.put(800, 17);
        userInitiatedScanRange.put(900, 18);
        userInitiatedScanRange.put(1000, 19);
        userInitiatedScanRange.put(2000, 20);
        userInitiatedScanRange.put(3000, 21);
        userInitiatedScanRange.put(4000, 22);
        userInitiatedScanRange.put(5000, 23);
        userInitiatedScanRange.put(6000, 24);
        userInitiatedScanRange.put(7000, 25);
        userInitiatedScanRange.put(8000, 26);
        userInitiatedScanRange.put(9000, 27);
        userInitiatedScanRange.put(10000, 28);
        userInitiatedScanRange.put(11000, 29);
        userInitiatedScanRange.put(12000, 30);
        userInitiatedScanRange.put(13000, 31);
        userInitiatedScanRange.put(14000, 32);
        userInitiatedScanRange.put(15000, 33);
        userInitiatedScanRange.put(16000, 34);
        userInitiatedScanRange.put(17000, 35);
        userInitiatedScanRange.put(18000, 36);
        userInitiatedScanRange.put(19000, 37);
        userInitiatedScanRange.put(20000, 38);
        userInitiatedScanRange.put(21000, 39);
        userInitiatedScanRange.put(22000, 40);
        userInitiatedScanRange.put(23000, 41);
        userInitiatedScanRange.put(24000, 42);
        userInitiatedScanRange.put(25000, 43);
        userInitiatedScanRange.put(26000, 44);
        userInitiatedScanRange.put(27000, 45);
        userInitiatedScanRange.put(28000, 46);
        userInitiatedScanRange.put(29000, 47);
        userInitiatedScanRange.put(30000, 48);
        userInitiatedScanRange.put(31000, 49);
        userInitiatedScanRange.put(32000, 50);
        userInitiatedScanRange.put(33000, 51);
        userInitiatedScanRange.put(34000, 52);
        userInitiatedScanRange.put(35000, 53);
        userInitiatedScanRange.put(36000, 54);
        userInitiatedScanRange.put(37000, 55);
        userInitiatedScanRange.put(38000, 56);
        userInitiatedScanRange.put(39000, 57);
        userInitiatedScanRange.put(40000, 58);
        userInitiatedScanRange.put(41000, 59);
        userInitiatedScanRange.put(42000, 60);
        userInitiatedScanRange.put(43000, 61);
        userInitiatedScanRange.put(44000, 62);
        userInitiatedScanRange.put(45000, 63);
        userInitiatedScanRange.put(46000, 64);
        userInitiatedScanRange.put(47000, 65);
        userInitiatedScanRange.put(48000, 66);
        userInitiatedScanRange.put(49000, 67);
        userInitiatedScanRange.put(50000, 68);
        userInitiatedScanRange.put(Integer.MAX_VALUE, 69);
    }

    /**
     * All we need are public static functions.
     */
    private PingDataHelper() {
    }

    /**
     * Gets the scale/range/group an admin number belongs to in pinging.
     * 
     * @param adminNumber
     *        totalAdmins number
     * @return the scale/range/group a number belongs to in pinging
     */
    static public int rangeOfAdmins(int adminNumber) {
        // For example 0 gives 0, 9 gives 1, 10 gives 2, 150 gives 11, 500 gives 15.
        return mapRange(adminRange, adminNumber);
    }

    /**
     * Gets the scale/range/group a number of client uuids belongs to in
     * pinging.
     * 
     * @param clientNumber
     *        total client uuids
     * @return the scale/range/group a number belongs to in pinging
     */
    static public int rangeOfClients(int clientNumber) {
        return mapRange(clientRange, clientNumber);
    }

    /**
     * Gets the scale/range/group a number of client group uuids belongs to in
     * pinging.
     * 
     * @param groupNumber
     *        total client group uuids
     * @return the scale/range/group a number belongs to in pinging
     */
    static public int rangeOfGroups(int groupNumber) {
        return mapRange(clientGroupRange, groupNumber);
    }

    /**
     * Gets the range of time to break in ping.
     * 
     * @param time
     *        time in minutes
     * @return the range time id
     */
    static public int rangeOfTime(int time) {
        return mapRange(timeGroup, time);
    }

    /**
     * Computes the range of number of content revisions.
     * 
     * @param numberOfRevision
     *        Number of content revision
     * @return number of content revision groups
     */
    static public int rangeOfContentRevision(int numberOfRevision) {
        return mapRange(contentRevisionRange, numberOfRevision);
    }

    /**
     * Retrieves the range for a number of SVA data sent to the server
     * 
     * @param numberOfSVA
     *        number of SVA sent
     * @return the range for a number of SVA sent
     */
    static public int rangeOfSVA(int numberOfSVA) {
        return mapRange(svaRange, numberOfSVA);
    }

    /**
     * Gets the scale/range/group a number of dbLog entries belongs to in
     * pinging.
     * 
     * @param numberOfDbLog
     *        total dbLog accumulated
     * @return the scale/range/group a number belongs to in pinging
     */
    static public int rangeOfDbLog(int numberOfDbLog) {
        return mapRange(dbLogRange, numberOfDbLog);
    }

    /**
     * Gets the scale/range/group a number of user initiated scans belongs to
     * in pinging.
     * 
     * @param numberOfScans
     *        total user initiated (UI) scans accumulated
     * @return the scale/range/group a number belongs to in pinging
     */
    static public int rangeOfUserInitiatedScan(int numberOfScans) {
        return mapRange(userInitiatedScanRange, numberOfScans);
    }

    /**
     * Returns corresponding boolean value of an integer <code>i</code>
     * 
     * @param i
     *        integer value
     * @return true if i > 0, false if i <=0
     */
    static public boolean toBoolean(int i) {
        // NO_DATA_FOUND (-1) gives false, the same as 0.
        return i > 0;
    }

    /**
     * Returns corresponding integer value of a <code>Boolean</code> object.
     * 
     * @param bool
     *        boolean object
     * @return corresponding integer value of a <code>Boolean</code> object.
     *             <code>NO_DATA_FOUND</code> is returned if the boolean object
     *             is null;
     *             0 is returned if the boolean object is 'false';
     *             1 is returned if the boolean object is 'true'
     */
    static public int toInt(Boolean bool) {
        // A null Boolean maps to -1, so it stays distinct from false (0).
        if (bool == null) {
            return NO_DATA_FOUND;
        }

        return (bool.booleanValue()) ? 1 : 0;
    }

    /**
     * Returns corresponding integer value of an <code>Integer</code> object.
     * 
     * @param i
     *        an Integer object
     * @return corresponding integer value of an <code>Integer</code> object;
     *             <code>NO_DATA_FOUND</code> is returned if the Integer object
     *             is null;
     */
    static public int toInt(Integer i) {
        // An Integer holding -1 gives the same result as null.
        return (i == null) ? NO_DATA_FOUND : i.intValue();
    }

    /**
     * Maps an integer <code>value</code> into a proper range from a
     * <code>map</code> whose first domain values are integers.
     * 
     * @param map
     *        A map <code>TreeMap</code> whose first domain values are integer,
     *        the map need to be ordered.
     *        Map values are ranges representing intervals of the integers
     *        contributing to the map.
     * @param value
     *        an integer
     * @return an integer value representing a range given an value
     */
    static private int mapRange(TreeMap<Integer, Integer> map, int value) {
        // higherKey is strict, so an input equal to a bound falls into the next bucket: 10 admins
        // gives 2, not 1.
        Integer key = map.higherKey(value);

        // Only an input at or above the greatest key reaches this. Every table ends at
        // Integer.MAX_VALUE, so only that exact value does, and it returns 0, the same as zero.
        if (key == null) {
            return 0;
        }

        // key was taken from the map, so get never returns null here.
        return map.get(key);
    }
}
