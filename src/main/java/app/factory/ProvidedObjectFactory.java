package app.factory;

import n6.a_2;

/**
 * Each get() returns a new ProvidedObject; nothing is cached.
 */
public final class ProvidedObjectFactory implements a_2 {

    @Override
    public Object get() {
        return new ProvidedObject();
    }

    /**
     * The JVM creates the shared factory on first access of this holder.
     */
    public static final class SingletonHolder {
        public static final ProvidedObjectFactory INSTANCE = new ProvidedObjectFactory();
    }

}
