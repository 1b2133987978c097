package unnamed;

/** The states a pull-to-refresh header (or footer) goes through. */
public enum RefreshState {
    /** At rest, hidden. */
    RESET,
    /** Pulled, but not far enough to refresh on release. */
    PULL_TO_REFRESH,
    /** Pulled far enough: releasing starts the refresh. */
    RELEASE_TO_REFRESH,
    /** Refreshing until the owner reports completion. */
    REFRESHING
}
