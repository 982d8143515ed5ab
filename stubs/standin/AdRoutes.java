package standin;

import com.google.gson.JsonObject;

/**
 * Part of the app's server stand-in: the ad service, kept plain (ads are not rebuilt). It
 * answers the ad configuration of data/ad.json: its version, each slot's ad id and the ads.
 */
public class AdRoutes extends Routes {

    public AdRoutes(Data data) {
        super(data);
    }

    public Object getAdConfig(Req r) {
        JsonObject config = data.file("ad").deepCopy();
        config.addProperty("code", 0);
        return config;
    }
}
