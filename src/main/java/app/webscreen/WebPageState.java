/*
 * Declares the page-state operations a web screen host exposes: setting the title and integer
 * loading, scroll, menu and title states, toggling scroll, refresh, menu and title, plus the
 * queries isLoading, isShowingMenu and isAdded.
 */
package app.webscreen;

public interface WebPageState {
    public void setTitle(String title);

    public void setLoadingState(int state);

    public void setScrollState(int state);

    public void setMenuState(int state);

    public void setTitleState(int state);

    public void setScrollEnabled(boolean enabled);

    public void setRefreshEnabled(boolean enabled);

    public void setMenuVisible(boolean visible);

    public void setTitleVisible(boolean visible);

    public boolean isLoading();

    public boolean isShowingMenu();

    public boolean isAdded();
}
