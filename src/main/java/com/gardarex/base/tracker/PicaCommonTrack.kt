/*
 * Builds attribute maps for the four generic events (page view, element click, popup view, popup
 * action) and passes each to PicaTracker.track under the matching PicaTrackEvent name. Required
 * arguments are always put in the map. The optional source page and entry are trimmed and added
 * only when text remains, so a null or blank value adds no key. All keys come from
 * PicaTrackAttribute.
 */
package com.gardarex.base.tracker

object PicaCommonTrack {

    fun trackPageView(
        pageName: String,
        sourcePage: String,
        entry: String? = null
    ) {
        val attributes = mutableMapOf<String, Any>(
            PicaTrackAttribute.PAGE_NAME to pageName,
            PicaTrackAttribute.SOURCE_PAGE to sourcePage
        )
        // An entry of "  " trims to empty and is dropped, so the event then carries only page name
        // and source page.
        entry?.trim()?.takeIf { it.isNotEmpty() }?.let {
            attributes[PicaTrackAttribute.ENTRY] = it
        }
        PicaTracker.track(PicaTrackEvent.PAGE_VIEW, attributes)
    }

    fun trackElementClick(
        pageName: String,
        elementName: String,
        elementType: String
    ) {
        // This uses a read-only map because element clicks have no optional attributes to add.
        PicaTracker.track(
            PicaTrackEvent.ELEMENT_CLICK,
            mapOf(
                PicaTrackAttribute.PAGE_NAME to pageName,
                PicaTrackAttribute.ELEMENT_NAME to elementName,
                PicaTrackAttribute.ELEMENT_TYPE to elementType
            )
        )
    }

    fun trackPopupView(
        pageName: String,
        popupName: String,
        sourcePage: String? = null,
        entry: String? = null
    ) {
        val attributes = mutableMapOf<String, Any>(
            PicaTrackAttribute.PAGE_NAME to pageName,
            PicaTrackAttribute.POPUP_NAME to popupName
        )
        // Popups treat source page as optional, unlike trackPageView, where it is required and
        // always sent.
        sourcePage?.trim()?.takeIf { it.isNotEmpty() }?.let {
            attributes[PicaTrackAttribute.SOURCE_PAGE] = it
        }
        entry?.trim()?.takeIf { it.isNotEmpty() }?.let {
            attributes[PicaTrackAttribute.ENTRY] = it
        }
        PicaTracker.track(PicaTrackEvent.POPUP_VIEW, attributes)
    }

    fun trackPopupAction(
        pageName: String,
        popupName: String,
        actionName: String,
        sourcePage: String? = null,
        entry: String? = null
    ) {
        val attributes = mutableMapOf<String, Any>(
            PicaTrackAttribute.PAGE_NAME to pageName,
            PicaTrackAttribute.POPUP_NAME to popupName,
            PicaTrackAttribute.ACTION_NAME to actionName
        )
        // This follows the same trim-and-skip rule as trackPopupView, while the action name is
        // always sent.
        sourcePage?.trim()?.takeIf { it.isNotEmpty() }?.let {
            attributes[PicaTrackAttribute.SOURCE_PAGE] = it
        }
        entry?.trim()?.takeIf { it.isNotEmpty() }?.let {
            attributes[PicaTrackAttribute.ENTRY] = it
        }
        PicaTracker.track(PicaTrackEvent.POPUP_ACTION, attributes)
    }
}
