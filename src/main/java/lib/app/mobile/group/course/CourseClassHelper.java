/*
 * Joins a class item's rule and a folder-id type into one parameter string, or gives an empty
 * string when there is no item.
 */
package lib.app.mobile.group.course;

import com.elnoren.mobile.group.bean.CourseGroupClassItem;

/**
 * The class parameter of a course group's requests: the class item's rule and the folder id type
 * (1: ids, otherwise uuids); "" for a group with no class.
 */
public class CourseClassHelper {

    public static String buildClassParam(CourseGroupClassItem item, int fidType) {
        // If getRule gives abc and fidType is 1, the result is abc_1.
        return item == null ? "" : item.getRule() + "_" + fidType;
    }
}
