/*
 * Enum with two constants, CATEGORY and SEARCH, and no behaviour.
 */
package jp.quatenex.cafe.android.activity.square;

enum ListMode {
    CATEGORY, SEARCH
}
