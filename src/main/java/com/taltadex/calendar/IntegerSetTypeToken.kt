/*
 * Declares a concrete subclass of Gson's TypeToken parameterized with Set<Int>.
 */
package com.taltadex.calendar

import com.google.gson.reflect.TypeToken

class IntegerSetTypeToken : TypeToken<Set<Int>>()
