/*
 * When a connection task fails, this tells the owner's lockListener to complete, if one is set,
 * and blanks ParentDialog's shared pendingTag.
 */
package app.billing.lock;

import com.google.android.gms.tasks.OnFailureListener;

import app.dialogs.ParentDialog;

public class ConnectionFailureListener implements OnFailureListener
{

	public final LockController owner;

	public ConnectionFailureListener(LockController owner)
	{
		this.owner = owner;
	}

	@Override public void onFailure(Exception e)
	{
		e.getMessage();

		if (owner.lockListener != null)
		{
			owner.lockListener.complete();
		}

		// A null tag stays null; only a non-null tag is replaced with an empty string.
		if (ParentDialog.pendingTag != null)
		{
			ParentDialog.pendingTag = "";
		}

	}
}
