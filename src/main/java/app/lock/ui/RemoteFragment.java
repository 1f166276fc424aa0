/*
 * Shows a static page from the remote1 layout and resets the font scale through FingerprintHelper
 * when it attaches. It keeps no state and handles no input.
 */
package app.lock.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.briletia.child.lock.kids.parental.control.free.R;
import app.billing.lock.FingerprintHelper;

public class RemoteFragment extends Fragment
{
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        
        FingerprintHelper.getInstance().resetFontScale(context);
    }
    
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View v = inflater.inflate(R.layout.remote1, container, false);
        
        return v;
    }
}
