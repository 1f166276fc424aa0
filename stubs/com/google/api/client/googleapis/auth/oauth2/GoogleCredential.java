package com.google.api.client.googleapis.auth.oauth2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Google API client's GoogleCredential (a service-account key read from JSON).
 * The app reads it from assets/key.json, which is not shipped, so opening the asset already fails
 * and the app's own failure path runs; given a stream, the credential only keeps its scopes, and
 * the Android Publisher stand-in refuses every request anyway.
 */
public class GoogleCredential {
    private final List<String> scopes;

    GoogleCredential(Collection<String> scopes) {
        this.scopes = Collections.unmodifiableList(new ArrayList<>(scopes));
    }

    public static GoogleCredential fromStream(InputStream credentialStream) throws IOException {
        if (credentialStream == null) {
            throw new IOException("No credential stream");
        }
        // The key JSON is never read, unlike the real client, which parses it.
        credentialStream.close();
        return new GoogleCredential(Collections.<String>emptyList());
    }

    public GoogleCredential createScoped(Collection<String> scopes) {
        return new GoogleCredential(scopes);
    }
}
