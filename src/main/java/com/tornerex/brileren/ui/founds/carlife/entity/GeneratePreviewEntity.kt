/*
 * Pairs one text-image generation config with a check flag that starts false.
 */
package com.tornerex.brileren.ui.founds.carlife.entity

data class GeneratePreviewEntity(val config: TextImageGenerateConfigEntity,var isCheck: Boolean = false)
