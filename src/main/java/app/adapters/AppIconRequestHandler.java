/*
 * Lets Picasso load the launcher icons of installed apps from URIs of the form pname:<package>.
 * Picasso first asks canHandleRequest, then calls load. load resolves the package through the
 * PackageManager, fetches its icon drawable and draws it into a bitmap with drawableToBitmap. An
 * icon that cannot be found falls back to the system default app icon, which is drawn once and
 * cached in placeholderIcon.
 */
package app.adapters;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.ByteArrayOutputStream;
import java.util.Objects;

public class AppIconRequestHandler extends RequestHandler {
   /**
    * Filled the first time defaultBitmap runs and reused for each later fallback.
    */
   public Bitmap placeholderIcon;
   /**
    * Density used to fetch icons on releases before API 26.
    */
   public final int launcherDensity;
   public final PackageManager packageManager;

   public AppIconRequestHandler(Context context) {
      super();
      this.launcherDensity = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getLauncherLargeIconDensity();
      this.packageManager = context.getPackageManager();
   }

   @Override
   public boolean canHandleRequest(Request request) {
      Uri uri = request.uri;
      // For pname:com.example.app the scheme is pname, so the request is accepted; URIs with any
      // other scheme, or no URI, are left to other handlers.
      return uri != null && TextUtils.equals(uri.getScheme(), "pname");
   }

   @Override
   public RequestHandler.Result load(Request request, int networkPolicy) {
      try {
         // Splitting pname:com.example.app on the colon gives com.example.app at index 1.
         String packageName = request.uri.toString().split(":")[1];
         // A package that is not installed throws here and reaches the outer catch, which returns
         // null instead of a result.
         ApplicationInfo applicationInfo = this.packageManager.getApplicationInfo(packageName, 0);
         Bitmap bitmap;
         try {
            Resources resources = this.packageManager.getResourcesForApplication(applicationInfo.packageName);

            if (resources != null && applicationInfo.icon != 0) {
               Drawable drawable;
               try {
                  // From API 26 the icon is fetched at the configuration's own density; earlier
                  // releases ask for the launcher's large-icon density.
                  drawable = Build.VERSION.SDK_INT >= 26
                              ? resources.getDrawable(applicationInfo.icon, null)
                              : resources.getDrawableForDensity(applicationInfo.icon, this.launcherDensity, null);
                  bitmap = drawableToBitmap(drawable);
               } catch (Resources.NotFoundException nfe) {
                  bitmap = defaultBitmap();
               }
            } else {
               bitmap = defaultBitmap();
            }
         } catch (PackageManager.NameNotFoundException nnfe) {
            bitmap = defaultBitmap();
         }
         // Every bitmap is reported to Picasso as loaded from disk, placeholder included.
         Picasso.LoadedFrom loadedFrom = Picasso.LoadedFrom.DISK;
         return new RequestHandler.Result(bitmap, loadedFrom);
      } catch (PackageManager.NameNotFoundException e) {
         return null;
      }
   }

   public Bitmap drawableToBitmap(Drawable drawable) {
      Bitmap bitmap;

      // Drawables with no intrinsic size report a width or height of zero or less, so they are
      // drawn into a 1x1 bitmap instead.
      if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
         bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
      } else {
         bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
      }

      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         bitmap.compress(Bitmap.CompressFormat.PNG, 10, stream);
      } else {
         bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
      }
      Canvas canvas = new Canvas(bitmap);
      // The bounds cover the whole bitmap, so the drawable is scaled to fill it.
      drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      drawable.draw(canvas);
      return bitmap;
   }

   public final Bitmap defaultBitmap() {
      if (placeholderIcon == null) {
         // Uses the system sym_def_app_icon: as a drawable from API 26, and as a mipmap at the
         // launcher density before that.
         placeholderIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                             ? drawableToBitmap(Resources.getSystem().getDrawable(android.R.drawable.sym_def_app_icon, null))
                             : drawableToBitmap(Resources.getSystem().getDrawableForDensity(android.R.mipmap.sym_def_app_icon, this.launcherDensity));
      }
      return placeholderIcon;
   }
}
