/*
 * Supplies a new ProvidedInstance on every get() call, with one shared factory kept in
 * SingletonHolder.
 */
package app.factory;

import javax.inject.Provider;

public final class ProvidedInstanceFactory implements Provider {

    @Override
    public Object get() {
        return new ProvidedInstance();
    }

    public static final class SingletonHolder {
        public static final ProvidedInstanceFactory INSTANCE = new ProvidedInstanceFactory();
    }

}
