/*
 * Maps the image keys from KjrIds to relative image file paths as a ListResourceBundle, and builds
 * one shared Bundle wrapper for it under the name "kjri". getBundle creates the wrapper on the
 * first call, adds an ImageLoader and a PanelLoader, and registers it with BundleManager and
 * SingletonManager. Later calls return the same object. Versioning works exactly as in KjrBundle,
 * from a fixed IntegerVersion.
 */
package candle.kjr.resources;

import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.util.ImageLoader;
import candle.kjr.util.IntegerVersion;
import candle.kjr.util.PanelLoader;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Versioned;

import java.util.ListResourceBundle;

public class KjrImageBundle extends ListResourceBundle  implements KjrIds, Versioned {
	 public static final String IBMCopyright = "Licensed Materials-Property of Acme\n5724-C04\nCopyright Acme Ltd 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Acme Ltd";
	 
	/**
	 * Each row pairs an ICON_..._IMAGE key with a path string that is returned as written. There
	 * is one row for each of the 18 image keys in KjrIds.
	 */
	private static final Object[][] contents = { 
		{ ICON_RED_IMAGE, "images/kg0543.gif" },
		{ ICON_CYAN_IMAGE, "images/kg0541.gif" },
		{ ICON_SIT_ACKNOWLEDGED_IMAGE, "images/kg0528.gif" },
		{ ICON_SIT_CYCLED_IMAGE, "images/kg0530.gif" },
		{ ICON_SIT_DELETED_IMAGE, "images/kg0531.gif" },
		{ ICON_SIT_ERROR_IMAGE, "images/kg0532.gif" },
		{ ICON_SIT_RAISED_IMAGE, "images/kg0119.gif" },
		{ ICON_SIT_RESET_IMAGE, "images/kg0201.gif" },
		{ ICON_SIT_RESURFACED_IMAGE, "images/kg0203.gif" },
		{ ICON_SIT_STARTED_IMAGE, "images/kg0381.gif" },
		{ ICON_SIT_STOPPED_IMAGE, "images/kg0383.gif" },
		{ ICON_YELLOW_IMAGE, "images/kg0542.gif" },
		{ ICON_WIZARD_IMAGE, "images/wizard.gif" },
		{ ICON_BACK_ARROW_IMAGE, "images/buttonarrowleft.png" },
		{ ICON_FORWARD_ARROW_IMAGE, "images/buttonarrowright.png" },
		{ ICON_UP_ARROW_IMAGE, "images/buttonarrowup.png" },
		{ ICON_DOWN_ARROW_IMAGE, "images/buttonarrowdown.png" },
		{ ICON_STATUS_TILED_IMAGE, "images/status_bkg.gif" }


	};
	
	/**
	 * This stays null until the first getBundle call, which is the only call that builds and
	 * registers the wrapper.
	 */
	private static Bundle bundle= null;
	public static final Bundle getBundle() {
		if (bundle == null) {
			// The second argument must stay equal to this class's fully qualified name.
			bundle= new Bundle ("kjri", "candle.kjr.resources.KjrImageBundle", BundleManager.getCurrentLocale());
			bundle.addResourceLoader(new ImageLoader());
			bundle.addResourceLoader(new PanelLoader());
			BundleManager.addBundle(bundle);
			SingletonManager.add(bundle);
		}
		return bundle;
	}

	@Override
	public Object[][] getContents() {
		return contents;
	}

	private static final IntegerVersion version= new IntegerVersion(100);

	@Override
	public Object getVersion() {
		return version.getVersion();
	}

	@Override
	public int compareVersion(Object version) {
		// Qualified because the parameter named version shadows the field.
		return KjrImageBundle.version.compareVersion(version);
	}	
}
