// Stand-in for a library's supplier interface (config.ValueSupplier).
package config;

public interface ValueSupplier {
    Object get();
}
