/*
 * A member-less IEntrance marker displayed by PlaceHolderEntranceViewBinder.
 */
package com.tornerex.brileren.ui.personal.me

class PlaceHolderEntrance : IEntrance
