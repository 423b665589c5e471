/*
 * Immutable pair of a relation id and the needed integral, both kept as strings.
 */
package com.tornerex.brileren.data.bean.balance

data class BalanceNotEnoughEntity(
    val relationId:String,
    val needIntegral:String
)
