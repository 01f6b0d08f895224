package k.i.w.i.m.upgrade_remind

/**
 * True for null, blank text, or the text "null" (any case, spaces around it ignored), as servers
 * send for a missing value.
 */
fun String?.isNullOrTrimEmptyOrTrimNullLiteral(): Boolean {
    if (this == null) return true
    val trimmed = trim()
    // " NULL " trims to "NULL" and matches, ignoring case.
    return trimmed.isEmpty() || trimmed.equals("null", ignoreCase = true)
}
