/*
 * Wraps Android's AccountManager so an app can sign in, list accounts, get or refresh OAuth
 * tokens, remove accounts and watch for removal, all under one account type. A single instance
 * holds the client id, secret, redirect URL and package name set by init, which must run first:
 * every public method throws IllegalStateException until init succeeds. Each method then checks
 * that the account manager package is installed; if it is not, callback methods report an error
 * bundle and void methods only log. Results arrive asynchronously through TokenCallback as a
 * Bundle carrying one of its keys, or an empty bundle.
 */
package com.pb.pbauthentication;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OnAccountsUpdateListener;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pb.pbauthentication.utils.AccountLookup;
import com.pb.pbauthentication.utils.Constants;
import com.pb.pbauthentication.utils.DebugLogger;

import java.io.IOException;

/**
 * Implementation class for PBAuthentication
 *
 */

final class PBAuthenticationImpl implements PBAuthentication{
	
	private static final DebugLogger LOGGER = DebugLogger.forClass(PBAuthenticationImpl.class);

	/**
	 * Created eagerly; getInstance always returns this object, so the state set by init is shared
	 * by every caller.
	 */
	private static final PBAuthentication INSTANCE = new PBAuthenticationImpl();

	/**
	 * Holds the application context, so keeping it in this static singleton does not keep an
	 * activity alive.
	 */
	private Context context;
	private AccountManager accountManager;
	private String clientId;
	private String clientSecret;
	private String redirectUrl;
	private String packageName;

	/**
	 * Set only at the end of a successful init; every public method checks it first.
	 */
	private boolean initialized;

	public static PBAuthentication getInstance() {
		return INSTANCE;
	}

	private PBAuthenticationImpl() {
		//Hide constructor
		//user getInstance() to grab a handle to an instance rather than constructing one
	}

	/**
	 * Context and accountManager are assigned before the argument checks, so a rejected call
	 * leaves them set and initialized unchanged. Example: clientId "" throws
	 * IllegalArgumentException and the earlier client id is kept. A later successful call
	 * overwrites every field.
	 */
	@Override
	public void init(@NonNull Context context, @NonNull String clientId, @NonNull String clientSecret, @NonNull String redirectURL) {
		LOGGER.log("init: clientId = " + clientId);
		this.context = context.getApplicationContext();
		this.accountManager = AccountManager.get(context);

		if (TextUtils.isEmpty(clientId))
			throw new IllegalArgumentException(Constants.ERROR_MESSAGES.ERROR_MESSAGE_CLIENT_ID_EMPTY);

		if (TextUtils.isEmpty(clientSecret))
			throw new IllegalArgumentException(Constants.ERROR_MESSAGES.ERROR_MESSAGE_CLIENT_SECRET_EMPTY);

		if (TextUtils.isEmpty(redirectURL))
			throw new IllegalArgumentException(Constants.ERROR_MESSAGES.ERROR_MESSAGE_REDIRECT_URL_EMPTY);

		// The package name doubles as the authTokenType passed to addAccount and getAuthToken, so
		// tokens are requested per calling app.
		packageName = context.getPackageName();

		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.redirectUrl = redirectURL;
		this.initialized = true;
	}

	/**
	 * Asks PackageManager for the account manager package's info; a returned PackageInfo means
	 * present, and only NameNotFoundException counts as missing.
	 */
	private boolean isAccountManagerMissing(){

		PackageManager pm = context.getPackageManager();

		try {
			pm.getPackageInfo("com.pb.dm400.account.manager", 0);
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			//not installed;
		}
		return true;
	}


	/**
	 * Reports a failure to the callback as a bundle that holds only KEY_ERROR_MESSAGE.
	 */
	private static void reportError(TokenCallback tokenCallback, String errorMessage) {
		Bundle bundle = new Bundle();
		bundle.putString(TokenCallback.KEY_ERROR_MESSAGE, errorMessage);
		tokenCallback.onResult(bundle);
	}

