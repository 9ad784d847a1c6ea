/*
 * Stand-in for Firebase's FirebaseInstanceIdService (Firebase push service); not the real library.
 * A plain Service that binds to nothing.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
