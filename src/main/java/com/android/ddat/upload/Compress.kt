/*
 * Declares an empty class named Compress with no members or constructor parameters.
 */
package com.android.ddat.upload

class Compress
