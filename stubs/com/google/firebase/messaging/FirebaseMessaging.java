// Stand-in for Firebase Cloud Messaging (firebase-messaging, not served). There is no push service here, so the
// token request fails. f() and i() are the names the app calls them by (getInstance and getToken).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging f() {
        return instance;
    }

    public Task<String> i() {
        // The real getToken resolves with the device's registration token.
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
