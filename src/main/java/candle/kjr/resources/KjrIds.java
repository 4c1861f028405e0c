/*
 * Defines the string keys that name kjr resources, shared by the text table in KjrBundle and the
 * image table in KjrImageBundle, which both implement this interface. Each constant's value is the
 * exact key those tables store. A lookup succeeds only when the caller's key and a table row match
 * character for character. Apart from IBMCopyright, every constant here has a row in one of the
 * two tables. No two constants share a value, and a new key must keep it that way, or two
 * resources would collide in one table.
 */
package candle.kjr.resources;

/**
 * The interface for those id's which are common to all locales.  
 * The literal strings contained herein are "canonical keys" that
 * identify a resource.  The referenced values must be located in
 * the resource bundle(s) for the locale(s) specified.
 */

public interface KjrIds {
	/**
	 * This is not a resource key, and neither table has a row for it. Both bundle classes declare
	 * their own field with this name, which hides this one when accessed through them.
	 */
	public static final String IBMCopyright= "Licensed Materials-Property of Acme" +
							  "\n5724-C04" +
							  "\nCopyright Acme Ltd 1998,2013 All Rights Reserved" +
							  "\nUS Govt Users Restricted Rights-Use,duplication or" +
							  "\ndisclosure restricted by GSA ADP Schedule Contract w/Acme Ltd";
	
