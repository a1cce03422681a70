package com.huawei.android.knowledge.widget.pulltorefreshlistview;

/**
 * Contract for the header and footer indicators of a pull-to-refresh list.
 */
public interface ILoadingLayout {

    public enum State {
        /** Initial state */
        NONE,
        /** When the footer State goto Initial */
        RESET,

        /** When the UI is in a state which ready to refresh */
        PULL_TO_REFRESH,

        /** When the UI is in a state which ready to refresh */
        RELEASE_TO_REFRESH,

        /** When the UI is currently refreshing */
        REFRESHING,
        /** When more data is being loaded */
        LOADING,

        /** When there is no more data */
        NO_MORE_DATA,

        /**
         * The last load failed. The footer shows the failure text without a progress bar.
         */
        FAIL
    }

    /**
     * Pagers compare this against NO_MORE_DATA and FAIL to decide whether to load.
     */
    public State getState();

    public void setState(State state);

    /**
     * Call when the user scrolls, to update the Layout
     * 
     * @param scrollProgress - A float representing how much the Layout should be showed within
     *            0.0f and 1.0f.
     */
    public void onPull(float scrollProgress);

    /**
     * Get the actual height of the content. This is used for when the Layout needs to know the
     * height of it's children
     * 
     * @return {@code int} - Height of content
     */
    public int getContentSize();
}
