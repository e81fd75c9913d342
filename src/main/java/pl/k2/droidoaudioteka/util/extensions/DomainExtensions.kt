/*
 * Formats a byte count as a size string in binary or SI units.
 */
package pl.k2.droidoaudioteka.util.extensions

fun Long.formatBytesToString(simplified: Boolean = false, si: Boolean = false): String {
    val unit = if (si) 1000 else 1024
    if (this < unit) return "$this B"
    // exp is the largest power of unit not above the value. For example, 1536 with unit 1024 gives
    // exp 1, prefix K and the result "1.5 KB".
    val exp = (Math.log(this.toDouble()) / Math.log(unit.toDouble())).toInt()
    val pre = (if (si) "kMGTPE" else "KMGTPE")[exp - 1]
    val format = "%.${if (simplified) 0 else 1}f %sB"
    return String.format(format, this / Math.pow(unit.toDouble(), exp.toDouble()), pre)
}
