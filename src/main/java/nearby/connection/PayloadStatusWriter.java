/*
 * Holds a single-thread executor, a volatile input stream and a volatile closed flag. writeStatus
 * is a static helper that writes one status byte to a stream and always attempts to close it
 * afterward.
 */
package nearby.connection;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PayloadStatusWriter {

	public final ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Volatile, so each read of these fields sees the latest write from any thread.
	 */
	public volatile InputStream inputStream = null;
	public volatile boolean closed = false;

	/** Writes a one-byte delivery status for a payload, then closes the stream and ignores close errors. */
	public static void writeStatus(OutputStream ps, boolean success, long payloadId) {
		try {
	        try {
	            // Writes 1 for success and 0 otherwise. A write IOException is logged with the
	            // payload id rather than thrown.
	            ps.write(success ? 1 : 0);
	        } catch (IOException e) {
	            Log.w(
	                    "NearbyConnections",
	                    String.format(
	                            "Unable to deliver status for Payload %d", payloadId),
	                    e);
	        }
	    } finally {
	        // Close is attempted even after a failed write, and its IOException is swallowed, so
	        // writeStatus never throws IOException.
	        if(ps != null) {
	        	try {
	        		ps.close();
	        	} catch (IOException ignore) {}
	        }
	     }
	}
}
