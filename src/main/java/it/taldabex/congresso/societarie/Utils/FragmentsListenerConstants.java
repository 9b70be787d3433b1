/*
 * Holds distinct int constants, one per screen or action, for use as the flag argument of
 * FragmentsListener.onFragmentInteraction.
 */
package it.taldabex.congresso.societarie.Utils;

public class FragmentsListenerConstants {

    /**
     * Values run from 0 to 22 with 3 left out; each is unique, so a receiver can switch on them
     * without overlap.
     */
    public static final int SPONSOR_LIST	                = 0;
    public static final int SPONSOR_DETAIL	                = 1;
    public static final int SPONSOR_MAP		                = 2;
    public static final int SCIENTIFIC_PROGRAM              = 4;
    public static final int SESSIONS_LIST                   = 5;
    public static final int SESSION_DETAIL                  = 6;
    public static final int REPORT_DETAIL                   = 7;
    public static final int SPEAKERS_LIST                   = 8;
    public static final int AGENDA                          = 9;
    public static final int POI_LIST                        = 10;
    public static final int POI_MAP                         = 11;
    public static final int GENERAL_INFO_LIST               = 12;
    public static final int GENERAL_INFO_DETAIL             = 13;
    public static final int OTHER                           = 14;
    public static final int SPONSOR_EMAIL                   = 15;
    public static final int SPONSOR_TEL                     = 16;
    public static final int SPONSOR_WEB                     = 17;
    public static final int SPONSOR_MAP_DESTROY             = 18;
    public static final int GO_HOME                         = 19;
    public static final int GLOBAL_SEARCH                   = 20;
    public static final int ATTI_ONLINE                     = 21;
    public static final int QRCODE_SCAN	                    = 22;
}
