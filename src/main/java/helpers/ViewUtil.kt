/*
 * Helper class with no members; MainActivity only creates one and hands it to the widget view.
 */
package helpers

class ViewUtil
