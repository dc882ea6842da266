package com.callerix.android.shopping.uicases.search

/**
 * How the search results are laid out: CARD as a grid of goods cards, EXPANDABLE as a list of
 * expandable rows.
 */
enum class SearchViewType {
    CARD, EXPANDABLE
}