	/**
	 * From here down to ENTER_VALUE_TEXT, every key except the ICON_..._IMAGE ones gets its value
	 * from the contents table in KjrBundle.
	 */
	static final public String BUTTON_ARGUMENTS_TEXT = "KJR010";
	static final public String BUTTON_CANCEL_TEXT = "KJR020";
	/**
	 * The "_m" suffix makes this key distinct from KJR020. In KjrBundle both keys carry the same
	 * text.
	 */
	static final public String BUTTON_CANCEL_TEXT_MNEMONIC = "KJR020_m";
	static final public String BUTTON_OK_TEXT = "KJR030";
	static final public String BUTTON_OK_TEXT_MNEMONIC = "KJR030_m";
	static final public String BUTTON_RUN_TEXT = "KJR040";
	static final public String BUTTON_APPLY_TEXT = "KJR045";
	/**
	 * The prefix letters and numbering are not ordered. Keys are opaque strings matched exactly,
	 * so their order here or in a table has no effect on lookup.
	 */
	static final public String BUTTON_RESET_TEXT = "KJRa046";
	static final public String BUTTON_DEFAULT_TEXT = "KJRa047";
	static final public String BUTTON_HELP_TEXT = "KJRa048";
	static final public String BUTTON_CLASS_TEXT = "KJR049";
	/**
	 * KJR049 and KJR049A through KJR049H are separate keys, each with its own row in KjrBundle.
	 */
	static final public String BUTTON_DELETE_TEXT = "KJR049A";
	static final public String BUTTON_BACK_TEXT = "KJR049B";
	static final public String BUTTON_NEXT_TEXT = "KJR049C";
	static final public String BUTTON_FINISH_TEXT = "KJR049D";
	static final public String BUTTON_COLLAPSE_PANE_TEXT = "KJR049E";
	static final public String BUTTON_COLLAPSE_PANE_DESC_TEXT = "KJR049F";
	static final public String BUTTON_EXPAND_PANE_TEXT = "KJR049G";
	static final public String BUTTON_EXPAND_PANE_DESC_TEXT = "KJR049H";
	static final public String CHECKBOX_SORT_ASCENDING_TEXT = "KJR050";
	static final public String PANEL_OF_TEXT = "KJR051";
	static final public String PANEL_CURRENT_PAGE_TEXT = "KJR052";
	static final public String PANEL_CURRENT_PAGE_DESC_TEXT = "KJR053";
	static final public String COLUMN_NAME_TEXT = "KJR060";
	static final public String COLUMN_VALUE_TEXT = "KJR070";
	/**
	 * Despite its ICON prefix, this key holds text and has its row in KjrBundle, not in the image
	 * table.
	 */
	static final public String ICON_ACKNOWLEDGE_TEXT = "KJR080";
	/**
	 * The ICON_..._IMAGE keys from here through ICON_STATUS_TILED_IMAGE have rows only in
	 * KjrImageBundle, where each value is an image path. KjrBundle's table has no row for them.
	 */
	static final public String ICON_RED_IMAGE = "KJR090";
	static final public String ICON_CYAN_IMAGE = "KJR100";
	static final public String ICON_SIT_ACKNOWLEDGED_IMAGE = "KJR110";
	static final public String ICON_SIT_CYCLED_IMAGE = "KJR120";
	static final public String ICON_SIT_DELETED_IMAGE = "KJR130";
	static final public String ICON_SIT_ERROR_IMAGE = "KJR140";
	static final public String ICON_SIT_RAISED_IMAGE = "KJR150";
	static final public String ICON_SIT_RESET_IMAGE = "KJR160";
	static final public String ICON_SIT_RESURFACED_IMAGE = "KJR170";
	static final public String ICON_SIT_STARTED_IMAGE = "KJR180";
	static final public String ICON_SIT_STOPPED_IMAGE = "KJR190";
	static final public String ICON_YELLOW_IMAGE = "KJR200";
	static final public String ICON_WIZARD_IMAGE = "KJR200A";
	static final public String ICON_BACK_ARROW_IMAGE = "KJR201";
	static final public String ICON_FORWARD_ARROW_IMAGE = "KJR201A";
	static final public String ICON_UP_ARROW_IMAGE = "KJR201B";
	static final public String ICON_DOWN_ARROW_IMAGE = "KJR201C";
	static final public String ICON_STATUS_TILED_IMAGE = "KJR205";
	static final public String LABEL_COMMAND_TEXT = "KJR210";
	static final public String LABEL_NAME_TEXT = "KJR220";
	static final public String LABEL_DEFAULT_DESCRIPTION = "KJR221";
	static final public String LABEL_SECTION_PROPERTY_OVERRIDE = "KJR222";
	static final public String CHOICE_NO_SECTION_SELECTED = "KJR223";
	static final public String LABEL_SECTION_HELP_TEXT = "KJR224";
	static final public String LABEL_SECTION_HELP_TIP_TEXT = "KJR225";
	/**
	 * Keys are case-sensitive exact strings, so KJRe001 and KJRe001a are distinct rows.
	 */
	static final public String LABEL_SELECTION_TEXT = "KJRe001";
	static final public String CHOICE_NEWLINK_TEXT = "KJRe001a";
	static final public String MENU_SET_FILTER_TEXT = "KJR230";
	static final public String MENU_REMOVE_FILTERS_TEXT = "KJR240";
	static final public String MENU_SET_HIGHLIGHT_TEXT = "KJR250";
	static final public String MENU_REMOVE_HIGHLIGHT_TEXT = "KJR260";
	static final public String MENU_SET_ROWLIMIT_TEXT = "KJR270";
	static final public String MENU_DEFAULT_ROWLIMIT_TEXT = "KJR280";
	static final public String TITLE_EDIT_ARGUMENT_VALUES_TEXT = "KJR290";
	static final public String TITLE_LAVA_CONSOLE_TEXT = "KJR300";
	static final public String TITLE_TRACE_OPTIONS_TEXT = "KJR310";
	static final public String TITLE_ENTER_VALUE_TEXT = "KJRg001";
	static final public String TITLE_EXPRESSION_VALUE_TEXT = "KJRg002";
	static final public String TITLE_LINK_WIZARD_TEXT = "KJRg003";
	static final public String LINK_WIZARD_10 = "KJRg010";
	static final public String LINK_WIZARD_11 = "KJRg011";
	static final public String LINK_WIZARD_12 = "KJRg012";
	static final public String TRACE_ALL_TEXT = "KJR321";
	static final public String TRACE_ERROR_TEXT = "KJR322";
	static final public String TRACE_OPTIONS_TEXTFIELD_TEXT = "KJR325";
	static final public String TRACE_OPTIONS_COMBOLIST_TEXT = "KJR326";
	static final public String TRACE_NONE_TEXT = "KJR327";
	/**
	 * The "_US" keys have their own rows in KjrBundle. There they hold the same text as KJR321,
	 * KJR322 and KJR327.
	 */
	static final public String ENGLISH_TRACE_ALL_TEXT = "KJR321_US";
	static final public String ENGLISH_TRACE_ERROR_TEXT = "KJR322_US";
	static final public String ENGLISH_TRACE_NONE_TEXT = "KJR327_US";
	static final public String FONT_NAME_TT_TEXT = "KJR330";
	static final public String FONT_SIZE_TT_TEXT = "KJR340";
	static final public String FONT_BOLD_TT_TEXT = "KJR350";
	static final public String FONT_ITALIC_TT_TEXT = "KJR360";
	static final public String FONT_BGCOLOR_TT_TEXT = "KJR370";
	static final public String FONT_FGCOLOR_TT_TEXT = "KJR380";
	static final public String FONT_BOLD_TEXT = "KJR390";
	static final public String FONT_ITALIC_TEXT = "KJR400";
	static final public String FONT_BGCOLOR_TEXT = "KJR410";
	static final public String FONT_FGCOLOR_TEXT = "KJR420";
	static final public String FONT_SAMPLE_TEXT = "KJR430";
	static final public String FONT_TITLE_TEXT = "KJR440";
	static final public String FONT_PANE_TITLE_TEXT = "KJR450";
	static final public String FONT_NAME_TEXT = "KJR460";
	static final public String FONT_SIZE_TEXT = "KJR470";
	static final public String COLOR_VALUE_CHANGE_TEXT = "KJR480";
	static final public String COLOR_VALUE_CHANGE_TT_TEXT = "KJR490";
	/**
	 * The value stored under this key contains {0} and {1} placeholders. Callers must supply both.
	 */
	static final public String ENTER_VALUE_TEXT = "KJR500";
	