	/**
	 * Used to add an account
	 *
	 * @param tokenCallback - Used to return an answer back to the application
	 *                        (as this is done asynchronously)
	 */
	@Override
	public void addNewAccount(@NonNull final TokenCallback tokenCallback) {
		LOGGER.log("addNewAccount: ");

		if(!initialized)
			throw new IllegalStateException(Constants.ERROR_MESSAGES.ERROR_MESSAGE_NOT_INITIALISED);
		
		if(isAccountManagerMissing()){
			reportError(tokenCallback, Constants.ERROR_MESSAGES.ERROR_MESSAGE_SERVICE_NOT_AVAILABLE);

			return;
		}

		// The three app details go to the authenticator in the options bundle;
		// fetchTokenForAccount and refreshToken build the same bundle.
		final Bundle addAccountOptions = new Bundle();
		addAccountOptions.putString(Constants.APP_DETAILS.CLIENT_ID, clientId);
		addAccountOptions.putString(Constants.APP_DETAILS.CLIENT_SECRET, clientSecret);
		addAccountOptions.putString(Constants.APP_DETAILS.REDIRECT_URL, redirectUrl);

		// With a null activity, AccountManager does not start the authenticator's sign-in screen
		// itself but returns it as KEY_INTENT in the result, which is passed on for the app to
		// launch. A null handler runs the callback on the main thread.
		accountManager.addAccount(Constants.ACCOUNT_GENERAL.ACCOUNT_TYPE, packageName, null, addAccountOptions,
				null, new AccountManagerCallback<Bundle>() {

					@Override
					public void run(AccountManagerFuture<Bundle> accountManagerFuture) {
						try {
							// The operation has already finished when this callback runs;
							// cancellation, I/O and authenticator failures land in the catch and
							// reach the app as an error bundle.
							Bundle result = accountManagerFuture.getResult();
							Intent intent = result.getParcelable(AccountManager.KEY_INTENT);

							// Check for any errors and set them to application
							String errorMessage = result.getString(AccountManager.KEY_ERROR_MESSAGE);
							Bundle resultBack = new Bundle();

							// An error takes precedence over an intent; if both are absent the app
							// receives an empty bundle.
							if (!TextUtils.isEmpty(errorMessage)) {
								resultBack.putString(TokenCallback.KEY_ERROR_MESSAGE, errorMessage);
							} else if (intent != null) {
								resultBack.putParcelable(TokenCallback.KEY_SIGN_IN_INTENT, intent);
							}
							tokenCallback.onResult(resultBack);
						} catch (OperationCanceledException | IOException | AuthenticatorException e) {
							e.printStackTrace();
							reportError(tokenCallback, e.toString());
						}
					}

				}, null);
	}

	/**
	 * This is called by an app to retrieve logged in user
	 *
	 * it returns the names of the available accounts;
	 * if no accounts are found, it starts adding a new account
	 *
	 * @param tokenCallback - Used to return an answer back to the application
	 *                        (as this is done asynchronously)
	 */
	@Override
	public void getLoggedInUser(@NonNull final TokenCallback tokenCallback) {
		LOGGER.log("getLoggedInUser");

		if(!initialized)
			throw new IllegalStateException(Constants.ERROR_MESSAGES.ERROR_MESSAGE_NOT_INITIALISED);
		
		if(isAccountManagerMissing()){
			reportError(tokenCallback, Constants.ERROR_MESSAGES.ERROR_MESSAGE_SERVICE_NOT_AVAILABLE);

			return;
		}

		// checkForPbAccounts decides between listing the existing accounts and starting sign-in.
		checkForPbAccounts(tokenCallback);
	}

	@Override
	public void getOauthToken(@NonNull String accountName, @NonNull TokenCallback tokenCallback) {

		LOGGER.log("getOauthToken: accountName = " + accountName);

		if(!initialized)
			throw new IllegalStateException(Constants.ERROR_MESSAGES.ERROR_MESSAGE_NOT_INITIALISED);
		
		if(isAccountManagerMissing()){
			reportError(tokenCallback, Constants.ERROR_MESSAGES.ERROR_MESSAGE_SERVICE_NOT_AVAILABLE);

			return;
		}

		// Checked after the installation test, so with the package missing an empty name yields an
		// error callback rather than an exception.
		if (TextUtils.isEmpty(accountName))
			throw new IllegalArgumentException(Constants.ERROR_MESSAGES.ERROR_MESSAGE_ACCOUNT_EMPTY);

		// First go get the account ...
		Account account = AccountLookup.getAccountByName(context, accountName);

		// A null lookup result is reported through the callback instead of being thrown.
		if (account != null) {
			/* If user is logged in, then fetch AuthToken */
			fetchTokenForAccount(account, tokenCallback);
		} else {
			reportError(tokenCallback, "Account not found");
		}
	}

	private void checkForPbAccounts(final TokenCallback tokenCallback) {
		LOGGER.log("checkForPBAccounts: ");

		final Account[] accounts = accountManager.getAccountsByType(Constants.ACCOUNT_GENERAL.ACCOUNT_TYPE);

		if (accounts.length == 0) {
			addNewAccount(tokenCallback);
		} else {
			String[] labels = new String[accounts.length];

			for (int i = 0; i < accounts.length; i++) {
				Account account = accounts[i];
				labels[i] = account.name;
			}

			Bundle bundle = new Bundle();
			bundle.putStringArray(TokenCallback.KEY_MULTIPLE_ACCOUNTS, labels);
			tokenCallback.onResult(bundle);
		}
	}

