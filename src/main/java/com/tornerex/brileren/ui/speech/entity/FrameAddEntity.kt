/*
 * Declares a class with no properties or behavior.
 */
package com.tornerex.brileren.ui.speech.entity

class FrameAddEntity()
