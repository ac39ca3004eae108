// Stand-in for the library object that app.factory.ProvidedInstanceFactory provides
// (app.factory.ProvidedInstance); nothing calls members on it.
package app.factory;

public final class ProvidedInstance {
    public ProvidedInstance() {
    }
}
