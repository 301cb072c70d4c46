package net.taltatec.everglowlyrics;

import android.content.Context;
import android.widget.Toast;

public class Market322573 {
	public void runIntent(Context hostActivity) {
		String sublink = hostActivity.getApplicationContext().getResources().getString(R.string.Market322573_sublink);
		if (FeatureFlags.isAmazonStore()) {
			String appId = FeatureFlags.getAmazonAppId(sublink);

			// An empty app id shows a toast and opens nothing.
			if (appId.length() > 0) {
				FeatureFlags.openMarketLink(hostActivity, "amzn://apps/" + appId,
						"http://www.amazon.com/gp/mas/dl/" + appId);
			} else {
				Toast.makeText(hostActivity, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}
		} else if (FeatureFlags.isWebStore()) {
			String url = FeatureFlags.getWebStoreUrl(hostActivity, sublink);
			if (url != null && ! url.equals("")) {
				FeatureFlags.openMarketLink(hostActivity, url, url);
			}
		} else {
			String webLink;

			if (sublink.startsWith("details?") || sublink.startsWith("developer?")) {
				webLink = "http://play.google.com/store/apps/" + sublink;
			} else if (sublink.startsWith("dev?")) {
				webLink = "https://play.google.com/store/apps/" + sublink;
			} else {
				webLink = "http://play.google.com/store/" + sublink;
			}

			FeatureFlags.openMarketLink(hostActivity, "market://" + sublink, webLink);
		}
	}
}
