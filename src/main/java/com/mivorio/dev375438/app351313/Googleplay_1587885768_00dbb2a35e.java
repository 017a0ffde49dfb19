package com.mivorio.dev375438.app351313;

import android.content.Context;
import android.widget.Toast;

//
// Link Target Runner
//
public class Googleplay_1587885768_00dbb2a35e
{
        public void runIntent (Context context)
        {
                String link       = context.getApplicationContext().getResources().getString(R.string.Googleplay_1587885768_00dbb2a35e_sublink);
                if (MarketHelper.isAmazonMarket())
                {
                    String amazonPart = MarketHelper.getAmazonAppPath(link);
                    // An empty app path means the link has no form for this market, so only a
                    // toast is shown.
                    if (amazonPart.length() > 0)
                    {
                        String url    = "amzn://apps/" + amazonPart;
                        String altUrl = "http://www.amazon.com/gp/mas/dl/" + amazonPart;
                        MarketHelper.openMarketUrl(context, url, altUrl);
                        Analytics.logEvent("Market", url, null);
                    }
                    else
                    {
                        Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
                    }
                }
                else if (MarketHelper.isAlternateMarket())
                {
                    String alternateMarketUrl = MarketHelper.getAlternateMarketUrl(context, link);
                    // A null or empty Url opens nothing and shows no message.
                    if (alternateMarketUrl != null && !alternateMarketUrl.equals(""))
                    {
                        MarketHelper.openMarketUrl(context, alternateMarketUrl, alternateMarketUrl);
                        Analytics.logEvent("Market", alternateMarketUrl, null);
                    }
                }
                else
                {
                    String url = "market://" + link;
                    String altUrl = "https://play.google.com/store/";
                    // For "details?" and "developer?" links the fallback base is the plain-http
                    // store apps path, for "dev?" it is the https apps path, and for anything else
                    // it is the plain-http store root. The link is then appended to that base.
                    if (link.startsWith("details?") || link.startsWith("developer?"))
                    {
                        altUrl = "http://play.google.com/store/apps/";
                    }
                    else if (link.startsWith("dev?"))
                    {
                        altUrl = altUrl + "apps/";
                    }
                    else
                    {
                        altUrl = "http://play.google.com/store/";
                    }
                    altUrl = altUrl + link;
                    MarketHelper.openMarketUrl(context, url, altUrl);
                    Analytics.logEvent("Market", url, null);
                }
        }
}
