// Stand-in for Firebase Instance ID, which cannot run here: the token is the one the push host
// handed to this install through setToken, or null before it did.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    /** The push host's part: gives this install its token. */
    public void setToken(String token) {
        this.token = token;
    }
}
