/*
 * Shows the help3 page as a plain fragment and resets the font scale through FingerprintHelper
 * when it attaches. On every start it resizes the help image to a _215sdp square on tall phones
 * and leaves tablets and shorter screens unchanged.
 */
package app.lock.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.briletia.child.lock.kids.parental.control.free.R;
import app.billing.lock.FingerprintHelper;

public class HelpThreeFragment extends Fragment
{
    public View rootView;
    
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        
        FingerprintHelper.getInstance().resetFontScale(context);
    }
    
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.help3, container, false);
        
        // Stored so onStart can look up the help image once the view exists.
        rootView = v;
        
        return v;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        
        final float ratio;
        // Pixel height divided by pixel width. A 2400 x 1080 screen gives about 2.22, and 1280 x
        // 720 gives about 1.78.
        ratio = (float) metrics.heightPixels / metrics.widthPixels;
    
        ImageView mImageView = rootView.findViewById(R.id.img1_help);
        
        // Keeps only the size bits of screenLayout. Both XLARGE and LARGE are treated as tablets.
        final boolean isTablet = (getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_XLARGE;
        
        final boolean isHybridTablet = (getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) ==
                Configuration.SCREENLAYOUT_SIZE_LARGE;
        
        final boolean isTabDevice = isTablet || isHybridTablet;
        
        // Resizes only when the screen is not a tablet and the ratio is above 1.9, so 2.22 is
        // enlarged and 1.78 is left alone. The image must sit in a RelativeLayout for this cast to
        // work.
        if (!isTabDevice && ratio > 1.9) {
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen._215sdp);
            layoutParams.width = (int) getResources().getDimension(R.dimen._215sdp);
            mImageView.setLayoutParams(layoutParams);
        }
    }
}
