/*
 * Wraps one mutable deviceNumber string, empty unless a value is supplied at construction.
 */
package com.tornerex.brileren.data.bean.request

import com.tornerex.common.base.model.BaseEntity

data class DeviceNumberRequest(var deviceNumber: String = "") : BaseEntity
