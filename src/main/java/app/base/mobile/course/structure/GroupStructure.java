/*
 * Builds a GroupStructure only through getInstance, which makes a new object on every call; the
 * private constructor keeps no state.
 */
package app.base.mobile.course.structure;

import android.content.Context;

/**
 * The folder structure of a course's groups, from which a folder is picked.
 */
public class GroupStructure {


    private GroupStructure(Context context) {
    }

    public static GroupStructure getInstance(Context context) {
        return new GroupStructure(context);
    }
}
