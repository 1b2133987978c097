package unnamed;

/** Pulling the followed-on-air list reloads it; its end loads the next page. */
public class LivingPullDownListener extends PullDownListener {
	public LivingPullDownListener(LiveListPage page, Object unused) {
		super(page, unused);
	}
}
