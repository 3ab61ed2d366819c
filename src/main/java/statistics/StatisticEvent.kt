/*
 * One statistics record: an event type with the widget name and an optional URL, logged through
 * its data-class toString.
 */
package statistics

import at.apa.external.statistic.shared.StatsEvent

data class StatisticEvent(val event: StatsEvent, val widgetName: String, val url: String?)
