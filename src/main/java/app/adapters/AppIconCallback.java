/*
 * Receives the outcome of a Picasso image load for one app row and keeps the adapter and row it
 * was made for; both outcome methods have empty bodies.
 */
package app.adapters;

public class AppIconCallback implements com.squareup.picasso.Callback {
   public final AppListAdapter adapter;
   public final AppListAdapter.AppViewHolder holder;

   public AppIconCallback(AppListAdapter adapterInstance, AppListAdapter.AppViewHolder holderInstance) {
      this.adapter = adapterInstance;
      this.holder = holderInstance;
   }

   @Override
   public void onSuccess() {
   }

   @Override
   public void onError(Exception e) {
   }
}
