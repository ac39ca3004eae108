// Stand-in for the library object that app.factory.ProvidedObjectFactory provides
// (app.factory.ProvidedObject); nothing calls members on it.
package app.factory;

public final class ProvidedObject {
    public ProvidedObject() {
    }
}
