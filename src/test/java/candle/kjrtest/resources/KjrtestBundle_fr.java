package candle.kjrtest.resources;

import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;

/** The French bundle class of a host application's resource jar, as HeadlessBundleManager loads it. */
public class KjrtestBundle_fr
{
    public static Bundle getBundle()
    {
        Bundle bundle = new Bundle("kjrtest", "candle.kjrtest.app", BundleManager.getCurrentLocale());
        // Each call builds a new Bundle and registers it again; no earlier one is reused.
        BundleManager.addBundle(bundle);
        return bundle;
    }
}
