package application;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import unnamed.DataStore;

/**
 * TrainService.java
 * Represents a match record with its round, group and teams
 */

public final class TrainService {


    /**
     * Records come from DataStore record type 6, one every RECORD_SIZE bytes. Kick-off time is in
     * minutes; isLive multiplies it by 60000 to compare against milliseconds.
     */
    private int kickOffTime;
    private boolean fromLiveList = false;
    private boolean fromCalendar = false;

    /**
     * Both stay null until resolveRounds or resolveGroups runs. filterByRound needs round
     * set, because it calls equals on it.
     */
    private ListItem round;
    private ListItem group;
    private byte period;
    private byte status;
    private byte awayGoals;
    private short tournamentId;
    private byte homeExtra;
    private short matchId;
    private Server homeTeam;
    private Server awayTeam;
    /**
     * Raw ids read from the record. resolveRounds and resolveGroups turn them into the
     * round and group fields.
     */
    private byte roundId;
    private byte groupId;
    
    private byte scoreChange;

    private byte awayExtra;
    private byte homeGoals;


    /**
     * Record layout in bytes: 0 tournament id, 1 round id, 2-3 match ID, 4-7 kick-off
     * minutes, 8-9 home team code, 10-11 away team code, 12 home goals, 13 home extra, 14 away
     * goals, 15 away extra, 16 period and status, 17 group id.
     */
    private static int OFFSET_AWAY_TEAM = 10;

    private static int OFFSET_HOME_GOALS = 12;

    private static int OFFSET_HOME_EXTRA = 13;

    private static int OFFSET_AWAY_GOALS = 14;

    private static int OFFSET_AWAY_EXTRA = 15;

    private static int OFFSET_PERIOD_STATUS = 16;

    private static int OFFSET_GROUP = 17;

    /**
     * Creates a match from a serialized buffer
     *
     * @param buf      The buffer containing the serialized match data
     * @param offset   The offset in the buffer where the match starts
     * @param teams    Array of all teams (for resolving references)
     */
    private TrainService(byte[] buf, int offset, Server[] teams, boolean fromLiveList) {
        byte periodStatus;

        // Read unsigned, so 0..255 fits in the short without going negative.
        this.tournamentId = (short) DataStore.toUnsigned(buf[offset]);
        roundId = DataStore.readByte(buf, offset + 1);
        this.matchId = DataStore.readShort(buf, offset + 2);
        // A zero or negative ID rejects the record. The exception is not caught here, so it aborts
        // the whole loadForTournament or loadBetween call.
        if (this.matchId <= 0) {
            throw new IllegalArgumentException();
        }
        // Minutes value. loadBetween filters on the same offset 4 before building an object.
        this.kickOffTime = DataStore.readInt(buf, offset + 4);

        this.homeTeam = GameConfig.findByCode(teams, DataStore.readShort(buf, offset + 8));
        this.awayTeam = GameConfig.findByCode(teams, DataStore.readShort(buf, offset + OFFSET_AWAY_TEAM));

        this.homeGoals = DataStore.readByte(buf, offset + OFFSET_HOME_GOALS);
        // Each of the four goal fields must be 0..99 inclusive, or the record is rejected.
        if (this.homeGoals < 0 || this.homeGoals > 99) {
            throw new IllegalArgumentException();
        }
        this.homeExtra = DataStore.readByte(buf, offset + OFFSET_HOME_EXTRA);
        if (this.homeExtra < 0 || this.homeExtra > 99) {
            throw new IllegalArgumentException();
        }
        this.awayGoals = DataStore.readByte(buf, offset + OFFSET_AWAY_GOALS);
        if (this.awayGoals < 0 || this.awayGoals > 99) {
            throw new IllegalArgumentException();
        }
        this.awayExtra = DataStore.readByte(buf, offset + OFFSET_AWAY_EXTRA);
        if (this.awayExtra < 0 || this.awayExtra > 99) {
            throw new IllegalArgumentException();
        }
        periodStatus = DataStore.readByte(buf, offset + OFFSET_PERIOD_STATUS);
        this.groupId = DataStore.readByte(buf, offset + OFFSET_GROUP);

        // High nibble holds the period, low nibble the status
        this.period = (byte) ((periodStatus >> 4) & 15);

        periodStatus &= 15;
        this.status = periodStatus;

        // After masking, status is 0..15. Only 0..6 are accepted.
        if (this.status != 0 && this.status != 1 && this.status != 2 && this.status != 3 && this.status != 4 && this.status != 5 && this.status != 6) {
            throw new IllegalArgumentException();
        }

        // The score change starts cleared
        this.scoreChange = (byte) 0;
    }

    /**
     * Returns the round
     *
     * @return The round
     */
    public final ListItem getRound() {
        return round;
    }

    /**
     * Returns the group
     *
     * @return The group
     */
    public final ListItem getGroup() {
        return group;
    }

