/*
 * Declares an empty request type that inherits all its members from BaseEntity.
 */
package com.tornerex.brileren.ui.speech.request

import com.tornerex.common.base.model.BaseEntity

class HighLightRequest :
    BaseEntity
