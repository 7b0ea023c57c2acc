/*
 * Declares a single render method returning an object's printed text.
 */
package algebra.expr;

//可打印对象的抽象
public interface Printable {
    String render();
}
