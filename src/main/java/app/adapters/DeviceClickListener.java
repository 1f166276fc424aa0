package app.adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briletia.child.lock.kids.parental.control.free.R;

import app.billing.lock.ConnectionFailureListener;
import app.billing.lock.LockController;
import app.billing.lock.SuccessListener;
import app.dialogs.ConnectionDialog;
import app.dialogs.ParentDialog;
import app.dialogs.StateListenerAdapter;
import nearby.connection.h0;
import nearby.connection.k0;
import nearby.connection.m0;
import nearby.connection.v;
import nearby.connection.w;
import d.f.b.c.m.d0;
import lock.marker.LockMarker;
import lock.model.AppEntry;

import java.util.concurrent.Executor;

/**
 * Starts a connection to the tapped device and shows a connecting dialog while the request runs.
 */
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
      RecyclerView.z holder = this.deviceHolder;
      // Uses h when it is set and falls back to c when h is -1.
      int index = holder.h == -1 ? holder.c : holder.h;
      // This cast fails unless the adapter's presenter is a StateListenerAdapter.
      StateListenerAdapter stateListener = (StateListenerAdapter)presenter;
      AppEntry entry = stateListener.parent.deviceList.get(index);
      String id = entry.id;
      // The chosen device id is stored in a static field so other code can read it after the tap.
      ParentDialog.selectedId = id;
      LockController controller = stateListener.parent.controller;
      String name = entry.name;

      // request a connection to the selected device
      d.f.b.c.j.b.d_2 client = d.f.b.c.j.a_2.a(controller.context);
      d.f.b.c.j.b.b_2 callback = controller.connectionCallback;
      v connections = (v)client;
      // The connection callback is registered before the connection request is sent.
      d.f.b.c.e.i.i.h_2 listenerHolder = connections.e(new m0(connections, callback), d.f.b.c.j.b.b_2.class.getName());
      connections.i(id);
      w request = new w(name, id, listenerHolder);
      d.f.b.c.m.g_2 task = connections.d(new k0(connections, request));
      h0 requestListener = new h0(connections, id);
      d0 taskImpl = (d0)task;
      Executor executor = d.f.b.c.m.i_2.a;
      // Listeners are registered on the default executor and run when the task succeeds or fails.
      taskImpl.d(executor, requestListener);
      taskImpl.e(executor, new ConnectionFailureListener(controller));
      taskImpl.d(executor, new SuccessListener(controller));

      ParentDialog parent = stateListener.parent;
      TextView statusView = parent.statusView;
      if (statusView != null) {
         // Shows the third entry of connection_array, which must hold at least three items.
         statusView.setText(parent.context.getResources().getStringArray(R.array.connection_array)[2]);
      }

      ParentDialog host = stateListener.parent;
      Context context = host.context;
      String deviceName = entry.name;
      try {
         Dialog dialog = host.helper.connectionDialog;
         // Any earlier connection dialog is dismissed and dropped before a new one is created.
         if (dialog != null) {
            if (dialog.isShowing()) {
               host.helper.connectionDialog.dismiss();
            }
            host.helper.connectionDialog = null;
         }
         host.helper.connectionDialog = new ConnectionDialog(context, R.style.subscription, deviceName);
         host.helper.connectionDialog.setCanceledOnTouchOutside(false);
         // The dialog can be closed neither by an outside touch nor by the back key.
         host.helper.connectionDialog.setCancelable(false);
         host.helper.connectionDialog.show();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
