/*
 * Declares an empty class with no fields or behaviour.
 */
package com.tornerex.brileren.ui.device.detail

class EmptyPlayListEntity {
}
