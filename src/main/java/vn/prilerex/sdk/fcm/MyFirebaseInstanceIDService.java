/*
 * Empty subclass of FirebaseInstanceIdService that adds no behaviour.
 */
package vn.prilerex.sdk.fcm;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

}
