/*
 * One shared instance keeps two separate lists, one for folder-move and one for topic-move
 * listeners; the overloaded register and unregister pick the list by the listener's type.
 */
package base.app.mobile.group.folder;

import app.base.mobile.group.folder.FolderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens told when a folder or a topic moves between folders.
 */
public class FolderNotifier {

    private static final FolderNotifier INSTANCE = new FolderNotifier();

    private final List<FolderManager.OnFolderMoveListener> folderListeners = new ArrayList<>();
    private final List<FolderManager.OnTopicMoveListener> topicListeners = new ArrayList<>();

    public static FolderNotifier getInstance() {
        return INSTANCE;
    }

    public void register(FolderManager.OnFolderMoveListener listener) {
        // There is no duplicate check here, so a listener registered twice sits in the list twice.
        folderListeners.add(listener);
    }

    public void unregister(FolderManager.OnFolderMoveListener listener) {
        folderListeners.remove(listener);
    }

    public void register(FolderManager.OnTopicMoveListener listener) {
        topicListeners.add(listener);
    }

    public void unregister(FolderManager.OnTopicMoveListener listener) {
        topicListeners.remove(listener);
    }
}
