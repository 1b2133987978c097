package unnamed;

/** The answer to a page of the followed users on air. */
public class LivingRequestCallback extends LiveListRequestCallback {
	public LivingRequestCallback(LiveListPage page, boolean toastOnError) {
		super(page, toastOnError);
	}
}
