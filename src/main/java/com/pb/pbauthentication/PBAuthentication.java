package com.pb.pbauthentication;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

/**
 * PBAuthentication is the main interface that allows a developer to interact with the PB Android account manager
 *
 */

public interface PBAuthentication {

	/**
	 * Initialize PBAuthentication
	 * @param applicationContext App context
	 * @param clientId          dm400 client Id
	 * @param clientSecret      dm400 client Secret
	 * @param redirectURL       dm400 redirect URL
	 */
	public void init(@NonNull Context applicationContext, @NonNull String clientId, @NonNull String clientSecret, @NonNull String redirectURL);

	/**
	 * This will add a new PB account to the device
	 *
	 * @param tokenCallback
	 */
	public void addNewAccount(@NonNull TokenCallback tokenCallback);

	/**
	 * Return the current logged in user with PB system -> dm400
	 *
	 * @param tokenCallback
	 */
	public void getLoggedInUser(@NonNull TokenCallback tokenCallback);

	/**
	 * Return the OAuth token, this will get or create a token for a users account
	 *
	 * @param accountName
	 * @param tokenCallback
	 */
	public void getOauthToken(@NonNull String accountName, @NonNull TokenCallback tokenCallback);

    /**
     * Invalidates the given token and fetches a new one for the user's account
     *
     * @param userEmail
     * @param authToken
     * @param tokenCallback
     */
	public void refreshToken(@NonNull String userEmail, @NonNull String authToken, @NonNull TokenCallback tokenCallback);

	/**
	 * This will remove an account from the device
	 * Note this does not remove an account from dm400
	 *
	 * @param accountLabel
	 */
	public void removeAccount(@NonNull String accountLabel);

	/**
	 * Add a remove listener to the account
	 *
	 * @param activity
	 * @param accountLabel
	 * @param accountRemoveListener
	 */
	public void addAccountRemoveListener(@NonNull Activity activity,
							 @NonNull String accountLabel,
							 @NonNull AccountRemoveListener accountRemoveListener);

}
