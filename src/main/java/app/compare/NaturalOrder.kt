package app.compare

/**
 * Compares comparable values in their natural order.
 */
object NaturalOrder : Comparator<Comparable<Any>> {
    /**
     * Throws whatever compareTo throws, e.g. ClassCastException for values of different types.
     */
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)
}
