/*
 * Supplies a new ProvidedObject on every get() call, with one shared factory kept in
 * SingletonHolder.
 */
package app.factory;

import javax.inject.Provider;

public final class ProvidedObjectFactory implements Provider {

    @Override
    public Object get() {
        return new ProvidedObject();
    }

    public static final class SingletonHolder {
        public static final ProvidedObjectFactory INSTANCE = new ProvidedObjectFactory();
    }

}
