/*
 * Declares an empty public class with no members or behavior.
 */
package renritra;

public class EmptyHolder2 {}