    /**
     * Returns the match ID
     *
     * @return The match ID
     */
    public final short getMatchId() {
        return matchId;
    }

    /**
     * Returns the kick-off time in minutes
     *
     * @return The kick-off time in minutes
     */
    public final int getKickOffTime() {
        return kickOffTime;
    }

    /**
     * Returns the home team
     *
     * @return The home team
     */
    public final Server getHomeTeam() {
        return homeTeam;
    }

    /**
     * Returns the away team
     *
     * @return The away team
     */
    public final Server getAwayTeam() {
        return awayTeam;
    }

    /**
     * Returns the home goals
     *
     * @return The home goals
     */
    public final byte getHomeGoals() {
        return homeGoals;
    }

    /**
     * Returns the home extra
     *
     * @return The home extra
     */
    public final byte getHomeExtra() {
        return homeExtra;
    }

    /**
     * Returns the away goals
     *
     * @return The away goals
     */
    public final byte getAwayGoals() {
        return awayGoals;
    }

    /**
     * Returns the away extra
     *
     * @return The away extra
     */
    public final byte getAwayExtra() {
        return awayExtra;
    }

    /**
     * Returns the status
     *
     * @return The status
     */
    public final byte getStatus() {
        return status;
    }

    /**
     * Returns the tournament id
     *
     * @return The tournament id
     */
    public final short getTournamentId() {
        return tournamentId;
    }

    /**
     * Returns the period
     *
     * @return The period
     */
    public final short getPeriod() {
        return (short) this.period;
    }

    /**
     * Returns the score change
     *
     * @return The score change
     */
    public final byte getScoreChange() {
        return scoreChange;
    }

    /**
     * Sets the score change
     *
     * @param value The byte to set
     */
    public final void setScoreChange(byte value) {
        this.scoreChange = value;
    }

    /**
     * Checks if the match is within a time window
     *
     * @param now The current time in milliseconds
     * @return true if the match is within the time window
     */
    public final boolean isLive(long now) {
        // Widened to long before multiplying so large minute values do not overflow int.
        long t = (long) this.kickOffTime * 60000L;

        // The window runs from 5 minutes before kick-off (300000 ms) to 210 minutes after
        // (12600000 ms). For example, kick-off 1000 gives 59,700,000..72,600,000 ms. Statuses 5 and
        // 6 are never in the window.
        return (this.status == 5 || this.status == 6) ? false : now >= t - 300000L && now <= t + 12600000L;
    }

    /**
     * Checks if two matches are equal (based on match ID)
     *
     * @param other The other match to compare with
     * @return true if the matches are equal
     */
    public final boolean equals(Object other) {
        // Identity is the match ID alone, so records with equal IDs compare equal even if other
        // fields differ. This matches hashCode.
        return other instanceof TrainService && ((TrainService) other).matchId == this.matchId;
    }

    /**
     * Returns the hash code of the match
     *
     * @return The hash code
     */
    public final int hashCode() {
        return matchId;
    }

    /**
     * Loads all matches of a specific tournament
     *
     * @param tournamentId The tournament ID to load matches for
     * @param teams        Array of all teams (for resolving references)
     * @return Array of TrainService objects
     */
    public static TrainService[] loadForTournament(short tournamentId, Server[] teams, boolean fromLiveList) {
        byte[] buf = DataStore.loadRecord((byte) 6, tournamentId);
        // A null buffer gives an empty array. Integer division drops any trailing bytes shorter
        // than one record.
        TrainService[] matches = new TrainService[buf == null ? 0 : buf.length / RECORD_SIZE];

        for (int i = 0; i < matches.length; i++) {
            matches[i] = new TrainService(buf, i * RECORD_SIZE, teams, fromLiveList);
            matches[i].fromLiveList = fromLiveList;
        }

        return matches;
    }

    /**
     * Loads all matches on one or more dates
     *
     * @param teams        Array of all teams (for resolving references)
     * @param startDate    Start date in epoch milliseconds of the range
     * @param endDate      End date in epoch milliseconds of the range
     * @return Array of TrainService objects
     */
    public static TrainService[] loadBetween(Server[] teams, long startDate, long endDate) {
        byte[] buf;
        Vector list = new Vector();
        short[] tournamentIds = DataStore.listIds((byte) 6);

        // Extends the end to the last minute of that day: 86400000 - 60000 ms adds 1439 minutes.
        // Both bounds are then in minutes, like kick-off times.
        endDate = endDate + 86400000L - 60000L;
        startDate /= 60000L;
        endDate /= 60000L;

        for (int i = 0; i < tournamentIds.length; i++) {
            // Tournament ID 0 is skipped.
            if (tournamentIds[i] == 0) {
                continue;
            }

            buf = DataStore.loadRecord((byte) 6, tournamentIds[i]);

            // Check each match in this tournament
            for (int j = 0; j < buf.length / RECORD_SIZE; j++) {
                // The time is read straight from the buffer, so records outside the range are
                // never parsed or validated.
                long time = DataStore.readInt(buf, j * RECORD_SIZE + 4);

                // Both bounds are inclusive, so a match at the start minute or in the last minute
                // of the end day is kept.
                if (startDate > time || endDate < time) {
                    continue;
                }

                // Create match from buffer
                list.addElement(new TrainService(buf, j * RECORD_SIZE, teams, false));
                ((TrainService) list.lastElement()).fromLiveList = false;
                ((TrainService) list.lastElement()).fromCalendar = true;
            }
        }

        TrainService[] result = new TrainService[list.size()];

        list.copyInto(result);

        return result;
    }

