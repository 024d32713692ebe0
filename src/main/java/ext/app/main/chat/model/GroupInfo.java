/*
 * Holds the owner puid that GroupHelper compares with the signed-in account.
 */
package ext.app.main.chat.model;

/**
 * A chat group the app knows.
 */
public class GroupInfo {
    public String owner;
}
