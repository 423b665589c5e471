/*
 * Declares TextInputDialogFragment as a class with no base type or members.
 */
package com.tornerex.brileren.ui.founds.carlife.dynamic.text

class TextInputDialogFragment
