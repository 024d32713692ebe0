package ext.core.mobile.notice.list;

import android.support.v4.app.Fragment;

/**
 * A group's notices. Part of the larger app: declared here with no body of its own.
 */
public class NoticeListFragment extends Fragment {
}
