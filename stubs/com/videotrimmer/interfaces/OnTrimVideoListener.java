// Stand-in for the video trimmer library's listener (com.videotrimmer.interfaces.OnTrimVideoListener),
// which is not served. Only the callbacks TrimActivity implements are here.
package com.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {
    /** The trimmed video has been written; uri is the new file. Called on the main thread. */
    void getResult(Uri uri);

    /** The user left the trimmer without saving. */
    void cancelAction();
}