	/**
	 * KjrBundle writes the keys for this group and the following KJRz and KJRac groups as string
	 * literals rather than through these constants. Changing a value here therefore also means
	 * changing the matching literal there.
	 */
	static final public String CALIBRATE_TEXT = "KJRy001000";
	static final public String CANCEL_TEXT = "KJRy001001";
	static final public String HELP_TEXT = "KJRy001002";
	static final public String HELP_TIP_TEXT = "KJRy001003";
	static final public String HOW_TEXT = "KJRy001004";
	static final public String INDEX_TEXT = "KJRy001005";
	static final public String OK_TEXT = "KJRy001006";
	static final public String EntryAssistDialog_BUTTON_OK_TEXT= "KJRy001007";
	static final public String EntryAssistDialog_BUTTON_CANCEL_TEXT= "KJRy001009";
	static final public String EntryAssistDialog_LIST_CHOICES_BORDER_TEXT= "KJRy001011";
	static final public String EntryAssistDialog_TITLE_SELECT_VALUE= "KJRy001013";
	static final public String Map_TITLE_CALIBRATE= "KJRy001026";
	static final public String Map_TITLE_ALIAS= "KJRy001027";
	static final public String Map_TITLE_BROWSE_IMAGES= "KJRy001028";
	static final public String Utility_TITLE_ERROR= "KJRy001029";
	static final public String Utility_TITLE_INFORMATION= "KJRy001030";
	static final public String Utility_TITLE_WARNING= "KJRy001031";

	/**
	 * These four keys belong to the expression panel texts. KjrBundle holds their rows as
	 * KJRz003000 to KJRz003003.
	 */
	static final public String PANEL_EXPR_EXPRESSION_TEXT = "KJRz003000";
	static final public String PANEL_EXPR_CLEAR_TEXT = "KJRz003001";
	static final public String PANEL_EXPR_TEST_TEXT = "KJRz003002";
	static final public String PANEL_EXPR_ALLOWABLE_TERMS_TEXT = "KJRz003003";

	/**
	 * This group continues the KJRz numbering from 003004 to 003012, so a new KJRz key needs a
	 * number outside that range.
	 */
	static final public String PANEL_LINK_CONTEXT_NEW_TEXT = "KJRz003004";
	static final public String PANEL_LINK_NAME_IDENTITY_TEXT = "KJRz003005";
	static final public String PANEL_LINK_NAME_NAME_TEXT = "KJRz003006";
	static final public String PANEL_LINK_NAME_DESCRIPTION_TEXT = "KJRz003007";
	static final public String PANEL_LINK_TARGET_TARGET_TEXT = "KJRz003008";
	static final public String PANEL_LINK_TARGET_WS_TEXT = "KJRz003009";
	static final public String PANEL_LINK_TARGET_SEL_MODE_TEXT = "KJRz003010";
	static final public String PANEL_LINK_TARGET_ABSOLUTE_TEXT = "KJRz003011";
	static final public String PANEL_LINK_TARGET_RELATIVE_TEXT = "KJRz003012";
	
	/**
	 * This key's value contains a {0} placeholder that the caller fills.
	 */
	static final public String PANEL_AGNTCFG_NEW_BUTTON_TEXT = "KJRac000001";
	static final public String PANEL_AGNTCFG_DELETE_BUTTON_TEXT = "KJRac000002";
	static final public String PANEL_AGNTCFG_CONFIRM_TEXT = "KJRac000003";
	static final public String PANEL_AGNTCFG_CONFIRM_PASSWORD_TEXT = "KJRac000004";

	/**
	 * These four keys are their own constant names. KjrBundle lists them as the literals
	 * "DDD_TEXT", "HH_TEXT", "MM_TEXT" and "SS_TEXT".
	 */
	static final public String	DDD_TEXT = "DDD_TEXT";
	static final public String	HH_TEXT = "HH_TEXT";
	static final public String	MM_TEXT = "MM_TEXT";
	static final public String	SS_TEXT = "SS_TEXT";
	
	

}
