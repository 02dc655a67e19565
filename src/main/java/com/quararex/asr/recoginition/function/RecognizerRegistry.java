/*
 * Keeps process-wide static maps of native recognizers and their handles, keyed by integer type,
 * plus one online client stored under the key online. Setters store entries, and getters return
 * null, or 0 for handles, when nothing is stored.
 */
package com.quararex.asr.recoginition.function;

import com.quararex.vii.nativeAsrClient;
import com.quararex.vii.nativeRecognizer;

import java.util.HashMap;

public final class RecognizerRegistry {
    /**
     * Keys are the boxed int type, so getRecognizer and setRecognizer must use the same number for
     * a lookup to match.
     */
    private static HashMap<Object, nativeRecognizer> recognizers = new HashMap<>();
    private static HashMap<Object, Long> handles = new HashMap<>();
    private static HashMap<Object, nativeAsrClient> onlineClients = new HashMap<>();

    public static nativeAsrClient getOnlineClient() {
        return (onlineClients == null || onlineClients.size() == 0)
               ? null : onlineClients.get("online");
    }

    public static nativeRecognizer getRecognizer(int recognizerId) {
        return (recognizers == null || recognizers.size() == 0)
               ? null : recognizers.get(recognizerId);
    }

    /**
     * A later call with the same recogType replaces the earlier handle.
     */
    public static void setHandle(long handle, int recogType) {
        handles.put(recogType, handle);
    }

    public static void setOnlineClient(nativeAsrClient client) {
        // Only one online client is kept; each call overwrites the previous one.
        onlineClients.put("online", client);
    }

    public static void setRecognizer(nativeRecognizer recognizer, int type) {
        recognizers.put(type, recognizer);
    }

    /**
     * Returns 0 when no handle is stored for the given type.
     */
    public static long getHandle(int type) {
        return (handles == null || handles.size() == 0 || handles.get(type) == null) ?
               0 :
               handles.get(type);
    }
}
