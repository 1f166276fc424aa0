/*
 * Shows a connection screen with two round initials badges, one for this device and one for the
 * remote device named at construction, joined by an animated arrow and a caption. onCreate
 * inflates the layout and builds a shared TextDrawable builder. onStart, which the dialog
 * lifecycle calls after onCreate, uses that builder to draw both badges in different colours and
 * fills the caption from a string resource.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import app.billing.lock.FingerprintHelper;

import com.amulyakhare.textdrawable.TextDrawable;
import com.briletia.child.lock.kids.parental.control.free.R;
import app.common.util.CommonUtils;

public class ConnectionDialog extends Dialog {


    public FingerprintHelper helper = FingerprintHelper.getInstance();

    public TextView connectionText;
    public AppCompatImageView arrowImage;

    public Context context;

    /**
     * Built in onCreate and reused in onStart for both badges, so they share font, size and round
     * shape and differ only in colour. It is null until onCreate has run.
     */
    public TextDrawable.IBuilder drawableFactory;

    public String remoteName;

    /**
     * Creates the dialog that shows the connection to a remote device
     * @param context
     * @param themeResId
     * @param deviceName
     */
    public ConnectionDialog(Context context, int themeResId,String deviceName) {
        super(context, themeResId);
        this.context = context;
        this.remoteName = deviceName;
    }

    /**
     * Returns the first letter of the first word plus the character right after the first space,
     * so "Blue Phone" gives index 4 and "BP". With no space the index is -1, substring throws, and
     * the catch returns only the first letter, so "Tablet" gives "T". A trailing space makes
     * charAt(index+1) throw, with the same result. An empty name makes the fallback charAt throw
     * as well.
     */
    public String initialsOf(String name)
    {
        try
        {
            int index = name.indexOf(" ");
            return name.substring(0, index).charAt(0)+""+name.charAt(index+1);
        }
        catch (Exception e)
        {
            return name.charAt(0)+"";
        }
    }

    /**
     * Sets up the drawable builder for the device initials, sized for tablets or phones
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper.resetFontScale(context);
        setContentView(R.layout.connection_remote);
        // Tablets and phones get different font-size dimension resources; everything else in the
        // two builders is the same.
        if(helper.isTablet(context)){
            drawableFactory = TextDrawable.builder().beginConfig().textColor(Color.parseColor("#FFFFFF")).bold()
                    .fontSize((int) (context.getResources().getDimension(R.dimen._9ssp)))
                    .useFont(ResourcesCompat.getFont(context,R.font.robotoregular)).toUpperCase().endConfig().round();
        }
         else {
            drawableFactory = TextDrawable.builder().beginConfig().textColor(Color.parseColor("#FFFFFF")).bold()
                    .fontSize((int) (context.getResources().getDimension(R.dimen._17ssp)))
                    .useFont(ResourcesCompat.getFont(context,R.font.robotoregular)).toUpperCase().endConfig().round();
        }

    }

    public AppCompatImageView deviceImageOne;
    public AppCompatImageView deviceImageTwo;

    @Override
    public void onStart() {
        super.onStart();

        /* this device */
        deviceImageOne = findViewById(R.id.device_image_one);
        String name = CommonUtils.getDeviceName();
        String initials = initialsOf(name);
        int color = Color.parseColor("#445a65");

        TextDrawable.IBuilder builder = drawableFactory;

        TextDrawable drawable1 = builder.build(initials,color);

        deviceImageOne.setImageDrawable(drawable1);

        /* remote device */
        deviceImageTwo = findViewById(R.id.device_image_two);

        name = this.remoteName;
        initials = initialsOf(name);
        color = Color.parseColor("#4668fd");
        drawable1 = builder.build(initials,color);
        deviceImageTwo.setImageDrawable(drawable1);

        /* connection text */
        connectionText = findViewById(R.id.idconnection);


        /* animated arrow icon */
        arrowImage = findViewById(R.id.arrow);
        ((AnimationDrawable) arrowImage.getBackground()).start();




        /* update texts */

        String s = context.getResources().getString(R.string.connection_to);

        // Every "#" in the resource string is replaced with the remote device name.
        s = s.replace("#",this.remoteName);

        connectionText.setText(s);
    }
}
