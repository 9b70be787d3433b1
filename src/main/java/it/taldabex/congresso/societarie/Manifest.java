/*
 * Holds the application's C2D_MESSAGE permission name as a string constant.
 */
package it.taldabex.congresso.societarie;

public final class Manifest
{
    public static final class permission 
    {
        public static final String C2D_MESSAGE="it.taldabex.congresso.sinsoc.permission.C2D_MESSAGE";
    }
}
