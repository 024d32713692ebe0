/*
 * Decides whether the signed-in user owns a group by comparing the group's owner with the
 * account's puid; an IM-service group is first mapped to the app's GroupInfo by its id.
 */
package ext.app.main.chat.group;

import android.text.TextUtils;
import com.elnoren.study.account.Account;
import com.elnoren.study.account.AccountManager;
import com.hyphenate.chat.EMGroup;
import ext.app.main.chat.model.GroupInfo;

/**
 * Tests on chat groups.
 */
public class GroupHelper {
    /**
     * Whether the signed-in user owns the group.
     */
    public static boolean matchesGroup(GroupInfo group) {
        Account account = AccountManager.getInstance().getAccount();
        // No account means no match; TextUtils.equals treats two nulls as equal, so a null owner
        // matches a null puid.
        return account != null && TextUtils.equals(group.owner, account.getPuid());
    }

    /**
     * Whether the IM service's group is one the app knows and the user owns.
     */
    public static boolean matchesEmGroup(EMGroup group) {
        // Reads GroupManager's map, which holds only groups the app has stored, so an unknown id
        // gives false.
        GroupInfo info = GroupManager.findGroup(group.getGroupId());
        return info != null && matchesGroup(info);
    }
}
