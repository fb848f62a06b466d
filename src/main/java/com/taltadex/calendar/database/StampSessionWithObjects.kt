/*
 * Non-persisted StampItem that carries one session together with its list of stamp objects.
 */
package com.taltadex.calendar.database

import app.ui.StampItem

data class StampSessionWithObjects(
    val session: StampSessionEntity,
    val stampObjects: List<StampObjectEntity>
) : StampItem
