/*
 * Stand-in for the Facebook Login SDK's CallbackManager (Facebook sign-in service); not the real library.
 * It hands the Facebook app's answer to LoginManager.REQUEST_CODE on to the LoginManager.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE) {
            return false;
        }
        LoginManager.getInstance().onActivityResult(this, resultCode, data);
        return true;
    }
}
