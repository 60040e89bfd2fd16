// Stand-in for the Vitamio player SDK (io.vov.vitamio.Vitamio), a vendor module no registry serves. There are no
// native codecs to extract here: initialize() marks the libraries ready and tells the listener.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    /** Hears that the player libraries are extracted and ready. */
    public interface LibExtractListener {
        void libExtract();
    }

    private static LibExtractListener sListener;
    private static boolean sInitialized;

    public static void setOnClickListener(LibExtractListener listener) {
        sListener = listener;
    }

    public static synchronized boolean isInitialized(Context context) {
        return sInitialized;
    }

    public static boolean initialize(Context context) {
        synchronized (Vitamio.class) {
            sInitialized = true;
        }
        LibExtractListener l = sListener;
        if (l != null) {
            l.libExtract();
        }
        return true;
    }
}
