/*
 * A stateless singleton opens GroupInfoActivity for a group, but only when that group has a
 * department id.
 */
package app.main.mobile.dept;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupInfoActivity;

/**
 * A department's group opens its department page: the group's detail.
 */
public class GroupDeptHandler {

    /**
     * Created eagerly; it keeps no state, so sharing one instance is enough.
     */
    private static final GroupDeptHandler INSTANCE = new GroupDeptHandler();

    public static GroupDeptHandler getInstance() {
        return INSTANCE;
    }

    public void handle(Activity activity, Group group) {
        // only a department's group (deptId above 0) has a department page
        if (group.getDeptId() <= 0) {
            return;
        }
        // The whole Group goes in as the "group" extra, so Group must be a type putExtra accepts,
        // such as Serializable or Parcelable.
        activity.startActivity(new Intent(activity, GroupInfoActivity.class).putExtra("group", group));
    }
}
