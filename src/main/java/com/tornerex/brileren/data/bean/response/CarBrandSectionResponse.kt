/*
 * Groups CarBrand entries into twenty-six mutable lists, one per property named A through Z, in a
 * data class that implements BaseEntity.
 */
package com.tornerex.brileren.data.bean.response

import com.tornerex.common.base.model.BaseEntity

/**
 * Every property defaults to an empty list, so unset letters read as empty rather than null; since
 * all parameters have defaults, Kotlin also emits a no-argument constructor on the JVM, and the
 * generated equals and hashCode compare all twenty-six lists.
 */
data class CarBrandSectionResponse(
    var A : List<CarBrand> = emptyList(),
    var B : List<CarBrand> = emptyList(),
    var C : List<CarBrand> = emptyList(),
    var D : List<CarBrand> = emptyList(),
    var E : List<CarBrand> = emptyList(),
    var F : List<CarBrand> = emptyList(),
    var G : List<CarBrand> = emptyList(),
    var H : List<CarBrand> = emptyList(),
    var I : List<CarBrand> = emptyList(),
    var J : List<CarBrand> = emptyList(),
    var K : List<CarBrand> = emptyList(),
    var L : List<CarBrand> = emptyList(),
    var M : List<CarBrand> = emptyList(),
    var N : List<CarBrand> = emptyList(),
    var O : List<CarBrand> = emptyList(),
    var P : List<CarBrand> = emptyList(),
    var Q : List<CarBrand> = emptyList(),
    var R : List<CarBrand> = emptyList(),
    var S : List<CarBrand> = emptyList(),
    var T : List<CarBrand> = emptyList(),
    var U : List<CarBrand> = emptyList(),
    var V : List<CarBrand> = emptyList(),
    var W : List<CarBrand> = emptyList(),
    var X : List<CarBrand> = emptyList(),
    var Y : List<CarBrand> = emptyList(),
    var Z : List<CarBrand> = emptyList(),
) : BaseEntity
