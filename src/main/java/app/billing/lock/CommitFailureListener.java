/*
 * Failure callback for a Tasks call made by a LockController; it reads the exception message and
 * takes no further action.
 */
package app.billing.lock;

import com.google.android.gms.tasks.OnFailureListener;

public class CommitFailureListener implements OnFailureListener
{

	public final LockController owner;

	public CommitFailureListener(LockController owner)
	{
		this.owner = owner;
	}

	@Override
	public void onFailure(Exception e)
	{
		// The failure is otherwise ignored.
		e.getMessage();
	}
}
