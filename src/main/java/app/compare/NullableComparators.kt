/*
 * Orders nullable comparables with null first, identical references equal, else natural compareTo.
 */
package app.compare

fun <T : Comparable<T>> naturalOrder(): Comparator<T> =
    NaturalOrder as Comparator<T>

fun <T : Comparable<*>> compareNullable(
    a: T?,
    b: T?
): Int {
    if (a === b) return 0
    if (a == null) return -1
    if (b == null) return 1
    return (a as Comparable<Any>).compareTo(b)
}
