/*
 * Callback through which fragments report an interaction as a flag plus data.
 */
package it.taldabex.congresso.societarie.Utils;

public interface FragmentsListener {
	public void onFragmentInteraction(int flag, Object data);
}
