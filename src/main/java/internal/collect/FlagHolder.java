/*
 * Shares one provider of Toggle values. It is built in the constructor by wrapping a new
 * ConfigSource in a ConfigProvider and passing that to Z0. isFlagSet reads the static instance
 * field at call time, gets the current Toggle through the provider, and asks it isEnabled.
 */
package internal.collect;

public final class FlagHolder implements ValueProvider<Toggle> {
	
	public static boolean isFlagSet() {
		return instance.get().isEnabled();
	}
	/**
	 * Public and non-final, so isFlagSet uses whatever holder is assigned here when it runs.
	 */
	public static FlagHolder instance = new FlagHolder();
	
    public final ValueProvider<Toggle> provider;

    public FlagHolder() {
    	ConfigSource source = new ConfigSource();
    	ConfigProvider<Toggle> configProvider = new ConfigProvider<>(source);
    	this.provider = d.f.b.c.c.a_2.Z0(configProvider);
    }

    @Override
    public final Toggle get() {
        return provider.get();
    }
}
