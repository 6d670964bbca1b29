package com.pb.pbauthentication;

/**
 * Interface used to tell interested parties that an account has been removed.
 */

public interface AccountRemoveListener {

	/**
	 * Method will be called if the account has been removed from the device.
	 */
	public void onAccountRemoved();
	
}
