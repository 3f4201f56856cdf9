/*
 * Stand-in backend endpoints (see StandInServer): filled in by the Community area.
 */
package standin;

public class CommunityEndpoints {
    static void register(StandInServer s) {
    }
}
