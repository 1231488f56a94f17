// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), whose token service cannot be reached here.
package com.google.firebase.iid;

/**
 * The app's instance id. No token service can be reached here, so there is never a token.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * The messaging token; always null, as no token has been issued.
     */
    public String getToken() {
        return null;
    }
}
