/*
 * Click listener that starts a new AdIdFetchTask for its FAQ activity on each click.
 */
package app.lock.callbacks;

import android.view.View;

import com.briletia.child.lock.kids.parental.control.free.activity.FaQ_activity;

public class AdIdLoadOnClick implements View.OnClickListener {
    public final FaQ_activity activity;

    public AdIdLoadOnClick(FaQ_activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AdIdFetchTask(activity).execute();
    }
}
