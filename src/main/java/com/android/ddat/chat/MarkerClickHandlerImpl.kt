/*
 * Registers an empty MarkerClickHandler implementation as a DRouter service.
 */
package com.android.ddat.chat

import com.android.ddat.chat.export.MarkerClickHandler
import com.didi.drouter.annotation.Service

@Service(function = [MarkerClickHandler::class])
class MarkerClickHandlerImpl : MarkerClickHandler
