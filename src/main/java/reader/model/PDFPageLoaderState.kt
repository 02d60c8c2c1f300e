package reader.model

/**
 * Loading state of a page's PDF file.
 */
enum class PDFPageLoaderState {
    IDLE,
    STARTED,
    READY,
    ERROR
}
