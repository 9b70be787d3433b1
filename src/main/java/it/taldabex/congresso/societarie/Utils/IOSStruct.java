/*
 * Generic contract for a value that can be set, copied, reset, and asked whether it is reset.
 */
package it.taldabex.congresso.societarie.Utils;

public interface IOSStruct<T> {

	public boolean isResetted();

	public T setValues(T newValue);

	public T clone();

	public T reset();
	
}
