/*
 * Keeps the theme's colours as string arrays that the screens index at [0] and parse. The alias
 * fields are the same array objects, not copies, so changing an element through one name changes
 * it for every name that shares the array. Because the fields are not final, assigning a new array
 * to one name detaches it from the others.
 */
package com.welravia.galleryvault.helper;

/**
 * Colours of the app's one light theme, as strings for Color.parseColor. The screens read index 0.
 * Several names stand for the same colour; each such name refers to the one array of its meaning.
 */
public class ThemeColors {
    /**
     * headerBarColors is this same array object.
     */
    public static String[] backgroundColors = {"#FFFFFF"};
    /**
     * The own-number card in the contact list, which ContactListFragment also paints with the
     * background.
     */
    public static String[] headerBarColors = backgroundColors;

    public static String[] textColors = {"#212121"};

    /**
     * Names, numbers and titles.
     */
    public static String[] primaryTextColors = {"#000000"};
    /**
     * titleColors and nameColors are both the primaryTextColors array.
     */
    public static String[] titleColors = primaryTextColors;
    public static String[] nameColors = primaryTextColors;

    /**
     * Own number, toolbar labels, side letter bar and the selected footer tab.
     */
    public static String[] accentColors = {"#1976D2"};
    /**
     * labelColors, letterColors and selectedColors all share the accentColors array, so a change
     * to its element shows under all four names.
     */
    public static String[] labelColors = accentColors;
    public static String[] letterColors = accentColors;
    public static String[] selectedColors = accentColors;

    /**
     * Background of the letter tile drawn behind a contact's initials.
     */
    public static String[] avatarColors = {"#607D8B"};
    /**
     * The same array as avatarColors.
     */
    public static String[] letterTileColors = avatarColors;

    /**
     * Footer icons and labels, and the icons of lists and detail screens. DilerHolderMain tints the
     * footer icons with entry 13 when a custom icon colour is set, so there are 14 entries, all of
     * this theme's icon colour.
     */
    public static String[] iconColors = {"#616161", "#616161", "#616161", "#616161", "#616161",
            "#616161", "#616161", "#616161", "#616161", "#616161", "#616161", "#616161", "#616161",
            "#616161"};
    /**
     * iconTints and infoIconColors share the iconColors array and so also have 14 entries. A
     * shorter array would make the entry-13 read throw ArrayIndexOutOfBoundsException.
     */
    public static String[] iconTints = iconColors;
    public static String[] infoIconColors = iconColors;

    public static String[] callIconColors = {"#2E7D32"};
    public static String[] missedCallColors = {"#E53935"};
    public static String[] deleteColors = {"#D32F2F"};
    public static String[] disabledTextColors = {"#BDBDBD"};

    public static String[] dividerColors = {"#E0E0E0"};

    /**
     * The thin view_setting bar of the main screen and the tabs.
     */
    public static String[] settingViewColors = {"#E0E0E0"};
    /**
     * settingColors and surfaceColors share this array.
     */
    public static String[] settingColors = settingViewColors;
    public static String[] surfaceColors = settingViewColors;

    /**
     * Letter headers of the contact list.
     */
    public static String[] headerBackgroundColors = {"#F2F2F2"};

    /**
     * The bar holding the search field.
     */
    public static String[] searchMainColors = {"#F5F5F5"};
    public static String[] searchBackgroundColor = searchMainColors;
    public static String[] searchTextColors = {"#212121"};
    public static String[] searchHintColors = {"#9E9E9E"};
    /**
     * Drawable behind the search field.
     */
    public static int[] searchBackgroundResources = {android.R.drawable.editbox_background};
}
