/*
 * Declares the callbacks JoinGroupHelper calls, in order, while an application is sent: request
 * start, raw result, then sent or failed, then complete.
 */
package ext.core.mobile.group.view;

import com.elnoren.mobile.group.Group;
import com.fanzhou.to.TData;

/**
 * Applying to join a group that checks its new members.
 */
public class GroupApplyHelper {

    public interface ApplyCallback {

        void onRequestStart();

        void onApplyResult(TData<String> data);

        void onApplySent(Group group, String message);

        void onApplyFailed(String error);

        void onApplyComplete();
    }
}
