package reader.model

/**
 * Flat-plan cell kinds: one page, or a two-page spread.
 */
enum class ViewType {
    SINGLE,
    DOUBLE
}
