package app.webscreen;

public interface WebPageState {
    public void setTitle(String str);

    public void setLoadingState(int i);

    public void setScrollState(int i);

    public void setMenuState(int i);

    public void setTitleState(int i);

    public void setScrollEnabled(boolean z);

    public void setRefreshEnabled(boolean z);

    public void setMenuVisible(boolean z);

    public void setTitleVisible(boolean z);

    public boolean isLoading();

    public boolean isShowingMenu();

    public boolean isAdded();
}