	private void fetchTokenForAccount(Account account, final TokenCallback tokenCallback) {
		LOGGER.log("fetchTokenForAccount: account name = " + account);

		Bundle addAccountOptions = new Bundle();
		addAccountOptions.putString(Constants.APP_DETAILS.CLIENT_ID, clientId);
		addAccountOptions.putString(Constants.APP_DETAILS.CLIENT_SECRET, clientSecret);
		addAccountOptions.putString(Constants.APP_DETAILS.REDIRECT_URL, redirectUrl);

		// With notifyAuthFailure true, when the authenticator needs the user to sign in again the
		// result carries KEY_INTENT rather than a token.
		accountManager.getAuthToken(account, packageName, addAccountOptions, true, new AccountManagerCallback<Bundle>() {

			@Override
			public void run(AccountManagerFuture<Bundle> accountManagerFuture) {

				try {

					Bundle bundle = accountManagerFuture.getResult();
					final String authToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);
					final String errorMessage = bundle.getString(AccountManager.KEY_ERROR_MESSAGE);
					final Intent intent = bundle.getParcelable(AccountManager.KEY_INTENT);

					Bundle secondbundle = new Bundle(1);

					// Precedence is error, then sign-in intent, then token, so the app sees
					// exactly one key; the token key is put even when its value is null.
					if(!TextUtils.isEmpty(errorMessage)){
						secondbundle.putString(TokenCallback.KEY_ERROR_MESSAGE, errorMessage);
					} else if (intent != null) {
						secondbundle.putParcelable(TokenCallback.KEY_SIGN_IN_INTENT, intent);
					} else {
						secondbundle.putString(TokenCallback.KEY_AUTH_TOKEN, authToken);
					}

					tokenCallback.onResult(secondbundle);

				} catch (OperationCanceledException | IOException | AuthenticatorException e) {
					e.printStackTrace();
					reportError(tokenCallback, e.toString());
				}

			}

		}, null);

	}

	@Override
	public void refreshToken(@NonNull String userEmail, @NonNull final String authToken, @NonNull final TokenCallback tokenCallback) {
		LOGGER.log("refreshToken: userEmail = " + userEmail);

		if(!initialized)
			throw new IllegalStateException(Constants.ERROR_MESSAGES.ERROR_MESSAGE_NOT_INITIALISED);
		
		if(isAccountManagerMissing()){
			reportError(tokenCallback, Constants.ERROR_MESSAGES.ERROR_MESSAGE_SERVICE_NOT_AVAILABLE);

			return;
		}

		// Invalidated before the account lookup, so the old token is dropped even when the account
		// is not found; the following getAuthToken then goes to the authenticator instead of the
		// cache.
		accountManager.invalidateAuthToken(Constants.ACCOUNT_GENERAL.ACCOUNT_TYPE, authToken);
		Account accountToRefresh = AccountLookup.getAccountByName(context, userEmail);
		if (accountToRefresh == null) {
			reportError(tokenCallback, "Account not found");
			return;
		}
		Bundle addAccountOptions = new Bundle();
		addAccountOptions.putString(Constants.APP_DETAILS.CLIENT_ID, clientId);
		addAccountOptions.putString(Constants.APP_DETAILS.CLIENT_SECRET, clientSecret);
		addAccountOptions.putString(Constants.APP_DETAILS.REDIRECT_URL, redirectUrl);

		// The same token type as fetchTokenForAccount, so the refreshed token replaces that one.
		accountManager.getAuthToken(accountToRefresh, packageName, addAccountOptions, true, new AccountManagerCallback<Bundle>() {
			@Override
			public void run(AccountManagerFuture<Bundle> accountManagerFuture) {
				try {
					Bundle bundle = accountManagerFuture.getResult();
					String refreshToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);

					Bundle newBundle = new Bundle(1);
					newBundle.putString(TokenCallback.KEY_AUTH_TOKEN, refreshToken);
					tokenCallback.onResult(newBundle);

				} catch (OperationCanceledException | IOException | AuthenticatorException e) {
					e.printStackTrace();
					reportError(tokenCallback, e.toString());
				}

			}
		}, null);

	}

	/**
	 * Nothing is reported back: a missing package only logs, an unknown name is ignored, and the
	 * removal result is never observed because every callback argument is null. An empty name
	 * still throws.
	 */
	@Override
	public void removeAccount(@NonNull String accountName) {
		LOGGER.log("removeAccount: accountName = " + accountName);

		if(!initialized)
			throw new IllegalStateException(Constants.ERROR_MESSAGES.ERROR_MESSAGE_NOT_INITIALISED);
		
		if(isAccountManagerMissing()){
			LOGGER.log("removeAccount: Account Manger Service Not Available");
			return;
		}

		if (TextUtils.isEmpty(accountName))
			throw new IllegalArgumentException(Constants.ERROR_MESSAGES.ERROR_MESSAGE_ACCOUNT_EMPTY);

		Account account = AccountLookup.getAccountByName(context, accountName);
		if (account != null) {

			LOGGER.log("removeAccount: account = " + account);
			// Accounts are wiped from the device here
			accountManager.removeAccount(account, null, null, null);
		}
	}


	@Override
	public void addAccountRemoveListener(@NonNull Activity activity,
			@NonNull String accountName,
			@NonNull AccountRemoveListener accountRemoveListener) {
		LOGGER.log("addAccountRemoveListener: accountName = " + accountName);

		if(!initialized)
			throw new IllegalStateException(Constants.ERROR_MESSAGES.ERROR_MESSAGE_NOT_INITIALISED);
		if(isAccountManagerMissing()){
			LOGGER.log("addAccountRemoveListener: Account Manger Service Not Available");
			return;
		}

		if (TextUtils.isEmpty(accountName))
			throw new IllegalArgumentException(Constants.ERROR_MESSAGES.ERROR_MESSAGE_ACCOUNT_EMPTY);

		// Each call registers its own watcher, so registering twice for one account calls the
		// listener twice per update in which it is absent.
		AccountRemoveWatcher watcher = new AccountRemoveWatcher(activity, accountName, accountRemoveListener);
		watcher.register();
	}

	/**
	 * Ties an account-update listener to one activity's lifetime. It registers with
	 * AccountManager, then unregisters when that activity is destroyed, through the Lifecycle API
	 * when the activity supports it and application activity callbacks otherwise.
	 */
	private static class AccountRemoveWatcher implements OnAccountsUpdateListener {

		private static final DebugLogger LOGGER =
				DebugLogger.forClass(AccountRemoveWatcher.class);

		private final Activity activity;
		private final String accountName;
		private final AccountRemoveListener listener;

		private AccountRemoveWatcher(Activity activity, String accountName,
									 AccountRemoveListener listener) {
			this.activity = activity;
			this.accountName = accountName;
			this.listener = listener;
		}

		void register() {
			try {
				LOGGER.log("registerReceiver");
				// updateImmediately is false, so the current accounts are not delivered at
				// registration, only later changes; a null handler means the main thread.
				AccountManager.get(activity).addOnAccountsUpdatedListener(this,  null, false);
				// Removes listener when activity is gone
				if (activity instanceof LifecycleOwner) {
					((LifecycleOwner) activity).getLifecycle()
							.addObserver(lifecycleObserver);
				} else {
					activity.getApplication().registerActivityLifecycleCallbacks(activityCallbacks);
				}
			}catch (IllegalStateException e){
				// ignored
			}
		}

		/**
		 * Added for activities that are a LifecycleOwner; activityCallbacks does the same for others.
		 */
		private final LifecycleObserver lifecycleObserver = new LifecycleObserver() {
			// Runs when the owning activity reaches ON_DESTROY and detaches the accounts listener.
			@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
			public void destroy() {
				LOGGER.log("lifecycleObserver destroy");
				AccountManager.get(activity).removeOnAccountsUpdatedListener(AccountRemoveWatcher.this);
			}
		};

		private final Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityDestroyed(Activity destroyed) {
				// Compared by identity because this callback sees every activity in the
				// application; only the watched one triggers cleanup, which also unregisters the
				// callback so it runs once.
				if (destroyed == activity) {
					AccountManager.get(activity).removeOnAccountsUpdatedListener(AccountRemoveWatcher.this);
					activity.getApplication().unregisterActivityLifecycleCallbacks(this);
				}
			}

			// The remaining callbacks are required by the interface and do nothing.
			@Override
			public void onActivityCreated(Activity created, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity started) {
			}

			@Override
			public void onActivityResumed(Activity resumed) {
			}

			@Override
			public void onActivityPaused(Activity paused) {
			}

			@Override
			public void onActivityStopped(Activity stopped) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
			}
		};

		/**
		 * Each update carries the device's accounts; the watched account counts as present only if
		 * the type matches exactly and the name matches ignoring case. The listener fires on every
		 * update in which the account is absent, so adding an unrelated account after the removal
		 * calls it again.
		 */
		@Override
		public void onAccountsUpdated(Account[] accounts) {
			LOGGER.log("onAccountsUpdated");
			boolean isPresent = false;
			for(Account account : accounts){
				if(account.type.equals(Constants.ACCOUNT_GENERAL.ACCOUNT_TYPE)
						&& accountName.equalsIgnoreCase(account.name)){
					isPresent = true;
				}
			}
			if(!isPresent){
				LOGGER.log("onAccountsUpdated : account not found");
				listener.onAccountRemoved();
			}
		}
	}

}
