/*
 * One help topic: its position id, the title shown in the list and the page path that
 * HowToUseDetailActivity appends to the help site's address. Serializable to travel in an intent.
 */
package help

import java.io.Serializable

class HelpItem(val id: Int, val title: String, val path: String) : Serializable
