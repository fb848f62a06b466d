/*
 * Declares a concrete subclass of a_2 parameterized with Set<Int>.
 */
package com.taltadex.calendar

import g2.a_2

class IntegerSetTypeToken : a_2<Set<Int>>()
