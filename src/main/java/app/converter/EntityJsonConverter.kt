/*
 * Adjusts one backed-up record, read through Gson's generic maps, to the types of its Realm entity
 * before Gson reads it back: JSON numbers arrive there as Doubles, so whole values are turned back
 * into Longs (ids, yyyyMMddHHmmss times). toString() of the result is the record's JSON.
 */
package app.converter

import org.json.JSONObject

object EntityJsonConverter {

    fun convertTodo(jsonObject: JSONObject): JSONObject = wholeNumbersToLong(jsonObject)

    fun convertPoint(jsonObject: JSONObject): JSONObject = wholeNumbersToLong(jsonObject)

    private fun wholeNumbersToLong(jsonObject: JSONObject): JSONObject {
        val converted = JSONObject()
        for (key in jsonObject.keys()) {
            val value = jsonObject.get(key)
            converted.put(key, if (value is Double && value == Math.floor(value)) value.toLong() else value)
        }
        return converted
    }
}
