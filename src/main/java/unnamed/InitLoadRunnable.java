package unnamed;

/** The first load of a live list page, posted once its list is laid out. */
public class InitLoadRunnable implements Runnable {
	private final LiveListPage page;

	public InitLoadRunnable(LiveListPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		page.startRefresh();
	}
}
