// Stand-in for play-services-gcm's GoogleCloudMessaging (not served by any registry). No push service here:
// register gives this app a stable id per sender (kept while the process lives), unregister forgets it.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static final Map<String, String> registros = new HashMap<>();

    private final String pacote;

    private GoogleCloudMessaging(String pacote) {
        this.pacote = pacote;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getPackageName());
    }

    /** The id this app holds now, or null when it is not registered. */
    public static synchronized String getIdRegistrado(Context context) {
        return registros.get(context.getPackageName());
    }

    public String register(String... senderIds) throws IOException {
        String chave = pacote + "|" + String.join(",", senderIds);
        // The real register blocks on a call to the GCM service and returns a token it issues;
        // here the id is a name-based UUID of package and sender ids, so the same inputs always
        // give the same id.
        String id = UUID.nameUUIDFromBytes(chave.getBytes(StandardCharsets.UTF_8)).toString();
        synchronized (GoogleCloudMessaging.class) {
            registros.put(pacote, id);
        }
        return id;
    }

    public void unregister() throws IOException {
        synchronized (GoogleCloudMessaging.class) {
            registros.remove(pacote);
        }
    }

    public String getMessageType(Intent intent) {
        String tipo = intent.getStringExtra("message_type");
        return tipo != null ? tipo : MESSAGE_TYPE_MESSAGE;
    }
}
