/*
 * A static screen. On attach it resets the font scale through the shared FingerprintHelper before
 * any view exists. It then inflates the remote2 layout without attaching it to the container,
 * because the fragment manager adds the returned view itself.
 */
package app.lock.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.briletia.child.lock.kids.parental.control.free.R;

import app.billing.lock.FingerprintHelper;

public class RemoteFragment2 extends Fragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FingerprintHelper.getInstance().resetFontScale(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.remote2, container, false);
    }
}
