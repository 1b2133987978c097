package unnamed;

/** A live list that reloads when the live state changes (state 2: the lists should reload). */
public interface LiveRefreshListener {
	void onRefresh(int state);
}
