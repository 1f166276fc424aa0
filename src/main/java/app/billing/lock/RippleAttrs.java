package app.billing.lock;

public class RippleAttrs implements d.b.a.a.n {
    public final Runnable callback;
    public final BillingManager manager;

    public RippleAttrs(BillingManager manager, Runnable callback) {
        this.manager = manager;
        this.callback = callback;
    }

    /**
     * Connect callback. Code 0 marks the manager connected, then runs the queued callback. Other
     * codes run nothing and leave connected unchanged.
     */
    @Override
    public void a(d.b.a.a.p result) {
        int responseCode = result.a;
        if (responseCode == 0) {
            this.manager.connected = true;
            Runnable onConnect = this.callback;
            if (onConnect != null) {
                onConnect.run();
            }
        }
    }

    /**
     * A dropped connection clears connected, so the next request reconnects first.
     */
    @Override
    public void b() {
        this.manager.connected = false;
    }
}
