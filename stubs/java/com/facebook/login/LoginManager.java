/*
 * Stand-in for the Facebook Login SDK's LoginManager (Facebook sign-in service); not the real library.
 * Logging in starts the Facebook app's login activity (ACTION_LOGIN, permissions in EXTRA_PERMISSIONS)
 * for REQUEST_CODE. Whoever plays that app answers RESULT_OK with the token in EXTRA_ACCESS_TOKEN,
 * RESULT_CANCELED to cancel, or a message in EXTRA_ERROR (or any other result code) for an error.
 */
package com.facebook.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.katana.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_ERROR = "error";

    private static final LoginManager INSTANCE = new LoginManager();

    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new WeakHashMap<>();
    private AccessToken currentAccessToken;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(EXTRA_PERMISSIONS, permissions.toArray(new String[0]));
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        currentAccessToken = null;
    }

    /** Called by CallbackManager with the Facebook app's answer to REQUEST_CODE. */
    public void onActivityResult(CallbackManager callbackManager, int resultCode, Intent data) {
        FacebookCallback<LoginResult> callback = callbacks.get(callbackManager);
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
        if (resultCode == Activity.RESULT_CANCELED) {
            if (callback != null) {
                callback.onCancel();
            }
        } else if (resultCode == Activity.RESULT_OK && error == null && token != null) {
            currentAccessToken = new AccessToken(token);
            if (callback != null) {
                callback.onSuccess(new LoginResult(currentAccessToken));
            }
        } else if (callback != null) {
            callback.onError(new FacebookException(error != null ? error : "Facebook login failed: " + resultCode));
        }
    }
}
