/*
 * Runnable that writes a subscription record and then a device record through the owner's
 * dynamoMapper. Both objects are fixed at construction. If the first save throws, the second never
 * runs.
 */
package app.billing.lock;

import com.amazonaws.models.nosql.HLDeviceTableDO;
import com.amazonaws.models.nosql.HLSubscriptionTableDO;

public class SaveSubscriptionTask implements Runnable {
	public final LockController owner;
	public final HLSubscriptionTableDO subscription;
	public final HLDeviceTableDO device;

	public SaveSubscriptionTask(LockController owner, HLSubscriptionTableDO subscription, HLDeviceTableDO device) {
		this.owner = owner;
		this.subscription = subscription;
		this.device = device;
	}

	@Override
	public void run() {
		owner.dynamoMapper.save(subscription);
		owner.dynamoMapper.save(device);
	}
}
