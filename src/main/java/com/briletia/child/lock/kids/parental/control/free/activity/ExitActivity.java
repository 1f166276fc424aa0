/*
 * Finishes immediately on creation and removes its whole task, so starting it closes the app's
 * task.
 */
package com.briletia.child.lock.kids.parental.control.free.activity;

import android.app.Activity;
import android.os.Bundle;

public class ExitActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitActivity.this.finishAndRemoveTask();


    }

}
