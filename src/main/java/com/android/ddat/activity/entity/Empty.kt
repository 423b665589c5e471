/*
 * Declares a class with no members, fields or state of its own.
 */
package com.android.ddat.activity.entity

class Empty
