// Stand-in for a drawing library's path type (shape.PathBuilder); nothing is called on it.
package shape;

public interface PathBuilder {
}
