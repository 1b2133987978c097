package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * Shared helper for the "rate us" row: finds out whether any app store can open a market: link.
 */
public class MarketHelper {
	public static MarketHelper instance;

	public boolean hasMarket(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
		return list != null && !list.isEmpty();
	}
}
