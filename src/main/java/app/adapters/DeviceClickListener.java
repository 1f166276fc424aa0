/*
 * Handles a tap on a device row by asking Nearby Connections to connect to that device, then
 * showing progress. The row's layout position indexes the device list held by the presenter's
 * ParentDialog. Its LockController supplies the context, the connection callback and the success
 * and failure listeners. The click then updates the dialog's status text and swaps in a new
 * non-cancelable ConnectionDialog for any earlier one.
 */
package app.adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briletia.child.lock.kids.parental.control.free.R;
import com.google.android.gms.nearby.Nearby;

import app.billing.lock.ConnectionFailureListener;
import app.billing.lock.LockController;
import app.billing.lock.PurchaseSuccessListener;
import app.dialogs.ConnectionDialog;
import app.dialogs.ParentDialog;
import app.dialogs.StateListenerAdapter;
import lock.marker.LockMarker;
import lock.model.AppEntry;

public class DeviceClickListener implements View.OnClickListener {
   public final DeviceListAdapter deviceAdapter;
   public final DeviceListAdapter.DeviceViewHolder deviceHolder;

   public DeviceClickListener(DeviceListAdapter adapterInstance, DeviceListAdapter.DeviceViewHolder holderInstance) {
      this.deviceAdapter = adapterInstance;
      this.deviceHolder = holderInstance;
   }

   @Override
   public void onClick(View view) {
      LockMarker presenter = this.deviceAdapter.presenter;
      RecyclerView.ViewHolder holder = this.deviceHolder;
      // The layout position is read at click time, so a recycled holder maps to the row it
      // currently shows.
      int index = holder.getLayoutPosition();
      // The presenter must be a StateListenerAdapter; any other LockMarker makes this cast throw.
      StateListenerAdapter stateListener = (StateListenerAdapter)presenter;
      // The index goes into the ParentDialog's deviceItems, not the adapter's own copy, so both
      // lists must be in the same order.
      AppEntry entry = stateListener.controller.deviceItems.get(index);
      String id = entry.packageName;
      // The entry's packageName field serves as the endpoint id: it is stored in the static
      // pendingTag and passed to requestConnection together with the entry's name.
      ParentDialog.pendingTag = id;
      LockController controller = stateListener.controller.controller;
      String name = entry.name;

      // request a connection to the selected device
      // Listeners are registered on the default executor and run when the task succeeds or fails.
      Nearby.getConnectionsClient(controller.context).requestConnection(name, id, controller.connectionCallback)
            .addOnSuccessListener(new PurchaseSuccessListener(controller))
            .addOnFailureListener(new ConnectionFailureListener(controller));

      ParentDialog parent = stateListener.controller;
      TextView statusView = parent.stateView;
      if (statusView != null) {
         // The status line shows the third entry of connection_array.
         statusView.setText(parent.context.getResources().getStringArray(R.array.connection_array)[2]);
      }

      ParentDialog host = stateListener.controller;
      Context context = host.context;
      String deviceName = entry.name;
      // Any exception while replacing or showing the dialog is printed and swallowed; the
      // connection request has already been sent by then.
      try {
         Dialog dialog = host.subscriptionManager.connectionDialog;
         if (dialog != null) {
            if (dialog.isShowing()) {
               host.subscriptionManager.connectionDialog.dismiss();
            }
            host.subscriptionManager.connectionDialog = null;
         }
         host.subscriptionManager.connectionDialog = new ConnectionDialog(context, R.style.subscription, deviceName);
         host.subscriptionManager.connectionDialog.setCanceledOnTouchOutside(false);
         host.subscriptionManager.connectionDialog.setCancelable(false);
         host.subscriptionManager.connectionDialog.show();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
