/*
 * Supplies display text for the kjr keys as a ListResourceBundle and hands out one shared Bundle
 * wrapper built on it. getContents gives the Java resource machinery a fixed key/value table whose
 * keys are the KjrIds constants, which can be used unqualified because the class implements that
 * interface. getBundle builds the wrapper on its first call, attaches an ImageLoader and a
 * PanelLoader, and registers it with BundleManager and SingletonManager. Later calls return that
 * same object. getVersion and compareVersion meet the Versioned contract from one fixed
 * IntegerVersion.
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

public class KjrBundle extends ListResourceBundle  implements KjrIds, Versioned {
	 /**
	  * This field hides the constant of the same name inherited from KjrIds, so
	  * KjrBundle.IBMCopyright resolves here; both literals spell the same text. It is not a lookup
	  * key.
	  */
	 public static final String IBMCopyright = "Licensed Materials-Property of Acme\n5724-C04\nCopyright Acme Ltd 1998,2013 All Rights Reserved\nUS Govt Users Restricted Rights-Use,duplication or\ndisclosure restricted by GSA ADP Schedule Contract w/Acme Ltd";

	/**
	 * Each row is {key, value}. Most keys are KjrIds constants, but the KJRy, KJRz and KJRac rows
	 * and the four time-unit rows write their keys as literals, so each literal must equal the
	 * matching constant's value exactly. For example, "KJRy001000" must match CALIBRATE_TEXT, or a
	 * lookup by that constant finds no row. Carets and {0}/{1} placeholders are returned
	 * unchanged, and filling the placeholders is left to the caller. ListResourceBundle throws
	 * NullPointerException when it loads a row with a null key or value.
	 */
	static private final Object[][] contents = { 
		{ BUTTON_ARGUMENTS_TEXT, 
		"^Arguments..." }, 
		{ BUTTON_CANCEL_TEXT, 
		"^Cancel" }, 
		{ BUTTON_CANCEL_TEXT_MNEMONIC, 
		"^Cancel" }, 
		{ BUTTON_OK_TEXT, 
		"^OK" }, 
		{ BUTTON_OK_TEXT_MNEMONIC, 
		"^OK" }, 
		{ BUTTON_RUN_TEXT, 
		"^Run" }, 
		{ BUTTON_HELP_TEXT, 
		"^Help" }, 
		{ BUTTON_APPLY_TEXT, 
		"^Apply" }, 
		{ BUTTON_RESET_TEXT, 
		"Reset" }, 
		{ BUTTON_DEFAULT_TEXT, 	
		"Default" }, 
		{ BUTTON_CLASS_TEXT, 
		"Class Viewer" }, 
		{ BUTTON_DELETE_TEXT, 
		"^Delete" }, 
		{ BUTTON_BACK_TEXT, 
		"^Back" }, 
		{ BUTTON_NEXT_TEXT, 
		"^Next >" }, 
		{ BUTTON_FINISH_TEXT, 	
		"^Finish" }, 
		{ BUTTON_COLLAPSE_PANE_TEXT, 	
		"Collapse" }, 
		{ BUTTON_COLLAPSE_PANE_DESC_TEXT,	
		"Collapses the left pane" }, 
		{ BUTTON_EXPAND_PANE_TEXT, 	
		"Expand" }, 
		{ BUTTON_EXPAND_PANE_DESC_TEXT,	
		"Expands the left pane" }, 
		{ CHECKBOX_SORT_ASCENDING_TEXT, 
		"^Sort ascending" }, 
		{ COLUMN_NAME_TEXT, 
		"Name" }, 
		{ COLUMN_VALUE_TEXT, 
		"Value" }, 
		{ ICON_ACKNOWLEDGE_TEXT, 	
		"Acknowledge" }, 
		{ LABEL_COMMAND_TEXT, 
		"Command:" }, 
		{ LABEL_NAME_TEXT, 
		"Name:" }, 
		{ LABEL_DEFAULT_DESCRIPTION,
		"These are initial property values for new sections.  " +
		"They will apply until a property value is explicitly " +
		"changed in a section."}, 
		{ LABEL_SECTION_PROPERTY_OVERRIDE,
		"Advanced" }, 
		{ CHOICE_NO_SECTION_SELECTED,
		"Select a section to override values" }, 
		{ LABEL_SECTION_HELP_TEXT,
		"Press Alt+X to close help dialog" }, 
		{ LABEL_SECTION_HELP_TIP_TEXT,
		"Click me for more information" }, 
		{ LABEL_SELECTION_TEXT, 
		"Selection" }, 
		{ CHOICE_NEWLINK_TEXT, 
		"Define New Link" }, 
		{ MENU_SET_FILTER_TEXT, 
		"Set ^Filter" }, 
		{ MENU_REMOVE_FILTERS_TEXT, 
		"^Remove Filters" }, 
		{ MENU_SET_HIGHLIGHT_TEXT, 
		"Set ^Highlight" }, 
		{ MENU_REMOVE_HIGHLIGHT_TEXT, 
		"^Remove Highlight" }, 
		{ MENU_SET_ROWLIMIT_TEXT, 
		"Set ^Row Limit" }, 
		{ MENU_DEFAULT_ROWLIMIT_TEXT, 
		"^Default" }, 
		{ TITLE_EDIT_ARGUMENT_VALUES_TEXT, 
		"Edit Argument Values" }, 
		{ TITLE_LAVA_CONSOLE_TEXT, 	
		"Event Console" }, 
		{ TITLE_TRACE_OPTIONS_TEXT, 	
		"Trace Options" }, 
		{ TITLE_ENTER_VALUE_TEXT, 
		"Enter Value" }, 
		{ TITLE_EXPRESSION_VALUE_TEXT, 	
		"Expression Value" }, 
		{ TITLE_LINK_WIZARD_TEXT, 
		"Link Wizard" }, 
		{ LINK_WIZARD_10, 	
		"Link Wizard" }, 
		{ LINK_WIZARD_11, 
		"Delete this link?" }, 
		{ LINK_WIZARD_12, 
		"Select Link to create or change" }, 
		{ TRACE_OPTIONS_TEXTFIELD_TEXT,	
		"Current trace selection:" }, 
		{ TRACE_OPTIONS_COMBOLIST_TEXT,	
		"Trace components: " }, 
		{ TRACE_ALL_TEXT, 
		"ALL" }, 
		{ TRACE_ERROR_TEXT, 
		"ERROR" }, 
		{ TRACE_NONE_TEXT, 
		"NONE" }, 
		{ ENGLISH_TRACE_ALL_TEXT, 
		"ALL" }, 
		{ ENGLISH_TRACE_ERROR_TEXT, 	
		"ERROR" }, 
		{ ENGLISH_TRACE_NONE_TEXT, 
		"NONE" }, 
		{ FONT_NAME_TT_TEXT, 
		"Font name" }, 
		{ FONT_SIZE_TT_TEXT, 
		"Font size" }, 
		{ FONT_BOLD_TT_TEXT, 
		"Bold text if box is checked" }, 
		{ FONT_ITALIC_TT_TEXT, 
		"Italic text if box is checked" }, 
		{ FONT_BGCOLOR_TT_TEXT, 
		"Changes the background color of the text" }, 
		{ FONT_FGCOLOR_TT_TEXT, 	
		"Changes the foreground color of the text" }, 
		{ FONT_BOLD_TEXT, 
		"Bold" }, 
		{ FONT_ITALIC_TEXT, 
		"Italic" }, 
		{ FONT_BGCOLOR_TEXT, 
		"Background Color..." }, 
		{ FONT_FGCOLOR_TEXT, 
		"Foreground Color..." }, 
		{ FONT_SAMPLE_TEXT, 
		"Sample text" }, 
		{ FONT_TITLE_TEXT, 
		"Choose a Color" }, 
		{ FONT_PANE_TITLE_TEXT, 
		"Text style" }, 
		{ FONT_NAME_TEXT, 
		"Font name:" }, 
		{ FONT_SIZE_TEXT, 
		"Size:" }, 
		{ PANEL_OF_TEXT, 
		" of " }, 
		{ PANEL_CURRENT_PAGE_TEXT, "Current page number" },
		{ PANEL_CURRENT_PAGE_DESC_TEXT, "Type another number to go to that page" },
		{ COLOR_VALUE_CHANGE_TEXT, 
		"Change Color..." }, 
		{ COLOR_VALUE_CHANGE_TT_TEXT,	
		"Changes the color value" }, 
		{ ENTER_VALUE_TEXT, 	
		"Please enter a value between {0} and {1}" }, 
		{ "KJRy001000", "Calibrate"},
		{ "KJRy001001", "Cancel"},
		{ "KJRy001002", "Help"},
		{ "KJRy001003", "What do I do now?"},
		{ "KJRy001004", "How do I"},
		{ "KJRy001005", "Index"},
		{ "KJRy001006", "OK"},
		{ "KJRy001007", "^OK"},
		{ "KJRy001009", "^CANCEL"},
		{ "KJRy001011", "Available Values"},
		{ "KJRy001013", "Select Value"},
		{ "KJRy001026", "Calibrate"},
		{ "KJRy001027", "Image Alias"},
		{ "KJRy001028", "Browse Images"},
		{ "KJRy001029", "Error"},
		{ "KJRy001030", "Information"},
		{ "KJRy001031", "Warning"},
		{ "KJRz003000", "Expression" },
		{ "KJRz003001", "Clear" },
		{ "KJRz003002", "Test" },
		{ "KJRz003003", "Allowable Terms" },
		{ "KJRz003004", "New..." },
		{ "KJRz003005", "Link Identity" },
		{ "KJRz003006", "Name" },
		{ "KJRz003007", "Description:" },
		{ "KJRz003008", "Target" },
		{ "KJRz003009", "Workspace" },
		{ "KJRz003010", "Target Selection Mode" },
		{ "KJRz003011", "Absolute" },
		{ "KJRz003012", "Relative" },
		{ "KJRac000001", "^New..." },
		{ "KJRac000002", "^Delete" },
		{ "KJRac000003", "Confirm {0}" },
		{ "KJRac000004", "Confirm Password" },
		{ "DDD_TEXT", "ddd" },
		{ "HH_TEXT", "hh" },
		{ "MM_TEXT", "mm" },
		{ "SS_TEXT", "ss" }
	};
		
	/**
	 * This field holds the single shared wrapper. It stays null until the first getBundle call.
	 */
	private static Bundle bundle= null;

	/**
	  * return the resource bundle object
	  */
	public static final Bundle getBundle() {
		// Only the first call passes this test, so the wrapper is built, given loaders and
		// registered once. Every later call skips straight to the return.
		if (bundle == null) {
			// The second argument is this class's own fully qualified name, so it has to follow
			// any rename or move of the class. "kjr" is the short name that sets this bundle apart
			// from the "kjri" image bundle.
			bundle= new Bundle ("kjr", "candle.kjr.resources.KjrBundle", BundleManager.getCurrentLocale());
			// Both loaders are attached before the bundle is handed to BundleManager and
			// SingletonManager. Anything those managers do with it therefore already sees the
			// loaders.
			bundle.addResourceLoader(new ImageLoader());
			bundle.addResourceLoader(new PanelLoader());
			BundleManager.addBundle(bundle);
			SingletonManager.add(bundle);
		}
		return bundle;
	}
	
	/**
	  * return the keys and values
	  */
	@Override
	public Object[][] getContents() {
		// This returns the static array itself rather than a copy. ListResourceBundle reads it
		// when it first builds its lookup table, so later changes to the array would not reach
		// lookups.
		return contents;
	}

	/**
	 * This is one fixed version shared by every instance. Both getVersion and compareVersion are
	 * answered from it.
	 */
	private static final IntegerVersion version= new IntegerVersion(100);

	@Override
	public Object getVersion() {
		return version.getVersion();
	}

	@Override
	public int compareVersion(Object version) {
		// The field is qualified with the class name because the parameter named version shadows
		// it.
		return KjrBundle.version.compareVersion(version);
	}	
}
