// Stand-in for the external statistics library: only the events this project sends.
package at.apa.external.statistic.shared

enum class StatsEvent {
    DashboardWebWidgetPerformURLAction,
    DashboardWebWidgetOpenURL
}
