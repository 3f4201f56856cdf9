/*
 * Stand-in backend endpoints (see StandInServer): filled in by the Chat area.
 */
package standin;

public class ChatEndpoints {
    static void register(StandInServer s) {
    }
}