    /**
     * Filter matches by round
     *
     * @param matches  The array of matches to filter
     * @param round    The round to filter by
     * @return Filtered array of TrainService objects
     */
    public static TrainService[] filterByRound(TrainService[] matches, ListItem round) {
        Vector filtered = new Vector();

        for (int i = 0; i < matches.length; i++) {
            // Result keeps input order. All filters here return a new array and leave the input
            // untouched.
            if (matches[i].round.equals(round)) {
                filtered.addElement(matches[i]);
            }
        }

        TrainService[] result = new TrainService[filtered.size()];
        filtered.copyInto(result);

        return result;
    }

    /**
     * Filter matches by group
     *
     * @param matches     The array of matches to filter
     * @param group       The group to filter by
     * @return Filtered array of TrainService objects
     */
    public static TrainService[] filterByGroup(TrainService[] matches, ListItem group) {
        Vector filtered = new Vector();

        for (int i = 0; i < matches.length; i++) {
            // Matches with no resolved group never match.
            if (matches[i].group != null && matches[i].group.equals(group)) {
                filtered.addElement(matches[i]);
            }
        }

        TrainService[] result = new TrainService[filtered.size()];
        filtered.copyInto(result);

        return result;
    }

    /**
     * Filter matches by team (either home or away)
     *
     * @param matches  The array of matches to filter.
     * @param team     The team to filter by.
     * @return Filtered array of TrainService objects
     */
    public static TrainService[] filterByTeam(TrainService[] matches, Server team) {
        Vector filtered = new Vector();

        for (int i = 0; i < matches.length; i++) {
            // team must be non-null. A match is kept if the team plays home or away.
            if (team.equals(matches[i].homeTeam) || team.equals(matches[i].awayTeam)) {
                filtered.addElement(matches[i]);
            }
        }

        TrainService[] result = new TrainService[filtered.size()];
        filtered.copyInto(result);

        return result;
    }

    /**
     * Filter matches by date
     *
     * @param matches     The array of matches to filter
     * @param date        The date to filter by
     * @return Filtered array of TrainService objects
     */
    public static TrainService[] filterByDate(TrainService[] matches, Date date) {
        Vector filtered = new Vector();

        // The query date goes through the same minute-based conversion as kick-off times, so both
        // sides use the same calendar rules.
        Calendar cal = DataStore.toCalendar(date.getTime() / 60000L);
        int queryDay = cal.get(Calendar.DAY_OF_MONTH);
        int queryMonth = cal.get(Calendar.MONTH);
        int queryYear = cal.get(Calendar.YEAR);

        for (int i = 0; i < matches.length; i++) {
            long minutes = matches[i].kickOffTime;
            cal = DataStore.toCalendar(minutes);
            int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);

            // Only the calendar day counts; the time of day is ignored.
            boolean isSame = dayOfMonth == queryDay && month == queryMonth && year == queryYear;

            if (isSame) {
                filtered.addElement(matches[i]);
            }
        }

        TrainService[] result = new TrainService[filtered.size()];
        filtered.copyInto(result);

        return result;
    }

    /**
     * Resolve rounds for matches
     *
     * @param matches  The array of matches
     * @param rounds   The array of rounds
     */
    public static void resolveRounds(TrainService[] matches, ListItem[] rounds) {
        for (int i = 0; i < matches.length; i++) {
            // Overwrites any earlier value. Run after loading and before filterByRound.
            matches[i].round = GameConfig.findByIdSorted(rounds, matches[i].roundId);
        }
    }

    /**
     * Resolve groups for matches
     *
     * @param matches      The array of matches
     * @param groups       The array of groups
     */
    public static void resolveGroups(TrainService[] matches, ListItem[] groups) {
        for (int i = 0; i < matches.length; i++) {
            // Overwrites any earlier value. Run after loading and before filterByGroup.
            matches[i].group = GameConfig.findByKey(groups, matches[i].groupId);
        }
    }

    public final boolean isFromLiveList() {
        return fromLiveList;
    }

    public final boolean isFromCalendar() {
        return fromCalendar;
    }

    // Number of bytes in a match record
    public static int RECORD_SIZE = 18;
}
