/*
 * One shared list of event-log entries, and no other members.
 */
package unnamed;

public final class EventLog {
    public static ObjectList entries = new ObjectList("vEventLog");
}
