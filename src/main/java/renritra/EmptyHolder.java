/*
 * Empty public class with no fields, constructors or methods declared.
 */
package renritra;

public class EmptyHolder {
}
