package net.taltatec.everglowlyrics;

import android.content.Context;
import android.widget.Toast;

public class Market322567 {
	public void runIntent(Context hostActivity) {
		String subLink = hostActivity.getApplicationContext().getResources().getString(R.string.Market322567_sublink);
		if (FeatureFlags.isAmazonStore()) {
			String appId = FeatureFlags.getAmazonAppId(subLink);

			if (appId.length() > 0) {
				FeatureFlags.openMarketLink(hostActivity, "amzn://apps/" + appId,
						"http://www.amazon.com/gp/mas/dl/" + appId);
			} else {
				Toast.makeText(hostActivity, R.string.unable_to_open_market_link,
						Toast.LENGTH_SHORT).show();
			}
		} else if (FeatureFlags.isWebStore()) {
			String url = FeatureFlags.getWebStoreUrl(hostActivity, subLink);
			// A null or empty web store URL opens nothing and shows no toast, unlike an empty app
			// id above.
			if (url != null && ! url.equals("")) {
				FeatureFlags.openMarketLink(hostActivity, url, url);
			}
		} else {

			String webLink;

			if (subLink.startsWith("details?") || subLink.startsWith("developer?")) {
				webLink = "http://play.google.com/store/apps/" + subLink;
			} else if (subLink.startsWith("dev?")) {
				webLink = "https://play.google.com/store/apps/" + subLink;
			} else {
				webLink = "http://play.google.com/store/" + subLink;
			}

			FeatureFlags.openMarketLink(hostActivity, "market://" + subLink, webLink);
		}
	}
}
