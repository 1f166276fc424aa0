/*
 * Success callback for a Void Tasks call that holds its LockController; completing the task starts
 * no work here.
 */
package app.billing.lock;

import com.google.android.gms.tasks.OnSuccessListener;

public class ActivateSuccessListener implements OnSuccessListener<Void>
{
	public final LockController owner;

	public ActivateSuccessListener(LockController owner)
	{
		this.owner = owner;
	}

	@Override
	public void onSuccess(Void result)
	{
		// Nothing to do on success.
	}
}
