/*
 * Gives Java names to fixed string keys. Code that uses a field sees only the string value.
 * Renaming a field is harmless, but changing a string means values already stored under the old
 * key are no longer found.
 */
package com.welravia.galleryvault;

public class PrefKeys {
    /**
     * The fields are public, static and not final. Any code can reassign one, and every later
     * reader then gets the new key.
     */
    public static String incomingCall = "incoming_call";
    public static String infotextColor = "infotext_color";
    public static String isInCall = "is_In_call";
    public static String isTutBlock = "is_tut_block";
    public static String isTutImportant = "is_tut_important";
    public static String isTutRecordings = "is_tut_recordings";
    public static String isTutSelect = "is_tut_select";
    public static String muteState = "mute_state";
    /**
     * Short forms such as "myfname" and "mynum" are the real keys and must be used exactly as
     * written.
     */
    public static String myFirstName = "myfname";
    public static String myLastName = "mylname";
    public static String myNumber = "mynum";
    public static String offHook = "offhook";
    public static String onlyNumber = "onlynumber";
    public static String outNumber = "out_number";
    public static String outgoingCall = "outgoing_call";
    public static String recentContact = "recent_cntct";
    public static String screenType = "screen_type";
    public static String setMessage = "setmsg";
    public static String showContainer = "showcontainer";
    public static String speakerState = "speaker_state";
    public static String startTime = "startTime";
    public static String tutsRecording = "tuts_recording";
    public static String animation = "Animation";
    /**
     * Spellings such as "Audio_formate", "formate" and "IncommingAdCounter" are part of the key.
     * Changing them here would move the lookup to a different, empty entry.
     */
    public static String audioFormat = "Audio_formate";
    public static String fileName = "File_Name";
    public static String incomingAdCounter = "IncommingAdCounter";
    public static String interstitialAd = "InterstitialAd";
    /**
     * These four keys share the "OS10CALLSCREEN_" prefix. Only their suffixes tell them apart.
     */
    public static String callScreenFromGallery = "OS10CALLSCREEN_FromGallery";
    public static String callScreenPipImage = "OS10CALLSCREEN_pipimage";
    public static String callScreenPipShape = "OS10CALLSCREEN_pipshape";
    public static String callScreenPositionId = "OS10CALLSCREEN_positionid";
    public static String outgoingAdCounter = "OutgoingAdCounter";
    public static String ringtone = "Ring";
    public static String ringName = "Ring_name";
    public static String agreed = "agree";
    public static String autoRecordIn = "auto_record_in";
    public static String autoRecordOut = "auto_record_out";
    public static String callName = "call_name";
    public static String callbackDialogIn = "callback_dialog_in";
    public static String callbackDialogMissed = "callback_dialog_missed";
    public static String callbackDialogOut = "callback_dialog_out";
    public static String callRecordAll = "callrecord_all";
    public static String callRecordSelected = "callrecord_selected";
    public static String activity = "activity";
    public static String dialerTheme = "dialer_theme";
    public static String directCall = "directcall";
    public static String format = "formate";
    public static String inNumber = "in_number";
    public static String iconColor = "icon_color";
    public static String showContactInfo = "show_contact_info";
}
