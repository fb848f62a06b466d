/*
 * Switches the vertical calendar's row scale; mode 1 is the large scale.
 */
package app.event

class ScaleChangeEvent(private val mode: Int) {
    fun getMode(): Int = mode
}
