/*
 * Both methods are empty, so calls have no effect and need no order.
 */
package app.study.mobile.chat;

/**
 * What the topic screens tell the chat module: how the next forward goes (0: as a card) and the
 * entry used. No chat screen here reads them, so nothing is kept.
 */
public class ChatHelper {

    /**
     * Accepts any mode and returns at once.
     */
    public static void setForwardMode(int mode) {
    }

    /**
     * Records the entry the chat was used from (6: a topic praise).
     */
    public static void record(int entry) {
    }
}
