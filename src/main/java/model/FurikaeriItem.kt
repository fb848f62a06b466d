/*
 * One card of the look-back grids: its image and the year or month it stands for. YearItem fills
 * the year grid, MonthItem the month grid of one year; SearchFurikaeriAdapter reads both as
 * FurikaeriItem.
 */
package model

open class FurikaeriItem(val imageRes: Int, val year: Int, val month: Int)

class YearItem(imageRes: Int, year: Int) : FurikaeriItem(imageRes, year, 0)

class MonthItem(imageRes: Int, year: Int, month: Int) : FurikaeriItem(imageRes, year, month)
