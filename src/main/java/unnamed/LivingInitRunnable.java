package unnamed;

/** The first load of the followed users on air. */
public class LivingInitRunnable extends InitLoadRunnable {
	public LivingInitRunnable(LiveListPage page) {
		super(page);
	}
}
