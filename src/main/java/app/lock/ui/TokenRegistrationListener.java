/*
 * The completion callback for a Firebase instance-id request. A failed task returns at once. On
 * success, the device subscribes to a messaging topic whose name matches the app's package, and
 * the token is formatted into the msg_token_fmt string.
 */
package app.lock.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.briletia.child.lock.kids.parental.control.free.R;

public class TokenRegistrationListener implements OnCompleteListener<InstanceIdResult> {
    public final HomeFragment activity;

    public TokenRegistrationListener(HomeFragment activity) {
        this.activity = activity;
    }

    @Override public void onComplete(Task<InstanceIdResult> task) {
        if (!task.isSuccessful()) return;
        FirebaseMessaging.getInstance().subscribeToTopic("com.briletia.child.lock.kids.parental.control.free");
        // The result is read only after the success check, because getResult on a failed task
        // throws.
        String token = task.getResult().getToken();
        activity.getResources().getString(R.string.msg_token_fmt, token);
    }
}
