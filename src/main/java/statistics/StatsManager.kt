/*
 * Records statistics only by writing each event's toString to the debug log.
 */
package statistics

import logging.LogHolder

class StatsManager {

    fun trackEvent(event: StatisticEvent) {
        LogHolder.logger.debug("StatsManager -> trackEvent: $event")
    }
}
