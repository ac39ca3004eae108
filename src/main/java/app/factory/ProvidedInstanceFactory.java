package app.factory;

import n6.a_2;

/**
 * Each get() returns a new ProvidedInstance; nothing is cached.
 */
public final class ProvidedInstanceFactory implements a_2 {

    @Override
    public Object get() {
        return new ProvidedInstance();
    }

    /**
     * The JVM creates the shared factory on first access of this holder.
     */
    public static final class SingletonHolder {
        public static final ProvidedInstanceFactory INSTANCE = new ProvidedInstanceFactory();
    }

}
