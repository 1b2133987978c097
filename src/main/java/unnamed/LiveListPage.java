package unnamed;

import com.rallerel.blued.ui.live.model.BluedLiveListData;

import java.util.List;

/** A paged live list page (the live follow lists), as its request callbacks and pull listeners drive it. */
public interface LiveListPage {
	void startRefresh();

	void refreshFirstPage();

	void loadNextPage();

	/** A page arrived: its lives and whether more pages follow. */
	void showLives(List<BluedLiveListData> lives, boolean hasMore);

	void onLivesFailed();
}
