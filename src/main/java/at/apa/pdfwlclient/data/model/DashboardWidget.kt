/*
 * Immutable description of one web widget; MainActivity builds it from its launch intent.
 */
package at.apa.pdfwlclient.data.model

data class DashboardWidget(val name: String, val url: String, val isWeekliWidget: Boolean, val authHeaderType: String?)
