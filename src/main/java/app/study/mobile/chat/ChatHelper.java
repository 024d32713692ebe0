package app.study.mobile.chat;

/**
 * The chat module's state: how the next forward goes (0: as a card) and the last entry used.
 */
public class ChatHelper {

    private static int forwardMode;
    private static int lastEntry;

    public static void setForwardMode(int mode) {
        forwardMode = mode;
    }

    /**
     * Records the entry the chat was used from (6: a topic praise).
     */
    public static void record(int entry) {
        lastEntry = entry;
    }
}
